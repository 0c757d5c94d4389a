/*
 * Vertical list that does not recycle views: notifyChange rebuilds all children from the adapter.
 * Each item view is wrapped in its own vertical LinearLayout followed by a divider image, with an
 * optional header first and footer last. Header and footer only appear if they are registered
 * before setAdapter or the next notifyChange. After that, the footer can be removed or re-added
 * with noMorePages and mayHaveMorePages, and item clicks go to the MyOnItemClickListener with the
 * adapter position.
 */
package com.jalvavio.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvavio.zhelirong.R;

public class OtherListView extends LinearLayout {

	private View footerview,headerview;
	private BaseAdapter adapter;
	private MyOnItemClickListener onItemClickListener;
	/**
	 * Whether the footer should currently be shown; notifyChange appends it only when this is
	 * true.
	 */
	boolean footerViewAttached = false;
	boolean headerViewAttached = false;

	public interface MyOnItemClickListener {
		/**
		 * Callback method to be invoked when an item in this list has
		 * been clicked.
		 *
		 * @param parent   The list where the click happened
		 * @param view     The row container that was clicked
		 * @param position The position of the view in the adapter
		 * @param id       The row id of the item that was clicked
		 */
		public void onItemClick(ViewGroup parent, View view, int position,
								long id);
	}

	public OtherListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(attrs);
	}

	public OtherListView(Context context) {
		super(context);
		initAttr(null);
	}

	/**
	 * Requires an adapter to be set, since its count is read without a check.
	 */
	public void notifyChange(){
		removeAllViews();
		// After removeAllViews this is 0, so rows start at child index 0, or 1 with a header. With
		// a header, both bounds shift by one: 3 adapter items fill child indices 1 to 3 for
		// adapter positions 0 to 2.
		int count = getChildCount();
		int acount = adapter.getCount();
		if (headerViewAttached) {
			count++;
			acount++;
			addView(headerview);
		}
		// One params object is shared by every wrapper and divider.
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (int i = count; i < acount; i++) {
			final int index = i;
			final LinearLayout layout = new LinearLayout(getContext());
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			if (headerViewAttached) {
				// i - 1 maps the child index back to the adapter position, because the header
				// occupies index 0.
				View v = adapter.getView(i-1, null, null);
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							// The wrapper layout is passed as the clicked view, not the adapter's
							// item view.
							onItemClickListener.onItemClick(OtherListView.this, layout, index-1,
									adapter.getItemId(index-1));
						}
					}
				});
				ImageView imageView = new ImageView(getContext());
				imageView.setBackgroundResource(R.drawable.cc222_library_lvdivider);
				imageView.setLayoutParams(params);
				layout.addView(v);
				// The last row gets no divider, because acount - 1 is the last child index in the
				// row range.
				if(index != acount-1)
					layout.addView(imageView);
				// Inserting at index keeps the rows in adapter order directly after the header.
				addView(layout, index);
			}else {
				View v = adapter.getView(i, null, null);
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(OtherListView.this, layout, index,
									adapter.getItemId(index));
						}
					}
				});
				ImageView imageView = new ImageView(getContext());
				imageView.setBackgroundResource(R.drawable.cc222_library_lvdivider);
				imageView.setLayoutParams(params);
				layout.addView(v);
				if(index != acount-1)
					layout.addView(imageView);
				addView(layout, index);
			}
		}
		if (footerViewAttached) {
			addView(footerview);
		}
	}

	public void initAttr(AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
	}

	public void initFooterView(View footerView){
		footerViewAttached = true;
		this.footerview = footerView;
	}

	/**
	 * Requires initFooterView to have been called first.
	 */
	public void setFooterViewListener(OnClickListener onClickListener){
		this.footerview.setOnClickListener(onClickListener);
	}

	public void addHeaderView(View headerView) {
		headerViewAttached = true;
		this.headerview = headerView;
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adpater) {
		this.adapter = adpater;
		notifyChange();
	}

	public void setOnItemClickListener(MyOnItemClickListener onClickListener) {
		this.onItemClickListener = onClickListener;
	}

	/**
	 * Clearing the flag also keeps the footer out of later notifyChange rebuilds until
	 * mayHaveMorePages runs.
	 */
	public void noMorePages() {
		if (footerview != null && footerViewAttached) {
			removeView(footerview);
			footerViewAttached = false;
		}
	}

	public void mayHaveMorePages() {
		// The footer is appended at the end, after all the rows.
		if (footerViewAttached == false && footerview != null) {
			addView(footerview);
			footerViewAttached = true;
		}
	}

}
