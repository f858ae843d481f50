/*
 * Stand-in for Umeng's feedback SDK (com.umeng.fb), which no registry serves: only the members
 * this app calls. It reaches no server: sync has nothing to fetch, and the feedback screen is
 * not there, so the user is told so.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
		Log.i("FeedbackAgent", "sync skipped (stand-in, no server)");
	}

	public void startFeedbackActivity() {
		Toast.makeText(context, "反馈功能暂不可用", Toast.LENGTH_SHORT).show();
	}
}
