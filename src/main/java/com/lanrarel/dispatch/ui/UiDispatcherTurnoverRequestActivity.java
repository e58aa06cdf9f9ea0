/*
 * Shows a paged list of completed goods deals that a dispatcher can filter by goods category and
 * by start and end region, fetched as JSON from a remote service. setupView fills the category
 * choices and reads region rows from a local SQLite table into pcaList and pcaIDList. onStart
 * binds those rows to two auto-complete fields whose picks set the z* start and finish fields. A
 * search click, a pull refresh or a load-more calls getData, which shows a progress dialog and
 * runs fetchTask on a new thread; fetchTask builds the request and hands it to asyncLoader
 * together with responseHandler. responseHandler parses the reply into Turnover rows in turnovers
 * and calls initData, which rebinds the list and schedules listUpdateHandler through loadData;
 * page, the filter fields and turnovers are shared across these steps.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.adapter.FilterAdapter;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.model.Turnover;
import com.lanrarel.dispatch.sqlite.DBHelper;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.AutoListView;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the click listener for the search view and the AutoListView refresh and load
 * listeners, so pull-to-refresh reaches onRefresh and load-more reaches onLoad.
 */
public class UiDispatcherTurnoverRequestActivity extends Activity implements
		View.OnClickListener,
		com.lanrarel.dispatch.util.AutoListView.OnRefreshListener,
		com.lanrarel.dispatch.util.AutoListView.OnLoadListener {
	/**
	 * Sent as PageNum. onLoad raises it by one, and onRefresh lowers it by one but never below 1.
	 */
	private int page = 1; // 页码
	/**
	 * Index-aligned with the labels built in setupView, so a dialog choice at index i maps to
	 * goodsTypeCodes.get(i).
	 */
	private ArrayList<String> goodsTypeCodes = null;
	/**
	 * fetchTask replaces this with a new list before each request, and responseHandler reads it
	 * when the reply arrives.
	 */
	private ArrayList<String> replyList = null;
	private AsyncTaskLL asyncLoader;
	private ListView list;
	private GoodsSourceAdapter adapter;
	/**
	 * Stays empty until a category is picked in the dialog, and is sent unchanged as GoodsTypeNo.
	 */
	private String goodsTypeCode = "";
	private String VehTypeNo = "";
	private String GoodsTypeNo = "";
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
	private List<String> GoodsTypeList;
	private List<String> VehTypeList;
	private String OperOrderId = "";
	/**
	 * These parallel lists get one entry per JSON row at the same index; responseHandler rebuilds
	 * them on each non-empty reply and then merges them into Turnover objects.
	 */
	private ArrayList<String> originList = new ArrayList<String>();
	private ArrayList<String> destinationList = new ArrayList<String>();
	private ArrayList<String> goodsNameList = new ArrayList<String>();
	private ArrayList<String> goodsTypeList = new ArrayList<String>();
	private ArrayList<Integer> weightList = new ArrayList<Integer>();
	private ArrayList<Integer> volList = new ArrayList<Integer>();
	private ArrayList<Integer> priceList = new ArrayList<Integer>();
	private ArrayList<String> signerList = new ArrayList<String>();
	private ArrayList<String> turnerList = new ArrayList<String>();
	private ArrayList<String> turnSourceList = new ArrayList<String>();
	private ArrayList<String> turnStateList = new ArrayList<String>();
	private ArrayList<String> turnTimeList = new ArrayList<String>();
	private ArrayList<String> driverNameList = new ArrayList<String>();
	private ArrayList<String> driverPhoneList = new ArrayList<String>();
	private ArrayList<String> driverCarList = new ArrayList<String>();
	/**
	 * The list item click handler also reads this list, at the clicked position minus one, to find
	 * the GUID to pass on.
	 */
	private ArrayList<String> gsIDList = new ArrayList<String>();// 货源信息ID
	/**
	 * The adapter's only data source; loadData also sends this same list object to
	 * listUpdateHandler.
	 */
	private List<Turnover> turnovers = new ArrayList<Turnover>();
	/**
	 * Holds the rows parsed from the latest reply before they are copied into turnovers.
	 */
	private List<Turnover> turnover = new ArrayList<Turnover>();
	private MySharedPreference preferences;
	/**
	 * getData creates a new dialog for each request, and responseHandler dismisses it when the
	 * reply arrives.
	 */
	MyProgressDialog dialog;
	private TextView top_title;
	private AlertDialog dialog1;
	private TextView GoodsType;
	private Boolean isGoodsType;
	private ImageView GoodsTypeIv;
	private ToastCommon toast;
	private PopupWindow SpinnerWindow;

	private AutoCompleteTextView address_start_province;

	private PopupWindow Citywindow;
	private ListView CityList;
	private TextView citytop_title;

	private PopupWindow Districtwindow;
	private ListView DistrictList;
	private TextView districttop_title;

	private TextView address_start_city;
	private TextView address_start_district;
	private AutoCompleteTextView address_finish_province;
	private TextView address_finish_city;
	private TextView address_finish_district;
	private Boolean isStart;

	private PopupWindow window;

	private AutoListView autolist;
	private FilterAdapter<String> adapter1;
	/**
	 * Each label is a Province row's province, city and area joined together; pcaIDList holds that
	 * row's id at the same index.
	 */
	private ArrayList<String> pcaList = null;
	private ArrayList<Integer> pcaIDList = null;
	private SQLiteDatabase readDatabase;
	private DBHelper helper;
	private Context context;
	private TextView title;
	private Button back;
	private TextView search;
	private String zCount;
	private String zWeight;
	private String zVol;
	private String zName;// 货物的一般名称
	/**
	 * These stay empty until a suggestion is picked in the matching auto-complete field, and are
	 * sent as region filters in fetchTask.
	 */
	private String zStartPro = ""; // 首站省
	private String zStartCity = ""; // 首站市
	private String zStartArea = ""; // 首站区
	private String zFinishPro = ""; // 末站省
	private String zFinishCity = ""; // 末站市
	private String zFinishArea = ""; // 末站区

	/**
	 * Must run after setContentView because it looks up views. It opens the readable database that
	 * onStart's listeners query later.
	 */
	private void setupView() {
		context = getApplicationContext();
		helper = new DBHelper(context);
		readDatabase = helper.getReadableDatabase();
		toast = ToastCommon.createToastConfig();
		asyncLoader = new AsyncTaskLL(this);
		preferences = new MySharedPreference(this);

		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("成交记录");

		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		search = (TextView) findViewById(R.id.searchTv);
		search.setOnClickListener(this);

		GoodsType = (TextView) findViewById(R.id.receivTVV);
		GoodsTypeIv = (ImageView) findViewById(R.id.receivIvv);
		// Ten labels matched by position to the codes "1" to "10" below; for example, picking "五金"
		// at index 5 sets goodsTypeCode to "6".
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
		// The text and the icon open the same dialog, and initDialog builds a new dialog on each
		// click before it is shown.
		final CharSequence[] cs0 = list0.toArray(new CharSequence[list0.size()]);
		GoodsType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog(cs0);
				dialog1.show();

			}
		});
		GoodsTypeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog(cs0);
				dialog1.show();
			}
		});
		
		// Loads every Province row. For example, a row with province A, city B and area C becomes
		// the label "ABC" with that row's id beside it.
		Cursor provinceCursor;
		try {
			provinceCursor = readDatabase.rawQuery("select * from Province", null);
			pcaList = new ArrayList<String>();
			pcaIDList = new ArrayList<Integer>();
			if (provinceCursor != null) {
				while (provinceCursor.moveToNext()) {
					pcaList.add(provinceCursor.getString(provinceCursor.getColumnIndex("province"))
							+ provinceCursor.getString(provinceCursor.getColumnIndex("city"))
							+ provinceCursor.getString(provinceCursor.getColumnIndex("area")));
					pcaIDList.add(provinceCursor.getInt(provinceCursor.getColumnIndex("id")));
				}
				provinceCursor.close();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Runs on every start, so the adapter is rebuilt from the current pcaList; both auto-complete
	 * fields share this one adapter.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		adapter1 = new FilterAdapter<String>(this,
				R.layout.url_listitem, pcaList);

		address_start_province = (AutoCompleteTextView) this
				.findViewById(R.id.address_start_province);
		address_start_province.setAdapter(adapter1);
		address_start_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Maps the picked suggestion text back to pcaList by a linear scan in which the
				// first equal label wins, then queries the row by the id at that index. If nothing
				// matches, k stays -1 and the start fields keep their earlier values.
				Object ss = parent.getItemAtPosition(position);
				String sw = String.valueOf(ss);
				int k = -1;
				for (int i = 0; i < pcaList.size(); i++) {
					if (sw.equals(pcaList.get(i))) {
						k = i;
						break;
					}
				}
				if (k != -1) {
					int index = pcaIDList.get(k);
					Cursor cursor;
					try {
						cursor = readDatabase.rawQuery(
								"select * from Province where id='" + index
										+ "'", null);
						if (cursor != null) {
							// If the query returns several rows, the values of the last row are
							// the ones kept.
							while (cursor.moveToNext()) {
								zStartPro = cursor.getString(cursor.getColumnIndex("province"));
								zStartCity = cursor.getString(cursor.getColumnIndex("city"));
								zStartArea = cursor.getString(cursor.getColumnIndex("area"));
							}
							cursor.close();
						}
					} catch (Exception e) {

					}
				}
			}
		});

		// Same lookup as the start field, but it fills the finish fields.
		address_finish_province = (AutoCompleteTextView) this
				.findViewById(R.id.address_finish_province);
		address_finish_province.setAdapter(adapter1);
		address_finish_province
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The first equal label in pcaList wins, and a label that isn't found
						// leaves the finish fields unchanged.
						Object ss = parent.getItemAtPosition(position);
						String sw = String.valueOf(ss);
						int k = -1;
						for (int i = 0; i < pcaList.size(); i++) {
							if (sw.equals(pcaList.get(i))) {
								k = i;
								break;
							}
						}
						if (k != -1) {
							int index = pcaIDList.get(k);
							Cursor cursor;
							try {
								cursor = readDatabase
										.rawQuery(
												"select * from Province where id='"
														+ index + "'", null);
								if (cursor != null) {
									while (cursor.moveToNext()) {
										 zFinishPro = cursor.getString(cursor
										 .getColumnIndex("province"));
										 zFinishCity = cursor.getString(cursor
										 .getColumnIndex("city"));
										 zFinishArea = cursor.getString(cursor
										 .getColumnIndex("area"));
									}
									cursor.close();
								}
							} catch (Exception e) {
							}
						}
					}
				});

	}

	/**
	 * Builds the dialog into dialog1 without showing it; callers show it. The positive button only
	 * closes the dialog, because a choice is applied as soon as it is tapped.
	 */
	private void initDialog(final CharSequence[] items) {
		AlertDialog.Builder b = new AlertDialog.Builder(
				UiDispatcherTurnoverRequestActivity.this);
		b.setTitle("请选择：");
		// Passing -1 leaves no item checked. The chosen index picks both the label shown and the
		// code from goodsTypeCodes.
		b.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GoodsType.setText(items[which]);
				goodsTypeCode = goodsTypeCodes.get(which);

			}
		});
		b.setPositiveButton(R.string.pos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		dialog1 = b.create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView, and
		// setupView's view lookups need the layout to be set first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.dispatcher_trunover_request);
		setupView();
		
	}

	/**
	 * Only the search view is registered with this listener, since the back button has its own, so
	 * any click here starts a search with the current page and filters.
	 */
	@Override
	public void onClick(View v) {
		getData();
	}

	/**
	 * Runs on a new thread started by getData, and reads page and the filter fields at run time,
	 * after onLoad or onRefresh has already adjusted page.
	 */
	private Runnable fetchTask = new Runnable() {

		@Override
		public void run() {

			try {
				String path = "http://member.dispatch.example:8012//GetTurnOverInfo";
				System.out.println("第" + page + "次加载===" + path);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(path);
				JSONObject jsonObj1 = new JSONObject();
				jsonObj1.put("GoodsTypeNo", goodsTypeCode);
				jsonObj1.put("PageNum", page);
				// MemberGUID is sent as an empty string when the preference is missing or empty.
				if( preferences.find("MemGuid") == null || preferences.find("MemGuid").equals("")){
					jsonObj1.put("MemberGUID", "");
				}else{
					jsonObj1.put("MemberGUID", preferences.find("MemGuid"));
				}
		
				// A non-empty region name is URL-decoded as UTF-8 before it is sent, so "a+b"
				// would become "a b"; an empty name is sent as it is.
				if(zStartPro.equals("")){
				jsonObj1.put("DispatchPlacePName",zStartPro); // DispatchPlacePName=首站省 
				} else {
					jsonObj1.put("DispatchPlacePName", URLDecoder.decode(zStartPro, "utf-8")); 
				}
				
				if(zStartCity.equals("")){
				jsonObj1.put("DispatchPlaceCiName",zStartCity);  // DispatchPlaceCiName =首站市 
				}else {
					jsonObj1.put("DispatchPlaceCiName",URLDecoder.decode(zStartCity, "utf-8"));  // DispatchPlaceCiName =首站市 
				}
				
				if(zStartArea.equals("")){
				jsonObj1.put("DispatchPlaceCoName",zStartArea);    // DispatchPlaceCoName
				}else {
					jsonObj1.put("DispatchPlaceCoName",URLDecoder.decode(zStartArea, "utf-8"));    // DispatchPlaceCoName
				}
				
			 	if(zFinishPro.equals("")){
				jsonObj1.put("DestinationPName",zFinishPro);  // DestinationPName 
			 	}else{
					jsonObj1.put("DestinationPName",URLDecoder.decode(zFinishPro, "utf-8"));  // DestinationPName 
				}
			 	
			 	if(zFinishCity.equals("")){
				jsonObj1.put("DestinationCiName",zFinishCity);  // DestinationCiName
			 	} else {
					jsonObj1.put("DestinationCiName",URLDecoder.decode(zFinishCity, "utf-8"));  // DestinationCiName
				}
			 	
				if(zFinishArea.equals("")){
				jsonObj1.put("DestinationCoName",zFinishArea);  // DestinationCoName
				}else{
					jsonObj1.put("DestinationCoName",URLDecoder.decode(zFinishArea, "utf-8"));  // DestinationCoName
				}
				
				System.out.println("===jsonObj1=="+jsonObj1.toString());
				// A fresh reply list is passed to asyncLoader along with responseHandler, which
				// reads the list once it is signalled.
				replyList = new ArrayList<String>();
				asyncLoader.load(urlList, replyList, responseHandler, jsonObj1);
				
			} catch (Exception e) {

			}

		}
	};

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread and can
	 * update views and toasts.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before any branch runs, so every outcome closes the progress
			// dialog.
			dialog.dismiss();
			// Connectivity is checked again when the reply arrives, not only when the request is
			// sent.
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (replyList.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请重试");
				} else {
					// Only the last string in replyList is parsed, and an empty replyList is shown as a
					// server error. replyList is replaced with a new list before each request.
					String goodsData = replyList.get(replyList.size() - 1);
					System.out.println("货源成交查询的数据：" + goodsData);
					try {
						JSONObject obj = new JSONObject(goodsData);
						// When Success is false, only a toast is shown and the current list stays
						// as it is.
						boolean b = obj.getBoolean("Success");
						if (!b) {
							toast.ToastShow(context, null, "货源数据获取失败，请重试");
						} else {
							JSONArray arrData = obj.getJSONArray("List");
							// An empty List installs new empty row lists and calls initData, so
							// the screen shows no rows.
							if (arrData.length() == 0) {
								toast.ToastShow(context, null, "暂时没有数据");
								turnover=new ArrayList<Turnover>();
								turnovers = new ArrayList<Turnover>();
								initData();
							} else {
								// turnovers and turnover are cleared in place because the adapter
								// and listUpdateHandler may still hold these same objects.
								turnovers.clear();
								turnover.clear();
								originList = new ArrayList<String>();
								destinationList = new ArrayList<String>();
								goodsNameList = new ArrayList<String>();
								goodsTypeList = new ArrayList<String>();
								weightList = new ArrayList<Integer>();
								volList = new ArrayList<Integer>();
								priceList = new ArrayList<Integer>();
								signerList = new ArrayList<String>();
								turnerList = new ArrayList<String>();
								turnSourceList = new ArrayList<String>();
								turnStateList = new ArrayList<String>();
								turnTimeList = new ArrayList<String>();
								driverNameList = new ArrayList<String>();
								driverPhoneList = new ArrayList<String>();
								driverCarList = new ArrayList<String>();
								gsIDList = new ArrayList<String>();
								for (int i = 0; i < arrData.length(); i++) {
									JSONObject item = arrData.getJSONObject(i);
									originList.add(item
											.getString("DispatchPlace"));
									destinationList.add(item
											.getString("Destination"));
									goodsNameList.add(item
											.getString("GoodsName"));
									goodsTypeList.add(item
											.getString("GoodsTypeName"));
									// A missing field or one that can't be converted throws here,
									// and the catch below then skips the rest of the handling,
									// including initData.
									weightList.add(item.getInt("Weight"));
									volList.add(item.getInt("Volume"));
									System.out.println("成交价格："+item.getInt("Price"));
									priceList.add(item.getInt("Price"));
									signerList.add(item.getString("Publisher"));
									turnerList.add(item.getString("DealPeople"));
									turnSourceList.add(item
											.getString("DealPeopleSource"));
									turnStateList.add(item
											.getString("StatusName"));
									turnTimeList.add(item.getString("Time"));
									driverNameList.add(item
											.getString("DriverName"));
									driverPhoneList.add(item
											.getString("DriverPhone"));
									driverCarList.add(item
											.getString("VehLicenseNo"));
									gsIDList.add(item
											.getString("GoodsInfoGUID"));

								}
								// Every list gained exactly one entry per JSON row in the loop
								// above, so index f lines up across all sixteen lists.
								if (originList.size() > 0) {
									for (int f = 0; f < originList.size(); f++) {
										Turnover t = new Turnover();
										t.setOrigin(originList.get(f));
										t.setDestination(destinationList.get(f));
										t.setGoodsName(goodsNameList.get(f));
										t.setGoodsType(goodsTypeList.get(f));
										t.setWeight(weightList.get(f));
										t.setVol(volList.get(f));
										t.setPrice(priceList.get(f));
										t.setSigner(signerList.get(f));
										t.setTurner(turnerList.get(f));
										t.setTurnSource(turnSourceList.get(f));
										t.setTurnState(turnStateList.get(f));
										t.setTurnTime(turnTimeList.get(f));
										t.setDriverName(driverNameList.get(f));
										t.setDriverPhone(driverPhoneList.get(f));
										t.setCarID(driverCarList.get(f));
										t.setGsID(gsIDList.get(f));
										turnover.add(t);
									}
								}

								// With LOADTYPE at 0, turnovers is emptied before the new rows are
								// added, so it holds only the latest page.
								if (LOADTYPE == 0
										&& turnovers.size() > 0) {
									turnovers.clear();
								}
								turnovers.addAll(turnover);
								// Rebinds the list to the new rows and queues a refresh-complete
								// message through loadData(0).
								initData();
							}
						}
					} catch (Exception e) {

					}
				}
			}

		}
	};
	private List<Turnover> loadedRows = new ArrayList<Turnover>();
	private Handler listUpdateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// what 0 is a refresh and replaces loadedRows; what 1 is a load-more and appends to loadedRows.
			// The adapter draws from turnovers, not from loadedRows.
			List<Turnover> result = (List<Turnover>) msg.obj;
			// msg.obj is the turnovers list sent by loadData, so result and the adapter's data are
			// the same object.
			switch (msg.what) {
			case 0:
				System.out.println("456");
				autolist.onRefreshComplete();
				loadedRows.clear();
				loadedRows.addAll(result);
				break;
			case 1:
				System.out.println("=====123");
				autolist.onLoadComplete();
				loadedRows.addAll(result);
				break;
			default:
				break;
			}
			System.out.println("成交记录的个数："+result.size());
			// Tells AutoListView how many rows came with the latest delivery; the adapter then
			// redraws from turnovers.
			autolist.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Each call finds the list view, installs a new GoodsSourceAdapter and resets its listeners,
	 * then calls loadData(0) to end the refresh state.
	 */
	public void initData() {
		autolist = (AutoListView) findViewById(R.id.lvTurnoverSource);
		adapter = new GoodsSourceAdapter(this);
		autolist.setAdapter(adapter);
		autolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(
						UiDispatcherTurnoverRequestActivity.this,
						UiDispatcherTurnOverTabActivity.class);
				// The clicked position is shifted down by one to index gsIDList, so position 1
				// maps to the first GUID.
				String gsuid = gsIDList.get(position - 1);
				// The chosen GUID and the tag "B" are saved in shared preferences under GSUID and
				// Tag before the next activity starts.
				preferences.save("GSUID", gsuid);
				preferences.save("Tag", "B");
				startActivity(i);

			}
		});
		autolist.setOnRefreshListener(this);
		autolist.setOnLoadListener(this);
		System.out.println("加载信息");
		loadData(0);
	}

	private int LOADTYPE = 0; // 0刷新 1加载

	/**
	 * On a new thread it waits 1000 ms and then posts what and the turnovers list to
	 * listUpdateHandler. An interrupted sleep is printed and the message is still sent.
	 */
	private void loadData(final int what) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = listUpdateHandler.obtainMessage();
				msg.what = what;
				msg.obj = turnovers;
				listUpdateHandler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onLoad() {
		// page is raised before getData so fetchTask sends the next page; for example, on page 2 a
		// load-more requests page 3, then loadData(1) finishes the load state.
		page++;
		getData();
		loadData(1);
	}

	@Override
	public void onRefresh() {
		// Steps back one page but never below 1: page 3 becomes 2, and page 1 stays 1.
		if (page > 1) {
			page--;
		}
		getData();
		loadData(0);
	}

	/**
	 * Without a connection only a toast is shown and no request starts, though any page change
	 * made by the caller stays. The dialog is kept in a field so responseHandler can dismiss it.
	 */
	private void getData() {
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			dialog = MyProgressDialog.createDialog(UiDispatcherTurnoverRequestActivity.this);
			dialog.setMessage("正在搜索中...");
			dialog.show();
			new Thread(fetchTask).start();
		}
	}

	/**
	 * Reads turnovers directly, so its count and rows follow that list each time
	 * notifyDataSetChanged is called; item ids are just the positions.
	 */
	class GoodsSourceAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public GoodsSourceAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return turnovers.size();
		}

		@Override
		public Object getItem(int position) {
			return turnovers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the ViewHolder stored in its tag, so the view lookups happen
			// only when a row is first inflated.
			ViewHolder h = null;
			final int p = position;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.drivermission_main_item, null);
				h = new ViewHolder();
				h.title = (TextView) convertView.findViewById(R.id.transNum);
				//货物名称
				h.goodsName0 = (TextView) convertView.findViewById(R.id.TaskNumTV);
				// 货物类型
				h.goodsType0 = (TextView) convertView.findViewById(R.id.taskNum);
				// 重量
				h.weight0 = (TextView) convertView.findViewById(R.id.taskNumType);
				//体积
				h.vol0 = (TextView) convertView.findViewById(R.id.taskNumType0);
				// 成交价格
				h.price = (TextView) convertView.findViewById(R.id.turnPrice);
				h.turner0 = (TextView) convertView.findViewById(R.id.transNumTV0);
				h.turnSource0 = (TextView) convertView
						.findViewById(R.id.loader);
				h.turnState0 = (TextView) convertView.findViewById(R.id.transNumTV1);
				h.turnTime0 = (TextView) convertView.findViewById(R.id.loadTel);
				//     签收司机
				h.driverName0 = (TextView) convertView.findViewById(R.id.loadAddress);
				//    司机手机
				h.driverPhone0 = (TextView) convertView.findViewById(R.id.loadAddress0);
				//    车牌号
				h.driverCar0 = (TextView) convertView.findViewById(R.id.loadTime);
				//     签收人
				h.signer0 = (TextView) convertView.findViewById(R.id.receLoad);
			
				convertView.setTag(h);

			} else {
				h = (UiDispatcherTurnoverRequestActivity.ViewHolder) convertView
						.getTag();
			}

			// For example, weight 12, volume 30 and price 500 are shown as "12吨", "30方" and
			// "成交价格：500元", and the title reads origin-->destination.
			h.title.setText(""+turnovers.get(p).getOrigin() + "-->"
					+ turnovers.get(p).getDestination());
			h.goodsName0.setText(turnovers.get(p).getGoodsName());
			h.goodsType0.setText(turnovers.get(p).getGoodsType());
			h.weight0.setText("" + turnovers.get(p).getWeight() + "吨");
			System.out.println("单个成交记录的价格："+turnovers.get(p).getPrice());
			h.price.setText("成交价格：" + turnovers.get(p).getPrice() + "元");
			h.vol0.setText("" + turnovers.get(p).getVol() + "方");
			h.turner0.setText(turnovers.get(p).getTurner());
			h.turnSource0.setText(turnovers.get(p).getTurnSource());
			h.turnState0.setText(turnovers.get(p).getTurnState());
			h.turnTime0.setText(turnovers.get(p).getTurnTime());
			h.driverName0.setText(turnovers.get(p).getDriverName());
			h.driverPhone0.setText(turnovers.get(p).getDriverPhone());
			h.driverCar0.setText(turnovers.get(p).getCarID());
			h.signer0.setText(turnovers.get(p).getSigner());

			return convertView;
		}
	}

	/**
	 * Caches one row's TextViews; getView stores it as the row view's tag.
	 */
	class ViewHolder {
		TextView title;
		TextView priceList0, goodsDetail;

		TextView price;
		TextView turner0;
		TextView signer0;
		TextView goodsName0;
		TextView goodsType0;
		TextView weight0;
		TextView vol0;
		TextView turnSource0;
		TextView turnState0;
		TextView turnTime0;
		TextView driverName0;
		TextView driverPhone0;
		TextView driverCar0;

	}

}
