/*
 * Binds a caller-owned list of ArticleUpdate items to rows showing each article's name and its
 * newest chapter name. Recycled rows carry no holder, so both TextViews are found with
 * findViewById on every bind. The add methods append to the shared list without notifying the
 * ListView.
 */
package com.jalvavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.library.model.ArticleUpdate;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;

public class HomeUpdateAdapter extends BaseAdapter {
	private LayoutInflater cInflater;
    private ArrayList<ArticleUpdate> articles;
    
	public HomeUpdateAdapter(Context context,ArrayList<ArticleUpdate> listdata){
		this.cInflater = LayoutInflater.from(context);
		this.articles = listdata;
		
	}
	public int getCount() {
		return articles.size();
	}

	public ArticleUpdate getItem(int position) {
		return articles.get(position);
	}

	public long getItemId(int position) {
		// The row id comes from the article's id, not from its position.
		return articles.get(position).getId();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A view is inflated only when the ListView has none to recycle; both texts are
		// overwritten below either way, so no earlier row's text is left behind.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.home_update_item, null);
        }
		
		ArticleUpdate article=getItem(position);
        if (article!=null) {
            ((TextView) convertView.findViewById(R.id.tv_ArticleName)).setText(getItem(position).getName());
            String newChapterName= getItem(position).getNewChapterName();
            ((TextView) convertView.findViewById(R.id.tv_NewChapterName)).setText(newChapterName);
		}
		return convertView;
	}
	/**
	 * The caller calls notifyDataSetChanged after adding, or the new rows stay hidden.
	 */
	public void addNewItem(ArticleUpdate item){
    	articles.add(item);
    }
    public void addNewItems(ArrayList<ArticleUpdate> items){
		articles.addAll(items);
	}


}
