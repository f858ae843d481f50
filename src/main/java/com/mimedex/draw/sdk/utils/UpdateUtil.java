/*
 * Starts UmengUpdateAgent update checks: initUpdate first turns off the Wi-Fi-only restriction,
 * while checkUpdate calls setDefault before checking.
 */
package com.mimedex.draw.sdk.utils;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

public class UpdateUtil {
	
	public static void initUpdate(Context c){
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
		UmengUpdateAgent.update(c);
    }
	
	public static void checkUpdate(Context c){
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(c);
    }
}
