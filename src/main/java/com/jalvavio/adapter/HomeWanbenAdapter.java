/*
 * Lists ArticleNormal entries with a cover image, a colored 1-based rank, the name, a content-type
 * line and the intro. The binding mirrors the other article adapters: the cover ImageView is
 * cached in the row tag, while BitmapUtils, set up in the constructor with a placeholder drawable
 * and RGB_565 decoding, loads covers. The list is held by reference, and addNewItem and
 * addNewItems change it directly, so the owner must notify the ListView afterwards.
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

public class HomeWanbenAdapter extends BaseAdapter {
	private LayoutInflater cInflater;
    private ArrayList<ArticleNormal> articles;
    private BitmapUtils bitmapUtils;

	public HomeWanbenAdapter(Context context,ArrayList<ArticleNormal> listdata){
		this.cInflater = LayoutInflater.from(context);
		this.articles = listdata;
		// The defaults set below are written to the instance BitmapHelp returns for the
		// application context and affect every display call made through it.
		this.bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.coverimg);
        bitmapUtils.configDefaultLoadingImage(R.drawable.coverimg);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	public int getCount() {
		return articles.size();
	}

	public ArticleNormal getItem(int position) {
		return articles.get(position);
	}

	public long getItemId(int position) {
		// The article id is used as the row id, not the position.
		return articles.get(position).getId();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView iv_coverimg = null;
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.home_wanben_item, null);
			iv_coverimg = (ImageView) convertView.findViewById(R.id.iv_coverimg);
			// The tag holds only the cover ImageView; the text views are looked up again on each
			// bind.
			convertView.setTag(iv_coverimg);

        } else {
			iv_coverimg = (ImageView) convertView.getTag();

        }

		ArticleNormal article=getItem(position);
        if (article!=null) {
			// This cover address is built from the article id and is used only when the article
			// has no usable cover value.
			String default_img="http://image.book.easou.com/i/1677/1/1677_net_1708/"+article.getId()+".jpg";
			String coverimgurl;
        	// Null, "" and the literal string "null" all count as no cover and fall back to the
        	// address built from the id.
        	if(article.getCoverimg()!=null&&!article.getCoverimg().equals("")&&!article.getCoverimg().equals("null"))
			{coverimgurl=article.getCoverimg();}
			else{coverimgurl=default_img;}
			bitmapUtils.display(iv_coverimg, coverimgurl);

			((TextView) convertView.findViewById(R.id.tv_orderNum)).setText(String.valueOf(position+1)+".");
			// Position 0 is red, positions 1 and 2 are blue, and later ones are black. Setting a
			// color on every branch matters because rows are reused; without the black case, a
			// view reused from position 0 would keep red at position 5.
			if(position==0)
			{
				((TextView) convertView.findViewById(R.id.tv_orderNum)).setTextColor(Color.RED);
			}
			else if(position>0&&position<3)
			{
				((TextView) convertView.findViewById(R.id.tv_orderNum)).setTextColor(Color.BLUE);
			}
			else
			{
				((TextView) convertView.findViewById(R.id.tv_orderNum)).setTextColor(Color.BLACK);
			}
            ((TextView) convertView.findViewById(R.id.tv_ArticleName)).setText(article.getName());
            ((TextView) convertView.findViewById(R.id.tv_ContentType)).setText("\ufffd\ufffd\ufffd: "+article.getContentType());
            ((TextView) convertView.findViewById(R.id.tv_Intro)).setText(article.getIntro());
		}
		return convertView;
	}
	public void addNewItem(ArticleNormal item){
		articles.add(item);
	}
	/**
	 * The items are appended to the caller's list; a notifyDataSetChanged call is still needed for
	 * them to appear.
	 */
	public void addNewItems(ArrayList<ArticleNormal> items){
		articles.addAll(items);
	}


}
