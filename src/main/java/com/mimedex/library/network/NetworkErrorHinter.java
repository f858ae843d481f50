/*
 * Shows a toast for a network error message, swapping recognised texts for resource strings:
 * timeouts, refused connections and host lookup failures. Any other message is shown as it is.
 * With a null context nothing is shown.
 */
package com.mimedex.library.network;

import android.content.Context;

import com.mimedex.framework.util.BLTToast;
import com.mimedex.library.R;

public class NetworkErrorHinter {
	public static void hintError(Context context, String message) {
		if (context != null) {
			// A null message counts as a timeout, and this check runs first, so a message holding
			// both "timed out" and "refused" shows the timeout text.
			if (message == null || message.contains("timed out") || message.contains("Time-out")) {
				BLTToast.showToast(context, context.getResources().getString(R.string.net_error_timeout));
			}
			else if(message != null && message.contains("Connection to") && message.contains("refused")) {
				BLTToast.showToast(context, context.getResources().getString(R.string.net_error_refused));
			}
			else if(message != null && message.contains("Unable to resolve host")) {
				BLTToast.showToast(context, context.getResources().getString(R.string.net_error_dns));
			}
			else {
				BLTToast.showToast(context, message);
			}
		}
	}
}
