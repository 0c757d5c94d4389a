/*
 * Provides network-type detection and age checks for cached files, both measured in minutes.
 * fileIsOutTime looks in the app's internal files directory and sdfileIsOutTime looks in the
 * external storage root. Both call getNetworkType to pick a default timeout when the caller passes
 * 0 minutes: 30 on mobile and 5 on Wi-Fi. Without a network, and when the file is missing, the
 * file is always reported as out of time.
 */
package com.jalvavio.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Environment;

import java.io.File;

public class CacheUtil {
	
	public static final int NETWORK_NONE = -1;
	public static final int NETWORK_MOBILE = 0;
	public static final int NETWORK_WIFI = 1;
	
	public static final int CACHE_MOBILE_TIMEOUT=30;
	public static final int CACHE_WIFI_TIMEOUT=5;
	
	/**
	 * Returns true only when an active network exists and reports itself available. It returns
	 * false when there is no active network at all.
	 */
	public static boolean checkNetworkState(Context context) {  
        boolean flag = false;  
        ConnectivityManager manager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (manager.getActiveNetworkInfo() != null) {  
            flag = manager.getActiveNetworkInfo().isAvailable();  
        }  
        return flag;  
    }  
	
	/**
	 * Mobile is checked before Wi-Fi, so a device with both connected or connecting reports
	 * NETWORK_MOBILE. A network that is still connecting counts as present. Any exception leaves
	 * the result at NETWORK_NONE.
	 */
	public static int getNetworkType(Context context) {
        int netType = NETWORK_NONE;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr.getActiveNetworkInfo() != null) {
                // A device without mobile radio or Wi-Fi has no info for it.
                NetworkInfo infoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo infoWIFI = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                State stateMobile = infoMobile == null ? null : infoMobile.getState();
                State stateWIFI = infoWIFI == null ? null : infoWIFI.getState();

                if (stateMobile == State.CONNECTED || stateMobile == State.CONNECTING) {
                    netType = NETWORK_MOBILE;
                }
                else if (stateWIFI == State.CONNECTED || stateWIFI == State.CONNECTING) {
                    netType = NETWORK_WIFI;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return netType;
    }
	
	public static boolean fileIsOutTime(Context context,String fileName, int minutes) {  
        boolean flag = true;  
        String filespath=context.getFilesDir().getPath();  
        File file = new File(filespath+File.separator+fileName);  
        if (file.exists() && file.isFile()) {  
            long ltime = file.lastModified();  
            long ctime = System.currentTimeMillis();  
            // Age is counted in whole minutes and truncated, so a file modified 5 min 59 s ago
            // counts as 5.
            int nMinute = (int) ((ctime - ltime) / 1000 / 60);  
            int nNetWorkType=NETWORK_NONE;  
            nNetWorkType = getNetworkType(context);  
            if (nNetWorkType == NETWORK_MOBILE) {  
                minutes = (minutes==0)?(CACHE_MOBILE_TIMEOUT):minutes;  
            } else if (nNetWorkType == NETWORK_WIFI) {  
                minutes = (minutes==0)?(CACHE_WIFI_TIMEOUT):minutes;  
            } else {  
                // 999999999 marks the no-network case, and the check below turns it into out of
                // time. A caller who passes 999999999 as minutes gets the same result.
                minutes = 999999999;  
            }  
            // The comparison is strict. On Wi-Fi with the default 5, an age of 5 is still fresh
            // and an age of 6 is out of time.
            flag = (minutes==999999999?true:(nMinute > minutes));
        } else {  
            flag = true;  
        }  
        return flag;  
    }   
	public static boolean sdfileIsOutTime(Context context,String fileName, int minutes) {
        boolean flag = true;  
        // When external storage is not mounted, flag keeps its initial true, so the file counts as
        // out of time.
        if(Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)){  
            String filespath=Environment.getExternalStorageDirectory().getPath();  
            // fileName is taken relative to the external storage root, not the app's own
            // directory.
            File file = new File(filespath+File.separator+fileName);
            if (file.exists() && file.isFile()) {  
                long ltime = file.lastModified();  
                long ctime = System.currentTimeMillis();  
                int nMinute = (int) ((ctime - ltime) / 1000 / 60);  
                int nNetWorkType=NETWORK_NONE;  
                nNetWorkType = getNetworkType(context);  
                if (nNetWorkType == NETWORK_MOBILE) {  
                    minutes = (minutes==0)?(CACHE_MOBILE_TIMEOUT):minutes;  
                } else if (nNetWorkType == NETWORK_WIFI) {  
                    minutes = (minutes==0)?(CACHE_WIFI_TIMEOUT):minutes;  
                } else {  
                    minutes = 999999999;  
                }  
                flag = (minutes==999999999?true:(nMinute > minutes));  
            } else {  
                flag = true;  
            }         
        }  
        return flag;  
    }
}
