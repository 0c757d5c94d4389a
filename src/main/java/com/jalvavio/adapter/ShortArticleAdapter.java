/*
 * Binds ArticleShort entries to rows showing content type, name and update date, reusing row views
 * through a ViewHolder tag. The list passed in is held directly and can grow through addNewItem
 * and addNewItems. Those calls only change the list, so the caller must call notifyDataSetChanged
 * before the list view shows the new rows.
 */
package com.jalvavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.library.model.ArticleShort;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;

public class ShortArticleAdapter extends BaseAdapter{
	private ArrayList<ArticleShort> articles;
	private LayoutInflater cInflater;

	public ShortArticleAdapter(Context context, ArrayList<ArticleShort> listdata) {
		super();
		this.cInflater = LayoutInflater.from(context);
		this.articles = listdata;
	}

	public int getCount() {
		return articles.size();
	}

	public ArticleShort getItem(int position) {
		return articles.get(position);
	}

	public long getItemId(int position) {
		return articles.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row and caches its three text views only when there is no recycled row.
		// Otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.channel_short_item, null);
			holder = new ViewHolder();
			
			holder.tv_ArticleType = (TextView) convertView.findViewById(R.id.tv_ArticleType);
			holder.tv_ArticleName = (TextView) convertView.findViewById(R.id.tv_ArticleName);
			holder.tv_UpdateDate = (TextView) convertView.findViewById(R.id.tv_UpdateDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ArticleShort article = this.getItem(position);
		if (article!=null) {
			holder.tv_ArticleType.setText(article.getContentType());
			holder.tv_ArticleName.setText(article.getName());
			holder.tv_UpdateDate.setText(article.getUpdatedate());
		}
		return convertView;
	}
	
	//添加ArticleShort对象
	public void addNewItem(ArticleShort item){
		// Appends to the shared list, so the new item becomes the last position.
		this.articles.add(item);
	}
	//添加ArticleShort数组
	public void addNewItems(ArrayList<ArticleShort> items){
		// ArrayList.addAll throws NullPointerException if items is null.
		this.articles.addAll(items);
	}

	private class ViewHolder {
		TextView tv_ArticleType;
		TextView tv_ArticleName;
		TextView tv_UpdateDate;
	}	
}
