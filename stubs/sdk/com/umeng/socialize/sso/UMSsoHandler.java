/*
 * Stand-in for the Umeng social SDK's UMSsoHandler (outside code that can't be had).
 * SSO sign-in is not rebuilt; no handler is ever handed out.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
