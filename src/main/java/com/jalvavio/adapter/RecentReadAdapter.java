/*
 * Shows a list of ArticleRecent rows, each with a cover image, name, author, intro and a line
 * built from getCindex and getCreateTime. Covers load through an xUtils BitmapUtils obtained from
 * BitmapHelp. The constructor configures it with one placeholder for both loading and failure and
 * with RGB_565 bitmaps. Only the cover ImageView is cached in the row tag, and the text views are
 * looked up again on each bind.
 */
package com.jalvavio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.library.model.ArticleRecent;
import com.jalvavio.util.BitmapHelp;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;

public class RecentReadAdapter extends BaseAdapter {
    private ArrayList<ArticleRecent> articles;

    private BitmapUtils bitmapUtils;

    private LayoutInflater cInflater;

    public RecentReadAdapter(Context context, ArrayList<ArticleRecent> listdata) {
        cInflater = LayoutInflater.from(context);
        articles = listdata;
        bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.coverimg);
        bitmapUtils.configDefaultLoadingImage(R.drawable.coverimg);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel,
        // which halves the memory for each cover.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public ArticleRecent getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the article rather than the position, so an article keeps the same id
        // wherever it sits in the list.
        return articles.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.recent_read_item, null);
            imageView = (ImageView) convertView.findViewById(R.id.iv_coverimg);
            // The tag holds the ImageView itself rather than a holder, so the else branch casts it
            // straight back.
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        ArticleRecent article = getItem(position);

        String imageUrl = null;
        // A cover counts as missing when it is null, empty or the literal text "null". A present
        // path gets the image host prepended and the "!80" suffix appended. Otherwise the URL is
        // built from the article id.
        if (article.getCoverImg() != null && !article.getCoverImg().equals("") && !article.getCoverImg().equals("null")) {
            imageUrl = "http://bookimg.cc222.com" + article.getCoverImg() + "!80";
        } else {
            imageUrl = "http://bookimg.cc222.com/bookimg/" + article.getId() + ".jpg!80";
        }
        bitmapUtils.display(imageView, imageUrl);


        ((TextView) convertView.findViewById(R.id.tv_ArticleName)).setText(article.getName());
        ((TextView) convertView.findViewById(R.id.tv_authorName)).setText("\ufffd\ufffd\ufffd\ufffd: " + article.getAuthor());
        ((TextView) convertView.findViewById(R.id.tv_Intro)).setText(article.getIntro());

        // cName puts getCindex() between fixed prefix and suffix text and is shown just before
        // getCreateTime().
        String cName = "\ufffd\ufffd" + article.getCindex() + "\ufffd\ufffd ";
        ((TextView) convertView.findViewById(R.id.tv_createTime)).setText("\ufffd\u03f4\ufffd\ufffd\u0136\ufffd: " + cName + article.getCreateTime());
        return convertView;
    }

    /**
     * Appends to the caller's list, and the row appears only after notifyDataSetChanged.
     */
    public void addNewItem(ArticleRecent item) {
        articles.add(item);
    }

}
