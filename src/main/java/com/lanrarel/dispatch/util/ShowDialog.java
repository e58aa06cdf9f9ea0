/*
 * Builds and shows a new alert dialog with a star icon, a fixed title and a positive button with
 * no listener, so tapping it only closes the dialog; each call replaces the stored dialog
 * reference.
 */
package com.lanrarel.dispatch.util;

import android.app.AlertDialog;
import android.content.Context;

public class ShowDialog {
	private Context context;
	private AlertDialog dialog;
	public ShowDialog(Context context) {
		this.context = context;
	}
	
	public void showMessage(String message){
		AlertDialog.Builder builder =new AlertDialog.Builder(context);  
		builder.setIcon(android.R.drawable.btn_star);  
		builder.setTitle("\ufffd\ufffd\u02be\ufffd\ufffd\u03e2");
		builder.setPositiveButton("\u0237\ufffd\ufffd", null);
		dialog = builder.create();
		dialog.setMessage(message);
		dialog.show();
	}
}
