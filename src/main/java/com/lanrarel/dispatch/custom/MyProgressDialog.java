/*
 * Shows a centered progress dialog that createDialog builds from R.layout.toast_xmll and
 * R.style.MyProgressDialog. The last created dialog and its context live in static fields. Because
 * of that, setMessage and the back-key handler act on that shared instance rather than on the
 * receiver. Each new construction replaces the stored context. Pressing back cancels the dialog
 * and finishes the activity it was created from.
 */
package com.lanrarel.dispatch.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.dispatch.R;

public class MyProgressDialog extends Dialog {

	/**
	 * Set only by createDialog. setMessage and exit use this field, so createDialog must run
	 * before either of them.
	 */
	private static MyProgressDialog mMyProgressDialog = null;
	/**
	 * exit casts this to Activity, so the context passed in must be an Activity.
	 */
	private static Context mContext = null;

	public MyProgressDialog(Context context) {
		super(context);
		mContext = context;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public static MyProgressDialog createDialog(Context context) {
		mContext = context;

		mMyProgressDialog = new MyProgressDialog(context,
				R.style.MyProgressDialog);
		mMyProgressDialog.setContentView(R.layout.toast_xmll);
		mMyProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return mMyProgressDialog;

	}

	public MyProgressDialog setMessage(String strMessage) {
		TextView msgTV = (TextView) mMyProgressDialog
				.findViewById(R.id.textView1);
		msgTV.setVisibility(View.VISIBLE);

		if (msgTV != null) {
			msgTV.setText(strMessage);
		}

		return mMyProgressDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isEventProceed = true;

		// After exit, back returns false so the event is not reported as handled. Other keys fall
		// through to Dialog's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			isEventProceed = false;
		} else {
			isEventProceed = super.onKeyDown(keyCode, event);
		}

		return isEventProceed;
	}

	// Back key closes the dialog and also finishes the hosting activity.
	private void exit() {
		if (mMyProgressDialog != null && mMyProgressDialog.isShowing()) {
			mMyProgressDialog.cancel();
		}

		((Activity) mContext).finish();

	}
}
