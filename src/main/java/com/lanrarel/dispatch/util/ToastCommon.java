/*
 * Thin wrapper that shows a short Toast; createToastConfig returns a new instance on every call,
 * and the wrapper holds no state.
 */
package com.lanrarel.dispatch.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

public class ToastCommon {

	public static ToastCommon createToastConfig() {
		return new ToastCommon();
	}

	/**
	 * Shows text as a short Toast. root is not used (every caller passes null).
	 */
	public void ToastShow(Context context, ViewGroup root, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
