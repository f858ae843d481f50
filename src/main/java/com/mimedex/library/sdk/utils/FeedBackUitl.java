/*
 * Holds one static Umeng FeedbackAgent; initFeedBack must create and sync it before
 * startFeedBackAct opens the feedback screen.
 */
package com.mimedex.library.sdk.utils;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;

public class FeedBackUitl {

    public static FeedbackAgent fb;

    public static void initFeedBack(Context context) {
        fb = new FeedbackAgent(context);
        fb.sync();
    }

    public static void startFeedBackAct() {
        fb.startFeedbackActivity();
    }

}
