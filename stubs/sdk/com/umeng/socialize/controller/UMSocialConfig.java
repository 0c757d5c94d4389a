/*
 * Stand-in for the configuration object that the Umeng social SDK's UMSocialService.getConfig()
 * returns (outside code that can't be had). No SSO handler is registered, so none is found.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
