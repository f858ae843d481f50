/*
 * Carries share content with an optional URL and Bitmap; each constructor sets content from its
 * first argument, and none of them sets title, which stays empty.
 */
package com.mimedex.draw.sdk.utils;

import android.graphics.Bitmap;

public class ShareParams {
	public  String title = "";
	public  String content = "";
	public  String url = "";
	public  Bitmap bitmap = null;
	
	public ShareParams(String t){
		this.content = t;
	}
	
	public ShareParams(String t,String u){
		this.content = t;
		this.url = u;
	}
	
	public ShareParams(String c, String u,Bitmap b) {
		this.content = c;
		this.url = u;
		this.bitmap = b;
	}


}
