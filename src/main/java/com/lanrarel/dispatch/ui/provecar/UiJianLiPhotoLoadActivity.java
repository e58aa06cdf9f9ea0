/*
 * Shows one image full screen: onCreate reads a file path from the PURI intent extra, and a
 * background thread decodes it into the shared bit field. The thread then posts message 0 to
 * imageHandler, which runs on the main thread and puts the bitmap into the ImageView. Tapping the
 * image finishes the activity, and onDestroy recycles the bitmap if one was decoded.
 */
package com.lanrarel.dispatch.ui.provecar;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.util.SysApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UiJianLiPhotoLoadActivity extends Activity {
	private ImageView imageView;
	private ContentResolver mContentResolver;
    private Bitmap bit;
    private String path = "";
    final int IMAGE_MAX_SIZE =1024;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.load_photo);
		mContentResolver = getContentResolver();
		path = getIntent().getStringExtra("PURI");
		System.out.println("加载到的图片路径：" + path);
		imageView = (ImageView) this.findViewById(R.id.imageView1);
		loadPhoto();
		imageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	private void loadPhoto() {
		new Thread(load).start();
	}
	/**
	 * 显示图片线程
	 */
	private Runnable load = new Runnable() {
		@Override
		public void run() {
			try{
				bit = getBitmapFromPath(path);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// The message is sent even when decoding threw, so the handler then sets a null
			// bitmap. bit is written here on the worker thread and read by the handler on the main
			// thread.
			imageHandler.sendEmptyMessage(0);
		}
	};
	/**
	 * 显示图片的句柄
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 显示图片
			imageView.setImageBitmap(bit);
		}
	};
	
	/**
	 * Decodes the image file at the given path, sampled down by a power of two
	 * when either side exceeds IMAGE_MAX_SIZE.
	 * 
	 * @param path
	 *            The file path of the image to load.
	 * @return The decoded bitmap, or null if the file could not be read.
	 */
	public Bitmap getBitmapFromPath(String path) {

		Uri uri = getImageUri(path);
		InputStream in = null;
		try {
			in = mContentResolver.openInputStream(uri);

			// Decode image size only
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, the decoder fills only outWidth and outHeight and
			// allocates no pixels. It reads the stream, so the stream is closed here and opened
			// again for the real decode.
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			
			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// The log base 0.5 of the size ratio is rounded, so this picks the nearest power
				// of two. A 4000-pixel side gives 1024/4000 = 0.256, a log of about 1.97 rounded
				// to 2, scale 4 and a 1000-pixel result. A 2800-pixel side rounds 1.45 down to 1,
				// scale 2, leaving 1400 pixels.
				scale = (int)Math.pow(2, (int)Math.round(Math.log(IMAGE_MAX_SIZE / (double)Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
			sampleOptions.inSampleSize = scale;
			in = mContentResolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, sampleOptions);
			in.close();
			return bitmap;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A file-scheme Uri lets the ContentResolver open a plain file path.
	 */
	private Uri getImageUri(String path) {
	    return Uri.fromFile(new File(path));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bit != null) {
			bit.recycle();
		}
	}
}
