/*
 * Stand-in for the Umeng social SDK's UMServiceFactory (outside code that can't be had).
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
