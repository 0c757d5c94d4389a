/*
 * Stand-in for the Umeng social SDK's UMSocialService (outside code that can't be had).
 * Sharing goes through com.jalvavio.util.ShareManager; this only answers getConfig().
 */
package com.umeng.socialize.controller;

public class UMSocialService {

	private final UMSocialConfig config = new UMSocialConfig();

	public UMSocialConfig getConfig() {
		return config;
	}
}
