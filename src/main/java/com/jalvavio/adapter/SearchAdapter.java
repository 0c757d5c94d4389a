/*
 * Shows search results from a list of ArticleSearch, each row with a cover image, name, author and
 * intro. It reuses the channel_wanben_item row layout. Covers load through an xUtils BitmapUtils
 * from BitmapHelp, with one placeholder for loading and failure and with RGB_565 bitmaps. The row
 * tag holds only the cover ImageView. The list is the caller's own and is grown or emptied in
 * place, with no call to notifyDataSetChanged.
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
import com.jalvavio.library.model.ArticleSearch;
import com.jalvavio.util.BitmapHelp;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    private ArrayList<ArticleSearch> articles;

    private BitmapUtils bitmapUtils;

    private LayoutInflater cInflater;

    public SearchAdapter(Context context, ArrayList<ArticleSearch> listdata) {
        cInflater = LayoutInflater.from(context);
        articles = listdata;
        bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.coverimg);
        bitmapUtils.configDefaultLoadingImage(R.drawable.coverimg);
        // RGB_565 is 2 bytes per pixel with no alpha, half of ARGB_8888.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public ArticleSearch getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The article's id is returned instead of the position, so each result keeps a stable id.
        return articles.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.channel_wanben_item, null);
            imageView = (ImageView) convertView.findViewById(R.id.iv_coverimg);
            // The ImageView itself is stored as the tag and cast back in the else branch.
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        ArticleSearch article = getItem(position);

        String imageUrl = null;
        // Null, empty or the text "null" counts as no cover. Then the URL is built from the
        // article id, while a present value is used unchanged.
        if (article.getCoverImg() != null && !article.getCoverImg().equals("") && !article.getCoverImg().equals("null")) {
            imageUrl = article.getCoverImg();
        } else {
            imageUrl = "http://image.book.easou.com/i/dajiadu/16/dajiadu_net_16395/" + article.getId() + ".jpg";
        }
        bitmapUtils.display(imageView, imageUrl);


        ((TextView) convertView.findViewById(R.id.tv_ArticleName)).setText(article.getName());
        ((TextView) convertView.findViewById(R.id.tv_authorName)).setText("\ufffd\ufffd\ufffd\ufffd: " + article.getAuthor());
        ((TextView) convertView.findViewById(R.id.tv_Intro)).setText(article.getIntro());
        return convertView;
    }

    public void addNewItem(ArticleSearch item) {
        articles.add(item);
    }

    public void addNewItems(ArrayList<ArticleSearch> items) {
        // Appends every element of the given list in order.
        articles.addAll(items);
    }


    public void removeAllItems(){
        // Removing from the last index down keeps each remaining index valid. With three items it
        // removes 2, 1 and 0. With an empty list count is -1 and the loop does not run.
        int count = getCount() - 1;
        for(int i = count;i>=0;i--){
            articles.remove(i);
        }
    }

}
