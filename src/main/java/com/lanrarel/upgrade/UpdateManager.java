/*
 * Runs the self-update flow. checkUpdate compares the server's version number with the installed
 * versionCode and, when the server's is newer, shows a confirmation dialog whose positive button
 * opens a progress dialog and starts the download. A background thread streams the file to
 * update.apk and posts progress to the main thread through mHandler. When the thread ends it posts
 * one runnable that closes the dialog and, if the download finished without being cancelled,
 * launches the package installer. The cancel button only sets cancelUpdate, which the download
 * thread checks before each read.
 */
package com.lanrarel.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.MySharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Offers the server's newer version of the app: downloads the file at the preference "url" with a
 * progress bar, then asks the system to install it.
 */
public class UpdateManager {
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Written by the cancel button on the main thread and read by the download thread, hence
	 * volatile, so the loop sees the change.
	 */
	private volatile boolean cancelUpdate = false;

	/**
	 * serviceCode is the server's version, the same that checkUpdate is given.
	 */
	public UpdateManager(Context context, int serviceCode) {
		this.mContext = context;
	}

	/**
	 * Shows the update dialog when serviceCode is above the app's versionCode; otherwise does
	 * nothing.
	 */
	public void checkUpdate(int serviceCode) {
		// Stays 0 if the package lookup fails, so any positive serviceCode then counts as newer.
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (serviceCode > versionCode) {
			showNoticeDialog();
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, null);
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		// Assigned before downloadApk starts the thread, so the progress runnables posted later
		// find the bar.
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		downloadApk();
	}

	/**
	 * Downloads on a background thread, moving the progress bar with the bytes received; when the
	 * whole file is in, closes the dialog and starts the install.
	 */
	private void downloadApk() {
		final String url = new MySharedPreference(mContext).find("url");
		// getExternalFilesDir gives null when external storage is unavailable; the app's cache
		// directory is used instead.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		final File apkFile = new File(dir, "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) AsyncTaskLL.target(url).openConnection();
					// This is -1 when the server sends no length; the progress bar is then never
					// moved.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					long count = 0;
					int n;
					while (!cancelUpdate && (n = is.read(buf)) != -1) {
						fos.write(buf, 0, n);
						count += n;
						if (length > 0) {
							// count is a long, so count * 100 cannot overflow; for example, 51200
							// of 102400 bytes gives 5120000 / 102400 = 50.
							final int progress = (int) (count * 100 / length);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mProgress.setProgress(progress);
								}
							});
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					// A cancelled loop exits early and leaves done false; an exception also leaves
					// it false.
					done = !cancelUpdate;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean install = done;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Closes the dialog in every outcome; only a complete, uncancelled
						// download goes on to install.
						mDownloadDialog.dismiss();
						if (install) {
							installApk(apkFile);
						}
					}
				});
			}
		}).start();
	}

	private void installApk(File apkFile) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
