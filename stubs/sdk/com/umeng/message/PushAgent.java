/*
 * Stand-in for the Umeng push SDK's PushAgent (outside code that can't be had).
 * Push is not rebuilt: enabling it does nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}
}
