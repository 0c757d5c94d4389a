/*
 * Reads the bundled asset wiipaybooks.txt as tab-separated key/code lines and answers whether an
 * aid is listed and which code it has. Both lookups rebuild the map from the asset on every call.
 * A missing or unreadable asset leaves the map empty, so the answers become false and "0".
 */
package com.jalvavio.library.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class Common {
	public static boolean isWiipayBook(Context context,String aid){
		HashMap<String, String> books=new HashMap<String, String>();
		getWiipayBooks(context,books);
		return (books.size()>0)&&books.containsKey(aid);
	}

	public static String getWiipaycode(Context context,String aid){
		HashMap<String, String> books=new HashMap<String, String>();
		getWiipayBooks(context,books);
		// Returns "0" when the aid is not in the file.
		return (books.size()>0)&&books.containsKey(aid)?books.get(aid):"0";
	}
	/**
	 * Fills the caller's map, and a key already present is kept, so the first line for a key wins.
	 * Each line is trimmed and split on tabs, and fields after the second are ignored.
	 */
	public static void getWiipayBooks(Context context,HashMap<String, String> books){
		try {
			InputStream fin = context.getResources().getAssets().open("wiipaybooks.txt");
			String encoding = "utf-8";
			InputStreamReader read = new InputStreamReader(fin, encoding);
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			while ((lineTxt = bufferedReader.readLine()) != null) {
				String[] arr=lineTxt.trim().split("\t");
				// skip lines without a tab-separated code
				if(arr.length>1 && !books.containsKey(arr[0]))
					books.put(arr[0],arr[1]);
			}
			read.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
