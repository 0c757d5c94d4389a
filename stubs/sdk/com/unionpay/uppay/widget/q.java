/*
 * Stand-in for the UnionPay payment plugin's obfuscated class com.unionpay.uppay.widget.q
 * (outside code that can't be had): CountdownButton's handler. Each message from
 * CountdownThread carries the seconds left, shown after the label; -1 ends the countdown,
 * shows the finish text and enables the button again.
 */
package com.unionpay.uppay.widget;

import android.os.Handler;
import android.os.Message;

public class q extends Handler {

	private final CountdownButton owner;
	private final String label;
	private final String finishText;

	public q(CountdownButton owner, String label, String finishText) {
		this.owner = owner;
		this.label = label;
		this.finishText = finishText;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -1) {
			owner.label.setText(finishText);
			owner.setEnabled(true);
		} else {
			owner.label.setText(label + "(" + msg.what + ")");
		}
	}
}
