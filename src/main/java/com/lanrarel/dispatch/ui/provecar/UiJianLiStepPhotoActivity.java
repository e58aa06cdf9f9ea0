/*
 * Lets the user fill three photo slots for one step of a dispatch bill, by camera or gallery, and
 * uploads them as Base64 inside JSON. Each slot i maps through the parallel arrays TV, IV, PHOTO,
 * SELECT and FIELD and owns one file named from the bill code, the step and i. show records a
 * slot's file in paths only after the file decodes. onCreate first posts a GetSchedulingPhoto
 * request whose handler writes any stored photos into the slot files, and upLoad requires all
 * three slots. post and reply share listData and pDialog.
 */
package com.lanrarel.dispatch.ui.provecar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调度单某一环节（装车前、装车后、验车单）的照片：车头、车身、车尾三张，拍照或从相册选取后上传。
 * The three screens differ only in layout and step (1, 2, 3); Schedu "B" (all steps audited) only
 * shows the stored photos.
 */
public abstract class UiJianLiStepPhotoActivity extends Activity implements
		View.OnClickListener {
	/**
	 * These parallel arrays are indexed by slot (0 head, 1 body, 2 trail) and must each keep
	 * exactly three entries to match paths and the loops.
	 */
	private static final int[] TV = { R.id.headTV, R.id.bodyTV, R.id.trailTV };
	private static final int[] IV = { R.id.headIV, R.id.bodyIV, R.id.trailIV };
	private static final int[] PHOTO = { R.id.headPhoto, R.id.bodyPhoto,
			R.id.trailPhoto };
	private static final int[] SELECT = { R.id.headPhotoSelect,
			R.id.bodyPhotoSelect, R.id.trailPhotoSelect };
	private static final String[] FIELD = { "HeadPhoto", "BodyPhoto",
			"TrailPhoto" };

	private final int layout;
	private final String step;
	private Context context;
	private ToastCommon toast;
	private AsyncTaskLL asyncTask;
	private MyProgressDialog pDialog;
	private ArrayList<String> listData;
	private String billCode;
	// 各栏照片的文件路径，未选照片时为null
	private String[] paths = new String[3];

	protected UiJianLiStepPhotoActivity(int layout, String step) {
		this.layout = layout;
		this.step = step;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(layout);
		context = getApplicationContext();
		toast = ToastCommon.createToastConfig();
		asyncTask = new AsyncTaskLL(this);
		billCode = getIntent().getStringExtra("SchedulingBillCode");
		((TextView) findViewById(R.id.transNum)).setText(billCode);
		((TextView) findViewById(R.id.taskNum)).setText(getIntent()
				.getStringExtra("CarNum"));
		findViewById(R.id.menuBtn).setOnClickListener(this);
		findViewById(R.id.upLoad).setOnClickListener(this);
		// 已审的调度单只能查看
		boolean viewOnly = "B".equals(getIntent().getStringExtra("Schedu"));
		for (int i = 0; i < 3; i++) {
			findViewById(IV[i]).setOnClickListener(this);
			findViewById(PHOTO[i]).setOnClickListener(this);
			findViewById(SELECT[i]).setOnClickListener(this);
			if (viewOnly) {
				findViewById(PHOTO[i]).setVisibility(View.GONE);
				findViewById(SELECT[i]).setVisibility(View.GONE);
			}
		}
		if (viewOnly) {
			findViewById(R.id.upLoad).setVisibility(View.GONE);
		}
		try {
			JSONObject params = new JSONObject();
			params.put("ActionType", "GetSchedulingPhoto");
			params.put("SchedulingBillCode", billCode);
			params.put("Step", step);
			// The query is sent in view-only mode too, so stored photos are still shown there.
			post(params, photoHandler, "  正在查询.....  ");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menuBtn) {
			finish();
		} else if (v.getId() == R.id.upLoad) {
			upLoad();
		}
		// The menu and upload taps also reach this loop, but their ids match no slot, so nothing
		// more happens.
		for (int i = 0; i < 3; i++) {
			// Tapping a thumbnail that has no photo yet does nothing.
			if (v.getId() == IV[i] && paths[i] != null) {
				Intent iLoad = new Intent(this, UiJianLiPhotoLoadActivity.class);
				iLoad.putExtra("PURI", paths[i]);
				startActivity(iLoad);
			} else if (v.getId() == PHOTO[i]) {
				// 相机把照片写入本栏的文件
				Intent iCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				iCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file(i)));
				// Request codes 0 to 2 mark a camera result for slots 0 to 2.
				startActivityForResult(iCamera, i);
			} else if (v.getId() == SELECT[i]) {
				Intent iPick = new Intent(Intent.ACTION_GET_CONTENT);
				iPick.setType("image/*");
				// A gallery request code is 3 plus the slot, so the body slot (1) uses 4.
				startActivityForResult(iPick, 3 + i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Recovers the slot from either range: 4 % 3 and 1 % 3 both give 1, the body slot.
		int i = requestCode % 3;
		try {
			// 相册选取的照片复制到本栏的文件，照片路径总是一个文件
			if (requestCode >= 3) {
				// data is read only for gallery results; a camera result needs no data because the
				// camera already wrote the slot file.
				copy(getContentResolver().openInputStream(data.getData()),
						new FileOutputStream(file(i)));
			}
			// A failed decode throws from show, so the toast appears and paths[i] is left as it
			// was.
			show(i);
		} catch (Exception e) {
			toast.ToastShow(context, null, "读取照片失败");
		}
	}

	private void upLoad() {
		try {
			JSONObject params = new JSONObject();
			params.put("ActionType", "UploadSchedulingPhoto");
			params.put("SchedulingBillCode", billCode);
			params.put("Step", step);
			for (int i = 0; i < 3; i++) {
				// Checks slots in order and stops at the first empty one, naming it in the toast
				// by its label text.
				if (paths[i] == null) {
					toast.ToastShow(context, null, "请添加"
							+ ((TextView) findViewById(TV[i])).getText());
					return;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Reads the whole file into memory; copy closes both streams when it finishes.
				copy(new FileInputStream(paths[i]), bytes);
				// NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
				params.put(FIELD[i], Base64.encodeToString(bytes.toByteArray(),
						Base64.NO_WRAP));
			}
			post(params, upLoadHandler, "  正在上传.....  ");
		} catch (Exception e) {
			toast.ToastShow(context, null, "读取照片失败");
		}
	}

	private void post(JSONObject params, Handler handler, String message) {
		// Without a network nothing is sent, no dialog opens and the handler is never called.
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
			return;
		}
		pDialog = MyProgressDialog.createDialog(this);
		pDialog.setMessage(message);
		pDialog.show();
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("http://dispatch.example:8012//TuneService");
		// A fresh list for each request; reply reads whichever list the latest post created.
		listData = new ArrayList<String>();
		// There is only one URL, so listData receives at most one reply body.
		asyncTask.load(listPath, listData, handler, params);
	}

	/**
	 * The reply to the last post, or null after a toast when there is none.
	 */
	private JSONObject reply() {
		// The dialog is closed first, whatever the reply turns out to be.
		pDialog.dismiss();
		if (listData.size() == 0) {
			toast.ToastShow(context, null, "服务器异常，请稍候重试");
			return null;
		}
		try {
			// Takes the last body, which with one URL is the only one.
			return new JSONObject(listData.get(listData.size() - 1));
		} catch (JSONException e) {
			toast.ToastShow(context, null, "服务器异常，请稍候重试");
			return null;
		}
	}

	// 服务器已有的照片写入各栏的文件并显示
	private Handler photoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject obj = reply();
			if (obj == null) {
				return;
			}
			// On failure the server's Remark is shown and the slots stay as they were.
			if (!obj.optBoolean("Success")) {
				toast.ToastShow(context, null, obj.optString("Remark"));
				return;
			}
			for (int i = 0; i < 3; i++) {
				String photo = obj.optString(FIELD[i]);
				// optString gives "" for a missing field, which leaves that slot untouched.
				if (!photo.equals("")) {
					try {
						// DEFAULT decoding also accepts text without line breaks, so it reads what
						// NO_WRAP encoding produces.
						copy(new ByteArrayInputStream(Base64.decode(
								photo, Base64.DEFAULT)), new FileOutputStream(
								file(i)));
						show(i);
					} catch (Exception e) {
						// A bad photo skips only its own slot; the other two still load.
						e.printStackTrace();
					}
				}
			}
		}
	};

	private Handler upLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject obj = reply();
			if (obj == null) {
				return;
			}
			toast.ToastShow(context, null, obj.optString("Remark"));
			// The Remark is shown either way, and only a success closes the screen.
			if (obj.optBoolean("Success")) {
				finish();
			}
		}
	};

	/**
	 * The file of slot i for this bill and step, in the app's external pictures folder.
	 */
	private File file(int i) {
		// One fixed name per bill, step and slot; for example, bill B1, step 2, slot 0 gives
		// B1_2_0.jpg, so a new photo overwrites the earlier one.
		return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				billCode + "_" + step + "_" + i + ".jpg");
	}

	/**
	 * Shows the file of slot i, scaled down, and takes it as the slot's photo.
	 */
	private void show(int i) throws IOException {
		String path = file(i).getPath();
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first decode pass reads only the image size and allocates no pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inJustDecodeBounds = false;
		// The sample size is the longer side divided by 400, at least 1; a 4000x3000 photo asks
		// for 10, and anything under 800 pixels asks for 1.
		o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / 400);
		Bitmap bit = BitmapFactory.decodeFile(path, o);
		// decodeFile gives null for a file that is not an image; throwing here keeps paths[i]
		// unchanged.
		if (bit == null) {
			throw new IOException("not an image: " + path);
		}
		((ImageView) findViewById(IV[i])).setImageBitmap(bit);
		// Set last, so a slot counts as filled only once its file has decoded.
		paths[i] = path;
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		// Copies until end of stream and then closes both streams, so callers hand over ownership
		// of both.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
	}
}
