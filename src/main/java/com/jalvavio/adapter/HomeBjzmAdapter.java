/*
 * Shows short articles one row each, with content type, name and author, and reads the caller's
 * list by reference.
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

public class HomeBjzmAdapter extends BaseAdapter {
	private LayoutInflater cInflater;
	private ArrayList<ArticleShort> articles;

	public HomeBjzmAdapter(Context context, ArrayList<ArticleShort> listdata) {
		cInflater = LayoutInflater.from(context);
		articles = listdata;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public ArticleShort getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the article itself rather than from its position.
		return articles.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only new rows are inflated. No holder is kept, so the three text views are looked up
		// again on every bind.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.home_bjzm_item, null);
		}

		ArticleShort article = getItem(position);
		if (article != null) {

			((TextView) convertView.findViewById(R.id.tv_ArticleType)).setText(article.getContentType());
			((TextView) convertView.findViewById(R.id.tv_ArticleName)).setText(article.getName());
			((TextView) convertView.findViewById(R.id.tv_authorName)).setText(article.getAuthor());
		}
		return convertView;
	}

	/**
	 * Both add methods grow the shared list without notifying observers, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void addNewItem(ArticleShort item) {
		articles.add(item);
	}

	public void addNewItems(ArrayList<ArticleShort> items) {
		articles.addAll(items);
	}
}
