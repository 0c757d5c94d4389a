/*
 * Stand-in for the Umeng update SDK's UmengDialogButtonListener (outside code that can't be had).
 * Status 5 = the user chose to update, 6 = later.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
