package com.jalvavio.event;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/**
 * 输入框内容变化时：有内容显示清除图标，无内容隐藏。
 */
public class EditChangedListener implements TextWatcher {

	private ImageView clearIcon;

	public EditChangedListener(Context context, ImageView clearIcon) {
		this.clearIcon = clearIcon;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
