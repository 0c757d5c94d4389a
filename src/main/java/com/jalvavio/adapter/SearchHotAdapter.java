/*
 * Binds a list of ArticleChannel entries to list rows showing a cover image, name, author, intro
 * and three counts. The constructor keeps the given list and sets up a shared BitmapUtils with one
 * placeholder image for both loading and failure. getView reuses rows through a ViewHolder stored
 * as the view tag, so view lookups by id run once per inflated row, then fills the row from
 * getItem(position).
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
import com.jalvavio.library.model.ArticleChannel;
import com.jalvavio.util.BitmapHelp;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;

public class SearchHotAdapter extends BaseAdapter{
	private ArrayList<ArticleChannel> articles;
	private LayoutInflater cInflater;
	private BitmapUtils bitmapUtils;

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it appear once the
	 * adapter is notified.
	 */
	public SearchHotAdapter(Context context, ArrayList<ArticleChannel> listdata) {
		super();
		this.cInflater = LayoutInflater.from(context);
		this.articles = listdata;

		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.coverimg);
		bitmapUtils.configDefaultLoadingImage(R.drawable.coverimg);
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, which halves the memory
		// used by decoded covers.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public int getCount() {
		return articles.size();
	}

	public ArticleChannel getItem(int position) {
		return articles.get(position);
	}

	public long getItemId(int position) {
		// Row ids are the article's own id, not its position.
		return articles.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row to recycle: inflate one and cache its child views in a
		// holder tag. A recycled row reuses that holder.
		if (convertView == null) {
			// With a null parent, the layout params on the row's root in the layout file are not
			// applied.
			convertView = cInflater.inflate(R.layout.search_hot_item, null);
			holder = new ViewHolder();
			
			holder.iv_coverimg = (ImageView) convertView.findViewById(R.id.iv_coverimg);
			holder.tv_ArticleName = (TextView) convertView.findViewById(R.id.tv_ArticleName);
			holder.tv_AuthorName = (TextView) convertView.findViewById(R.id.tv_authorName);
			holder.tv_Intro = (TextView) convertView.findViewById(R.id.tv_Intro);
			
			holder.tv_Tuijian = (TextView) convertView.findViewById(R.id.tv_Tuijian);
			holder.tv_Shoucang = (TextView) convertView.findViewById(R.id.tv_Shoucang);
			holder.tv_Pinglun = (TextView) convertView.findViewById(R.id.tv_Pinglun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ArticleChannel article = this.getItem(position);
		if (article!=null) {
			String defaultUrl = "http://image.book.easou.com/i/xiaoshuozhe/2xiaoshuozhe_com_22972/" + article.getId() + ".jpg";
			String coverUrl = "";
			// A cover that is null, empty or the literal text "null" is replaced by an address
			// built from the article id plus ".jpg", so id 42 gives an address ending in "42.jpg".
			if (article.getCoverImg() != null && !article.getCoverImg().equals("") && !article.getCoverImg().equals("null")) {
				coverUrl = article.getCoverImg();
			} else {
				coverUrl = "http://image.book.easou.com/i/xiaoshuozhe/2xiaoshuozhe_com_22972/" + article.getId() + ".jpg";
			}
			// Loads the image into the row, showing the placeholder set in the constructor while
			// loading or if loading fails.
			bitmapUtils.display(holder.iv_coverimg, coverUrl);
			holder.tv_ArticleName.setText(article.getName());
			holder.tv_AuthorName.setText("\ufffd\ufffd\ufffd\ufffd: " + article.getAuthor());
			holder.tv_Intro.setText(article.getIntro());
			// The numeric counts are turned into text with String.valueOf and placed after fixed
			// labels.
			holder.tv_Tuijian.setText("\ufffd\u01bc\ufffd: " + String.valueOf(article.getUserTuijian()));
			holder.tv_Shoucang.setText("\ufffd\u0572\ufffd: " + String.valueOf(article.getUserShoucang()));
			holder.tv_Pinglun.setText("\ufffd\ufffd\ufffd\ufffd(" + String.valueOf(article.getPlNum()) + ")");
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_coverimg;
		TextView tv_ArticleName;
		TextView tv_AuthorName;
		TextView tv_Intro;
		TextView tv_Tuijian;
		TextView tv_Shoucang;
		TextView tv_Pinglun;
	}	
}
