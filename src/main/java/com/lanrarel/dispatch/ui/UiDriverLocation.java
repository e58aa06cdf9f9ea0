/*
 * Main menu screen: it reads the login extras from the launching Intent, shows the user's name,
 * department and phone, and caches those values in MySharedPreference so that the personal-info
 * shortcuts can rebuild them later from prefs alone. It builds a five-cell grid whose clicks are
 * routed by drawable id. It also sends one request through AsyncTaskLL, whose Handler callback
 * stores the "IsTrue" flag that gates the first grid item. The back key opens an exit dialog that
 * broadcasts an exit and closes every activity registered with SysApplication.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.CustomDialog;
import com.lanrarel.dispatch.ui.provecar.UiJianLiSchedulingBillListActivity;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UiDriverLocation extends Activity implements View.OnClickListener {
	// 主菜单（图标和文字都是固定的，表示操作）
	private String[] texts = null;
	/**
	 * Parallel to texts: index i of both arrays forms one grid cell, and the image id is also the
	 * switch key in ItemClickListener.
	 */
	private int[] images = null;
	private TextView nameTV;
	private TextView departmentTV; // 所在单位
	private TextView phoneTV;
	private TextView flowTV; // 流量统计
	private Button message; // 消息
	private Button person; // 个人信息
	private StringBuffer trafficLog;
	private MySharedPreference prefs;
	private ToastCommon toast;
	private AsyncTaskLL asyncTask;
	String dingWei;
	private String dUser;
	private ImageView topImageView;
	private CustomDialog dialog;
	private Button home;
	private Button location;
	private String jian;
	private String department;
	private String data;
	private String trueName;
	String label1, label2;
	private String cropId;
	/**
	 * The "A" default is replaced in onCreate by the "TI" extra, so it only matters before that
	 * assignment.
	 */
	private String userType = "A";
	private String[] yuZhidan = {};
	/**
	 * Shared with AsyncTaskLL: getData passes both lists to it, and the handler then reads the
	 * last element of replyList as the server reply.
	 */
	ArrayList<String> urlList = null;
	ArrayList<String> replyList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registering here lets SysApplication.exit() in ExitApp close this screen together with
		// the others.
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.driver_location_main);
		System.out.println("主菜单界面");
		flowTV = (TextView)findViewById(R.id.flow);
		jian = getIntent().getStringExtra("JIAN");
		userType = getIntent().getStringExtra("TI");
		department = "示例物流有限公司化工科";
		prefs = new MySharedPreference(this); // 存储配置文件
		asyncTask = new AsyncTaskLL(this);
		topImageView = (ImageView) findViewById(R.id.topImage);
		toast = ToastCommon.createToastConfig(); // 提示框
		dingWei = prefs.find("sp");
		// 退出确认的提示框
		dialog = new CustomDialog(UiDriverLocation.this, "亲，您是否要退出示例物流？");
		nameTV = (TextView) findViewById(R.id.topbar_title); // 姓名
		departmentTV = (TextView) findViewById(R.id.name); // 单位
		phoneTV = (TextView) findViewById(R.id.uPhone);

		message = (Button) findViewById(R.id.button1);
		message.setOnClickListener(this);
		person = (Button) findViewById(R.id.button3);
		person.setOnClickListener(this);
		// 获取数据
		if (jian.equals("A")) {
			cropId = getIntent().getStringExtra("cropId");
			if (userType.equals("B")) {
				nameTV.setText("Hi，" + prefs.find("NameTitle"));
				nameTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				departmentTV.setText(prefs.find("DP"));
				phoneTV.setText(prefs.find("TP"));
				Intent is = new Intent(UiDriverLocation.this,
						UiJianLiSchedulingBillListActivity.class);
				is.putExtra("NameTitle", prefs.find("NameTitle"));
				startActivity(is);
			} else {
				trueName = getIntent().getStringExtra("TrueName");
				nameTV.setText("Hi，" + trueName);
				nameTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				department = getIntent().getStringExtra("DP");
				prefs.save("DP", department);
				departmentTV.setText(department);
				phoneTV.setText(getIntent().getStringExtra("TP"));
				prefs.save("TP", getIntent().getStringExtra("TP"));
				prefs.save("NameTitle", trueName);
				prefs.save("WT", getIntent().getStringExtra("WT"));
				prefs.save("UG", getIntent().getStringExtra("UG"));
			}

		} else {
			// This does the same extras-to-prefs copy as the non-"B" branch above, so later
			// screens can read "TP", "DP", "WT" and "UG" from prefs.
			trueName = getIntent().getStringExtra("TrueName");
			nameTV.setText("Hi，" + trueName);
			nameTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			department = getIntent().getStringExtra("DP");
			departmentTV.setText(department);
			phoneTV.setText(getIntent().getStringExtra("TP"));
			prefs.save("TP", getIntent().getStringExtra("TP"));
			prefs.save("NameTitle", trueName);
			prefs.save("DP", department);
			prefs.save("WT", getIntent().getStringExtra("WT"));
			prefs.save("UG", getIntent().getStringExtra("UG"));
		}

		images = new int[] { R.drawable.dayin, R.drawable.shanghui2,
				R.drawable.jianli_set, R.drawable.jiaqian1,
				R.drawable.w55 };
		texts = new String[] { "生成货源", "报价查询", "成交查询",
				"任务管理","验车拍照" };
		// The flag is reset to "N" before the request is sent. The first grid item therefore stays
		// locked until a successful reply overwrites it.
		prefs.save("IsTrue", "N");
		GridView gridview = (GridView) findViewById(R.id.driver_gridview);

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// The loop is bounded by images.length, so texts must have at least as many entries, or
		// texts[i] throws.
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", images[i]);
			map.put("itemText", texts[i]);
			lstImageItem.add(map);
		}
		// SimpleAdapter binds each map's "itemImage" and "itemText" keys to the itemImage and
		// itemText views of every night_item cell.
		SimpleAdapter saImageItems = new SimpleAdapter(UiDriverLocation.this,
				lstImageItem, R.layout.night_item, new String[] { "itemImage",
						"itemText" }, new int[] { R.id.itemImage, R.id.itemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());


		// The top image, the name label and button3 all open the personal-info screen. "PERSON" is
		// "A" only when "JIAN" was "A", and the other extras are read from prefs rather than from
		// fields.
		topImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent person = new Intent(UiDriverLocation.this,
						UiPersonalInfoActivity.class);
				if (jian.equals("A")) {
					person.putExtra("PERSON", "A");
				} else {
					person.putExtra("PERSON", "B");
				}
				person.putExtra("TrueName", prefs.find("NameTitle"));
				person.putExtra("TP", prefs.find("TP"));
				person.putExtra("DP", prefs.find("DP"));
				person.putExtra("Time", prefs.find("WT"));
				person.putExtra("userGUID", prefs.find("UG"));
				startActivity(person);
			}
		});

		nameTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent person = new Intent(UiDriverLocation.this,
						UiPersonalInfoActivity.class);
				if (jian.equals("A")) {
					person.putExtra("PERSON", "A");
				} else {
					person.putExtra("PERSON", "B");
				}
				person.putExtra("TrueName", prefs.find("NameTitle"));
				person.putExtra("TP", prefs.find("TP"));
				person.putExtra("DP", prefs.find("DP"));
				person.putExtra("Time", prefs.find("WT"));
				person.putExtra("userGUID", prefs.find("UG"));
				startActivity(person);
			}
		});

		// 该程序耗流量
		getAppTrafficList(); // 得到流量的统计
		getData();

	}
	
	// 获取主界面数据
	private void getData() {
		// When offline, only a toast is shown, and "IsTrue" keeps the "N" set in onCreate.
		String url = "http://api.example:8012//CheckCustomer";
		if (!NetUtil.isConnected()) {
			toast.ToastShow(this, null, "请检查网络连接");

		} else {
			urlList = new ArrayList<String>();
			replyList = new ArrayList<String>();
			urlList.add(url);
			final JSONObject jsonObj = new JSONObject();
			try {
				// A missing or empty stored phone is sent as an empty "MembPhone" rather than
				// being left out of the JSON.
				if (prefs.find("Phone") != null && !prefs.find("Phone").equals("")) {
					jsonObj.put("MembPhone", prefs.find("Phone"));
				} else {
					jsonObj.put("MembPhone", "");
				}
			} catch (Exception e) {
			}
			System.out.println("主界面的参数提交：" + jsonObj.toString());
			asyncTask.load(urlList, replyList, handler, jsonObj);
		}
	}
	
	/**
	 * Runs on the main thread when AsyncTaskLL posts its message. An empty replyList means no
	 * reply arrived. If "Success" is true, the server's "Status" string is stored as "IsTrue"; if
	 * it is false, "N" is stored. A parse error is swallowed, which leaves the earlier "N" in
	 * place.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(UiDriverLocation.this, null, "请检查网络连接");
			} else {
				if (replyList.size() == 0) {
					toast.ToastShow(UiDriverLocation.this, null, "服务器异常，请稍后重试");
				} else {
					String mainData = replyList.get(replyList.size() - 1);
					System.out.println("========主界面的返回值======" + mainData);
					try {
						JSONObject obj = new JSONObject(mainData);
						boolean b = obj.getBoolean("Success");
						if (b) {
							String result = obj.getString("Status");
							prefs.save("IsTrue", result);
						} else {
							prefs.save("IsTrue", "N");
						}
					} catch (Exception e) {
					}
				}

			}
		}
	};
	
	

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long rowid) {
			// Routing uses the drawable id, not the position, so reordering the arrays keeps each
			// target. For example, position 4 gives images[4] == R.drawable.w55, which opens the
			// scheduling bill list.
			switch (images[position]) {	
			case R.drawable.dayin:
				// Only the exact value "N" blocks this item; any other stored Status opens the
				// dispatcher screen.
				if (prefs.find("IsTrue").equals("N")) {
					toast.ToastShow(UiDriverLocation.this, null, "你无权限操作作业单转货源");
				} else {
				
					Intent ordersIntent = new Intent(UiDriverLocation.this,
							UiDispatcherActivity.class);
					startActivity(ordersIntent);
				}
				break;
			case R.drawable.shanghui2:
				Intent goodsSourceIntent = new Intent(UiDriverLocation.this,
						UiDispatcherGoodsSourceActivity.class);
				startActivity(goodsSourceIntent);
				break;
			case R.drawable.w55:
				Intent i = new Intent(UiDriverLocation.this,
						UiJianLiSchedulingBillListActivity.class);
				startActivity(i);
				break;
			case R.drawable.jianli_set:
				startActivity(new Intent(UiDriverLocation.this, UiDispatcherTurnoverRequestActivity.class));
				break;
			case R.drawable.jiaqian1: // 任务管理
				startActivity(new Intent(UiDriverLocation.this, UiDispatcherTaskManageTableActivity.class));
				break;

			default:
				break;
			}

		}
	}
	// 用来显示流量的
	public void getAppTrafficList() {
		System.out.println("1");
		PackageManager pm = getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo("com.lanrarel.dispatch",
					PackageManager.GET_PERMISSIONS
							| PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		trafficLog = new StringBuffer();
		String[] permissions = info.requestedPermissions;
		if (permissions != null && permissions.length > 0) {
			for (String permission : permissions) {
				if ("android.permission.INTERNET".equals(permission)) {
					int uId = info.applicationInfo.uid;
					long rx = TrafficStats.getUidRxBytes(uId);
					long tx = TrafficStats.getUidTxBytes(uId);
					// TrafficStats returns a negative value (UNSUPPORTED) when per-uid counters
					// are unavailable. In that case the message is only logged and appended, and
					// flowTV keeps its layout text.
					if (rx < 0 || tx < 0) {
						System.out.println("该APP没有产生流量");
						trafficLog.append("该APP没有产生流量" + "\n");
					} else {
						System.out.println("该APP的流量信息:");
						System.out
								.println("下载的流量" + Formatter.formatFileSize(this, rx));
						System.out
								.println("上传的流量" + Formatter.formatFileSize(this, tx));
						// Formatter.formatFileSize turns raw byte counts into short size units, so
						// 1536 received bytes are shown in kilobytes rather than as a raw count.
						trafficLog.append("该APP的流量信息:" + "\n" + "    "
								+ "下载的流量" + Formatter.formatFileSize(this, rx)
								+ "，  " + "上传的流量"
								+ Formatter.formatFileSize(this, tx) + "    ");
						 flowTV.setText(trafficLog.toString());
					}
				}
			}
		} else {
			System.out.println("暂时没有");
		}
	}

	/**
	 * Every key returns false without calling the superclass handler. The back key opens the exit
	 * dialog instead of going through the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KeyEvent.KEYCODE_BACK是回退键的整型值
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp(); // 退出软件
		}
		return false;
	}

	// 退出应用程序
	private void ExitApp() {
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "ACTIONN" broadcast carries "shi"="A" for any registered receiver. After
				// that, this activity finishes and SysApplication closes the rest.
				Intent ii = new Intent("ACTIONN");
				ii.putExtra("shi", "A");
				sendBroadcast(ii);
				finish();
				SysApplication.getInstance().exit();

			}
		});

		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	@Override
	protected void onDestroy() { // 销毁

		super.onDestroy();

	}

	
	@Override
	public void onClick(View v) { // 底部菜单的选择(消息和个人信息)
		switch (v.getId()) {
			
		// button1 opens the message list with no extras. button3 builds the same personal-info
		// Intent as the header click handlers.
		case R.id.button1:
			Intent mess = new Intent(UiDriverLocation.this,UiJianLiMessageActivity.class);
			startActivity(mess);
			
			break;
			
		case R.id.button3:
			Intent person = new Intent(UiDriverLocation.this,UiPersonalInfoActivity.class);
			if (jian.equals("A")) {
				person.putExtra("PERSON", "A");
			} else {
				person.putExtra("PERSON", "B");
			}
			person.putExtra("TrueName", prefs.find("NameTitle"));
			person.putExtra("TP", prefs.find("TP"));
			person.putExtra("DP", prefs.find("DP"));
			person.putExtra("Time", prefs.find("WT"));
			person.putExtra("userGUID", prefs.find("UG"));
			startActivity(person);
			
			break;
		}

	}

}
