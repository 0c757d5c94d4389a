/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener (outside code that can't be had).
 * Status 0 = an update is available, 1 = no update.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
