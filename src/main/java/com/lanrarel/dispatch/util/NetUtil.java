/*
 * Checks connectivity through the application singleton, so callers need no Context and can use it
 * from any screen.
 */
package com.lanrarel.dispatch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * Whether the application's connectivity service reports a connected network.
	 */
	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) SysApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network the result is null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
