/*
 * Holds one shared FeedbackAgent: initFeedBack creates and syncs it, and startFeedBackAct works
 * only after that, since fb stays null until then.
 */
package com.mimedex.draw.sdk.utils;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;

public class FeedBackUitl {

	public static FeedbackAgent fb ;
	public static void initFeedBack(Context c){
		fb = new FeedbackAgent(c);
        fb.sync();
    }
	public static void startFeedBackAct(){
		fb.startFeedbackActivity();
}
}
