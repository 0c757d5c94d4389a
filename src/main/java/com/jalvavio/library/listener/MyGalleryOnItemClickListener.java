/*
 * Callback for a gallery item click, giving its position and id.
 */
package com.jalvavio.library.listener;

public interface MyGalleryOnItemClickListener {

	void onItemClick(int position, long id);
	
}
