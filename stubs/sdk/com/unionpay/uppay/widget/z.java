/*
 * Stand-in for the UnionPay payment plugin's obfuscated class com.unionpay.uppay.widget.z
 * (outside code that can't be had): the text label of CountdownButton.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.TextView;

public class z extends TextView {

	public z(Context context, float textSize, int color, String text) {
		super(context);
		setTextSize(textSize);
		setTextColor(color);
		setText(text);
	}
}
