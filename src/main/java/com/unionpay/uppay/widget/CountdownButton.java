/*
 * Stacks a centred label over a button in a relative layout, both sized to the given width and
 * height, or to their content when those are 0. startCountdown disables the widget and starts a
 * CountdownThread with a handler built from this widget, the label's current text and the finish
 * text. Field t holds that thread, which clears it when it finishes normally. Clicks and enabled
 * state set on the widget are passed on to its children.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unionpay.uppay.util.l;

/**
 * 带倒数计时的按钮
 */
public final class CountdownButton extends RelativeLayout {

	private int fixedWidth = 0; 
	private int fixedHeight = 0; 
	
	z label;	
	private Button button;
	Thread t = null; 

	public CountdownButton(Context context, String labelText, Drawable drawable) {
		this(context, labelText, drawable, 0, 0);
	}
	
	public CountdownButton(Context context, String labelText, Drawable drawable,
			int w, int h) {
		super(context);

		fixedWidth = w;
		fixedHeight = h;
		// A zero size means wrap content: w 0 and h 80 give a wrap-content width and an 80-pixel
		// height.
		int lw = fixedWidth == 0 ? LayoutParams.WRAP_CONTENT : fixedWidth;
		int lh = fixedHeight == 0 ? LayoutParams.WRAP_CONTENT : fixedHeight;

		this.setLayoutParams(new LayoutParams(lw, lh));

		label = new z(context, l.bU, Color.BLACK, labelText);
		label.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		label.setLayoutParams(params);
		label.setGravity(Gravity.CENTER);
		addView(label);

		button = new Button(context);
		button.setBackgroundDrawable(drawable);
		lw = fixedWidth == 0 ? LayoutParams.WRAP_CONTENT : fixedWidth;
		lh = fixedHeight == 0 ? LayoutParams.WRAP_CONTENT : fixedHeight;
		params = new LayoutParams(lw, lh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(button, params);

		// The button was added after the label and would draw over it; bringToFront moves the
		// label to the end of the child order so it draws last.
		label.bringToFront();
	}
	
	public void setLabelColor(int color) {
		label.setTextColor(color);
	}
	
	/**
	 * 开始倒数
	 */
	public void startCountdown(String finishText) {
		setEnabled(false);
		// The current label text is read before the countdown starts and handed to the handler
		// together with finishText.
		String str = String.valueOf(label.getText());
		Handler handler = new q(this, str, finishText);
		t = new CountdownThread(this, handler);
		t.start();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			View v = getChildAt(i);
			v.setEnabled(enabled);
			// Disabling also sets the label text to a fixed grey.
			if (enabled == false) {		
				label.setTextColor(0xff6a6a6a);
			}
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(listener);
		// Forwarding to the inner button lets taps that the button consumes still reach the
		// listener.
		button.setOnClickListener(listener);
	}
}
