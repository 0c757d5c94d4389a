/*
 * Shows bookmarks as list rows with a chapter label, creation time, intro and a delete button, and
 * reports delete taps to a listener set through setDeleteListener. Each bind gives the button a
 * new click handler holding the bookmark's id and the row position. removeItem drops that position
 * from the list and asks the list to redraw.
 */
package com.jalvavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalvavio.library.model.BookMark;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;

public class BookMarkAdapter extends BaseAdapter {
	private LayoutInflater cInflater;
	private ArrayList<BookMark> bookmarks;
	private DeleteBookMarkClickListener deleteBookMarkClickListener;
	
	public BookMarkAdapter(Context context, ArrayList<BookMark> listdata) {
		cInflater = LayoutInflater.from(context);
		bookmarks = listdata;
	}

	public int getCount() {
		return bookmarks.size();
	}

	public BookMark getItem(int position) {
		return bookmarks.get(position);
	}

	public long getItemId(int position) {
		// Row id comes from the bookmark's getCid value rather than from its position.
		return bookmarks.get(position).getCid();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.bookmark_item, null);
		}
		BookMark bookmark = getItem(position);
		if(bookmark!=null){
			// Label joins the literal characters shown, the chapter index, more of them and a
			// space, then the chapter name.
			String chapterName = "\ufffd\ufffd"+String.valueOf(bookmark.getCindex())+"\ufffd\ufffd "+bookmark.getCname();
			((TextView) convertView.findViewById(R.id.tv_chapterName)).setText(chapterName);
			((TextView) convertView.findViewById(R.id.tv_createTime)).setText(bookmark.getCreatetime());
			((TextView) convertView.findViewById(R.id.tv_Intro)).setText(bookmark.getIntro());
			
			//删除
			final int mid = bookmark.getId();
			Button btn =((Button) convertView.findViewById(R.id.btn_delete));
			// Replaces whatever handler the recycled button held, so a tap reports the bookmark
			// and position of the current binding; with no listener set the tap does nothing.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(deleteBookMarkClickListener!=null){
						deleteBookMarkClickListener.onClick(mid,position);
					}
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * 删除指定条目
	 * @param position
	 */
	public void removeItem(int position){
		this.bookmarks.remove(position);
		// notifyDataSetChanged makes the visible rows bind again, which refreshes the positions
		// captured by the delete handlers after the removal shifts later items down by one.
		this.notifyDataSetChanged();
	}
	
	public interface DeleteBookMarkClickListener {  
        public void onClick(int bookmarkID,final int position);  
    }

	public void setDeleteListener(DeleteBookMarkClickListener onClickListener) {
		deleteBookMarkClickListener = onClickListener;
	}
}
