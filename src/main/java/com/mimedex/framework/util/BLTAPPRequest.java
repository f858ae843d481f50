/*
 * Runs a blocking request off the calling thread and delivers its result through a Handler to a
 * BLTCallBack. A subclass supplies toRequest, and run stores its result in reply. After a fixed
 * pause, run sends an empty message whose handler calls onReply with the stored reply and
 * queryCode. Any exception, including an interrupt during the pause, instead posts onFailReply
 * with the exception message.
 */
package com.mimedex.framework.util;

import android.os.Handler;
import android.os.Message;

public abstract class BLTAPPRequest implements Runnable {
	final Handler handler;
	public final BLTCallBack callback;
	private Object reply;
	private int queryCode;

	/**
	 * Without a code, queryCode stays 0.
	 */
	public BLTAPPRequest(BLTCallBack callBack) {
		// new Handler() binds to the Looper of the constructing thread, so the request must be
		// built on a thread that has one, and replies run there.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (callback != null) {
					callback.onReply(reply, queryCode);
				}
			}
		};
		this.callback = callBack;
	}

	public BLTAPPRequest(BLTCallBack callBack, int code) {
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (callback != null) {
					callback.onReply(reply, queryCode);
				}
			}
		};
		this.callback = callBack;
		this.queryCode = code;
	}

	public void run() {
		try {
			reply = toRequest();
			Thread.sleep(2000);
			Message message = new Message();
			handler.sendMessage(message);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failed request is told on the UI thread, as a reply would be.
			handler.post(() -> {
				if (callback != null) {
					callback.onFailReply(ex.getMessage(), queryCode);
				}
			});
		}
	}

	public abstract Object toRequest();

}
