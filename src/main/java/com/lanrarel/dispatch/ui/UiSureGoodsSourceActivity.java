/*
 * Collects a goods-source record (route, goods, vehicle, load and unload windows, payment,
 * contact) and posts it as one JSON object to a server. setupView binds the views and loads
 * vehicle types and the Province table from a local SQLite database; when the TAG extra is "A" it
 * also prefills route and goods fields from the intent, and onStart turns the route strings into
 * province, city and area names. The pickers share one set of three wheel fields and one popup:
 * pop builds date, start and end wheels, popovince builds province, city and area wheels, and
 * isWheel tells onChanged which refresh chain to run. A single-choice dialog is likewise shared,
 * and isDialog tells it which field to fill. onClick validates in a fixed order and stops at the
 * first missing value with a toast; otherwise it hands the request to requestTask together with
 * handler, which reads replyList and on Success opens one of two screens.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.adapter.FilterAdapter;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.sqlite.DBHelper;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

public class UiSureGoodsSourceActivity extends Activity implements
		View.OnClickListener, OnWheelChangedListener {

	private Button submit, reset;
	private TextView title;
	private Button back;
	private Context context;
	private TextView loadTime;// 装货时间
	private TextView unloadTime;// 卸货时间
	private EditText phone;
	private EditText contacter;
	private EditText require;
	private CheckBox receipt;
	private CheckBox needBack;
	private ToastCommon toast;
	private AsyncTaskLL requestTask;
	private TextView GoodsType;
	private ListView list;
	private ImageView GoodsTypeIv;
	private Dialog dialogDate, dialogTime;;
	private int mYear, mMonth, mDay;
	private int hour;
	private int minute;
	private String date1;
	private TextView top_title;
	private AlertDialog dialog1;
	private String loadStartTime, loadEndTime, unloadStartTime, unloadEndTime;
	private String loadTimeStr, unloadTimeStr;
	/**
	 * isDate "A" sends the time picker's result to the load fields, and anything else to the
	 * unload fields. isDialog picks the target in initDialog: "A" cargo type, "B" operating range,
	 * "C" vehicle type, "D" payment, and any other value goods type.
	 */
	private String isDate = "A", isTime = "A", isDialog = "A";
	private TextView goodsType, cashType;
	private ImageView goodsTypeIv, cashIv;
	private List<String> GoodsTypeList, VehTypeList;
	private Boolean isGoodsType;
	private Boolean isStart;
	/**
	 * Each code list runs parallel to the option list it was built with, so the position chosen in
	 * the dialog indexes both.
	 */
	private ArrayList<String> operateRangeCodes = null;
	private ArrayList<String> cashTypeCodes = null;
	private ArrayList<String> vehTypeCodes = null;
	private ArrayList<String> goodsTypeCodes = null;
	private ArrayList<String> cargoTypeCodes = null;
	private String vehTypeCode = null;
	private String goodsTypeCode = null;
	private String cashTypeCode = null;
	private String operateRangeCode = null;
	private String cargoTypeCode = null;
	private AutoCompleteTextView carType;
	private ImageView carTypeIv;
	private TextView operateRange;
	private ImageView operateRangeIv;
	private EditText goodsName;
	private EditText goodsWeight;
	private EditText goodsVol;
	private CheckBox isSan;
	/**
	 * 1/0 flags sent as Partyflag, Receipt and NeedBack; the checkbox listeners keep them in step
	 * with the boxes.
	 */
	private int iSan = 1;
	private int isReceipt = 1;
	private int isBack = 1;
	private SQLiteDatabase rdb;// 数据库接口访问对象
	private DBHelper helper;
	private TextView address_start_province;
	private TextView address_start_city;
	private TextView address_start_district;
	private TextView address_finish_province;
	private TextView address_finish_city;
	private TextView address_finish_district;
	private String ProvinceNo_start = "";
	private String CityNo_start = "";
	private String DistrictNo_start = "";
	private String Province_start = "";
	private String City_start = "";
	private String District_start = "";
	private String ProvinceNo_finish = "";
	private String CityNo_finish = "";
	private String DistrictNo_finish = "";
	private String Province_finish = "";
	private String City_finish = "";
	private String District_finish = "";
	private EditText occupyLength;
	private LinearLayout Rl_all;
	private PopupWindow SpinnerWindow;
	private PopupWindow window;
	private ListView CityList;
	private ListView DistrictList;
	private FilterAdapter<String> adapter1;
	private PopupWindow Districtwindow, Citywindow;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnConfirm, mBtnCancel;
	private PopupWindow pw;
	/**
	 * Date picker wheel contents: arrDate dates, arrStartTime start times, arrEndTime end times.
	 */
	private String[] arrDate = null, arrStartTime = null, arrEndTime = null;
	private String[] arrPro, arrCity, arrDict;
	private ArrayList<String> pcaList1, pcaList2;
	/**
	 * Filled from the intent only in TAG "A" mode; otherwise it is sent as the empty string.
	 */
	private String OperOrderId = ""; // 作业单id
	private String zName, zWeight, zVol, zCount; // 作业单货源信息
	/**
	 * Taken from the vehicle type name when a type is picked from the list; stays "" if the type
	 * is only typed in.
	 */
	private String carLen = ""; // 车长
	private String VehTypeNo = "";
	private String GoodsTypeNo = "";
	/**
	 * Province, city and area names that are actually sent. onStart's lookup or
	 * showSelectedResult1 sets them, and onClick refuses to submit while any of them is empty.
	 */
	private String zStartPro = "";
	private String zStartCity = "";
	private String zStartArea = "";
	private String zFinishPro = "";
	private String zFinishCity = "";
	private String zFinishArea = "";
	/**
	 * pcaList holds province+city+area joined with no separator, one per Province row; pcaIDList
	 * holds that row's id at the same index.
	 */
	private ArrayList<String> pcaList = null;
	private ArrayList<Integer> pcaIDList = null;
	private String originPca = "";
	private String destinPca = "";
	private String isArea = "A"; // A为始发地，否则为目的地

	/**
	 * Runs on the main thread once requestTask posts to it. Connectivity is checked before the
	 * reply list, so an offline device always shows the network message even if replies arrived.
	 * Each branch dismisses pDialog, which onClick created before starting the request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 连接网络失败是判断的标识
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");

			} else if (replyList.size() == 0) {

				pDialog.dismiss();
				toast.ToastShow(context, null, "服务器异常，请稍候重试");

			} else {
				pDialog.dismiss();

				// Only the last entry is parsed, and it must be JSON with a boolean Success and a
				// string Remark. The Remark is shown whether Success is true or not. A parse
				// failure shows the server error and leaves the screen open.
				String result = replyList.get(replyList.size() - 1);
				System.out.println("提交数据的结果返回：" + result);
				try {
					JSONObject obj = new JSONObject(result);
					boolean b = obj.getBoolean("Success");
					String message = obj.getString("Remark");
					toast.ToastShow(context, null, message);
					if (b) {

						SysApplication.getInstance().delete();
						Intent i = null;
						
						// Needs the TAG extra to be present. "A" mode (work-order conversion)
						// returns to UiDispatcherActivity, and any other tag returns to
						// UiDispatcherGoodsSourceActivity, matching the two modes set up in
						// setupView.
						if (getIntent().getStringExtra("TAG").equals("A")) {
							i = new Intent(UiSureGoodsSourceActivity.this,
									UiDispatcherActivity.class);
						} else {
							i = new Intent(UiSureGoodsSourceActivity.this,
									UiDispatcherGoodsSourceActivity.class);
						}
						startActivity(i);
						UiSureGoodsSourceActivity.this.finish();
					}

				} catch (Exception e) {
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				}

			}
		}
	};
	private MySharedPreference preferences;
	/**
	 * dateList backs the date wheel and is built by initDates. currDate is today's yyyy-MM-dd, and
	 * updateStartTimes compares against it.
	 */
	private ArrayList<String> dateList = null;
	private String currDate;
	private ArrayList<String> time1List = null;
	private ArrayList<String> time2List = null;
	/**
	 * "B" means the shared wheels currently show date/time, and "A" means province/city/area;
	 * onChanged branches on it.
	 */
	private String isWheel = "A";
	String mCurrentCityName2 = "";
	String mCurrentProviceName2 = "";
	String mCurrentDistrictName2 = "";
	String mCurrentDate = "";
	private String mCurrentStartTime;
	String mCurrentEndTime = "";
	private String mCurrentDistrictName;
	private TextView citytop_title;
	private TextView districttop_title;
	/**
	 * Created anew for each submit in onClick and dismissed by handler.
	 */
	private MyProgressDialog pDialog = null;// 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.suregoodssource);
		setupView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			System.out.println("点击提交========");
			// All of the validation and request building sits in this try. Any exception, for
			// example a non-numeric weight or a missing preference, ends the submit with no toast
			// and no request.
			try {

				// Each break inside the try leaves the switch, so the first failed check stops the
				// submit and later checks never run.
				if (!NetUtil.isConnected()) {
					
					toast.ToastShow(context, null, "请检查网络连接");
					break;

				}
				String url = "http://member.logistics.example:8012//OperatOrderToGoods";
				// Origin and destination names are set only by onStart's lookup or by confirming
				// the area popup.
				if (zStartPro.equals("") || zStartPro == null || zStartCity.equals("") || zStartCity == null ||
						zStartArea.equals("") || zStartArea == null) {
					toast.ToastShow(context, null, "请选择始发地");
					break;
				}

				if (zFinishPro.equals("") || zFinishPro == null || zFinishCity.equals("") || zFinishCity == null ||
						zFinishArea.equals("") || zFinishArea == null) {
					toast.ToastShow(context, null, "请选择目的地");
					break;
				}
				System.out.println("准备作业单转货源的参数：");
				JSONObject param = new JSONObject();

				if (preferences.find("MemGuid") == null
						|| preferences.find("MemGuid").equals("")) {
					param.put("MembGUID", "");
				} else {
					param.put("MembGUID", preferences.find("MemGuid"));
				}
				if (preferences.find("Phone") == null
						|| preferences.find("Phone").equals("")) {
					param.put("Mobile", "");
				} else {
					param.put("Mobile", preferences.find("Phone"));
				}

				
				// Decoding leaves plain text unchanged unless it contains '%' or '+'. A '+'
				// becomes a space and a "%xx" sequence becomes the byte it encodes.
				param.put("DispatchPlacePName", URLDecoder.decode(zStartPro, "utf-8"));
				param.put("DispatchPlaceCiName", URLDecoder.decode(zStartCity, "utf-8"));
				param.put("DispatchPlaceCoName", URLDecoder.decode(zStartArea, "utf-8"));

				
				param.put("DestinationPName", URLDecoder.decode(zFinishPro, "utf-8"));
				param.put("DestinationCiName", URLDecoder.decode(zFinishCity, "utf-8"));
				param.put("DestinationCoName", URLDecoder.decode(zFinishArea, "utf-8"));
				System.out.println("001");

				if (goodsName.getText().toString().equals("")
						|| goodsName.getText().toString() == null) {
					toast.ToastShow(context, null, "请输入货物名称");
					break;

				} else {
					param.put("GoodsName", goodsName.getText().toString());
				}
				System.out.println("001_1");
				if (goodsTypeCode == null || goodsTypeCode.equals("")) {
					toast.ToastShow(context, null, "请选择货物类型");
					break;

				} else {

					param.put("GoodsTypeNo", goodsTypeCode);
				}
				System.out.println("001_2");
				if (goodsWeight.getText().toString() == null
						|| goodsWeight.getText().toString().equals("")) {
					toast.ToastShow(context, null, "请输入货物重量");
					break;

				} else {
					// The weight entered is multiplied by 1000 before sending. For example "2.5"
					// becomes 2500.0 and is sent as the string "2500.0".
					double weight1 = (Double.parseDouble(goodsWeight.getText()
							.toString())) * 1000;
					param.put("GoodsWeight", weight1 + "");

				}
				System.out.println("001_3");

				if (goodsVol.getText().toString() == null
						|| goodsVol.getText().toString().equals("")) {
					toast.ToastShow(context, null, "请输入货物体积");
					break;

				} else {
					param.put("GoodsVolume", goodsVol.getText().toString());
				}
				System.out.println("001_4");
				// GoodsNum and ValidPeriod are always sent as the fixed values "0" and "1".
				param.put("GoodsNum", "0");

				param.put("ValidPeriod", "1");
				if (phone.getText().toString() == null
						|| phone.getText().toString().equals("")) {
					toast.ToastShow(context, null, "请输入联系电话");
					break;

				} else {
					param.put("Phone", phone.getText().toString());
				}
				if (contacter.getText().toString() == null
						|| contacter.getText().toString().equals("")) {
					toast.ToastShow(context, null, "请输入联系人");
					break;

				} else {
					param.put("Contacts", contacter.getText().toString());
				}
				if (cargoTypeCode == null || cargoTypeCode.equals("")) {
					toast.ToastShow(context, null, "请选择载货类型");
					break;

				} else {
					param.put("CargoTypeNo", URLDecoder.decode(cargoTypeCode, "utf-8"));
				}
				if (operateRangeCode == null || operateRangeCode.equals("")) {
					toast.ToastShow(context, null, "请选择运营范围");
					break;

				} else {
					param.put("OpScopeNo", URLDecoder.decode(operateRangeCode, "utf-8"));
				}
				if (vehTypeCode == null || vehTypeCode.equals("")) {
					toast.ToastShow(context, null, "请选择车型");
					break;

				} else {
					param.put("VehTypeNo", URLDecoder.decode(vehTypeCode, "utf-8"));
					// The name comes from the text field as shown, while the code comes from the
					// last list pick, so typed text and code can differ.
					param.put("VehTypeName", carType.getText().toString());
				}
				System.out.println("001_6");

				// VehLength and OccupyLength both start from the same split of the vehicle type
				// name, but the user can edit occupyLength afterwards.
				param.put("VehLength", carLen);
				param.put("VehAccount", "1");
				param.put("ExpectedFreight", "0.0");// 预提货运费

				System.out.println("001_7");

				// 制单员 默认为登陆者信息
				param.put("Publisher", URLDecoder.decode(preferences
						.find("TRUENAME").toString(),"UTF-8"));

				if (require.getText().toString() == null
						|| require.getText().toString().equals("")) {
					toast.ToastShow(context, null, "请输入运输要求");
					break;

				} else {
					param.put("TransRequirement", require.getText().toString());
				}

				System.out.println("002");

				// 作业单id
				param.put("OperOrderId", OperOrderId);

				if (cashTypeCode == null || cashTypeCode.equals("")) {
					toast.ToastShow(context, null, "请选择付款方式");
					break;

				} else {
					param.put("PayTypeNo", cashTypeCode);
				}

				// Always 1 in TAG "A" mode; in manual mode it follows the isSan checkbox.
				param.put("Partyflag", iSan);

				// loadTimeStr and unloadTimeStr are the yyyy-MM-dd parts that showSelectedResult
				// sets; the time slots are checked further down.
				if (loadTimeStr == null || loadTimeStr.equals("")) {
					toast.ToastShow(context, null, "请输入装货时间");
					break;

				}
				if (unloadTimeStr == null || unloadTimeStr.equals("")) {
					toast.ToastShow(context, null, "请输入卸货时间");
					break;

				}

				// Only the day parts are compared here. Loading on a later day than unloading is
				// rejected, and equal days set dateFlag to 0 for the same-day check below.
				SimpleDateFormat sdfT = new SimpleDateFormat("yyyy-MM-dd");
				Date loadDay = sdfT.parse(loadTimeStr);
				Date unloadDay = sdfT.parse(unloadTimeStr);

				long dayDiff = loadDay.getTime() - unloadDay.getTime();
				
				if (dayDiff > 0) {
					toast.ToastShow(context, null, "装货时间必须在卸货时间之前");
					break;
				} else {
					// dateFlag is 0 only for the same day; dayDiff > 0 already broke out above, so
					// here dayDiff <= 0.
					int dateFlag = 1;
					if (dayDiff == 0) {
						dateFlag = 0;
					} else if (dayDiff < 0) {
						dateFlag = 1;
					}

					param.put("GoodsLoadtime", loadTimeStr);
					param.put("GoodsUnloadtime", unloadTimeStr);

					// Occupied length is required unless the operating range code is "1" (the
					// default). When it is optional it is still sent, possibly empty.
					if (!operateRangeCode.equals("1")
							&& (occupyLength.getText().toString() == null || occupyLength
									.getText().toString().equals(""))) {
						toast.ToastShow(context, null, "请输入占用车长");
						break;
					} else {
						param.put("OccupyLength", occupyLength.getText()
								.toString());
					}

					// With this format both times parse to the same epoch day, so subtracting
					// getTime values compares times of day. For example 09:00 − 09:30 = −1,800,000
					// ms, which is accepted, while equal times give 0 and are rejected.
					SimpleDateFormat sdfZ = new SimpleDateFormat("HH:mm");

					Date loadStart = sdfZ.parse(loadStartTime);
					Date loadEnd = sdfZ.parse(loadEndTime);

					long loadDiff = loadStart.getTime() - loadEnd.getTime();

					if (loadDiff >= 0) {
						toast.ToastShow(context, null, "装货时间段输入不规范，请重新输入");
						break;
					}
					param.put("LoadTimeStart", loadStartTime);
					param.put("LoadTimeEnd", loadEndTime);

					Date unloadStart = sdfZ.parse(unloadStartTime);
					Date unloadEnd = sdfZ.parse(unloadEndTime);

					long unloadDiff = unloadStart.getTime() - unloadEnd.getTime();
					if (unloadDiff >= 0) {
						toast.ToastShow(context, null, "卸货时间段输入不规范，请重新输入");
						break;
					}

					// This only matters on the same day. For example, load 09:00-10:00 and unload
					// 10:00-11:00 gives gapDiff 0 and is rejected; the unload window must start
					// strictly after the load window ends. On different days, any slots pass.
					long gapDiff = loadEnd.getTime() - unloadStart.getTime();
					// 同一天时卸货时间段需在装货时间段之后
					if (dateFlag == 0 && gapDiff >= 0) {
						toast.ToastShow(context, null, "卸货时间段要在装货时间段之后");
						break;
					}
					param.put("UnLoadTimeStart", unloadStartTime);
					param.put("UnLoadTimeEnd", unloadEndTime);

				}
				param.put("Receipt", isReceipt);
				param.put("NeedBack", isBack);

				if (preferences.find("TRUENAME") == null
						|| preferences.find("TRUENAME").equals("")) {
					param.put("EmployeeName", "");
				} else {
					param.put("EmployeeName", URLDecoder.decode(preferences.find("TRUENAME"), "UTF-8"));
				}
				if (preferences.find("BratchID") == null
						|| preferences.find("BratchID").equals("")) {
					param.put("CompanyID", "");
				} else {
					param.put("CompanyID", preferences.find("BratchID"));
				}
				if (preferences.find("BratchName") == null
						|| preferences.find("BratchName").equals("")) {
					param.put("CompanyName", "");
				} else {

					param.put("CompanyName", URLDecoder.decode(preferences.find("BratchName"),"UTF-8"));
				}
				// These two keys have no empty check. DDDDCROP is sent as stored, and a missing
				// Depart value makes decode throw, which ends the submit through the outer catch.
				param.put("DepartmentId", preferences.find("DDDDCROP"));
				param.put("DepartmentName", URLDecoder.decode(preferences.find("Depart"),"UTF-8"));
				ArrayList<String> urlList = new ArrayList<String>();
				// Each submit gets a fresh list, so the handler sees only replies to this request.
				// It must be assigned before load receives it.
				replyList = new ArrayList<String>();
				urlList.add(url);
				
				// The dialog is shown before load starts so it is already up when handler
				// dismisses it.
				pDialog = MyProgressDialog.createDialog(this);
				pDialog.setMessage("正在提交数据中...");
				pDialog.show();
				
				System.out.println("作业单转货源时提交的参数："
						+ param.toString());
				requestTask.load(urlList, replyList, handler, param);

			} catch (Exception e) {

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Clears the type, range and vehicle choices and their codes. Operating range becomes "", so a
	 * submit then stops at the range check until one is picked again. Only the time texts are
	 * cleared: loadTimeStr, unloadTimeStr and the slot strings keep their values, and location,
	 * goods, contact and payment fields are left as they are. Unchecking a checked box fires its
	 * listener, which sets the flag to 0.
	 */
	protected void resetData() {
		loadTime.setText("");
		unloadTime.setText("");
		GoodsType.setText("");
		goodsTypeCode = "";
		require.setText("");
		occupyLength.setText("");
		receipt.setChecked(false);
		needBack.setChecked(false);

		carType.setText("");
		vehTypeCode = "";
		goodsType.setText("");
		cargoTypeCode = "";

		operateRange.setText("");
		operateRangeCode = "";

	}

	@Override
	protected void onStart() {
		// Runs on every start, including a return to this screen, so the route lookup and the
		// click listeners are redone each time.
		super.onStart();

		// 获取到始发地则赋值
		if (!originPca.equals("")) {
			address_start_province.setText(originPca);

			// The match is by substring: the first pcaList entry that contains originPca wins. For
			// example, a province name alone matches that province's first row in query order. No
			// match leaves the z* fields as they were and shows a toast.
			int k = -1;
			try {
				for (int i = 0; i < pcaList.size(); i++) {
					if (pcaList.get(i).indexOf(originPca) != -1) {
						k = i;
						break;
					}
				}
				if (k == -1) {
					toast.ToastShow(UiSureGoodsSourceActivity.this, null, "始发地信息不规范");
				} else {
					int index = pcaIDList.get(k);
					// If several rows share the id, the loop keeps the last row's names.
					Cursor c2 = rdb.rawQuery(
							"select * from Province where id='" + index + "'",
							null);

					if (c2 != null) {
						while (c2.moveToNext()) {
							zStartPro = c2.getString(c2
									.getColumnIndex("province"));
							zStartCity = c2.getString(c2.getColumnIndex("city"));
							zStartArea = c2.getString(c2.getColumnIndex("area"));
							System.out.println("始发地的三个值：" + zStartPro + zStartCity
									+ zStartArea);

						}
						c2.close();

					}
				}
			} catch (Exception e) {

			}

		}

		// 获取到目的地则赋值
		if (!destinPca.equals("")) {
			System.out.println("执行到此，给目的地赋值===="+destinPca);
			address_finish_province.setText(destinPca);

			int k = -1;
			for (int i = 0; i < pcaList.size(); i++) {
				if (pcaList.get(i).indexOf(destinPca) != -1) {
					k = i;
					break;
				}
			}
			if (k == -1) {
				toast.ToastShow(UiSureGoodsSourceActivity.this, null, "目的地信息不规范");
			} else {
				int index = pcaIDList.get(k);
				try {
					Cursor c2 = rdb.rawQuery(
							"select * from Province where id='" + index + "'",
							null);

					if (c2 != null) {
						while (c2.moveToNext()) {
							zFinishPro = c2.getString(c2
									.getColumnIndex("province"));
							zFinishCity = c2
									.getString(c2.getColumnIndex("city"));

							zFinishArea = c2.getString(c2
									.getColumnIndex("area"));
						}
						c2.close();

					}
				} catch (Exception e) {

				}
			}
		}else{
			System.out.println("执行到此，给目的地赋值===1111="+destinPca);
		}

		address_start_province.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isArea "A" sends the area picker's result to the origin, and "B" to the
				// destination; isWheel "A" tells onChanged to run the province/city/area chain.
				isArea = "A";
				isWheel = "A";
				System.out.println("======选择始发地====");
				popovince();
			}
		});

		address_finish_province.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isArea = "B";
				isWheel = "A";
				popovince();
			}
		});
	}

	@Override
	protected void onDestroy() {
		helper.close();
		super.onDestroy();
	}

	/**
	 * Builds a new dialog each call and stores it in dialog1, which the caller shows. No item
	 * starts checked (-1), and choosing one dismisses the dialog and writes both the label and the
	 * code at the same index into the fields isDialog selects.
	 */
	private void initDialog(final CharSequence[] items) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("请选择：");
		b.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (isDialog.equals("A")) {
					goodsType.setText(items[which]);
					cargoTypeCode = cargoTypeCodes.get(which);
				} else if (isDialog.equals("B")) {
					operateRange.setText(items[which]);
					operateRangeCode = operateRangeCodes.get(which);
				} else if (isDialog.equals("C")) {
					carType.setText(items[which]);
					String carType = (String) items[which];
					System.out.println("车型：" + carType);
					// Expects names shaped like weight吨length米. For example "5吨4.2米" splits on 米
					// to "5吨4.2", then on 吨 to ["5","4.2"], so carLen becomes "4.2". A name
					// without 吨 before 米 yields one element, and reading index 1 throws.
					String[] weightAndLength = carType.split("米")[0].split("吨");
					carLen = weightAndLength[1];
					occupyLength.setText(weightAndLength[1]);
					vehTypeCode = vehTypeCodes.get(which);
				} else if (isDialog.equals("D")) {
					cashType.setText(items[which]);
					cashTypeCode = cashTypeCodes.get(which);
				} else {
					GoodsType.setText(items[which]);
					goodsTypeCode = goodsTypeCodes.get(which);
				}
			}
		});
		// The positive button only closes the dialog and changes nothing.
		b.setPositiveButton(R.string.neg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		dialog1 = b.create();

	}

	private void setupView() {

		// The application context is shared by requestTask, preferences, toasts and the database
		// helper.
		context = this.getApplicationContext();
		requestTask = new AsyncTaskLL(context);
		toast = ToastCommon.createToastConfig();
		preferences = new MySharedPreference(context);

		title = (TextView) this.findViewById(R.id.topbar_title);
		title.setText("作业单转货源");
		reset = (Button) this.findViewById(R.id.commandd);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetData();

			}
		});
		Rl_all = (LinearLayout) findViewById(R.id.Rl_all);
		// 货物名称
		goodsName = (EditText) findViewById(R.id.taskNum);
		goodsWeight = (EditText) findViewById(R.id.receLoad);
		goodsVol = (EditText) findViewById(R.id.loader);
		isSan = (CheckBox) findViewById(R.id.save);

		address_start_province = (TextView) findViewById(R.id.address_start_province);
		address_finish_province = (TextView) findViewById(R.id.address_finish_province);
		// Needs the TAG extra. "A" fills route and goods fields from the intent and hides isSan
		// with iSan fixed at 1. Any other tag is manual entry, where isSan is shown and stays
		// enabled only if the IsTrue preference is "Y".
		if (getIntent().getStringExtra("TAG").equals("A")) {
			originPca = getIntent().getStringExtra("Origin");

			destinPca = getIntent().getStringExtra("Destin");
			address_start_province.setText(originPca);
			address_finish_province.setText(destinPca);
			
			System.out.println("获取到的目的地："+destinPca);

			OperOrderId = getIntent().getStringExtra("OperOrderId");
			zName = getIntent().getStringExtra("GoodsName");
			goodsName.setText(zName);

			zWeight = getIntent().getStringExtra("Weight");
			goodsWeight.setText(zWeight);

			zVol = getIntent().getStringExtra("Vol");
			goodsVol.setText(zVol);

			isSan.setVisibility(View.GONE);
			iSan = 1;
		} else {
			isSan.setVisibility(View.VISIBLE);
			String san = preferences.find("IsTrue");
			title.setText("手工登记货源");
			if (san.equals("Y")) {

			} else {
				isSan.setEnabled(false);
			}

			isSan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						iSan = 1;
					} else {
						iSan = 0;
					}
				}
			});

		}
		// The database is opened here and closed in onDestroy; every picker and lookup method
		// queries through rdb.
		helper = new DBHelper(context);
		rdb = helper.getReadableDatabase();

		back = (Button) this.findViewById(R.id.menuBtn);

		loadTime = (TextView) this.findViewById(R.id.arriveTime01);
		unloadTime = (TextView) this.findViewById(R.id.arriveTime09);

		phone = (EditText) this.findViewById(R.id.loadTime);
		contacter = (EditText) this.findViewById(R.id.arriveTime);
		require = (EditText) this.findViewById(R.id.actionMark2);
		occupyLength = (EditText) this.findViewById(R.id.actionMark3);

		// 回单，送货等
		receipt = (CheckBox) findViewById(R.id.cb1);
		receipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isReceipt = 1;

				} else {
					isReceipt = 0;
				}
			}
		});

		needBack = (CheckBox) findViewById(R.id.cb2);
		needBack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isBack = 1;

				} else {
					isBack = 0;
				}
			}
		});

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// "mm" is minutes, so minute receives the current minute as an int.
		SimpleDateFormat sdf0 = new SimpleDateFormat("mm");
		date1 = sdf.format(new Date());

		submit = (Button) this.findViewById(R.id.send);
		submit.setOnClickListener(this);

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);

		minute = Integer.parseInt(sdf0.format(new Date()));

		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiSureGoodsSourceActivity.this.finish();

			}
		});

		// 日期
		loadTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDate = "A";
				isWheel = "B";
				UiSureGoodsSourceActivity.this.pop();
			}
		});
		unloadTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDate = "B";
				isWheel = "B";
				UiSureGoodsSourceActivity.this.pop();
			}
		});

		GoodsType = (TextView) this.findViewById(R.id.receivTVV);
		GoodsTypeIv = (ImageView) findViewById(R.id.receivIvv);

		// Display names and codes are added in the same order, so each code is the name's position
		// plus one.
		ArrayList<String> list0 = new ArrayList<String>();
		goodsTypeCodes = new ArrayList<String>();
		list0.add("医药");
		list0.add("食品");
		list0.add("家具");
		list0.add("文体生活用品");
		list0.add("电子通讯");
		list0.add("五金");
		list0.add("仪器");
		list0.add("大件货物");
		list0.add("重型货物");
		list0.add("泡货");

		goodsTypeCodes.add("1");
		goodsTypeCodes.add("2");
		goodsTypeCodes.add("3");
		goodsTypeCodes.add("4");
		goodsTypeCodes.add("5");
		goodsTypeCodes.add("6");
		goodsTypeCodes.add("7");
		goodsTypeCodes.add("8");
		goodsTypeCodes.add("9");
		goodsTypeCodes.add("10");

		final CharSequence[] cs0 = list0
				.toArray(new CharSequence[list0.size()]);

		GoodsType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDialog = "E";
				initDialog(cs0);
				dialog1.show();
			}
		});
		GoodsTypeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDialog = "E";
				initDialog(cs0);
				dialog1.show();
			}
		});

		// 载货类型
		goodsType = (TextView) this.findViewById(R.id.receivTV);
		goodsTypeIv = (ImageView) findViewById(R.id.receivIv);

		ArrayList<String> list1 = new ArrayList<String>();
		cargoTypeCodes = new ArrayList<String>();
		list1.add("常温普货");
		list1.add("常温化工品");
		list1.add("冷链普货");
		list1.add("冷链化工品");
		list1.add("常温化工危险品");
		list1.add("冷链化工危险品");

		cargoTypeCodes.add("1");
		cargoTypeCodes.add("2");
		cargoTypeCodes.add("3");
		cargoTypeCodes.add("4");
		cargoTypeCodes.add("5");
		cargoTypeCodes.add("6");

		final CharSequence[] cs1 = list1
				.toArray(new CharSequence[list1.size()]);

		goodsType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDialog = "A";
				initDialog(cs1);
				dialog1.show();
			}
		});
		goodsTypeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDialog = "A";
				initDialog(cs1);
				dialog1.show();
			}
		});

		// 运营范围
		operateRange = (TextView) this.findViewById(R.id.receivTel);
		// Starts as code "1", which makes occupied length optional in onClick until another range
		// is picked.
		operateRange.setText("整车");
		operateRangeCode = "1";
		operateRangeIv = (ImageView) findViewById(R.id.receivTelIv);

		ArrayList<String> list2 = new ArrayList<String>();
		operateRangeCodes = new ArrayList<String>();
		list2.add("整车");
		list2.add("零担");
		list2.add("其他");
		operateRangeCodes.add("1");
		operateRangeCodes.add("2");
		operateRangeCodes.add("3");

		final CharSequence[] cs2 = list2
				.toArray(new CharSequence[list2.size()]);

		operateRange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDialog = "B";
				initDialog(cs2);
				dialog1.show();
			}
		});
		operateRangeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDialog = "B";
				initDialog(cs2);
				dialog1.show();
			}
		});

		// 车型
		carType = (AutoCompleteTextView) this.findViewById(R.id.receivAddTV);
		carTypeIv = (ImageView) findViewById(R.id.receivAddIv);

		ArrayList<String> list3 = new ArrayList<String>();
		vehTypeCodes = new ArrayList<String>();

		try {
			// Each cartype row adds its name to list3 and its code to vehTypeCodes, keeping the
			// two lists parallel for both the dropdown and the dialog.
			Cursor c0 = rdb.rawQuery("select * from cartype", null);

			if (c0 != null) {
				while (c0.moveToNext()) {
					list3.add(c0.getString(c0.getColumnIndex("VehTypeName")));
					vehTypeCodes.add(c0.getString(c0.getColumnIndex("VehTypeNo")));
					
				}
				c0.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		FilterAdapter<String> adapterCar = new FilterAdapter<String>(context,
				R.layout.aurl_listitem, list3);
		carType.setAdapter(adapterCar);
		carType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object ss = parent.getItemAtPosition(position);

				String sw = String.valueOf(ss);
				carType.setText(sw);
				String carType = sw;
				System.out.println("车型：" + carType);
				String[] weightAndLength = carType.split("米")[0].split("吨");
				carLen = weightAndLength[1];
				occupyLength.setText(weightAndLength[1]);
				// The code is found by an exact match of the chosen text in list3; with duplicate
				// names the first one's code is used.
				vehTypeCode = vehTypeCodes.get(list3.indexOf(sw));

			}
		});

		final CharSequence[] cs3 = list3
				.toArray(new CharSequence[list3.size()]);

		// A long press opens the full type list. Returning false leaves the long click unconsumed.
		carType.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				isDialog = "C";
				initDialog(cs3);
				dialog1.show();

				return false;
			}
		});

		carTypeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDialog = "C";
				initDialog(cs3);
				dialog1.show();
			}
		});

		// 付款
		cashType = (TextView) this.findViewById(R.id.actionMark0);
		// Payment defaults to code "3", so it is set even if the user never opens the payment
		// list.
		cashType.setText("合同客户结算");
		cashTypeCode = "3";

		cashIv = (ImageView) findViewById(R.id.actionMark0Iv);

		ArrayList<String> list4 = new ArrayList<String>();
		cashTypeCodes = new ArrayList<String>();
		list4.add("运费到付");
		list4.add("合同客户结算");
		cashTypeCodes.add("2");
		cashTypeCodes.add("3");

		final CharSequence[] cs4 = list4
				.toArray(new CharSequence[list4.size()]);

		cashType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDialog = "D";
				initDialog(cs4);
				dialog1.show();
			}
		});
		cashIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDialog = "D";
				initDialog(cs4);
				dialog1.show();
			}
		});

		// Builds the joined names that onStart searches, with each row's id at the same index.
		try {
			Cursor c1 = rdb.rawQuery("select * from Province", null);

			pcaList = new ArrayList<String>();

			pcaIDList = new ArrayList<Integer>();
			if (c1 != null) {
				while (c1.moveToNext()) {

					pcaList.add(c1.getString(c1.getColumnIndex("province"))
							+ c1.getString(c1.getColumnIndex("city"))
							+ c1.getString(c1.getColumnIndex("area")));
					pcaIDList.add(c1.getInt(c1.getColumnIndex("id")));
				}
				c1.close();

			}
		} catch (Exception e) {

		}


	}

	/**
	 * isWheel picks the chain. For time, a date change rebuilds start times (and end times in
	 * turn), and a start change rebuilds end times. For area, a province change rebuilds cities
	 * and areas, and a city change rebuilds areas. The third wheel only records
	 * mCurrentDistrictName; the confirm handlers read that wheel's position directly.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		if (isWheel.equals("B")) {
			if (wheel == mViewProvince) {
				updateStartTimes();
			} else if (wheel == mViewCity) {
				updateEndTimes();
			} else if (wheel == mViewDistrict) {
				mCurrentDistrictName = arrEndTime[newValue];
			}

		} else {
			if (wheel == mViewProvince) {
				updateCities2();
			} else if (wheel == mViewCity) {
				updateAreas2();
			} else if (wheel == mViewDistrict) {
				mCurrentDistrictName = arrDict[newValue];
			}
		}

	}

	/**
	 * Lists the distinct areas of the selected city, in query order, and records the city in
	 * mCurrentCityName2, which showSelectedResult1 reads. The "" fallback applies only while
	 * arrDict has never been assigned; a query with no rows leaves a zero-length array.
	 */
	private void updateAreas2() {
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName2 = arrCity[pCurrent];

		try {
			Cursor c1 = rdb.rawQuery(
					"select area from Province where city=?",
					new String[] { mCurrentCityName2 });

			pcaList2 = new ArrayList<String>();
			if (c1 != null) {
				while (c1.moveToNext()) {
					if (!pcaList2.contains(c1.getString(c1
							.getColumnIndex("area")))) {
						pcaList2
								.add(c1.getString(c1.getColumnIndex("area")));
					}
				}
				arrDict = pcaList2.toArray(new String[pcaList2.size()]);
				c1.close();
			}
		} catch (Exception e) {

		}

		if (arrDict == null) {
			arrDict = new String[] { "" };
		}
		mViewDistrict
				.setViewAdapter(new ArrayWheelAdapter<String>(this, arrDict));
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * Builds the end-time wheel from the chosen start time in half-hour steps, always strictly
	 * later. For example, 09:00 gives 09:30, 10:00 … 23:30, and 09:30 gives 10:00 … 23:30. The
	 * start is also kept in mCurrentStartTime, which showSelectedResult reads.
	 */
	private void updateEndTimes() {
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentStartTime = arrStartTime[pCurrent];

		// Start entries are "HH:mm" strings made by updateStartTimes, or "" when no start time is left
		// today (after 21:00), which leaves no end time either.
		String[] startParts = mCurrentStartTime.equals("") ? new String[] { "24", "00" } : mCurrentStartTime.split(":");
		// The "" case maps to hour 24, so neither loop adds anything, and arrEndTime is replaced
		// by a single "" below.
		int startHour = Integer.parseInt(startParts[0]);
		int startMinute = Integer.parseInt(startParts[1]);

		time2List = new ArrayList<String>();
		if (startMinute == 0) {
			for (int i = startHour; i < 24; i++) {

				if (i < 10) {
					time2List.add("0" + i + ":" + "30");
				} else {
					time2List.add(i + ":" + "30");
				}
				if (i + 1 < 24) {
					if (i + 1 < 10) {
						time2List.add("0" + (i + 1) + ":" + "00");
					} else {
						time2List.add((i + 1) + ":" + "00");
					}
				}

			}

		} else {

			// Any nonzero minute is treated as :30, so the list starts at the next full hour.
			for (int i = startHour; i < 24; i++) {
				if (i + 1 < 24) {
					if (i + 1 < 10) {
						time2List.add("0" + (i + 1) + ":" + "00");
					} else {
						time2List.add((i + 1) + ":" + "00");
					}

					if (i + 1 < 10) {
						time2List.add("0" + (i + 1) + ":" + "30");
					} else {
						time2List.add((i + 1) + ":" + "30");
					}
				}
			}
		}

		arrEndTime = time2List.toArray(new String[time2List.size()]);

		if (arrEndTime.length == 0) {
			arrEndTime = new String[] { "" };
		}
		mViewDistrict
				.setViewAdapter(new ArrayWheelAdapter<String>(this, arrEndTime));
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * Lists the distinct cities of the selected province, then resets the city wheel to its first
	 * item and rebuilds the areas for it.
	 */
	private void updateCities2() {
		int pCurrent = mViewProvince.getCurrentItem();

		String selectedProvince = arrPro[pCurrent];

		try {
			Cursor c1 = rdb
					.rawQuery(
							"select city from Province where province=?",
							new String[] { selectedProvince });

			pcaList1 = new ArrayList<String>();
			if (c1 != null) {
				while (c1.moveToNext()) {
					if (!pcaList1.contains(c1.getString(c1
							.getColumnIndex("city")))) {
						pcaList1.add(c1.getString(c1.getColumnIndex("city")));
					}
				}
				arrCity = pcaList1.toArray(new String[pcaList1.size()]);
				c1.close();
			}
		} catch (Exception e) {

		}

		if (arrCity == null) {
			arrCity = new String[] { "" };
		}
		mViewCity
				.setViewAdapter(new ArrayWheelAdapter<String>(this, arrCity));
		mViewCity.setCurrentItem(0);
		updateAreas2();
	}

	/**
	 * Builds the start-time wheel for the chosen date. For today the earliest slot is at least two
	 * hours ahead, on the half-hour grid, ending by 23:00: at 09:10 it runs 11:30 … 23:00, at
	 * 09:00 it runs 11:00 … 23:00, and at 09:45 it runs 12:00 … 23:00. From 21:01 on nothing is
	 * added, so the wheel holds "". Other days get 00:00 … 23:00 in half-hour steps, 47 entries.
	 */
	private void updateStartTimes() {

		int pCurrent = mViewProvince.getCurrentItem();
		String selectDate = dateList.get(pCurrent);

		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		SimpleDateFormat sdf1 = new SimpleDateFormat("mm");
		int currentHour = Integer.parseInt(sdf.format(new Date()));
		int currentMinute = Integer.parseInt(sdf1.format(new Date()));
		time1List = new ArrayList<String>();
		if (selectDate.equals(currDate)) {
			if (currentMinute <= 30 && currentMinute > 0) {
				for (int i = currentHour; i < 21; i++) {
					if (i < 21) {
						if (i + 2 < 10) {
							time1List.add("0" + (i + 2) + ":" + "30");
						} else {
							time1List.add((i + 2) + ":" + "30");
						}
					}

					if (i + 3 < 10) {
						time1List.add("0" + (i + 3) + ":" + "00");
					} else {
						time1List.add((i + 3) + ":" + "00");
					}
				}

			} else if (currentMinute == 0) {
				for (int i = currentHour; i < 22; i++) {
					if (i + 2 < 10) {
						time1List.add("0" + (i + 2) + ":" + "00");
					} else {
						time1List.add((i + 2) + ":" + "00");
					}

					if (i < 21) {
						if (i + 2 < 10) {
							time1List.add("0" + (i + 2) + ":" + "30");
						} else {
							time1List.add((i + 2) + ":" + "30");
						}

					}

				}
			} else if (currentMinute > 30) {
				for (int i = currentHour; i < 21; i++) {
					if (i + 3 < 10) {
						time1List.add("0" + (i + 3) + ":" + "00");
					} else {
						time1List.add((i + 3) + ":" + "00");
					}
					if (i < 20) {
						if (i + 3 < 10) {
							time1List.add("0" + (i + 3) + ":" + "30");
						} else {
							time1List.add((i + 3) + ":" + "30");
						}

					}
				}
			}
		} else {
			for (int i = 0; i < 24; i++) {
				if (i < 10) {
					time1List.add("0" + i + ":" + "00");
				} else {
					time1List.add(i + ":" + "00");
				}
				if (i < 23) {
					if (i < 10) {
						time1List.add("0" + i + ":" + "30");
					} else {
						time1List.add(i + ":" + "30");
					}

				}
			}
		}
		arrStartTime = time1List.toArray(new String[time1List.size()]);
		if (arrStartTime.length == 0) {
			arrStartTime = new String[] { "" };
		}

		mViewCity
				.setViewAdapter(new ArrayWheelAdapter<String>(this, arrStartTime));
		// For another day, index 13 preselects 06:30, since entry 2k is k:00 and entry 2k+1 is
		// k:30. Today starts at the earliest slot.
		if (selectDate.equals(currDate)) {
			mViewCity.setCurrentItem(0);
		} else {
			mViewCity.setCurrentItem(13);
		}
		// Refreshes the end wheel for the preselected start and updates mCurrentStartTime.
		updateEndTimes();

	}

	/**
	 * Inflates a new view on every call and points the wheel fields at it, so onChanged and the
	 * confirm handlers act on the popup just shown. mBtnCancel closes the popup without
	 * applying.
	 */
	private void pop() {

		View view = View.inflate(this, R.layout.activity_main, null);
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
		mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) view.findViewById(R.id.btn_confirm1);
		// The listeners go onto the newly inflated wheels, since pop replaced the fields just
		// above.
		setUpListener();
		setUpData();
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		pw.showAtLocation(Rl_all, Gravity.NO_GRAVITY, 0, Gravity.END);
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectedResult();

				pw.dismiss();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pw.dismiss();

			}
		});

	}

	/**
	 * Same as pop, but fills the wheels with province, city and area from the Province table, and
	 * confirming writes the result to origin or destination according to isArea.
	 */
	private void popovince() {

		View view = View.inflate(this, R.layout.pop_item, null);
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
		mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) view.findViewById(R.id.btn_confirm1);
		
		setUpListener();
		setUpData1();
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		
		pw.showAtLocation(Rl_all, Gravity.NO_GRAVITY, 0, Gravity.END);
		
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectedResult1();
				pw.dismiss();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();

			}
		});
		

	}

	/**
	 * The activity itself is the listener, so every wheel change goes through onChanged and its
	 * isWheel branch.
	 */
	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
	}

	/**
	 * initProvinceDatas1 must fill arrPro before the adapter is set. updateCities2 then fills the
	 * city and area wheels for the first province.
	 */
	private void setUpData1() {

		initProvinceDatas1();

		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				arrPro));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);

		updateCities2();
		updateAreas2();
	}

	/**
	 * initDates must run first, because updateStartTimes reads dateList and currDate.
	 */
	private void setUpData() {
		initDates();

		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, arrDate));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);

		updateStartTimes();
		updateEndTimes();
	}

	/**
	 * Fills arrPro with the distinct province names. pcaList and pcaIDList keep the concatenated
	 * form built in setupView, which onStart's origin and destination lookup reads.
	 */
	private void initProvinceDatas1() {
		try {
			Cursor c1 = rdb.rawQuery("select * from Province", null);

			ArrayList<String> proList = new ArrayList<String>();

			if (c1 != null) {
				while (c1.moveToNext()) {

					if (!proList.contains(c1.getString(c1
							.getColumnIndex("province")))) {
						proList.add(c1.getString(c1.getColumnIndex("province")));

					}

				}
				arrPro = proList.toArray(new String[proList.size()]);
				c1.close();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Fills the date wheel with today followed by the next 29 days as yyyy-MM-dd, 30 entries in
	 * all. currDate lets updateStartTimes recognise today.
	 */
	private void initDates() {

		 try {
		 dateList=new ArrayList<String>();
		
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 currDate = sdf.format(new Date());
		 dateList.add(currDate);
		 Date d= sdf.parse(currDate);
		for (int i = 1; i < 30; i++) {
		// 往后顺延30天
			 Date dd = getDateAfter(d,i);//getDateAfter就是为得到这样的日期而用的方法。
			 dateList.add(sdf.format(dd));
		}
		 arrDate = dateList.toArray(new String[dateList.size()]);
		 } catch (ParseException e) {
		 e.printStackTrace();
		 }
	}
	
	/**
	 * Setting a day-of-month past the end relies on Calendar's default lenient mode to roll over.
	 * For example the 31st of a 31-day month plus 1 becomes the 1st of the next month.
	 */
	public static Date getDateAfter(Date d,int day){
		  Calendar now = Calendar.getInstance();
		  now.setTime(d);
		  now.set(Calendar.DATE,now.get(Calendar.DATE)+day);// 日期加上day天
		  return now.getTime();
		 }

	/**
	 * The date and end time are read from the wheel positions. The start time comes from
	 * mCurrentStartTime, which updateEndTimes last set, because start-wheel changes go through
	 * that method. The text shows "date  start-end".
	 */
	protected void showSelectedResult() {
		int pos = mViewProvince.getCurrentItem();
		mCurrentDate = arrDate[pos];

		int pos1 = mViewDistrict.getCurrentItem();
		mCurrentEndTime = arrEndTime[pos1];

		if (isDate.equals("A")) {
			loadTime.setText(mCurrentDate + "  " + mCurrentStartTime + "-"
					+ mCurrentEndTime);
			loadTimeStr = mCurrentDate;
			loadStartTime = mCurrentStartTime;
			loadEndTime = mCurrentEndTime;

		} else {
			unloadTime.setText(mCurrentDate + "  " + mCurrentStartTime + "-"
					+ mCurrentEndTime);
			unloadTimeStr = mCurrentDate;
			unloadStartTime = mCurrentStartTime;
			unloadEndTime = mCurrentEndTime;
		}
	}

	/**
	 * Passed to requestTask.load with handler and read by handler; replaced on each submit.
	 */
	private ArrayList<String> replyList;

	/**
	 * Province and area are read from the wheel positions, while the city comes from
	 * mCurrentCityName2, which updateAreas2 set for the city wheel's current item.
	 */
	protected void showSelectedResult1() {
		int pos = mViewProvince.getCurrentItem();
		mCurrentProviceName2 = arrPro[pos];

		int pos1 = mViewDistrict.getCurrentItem();
		mCurrentDistrictName2 = arrDict[pos1];

		if (isArea.equals("A")) {
			address_start_province.setText(mCurrentProviceName2
					+ mCurrentCityName2 + mCurrentDistrictName2);
			zStartPro = mCurrentProviceName2;
			zStartCity = mCurrentCityName2;
			zStartArea = mCurrentDistrictName2;
		} else {
			address_finish_province.setText(mCurrentProviceName2
					+ mCurrentCityName2 + mCurrentDistrictName2);
			zFinishPro = mCurrentProviceName2;
			zFinishCity = mCurrentCityName2;
			zFinishArea = mCurrentDistrictName2;
		}
	}
}
