package com.jalvavio.library.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在ScrollView中的列表：OtherListView的行直接用适配器的View（保留行自己的点击事件，不加分隔线）。
 */
public class LinearLayoutForListView extends OtherListView {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void notifyChange() {
		removeAllViews();
		for (int i = 0; i < getAdapter().getCount(); i++) {
			addView(getAdapter().getView(i, null, this));
		}
	}

	/**
	 * 适配器数据变化后按当前内容重建各行
	 */
	public void notifyDataSetChanged() {
		notifyChange();
	}
}
