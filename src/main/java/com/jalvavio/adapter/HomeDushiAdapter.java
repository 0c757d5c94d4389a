/*
 * Shows a ranked list of articles with a cover image, order number, name, author and intro. The
 * constructor configures BitmapUtils with one placeholder drawable for both loading and failure
 * and with the RGB_565 format. getView keeps only the cover ImageView in the row's tag and loads
 * the cover through BitmapUtils. When the article gives no usable cover, it falls back to a URL
 * built from the article id. The top three ranks are coloured differently from the rest.
 */
package com.jalvavio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.library.model.ArticleNormal;
import com.jalvavio.util.BitmapHelp;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;

public class HomeDushiAdapter extends BaseAdapter {
	private LayoutInflater cInflater;
	private ArrayList<ArticleNormal> articles;
	private BitmapUtils bitmapUtils;

	public HomeDushiAdapter(Context context, ArrayList<ArticleNormal> listdata) {
		cInflater = LayoutInflater.from(context);
		articles = listdata;

		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.coverimg);
		bitmapUtils.configDefaultLoadingImage(R.drawable.coverimg);
		// RGB_565 stores two bytes per pixel with no alpha channel, which halves memory compared
		// with ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public ArticleNormal getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return articles.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.home_dushi_item, null);
			imageView = (ImageView) convertView.findViewById(R.id.iv_coverimg);

			// The tag holds just the ImageView, not a holder, so the text views are found again on
			// each bind.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}

		ArticleNormal article = getItem(position);
		if (article != null) {							
			final  String defaultUrl = "http://image.book.easou.com/i/1677/1/1677_net_1030/" + article.getId() + ".jpg";							
			// A cover value that is null, empty or the literal text "null" selects the id-based
			// fallback URL.
			final String thumb = (article.getCoverimg() == null || article.getCoverimg().equals("") || article.getCoverimg().equals("null")) ? defaultUrl : article.getCoverimg();
			bitmapUtils.display(imageView, thumb);

			((TextView) convertView.findViewById(R.id.tv_orderNum)).setText(String.valueOf(position + 1) + ".");
			// Position 0 is red, positions 1 and 2 are blue and the rest are black. Every branch
			// sets a colour, so a recycled row never keeps an old one.
			if (position == 0)
				((TextView) convertView.findViewById(R.id.tv_orderNum)).setTextColor(Color.RED);
			else if (position > 0 && position < 3)
				((TextView) convertView.findViewById(R.id.tv_orderNum)).setTextColor(Color.BLUE);
			else
				((TextView) convertView.findViewById(R.id.tv_orderNum)).setTextColor(Color.BLACK);
			((TextView) convertView.findViewById(R.id.tv_ArticleName)).setText(article.getName());
			((TextView) convertView.findViewById(R.id.tv_authorName)).setText("\ufffd\ufffd\ufffd\ufffd: " + article.getAuthor());
			((TextView) convertView.findViewById(R.id.tv_Intro)).setText(article.getIntro());
		}
		return convertView;
	}

	/**
	 * Both add methods grow the shared list without notifying observers, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void addNewItem(ArticleNormal item) {
		articles.add(item);
	}

	public void addNewItems(ArrayList<ArticleNormal> items) {
		articles.addAll(items);
	}
}
