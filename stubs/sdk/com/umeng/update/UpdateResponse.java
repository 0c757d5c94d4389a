/*
 * Stand-in for the Umeng update SDK's UpdateResponse (outside code that can't be had):
 * the answer of an update check.
 */
package com.umeng.update;

public class UpdateResponse {
	public String version;
}
