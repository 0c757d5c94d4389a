/*
 * Horizontally scrolling strip of adapter-built item views inside an inflated
 * HorizontalScrollView. setAdapter builds every item at once, so setMatchParent must be called
 * before it if each item should be one screen wide minus the horizontal margins the constructor
 * read from the XML attributes. Clicks report the position and item id to the listener set by
 * setOnItemClickListener. setMiddleShow asks the next layout pass to scroll once to the middle.
 */
package com.jalvavio.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalvavio.library.listener.MyGalleryOnItemClickListener;
import com.jalvavio.zhelirong.R;

public class MyGallery extends LinearLayout {

	private LinearLayout layoutView;
	private BaseAdapter mAdapter;
	private HorizontalScrollView mHSView;
	private MyGalleryOnItemClickListener mListener;
	private boolean matchParent = false;
	private DisplayMetrics displayMetrics;
	/**
	 * One-shot flag: the next onLayout consumes it and clears it.
	 */
	private boolean isInMiddle = false;
	/**
	 * Horizontal margins in dp, used only to size full-width items.
	 */
	private float marginLeft;
	private float marginRight;

	public MyGallery(Context context) {
		super(context);
		initView(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// A non-zero layout_margin given in dp sets both sides; otherwise left and right are read
		// separately. Values with neither a dp nor a dip suffix, such as dimension references,
		// count as 0.
		String margin = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
				"layout_margin");
		float marginValue = getFloatFromString(margin);
		if (marginValue != 0) {
			marginLeft = marginValue;
			marginRight = marginValue;
		} else {
			marginLeft = getFloatFromString(attrs.getAttributeValue(
					"http://schemas.android.com/apk/res/android", "layout_marginLeft"));
			marginRight = getFloatFromString(attrs.getAttributeValue(
					"http://schemas.android.com/apk/res/android", "layout_marginRight"));
		}
	}
	
	/**
	 * Returns the number before the "dip" or "dp" suffix, so "12dp" gives 12 and "4.5dip" gives
	 * 4.5. Null, or a value with neither suffix, gives 0.
	 */
	private float getFloatFromString(String value) {
		if(value != null) {
			int index = value.indexOf("dip");
			if(index > -1) {
				return Float.valueOf(value.substring(0, index));
			}
			index = value.indexOf("dp");
			if(index > -1) {
				return Float.valueOf(value.substring(0, index));
			}
		}
		return 0;
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(
				R.layout.cc222_library_mygallery_layout, this, true);
		mHSView = (HorizontalScrollView) rootView
				.findViewById(R.id.cc222_library_hscrollview);
		layoutView = (LinearLayout) rootView
				.findViewById(R.id.cc222_library_hslayout);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		// Screen metrics are captured once here and supply the pixel width and density used to
		// size full-width items.
		wm.getDefaultDisplay().getMetrics(displayMetrics);
	}

	public void setMiddleShow(boolean inMiddle) {
		this.isInMiddle = inMiddle;
	}

	public void setMatchParent(boolean isMatchParent) {
		this.matchParent = isMatchParent;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.mAdapter = adapter;
		// The strip is rebuilt from scratch: old item views are dropped and getView is called with
		// no convertView for every position.
		layoutView.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The position is copied into a final local so each click listener reports its own
			// index.
			final int position = i;
			View childView = adapter.getView(position, null, null);
			childView
					.setBackgroundResource(R.drawable.cc222_library_mygallery_item_selector);
			childView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mListener.onItemClick(position, mAdapter.getItemId(position));
				}
			});
			layoutView.getLayoutParams();
			if (matchParent) {
				// Margins are in dp: 1080 px wide with 8dp and 8dp margins at density 3 gives 1080 - 48 = 1032.
				layoutView.addView(childView, new LayoutParams(
						displayMetrics.widthPixels - (int)Math.ceil((marginLeft + marginRight) * displayMetrics.density), LayoutParams.WRAP_CONTENT));
			} else {
				layoutView.addView(childView, new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	public void setOnItemClickListener(MyGalleryOnItemClickListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (isInMiddle) {
			// l and r are relative to the parent, so the scroll offset is their midpoint: left 0
			// and right 1080 give scrollTo(540, 0).
			int center = (l + r) / 2;
			mHSView.scrollTo(center, 0);
			// Clearing the flag keeps later layout passes from undoing the user's scrolling.
			isInMiddle = false;
		}
	}
	
}
