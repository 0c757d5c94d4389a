/*
 * Shows Article items as cover-image rows, loading each cover through a shared xUtils BitmapUtils
 * that shows a placeholder drawable while loading and on failure. The view's tag holds its
 * ImageView directly, so only the cover view is cached. The name TextView is looked up on every
 * bind. When an article has no usable cover URL, one is built from the article's id.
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
import com.jalvavio.library.model.Article;
import com.jalvavio.util.BitmapHelp;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;

public class NovelOtherAdapter extends BaseAdapter {

	private ArrayList<Article> articles;
	private LayoutInflater cInflater;
    private Context context;
    
	private BitmapUtils bitmapUtils;
	
	public NovelOtherAdapter(Context c, ArrayList<Article> listdata) {
		cInflater = LayoutInflater.from(c);
		this.articles = listdata;
		this.context = c;
		//初始化bitmapUtils
		bitmapUtils = BitmapHelp.getBitmapUtils(c.getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.coverimg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.coverimg);
		// RGB_565 uses two bytes per pixel instead of four and drops alpha, which suits opaque
		// covers.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public int getCount() {
		return articles.size();
	}

	public Article getItem(int position) {
		return articles.get(position);
	}

	public long getItemId(int position) {
		// The id comes from the article itself, so it stays tied to the item when positions shift.
		return articles.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.novel_otherbook_item, null);
			imageView = (ImageView) convertView.findViewById(R.id.iv_coverimg);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		
		Article article = getItem(position);
		if (article != null) {
        	String imgurl = "";
            // A null value, an empty string and the literal text "null" all count as having no
            // cover.
            if(article.getCoverimg()!=null && !article.getCoverimg().equals("")&&!article.getCoverimg().equals("null")){
            	imgurl = article.getCoverimg();
            }else{
            String AL_VER = "ailing_cc_562";
            // The fallback path is built from the article id, so each article gets its own image
            // address.
            imgurl = "http://image.book.easou.com/i/ailing/0/" + AL_VER	+ "/" + article.getId() + ".jpg";
            }
			// BitmapUtils loads the image off the UI thread and shows the configured placeholder
			// until it arrives.
			bitmapUtils.display(imageView, imgurl);

            TextView articleName = (TextView)convertView.findViewById(R.id.tv_ArticleName);
            articleName.setText(article.getName());
		}

		return convertView;
	}

}
