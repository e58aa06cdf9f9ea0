/*
 * Shows a paged, checkable list of operation orders fetched from a server, and lets the user
 * delete the checked orders or pass them on to UiSureGoodsSourceActivity. Loading starts in
 * upData, which runs loadOrdersTask on a worker thread; the reply lands in listHandler, which
 * rebuilds the parallel per-field lists and the Zuoyedan rows, then calls initData. initData
 * attaches a new adapter and calls loadData, which after one second hands the shared data list to
 * resultHandler to fill loadedRows and redraw. Deletion follows the same pattern through
 * deleteOrdersTask and handler. The checked-row state lives in mark, checkedItem and mFlag, all
 * keyed by row position.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.model.Zuoyedan;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.AutoListView;
import com.lanrarel.dispatch.util.AutoListView.OnLoadListener;
import com.lanrarel.dispatch.util.AutoListView.OnRefreshListener;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiDispatcherActivity extends Activity implements
		OnRefreshListener, OnLoadListener, OnClickListener {

	private AutoListView list;
	private DispatcherMainAdapter adapter;
	private TextView title;
	/**
	 * Positions of the checked rows as decimal strings, in the order they were checked; each entry
	 * indexes the parallel lists below and IDList.
	 */
	ArrayList<String> mark = new ArrayList<String>();
	/**
	 * One flag per row, appended as false for each parsed order, so set(p, ...) in the checkbox
	 * listener needs at least p+1 entries.
	 */
	ArrayList<Boolean> checkedItem = new ArrayList<Boolean>();

	/**
	 * Sent as Page in the load request; starts at 1, onLoad raises it and onRefresh lowers it but
	 * never below 1.
	 */
	private int page = 1;

	/**
	 * Parallel lists: index i in every list, IDList and shipperNameList describes the same order;
	 * listHandler refills them together from one reply.
	 */
	private ArrayList<String> originList = null,// 始发地
			destinationList = null, // 目的地
			loadPerList = null, // 装货人
			receiverList = null, // 收货人
			goodsNameList = null, // 货物名称
			weightList = null, // 重量
			volList = null, // 体积
			countList = null, // 件数
			demandList = null, // 运输要求
			backBillCodeList = null,// 回程单号
			workCodeList = null; // 作业单号
	private ArrayList<String> IDList = null; // 作业单ID

	private AsyncTaskLL requestTask;
	private Context context;
	private ToastCommon toast;

	private Button back;

	private MySharedPreference prefs;

	private TextView change;

	private TextView search;
	private TextView publish;

	private EditText customName, receArea;

	private ArrayList<String> urlList;
	private ArrayList<String> orderResults;

	/**
	 * loadedRows backs the adapter, data collects the rows handed to resultHandler, and pageOrders
	 * holds only the rows parsed from the latest reply.
	 */
	private List<Zuoyedan> loadedRows = new ArrayList<Zuoyedan>(),
			data = new ArrayList<Zuoyedan>(),
			pageOrders = new ArrayList<Zuoyedan>();

	private String customNameStr = "", receAreaStr = "";

	/**
	 * Row position to checked state, read when a row is drawn so that recycled views show the
	 * right box; every new adapter resets it.
	 */
	private HashMap<Integer, Boolean> mFlag;// 保存CheckBox的状态
	private TextView delete;

	private ArrayList<String> shipperNameList = null; // 托运人
	/**
	 * Comma-joined IDs of the checked orders, built before deleteOrdersTask starts and read by it
	 * on the worker thread.
	 */
	private StringBuffer selectedIds;
	ArrayList<String> deleteResults = null;// 删除作业单返回结果

	/**
	 * When 0, listHandler clears data before appending the new page, so the list shows only the
	 * latest reply.
	 */
	private int LOADTYPE = 0; // 加载类型，0为刷新

	/**
	 * Finds the views and wires the buttons; onCreate must call it before anything reads toast,
	 * prefs, search or requestTask.
	 */
	private void setupView() {
		context = getApplicationContext();
		requestTask = new AsyncTaskLL(context);
		toast = ToastCommon.createToastConfig();

		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("作业单转货源");
		back = (Button) findViewById(R.id.menuBtn);
		prefs = new MySharedPreference(context);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UiDispatcherActivity.this.finish();
			}
		});

		customName = (EditText) findViewById(R.id.custonName); // 下令单位
		receArea = (EditText) findViewById(R.id.receArea); // 接货区域
		search = (TextView) findViewById(R.id.searchTask);
		search.setOnClickListener(this);
		// Kept disabled while a request is in flight; listHandler and upData turn it back on once
		// a reply or a connection failure has been handled.
		search.setEnabled(false);

		change = (TextView) findViewById(R.id.btnZhuanHuoyuan); // 作业单转货源
		change.setOnClickListener(this);

		delete = (TextView) findViewById(R.id.deleteZ); // 删除按钮
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteData();
			}
		});
	}

	/**
	 * 删除作业单
	 */
	protected void deleteData() {
		// Example: with mark ["2","0"] and IDList ["11","12","13"], the loop builds "13,11", with
		// a comma after every ID except the last.
		if (mark.size() != 0) {
			selectedIds = new StringBuffer();
			for (int i = 0; i < mark.size(); i++) {
				if (i < mark.size() - 1) {
					selectedIds
							.append(IDList.get(Integer.parseInt(mark.get(i))))
							.append(",");
				} else {
					selectedIds.append(IDList.get(Integer.parseInt(mark.get(i)))); // 被选中的作业单ID
				}
			}
			// Connectivity is checked again before the worker thread starts, so no request is sent
			// while offline.
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				new Thread(deleteOrdersTask).start();
			}

		} else {
			toast.ToastShow(UiDispatcherActivity.this, null, "请至少选择一项");

		}
	}

	/**
	 * 删除作业单请求数据
	 */
	private Runnable deleteOrdersTask = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread and only starts the request; the reply is read in handler.
			try {
				String path = "http://server.example:8012//DelOperatOrder";
				ArrayList<String> pathList = new ArrayList<String>();
				pathList.add(path);
				JSONObject obj = new JSONObject();
				obj.put("OperOrderID", selectedIds.toString());

				// A new list per request, so handler reads only this request's reply.
				deleteResults = new ArrayList<String>();
				requestTask.load(pathList, deleteResults, handler, obj);
			} catch (Exception e) {
			}

		}
	};

	private Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");

			} else {
				// An empty result list means no reply text reached handler, which is shown as a
				// server error.
				if (deleteResults.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请重试");

				} else {
					// Only the last entry is parsed, as JSON with a boolean Success and a Remark
					// that is shown to the user either way.
					String zuoYeData = deleteResults.get(deleteResults.size() - 1);
					System.out.println("作业单列表删除的结果：" + zuoYeData);
					try {
						JSONObject resc = new JSONObject(zuoYeData);
						boolean b = resc.getBoolean("Success");
						String message = resc.getString("Remark");
						toast.ToastShow(context, null, message);
						// 删除成功重新加载页面数据
						if (b) {
							// After a successful delete, every position-keyed list and the
							// selection are reset and the first page is reloaded, because the old
							// positions no longer match the server's list.
							page = 1;
							loadedRows = new ArrayList<Zuoyedan>();
							mark = new ArrayList<String>();
							originList = new ArrayList<String>();// 始发地
							destinationList = new ArrayList<String>(); // 目的地
							loadPerList = new ArrayList<String>(); // 装货人
							receiverList = new ArrayList<String>(); // 收货人
							goodsNameList = new ArrayList<String>(); // 货物名称
							weightList = new ArrayList<String>(); // 重量
							volList = new ArrayList<String>(); // 体积
							countList = new ArrayList<String>(); // 件数
							demandList = new ArrayList<String>(); // 运输要求
							backBillCodeList = new ArrayList<String>();// 回程单号
							workCodeList = new ArrayList<String>(); // 作业单号
							IDList = new ArrayList<String>(); // 作业单ID
							checkedItem = new ArrayList<Boolean>();
							mFlag = new HashMap<Integer, Boolean>();
							shipperNameList = new ArrayList<String>(); // 托运人
							upData();
						}
					} catch (Exception e) {
						toast.ToastShow(context, null, "服务器异常，请重试");
					}
				}
			}
		}
	};

	Runnable loadOrdersTask = new Runnable() {
		// Reads the two filter fields and the page number at run time, so a search uses whatever
		// is typed when the thread runs.
		public void run() {
			try {
				String path = "http://server.example:8012//OperationOrder";
				System.out.println("第" + page + "次加载");
				urlList = new ArrayList<String>();
				urlList.add(path);
				customNameStr = customName.getText().toString();
				receAreaStr = receArea.getText().toString();
				JSONObject jsonObj1 = new JSONObject();
				// An empty field is sent as an empty string, not left out, so the request always
				// carries CustomName and ReceArea.
				if (customNameStr == null || customNameStr.equals("")) {
					jsonObj1.put("CustomName", "");
				} else {
					jsonObj1.put("CustomName", customNameStr); // 下令单位
				}
				jsonObj1.put("Page", page);
				if (receAreaStr == null || receAreaStr.equals("")) {
					jsonObj1.put("ReceArea", "");
				} else {
					jsonObj1.put("ReceArea", receAreaStr); // 接货区域
				}
				// CompanyID is blank when the stored DDDDCROP value is missing or the stored
				// BratchID value equals the literal "DDDDCROP"; otherwise the stored DDDDCROP
				// value is sent.
				if (prefs.find("DDDDCROP") == null
						|| prefs.find("BratchID").equals("DDDDCROP")) {
					jsonObj1.put("CompanyID", ""); // 下令公司
				} else {
					jsonObj1.put("CompanyID", prefs.find("DDDDCROP")); // 下令公司
				}

				System.out.println("===jsonObj1==" + jsonObj1.toString());

				// Fresh result list per request; listHandler reads its last entry.
				orderResults = new ArrayList<String>();
				requestTask.load(urlList, orderResults, listHandler, jsonObj1);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Runs on the main thread after a load request and turns the JSON reply into rows; every
	 * branch re-enables search.
	 */
	@SuppressWarnings("deprecation")
	private Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
				search.setEnabled(true);
			} else {
				if (orderResults.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请重试");
					search.setEnabled(true);
				} else {
					// The newest reply is parsed; Success false or a parse error shows a failure
					// toast, and an empty List array clears data before redrawing.
					String zuoYeData = orderResults.get(orderResults.size() - 1);
					System.out.println("作业单列表：" + zuoYeData);
					try {
						JSONObject backJson = new JSONObject(zuoYeData);
						boolean b = backJson.getBoolean("Success");
						if (b) {
							JSONArray arr = backJson.getJSONArray("List");
							if (arr.length() == 0) {
								toast.ToastShow(context, null, "暂时没有作业单信息，请稍候");
								// Clearing mark and data here empties the shown list when a search
								// finds nothing.
								mark = new ArrayList<String>();
								data.clear();
								initData();
								search.setEnabled(true);
							} else {
								// All lists are replaced before the loop, so positions always
								// restart at 0 for the new reply.
								mark = new ArrayList<String>();
								originList = new ArrayList<String>();// 始发地
								destinationList = new ArrayList<String>(); // 目的地
								loadPerList = new ArrayList<String>(); // 装货人
								receiverList = new ArrayList<String>(); // 收货人
								goodsNameList = new ArrayList<String>(); // 货物名称
								weightList = new ArrayList<String>(); // 重量
								volList = new ArrayList<String>(); // 体积
								countList = new ArrayList<String>(); // 件数
								demandList = new ArrayList<String>(); // 运输要求
								backBillCodeList = new ArrayList<String>();// 回程单号
								workCodeList = new ArrayList<String>(); // 作业单号
								IDList = new ArrayList<String>(); // 作业单ID
								checkedItem = new ArrayList<Boolean>();
								mFlag = new HashMap<Integer, Boolean>();
								shipperNameList = new ArrayList<String>(); // 托运人

								// Any missing key makes getString or getInt throw, which drops the
								// whole reply into the catch below.
								for (int i = 0; i < arr.length(); i++) {

									JSONObject obj = arr.getJSONObject(i);
									System.out.println("轮询次数：" + i);
									originList.add(obj.getString("LoadingArea")); // 始发地
									destinationList.add(obj
											.getString("ReceivingRegion")); // 目的地
									loadPerList.add(obj.getString("LoadingPer")); // 装货人
									receiverList.add(obj
											.getString("ReceivingPer")); // 收货人
									goodsNameList.add(obj.getString("GoodsName")); // 货物名称
									weightList.add(obj
											.getString("GoodsGrossWeight")); // 重量
									volList.add(obj.getString("GoodsVolume")); // 体积
									countList.add(obj.getString("GoodsNum")); // 件数
									demandList.add(obj.getString("ItemName")); // 运输要求
									backBillCodeList.add(obj
											.getString("BookingBillCode"));// 回程单号
									System.out.println("执行到此001——022");
									shipperNameList.add(obj
											.getString("ShipperName"));// 托运人
									workCodeList.add(obj
											.getString("OperationBillCode")); // 作业单号
									System.out.println("执行到此001——023");
									checkedItem.add(false);
									// The numeric ID is kept as text so that selected IDs can be
									// joined with commas.
									IDList.add(String.valueOf(obj.getInt("ID"))); // 作业单ID

								}
								System.out.println("执行到此001——1");
								// loadedRows is emptied here; it is refilled from data in
								// resultHandler about a second after initData runs.
								loadedRows.clear();
								pageOrders.clear();
								// Builds one Zuoyedan per parsed order from the parallel lists,
								// unchecked and without its ID, which stays in IDList.
								for (int i = 0; i < originList.size(); i++) {
									Zuoyedan z = new Zuoyedan();
									z.setOrigin(originList.get(i));
									z.setDestination(destinationList.get(i));
									z.setLoadPer(loadPerList.get(i));
									z.setReceiver(receiverList.get(i));
									z.setGoodsName(goodsNameList.get(i));
									z.setGoodsWeight(weightList.get(i));
									z.setGoodsVol(volList.get(i));
									z.setGoodsCount(countList.get(i));
									z.setDemand(demandList.get(i));
									z.setBackBillCode(backBillCodeList.get(i));
									z.setWorkCode(workCodeList.get(i));
									z.setChecked(false);
									z.setShipperName(shipperNameList.get(i));
									pageOrders.add(z);
								}

								// 下拉刷新
								if (LOADTYPE == 0) {
									// A refresh replaces data; with another LOADTYPE the new page
									// would be appended to what data already holds.
									if (data.size() > 0) {
										data.clear();
									}

								}
								data.addAll(pageOrders);

								for (int j = 0; j < loadedRows.size(); j++) {
									System.out
											.println("item的险种："
													+ loadedRows.get(j).isChecked());
								}
								System.out.println("执行到此001——1");
								search.setEnabled(true);
								// Rebinds the list with a new adapter and schedules the hand-off
								// of data to loadedRows.
								initData();
							}

						} else {
							toast.ToastShow(context, null, "作业单信息获取失败，请重试");
							search.setEnabled(true);
							initData();
						}

					} catch (Exception e) {
						// On a parse error initData is not called, so the list keeps its previous
						// rows.
						toast.ToastShow(context, null, "作业单信息获取失败，请重试");
						search.setEnabled(true);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Registers this activity with the application-wide SysApplication in both of its lists.
		SysApplication.getInstance().addActivity(this);
		SysApplication.getInstance().addActivity1(this);
		setContentView(R.layout.dispatcher_main);
		setupView();

		// The lists are created empty so that taps and clicks before the first reply find lists
		// rather than null.
		originList = new ArrayList<String>();// 始发地
		destinationList = new ArrayList<String>(); // 目的地
		loadPerList = new ArrayList<String>(); // 装货人
		receiverList = new ArrayList<String>(); // 收货人
		goodsNameList = new ArrayList<String>(); // 货物名称
		weightList = new ArrayList<String>(); // 重量
		volList = new ArrayList<String>(); // 体积
		countList = new ArrayList<String>(); // 件数
		demandList = new ArrayList<String>(); // 运输要求
		backBillCodeList = new ArrayList<String>();// 回程单号
		workCodeList = new ArrayList<String>(); // 作业单号
		IDList = new ArrayList<String>(); // 作业单ID

		publish = (TextView) findViewById(R.id.publish);
		publish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到货源发布界面
				Intent i = new Intent(UiDispatcherActivity.this,
						UiSureGoodsSourceActivity.class);
				// Opens the goods source screen with TAG "B" and no order data, unlike the row and
				// button paths, which send TAG "A" with order fields.
				i.putExtra("TAG", "B");
				startActivity(i);
			}
		});

	}

	/**
	 * Reloads every time the activity becomes visible, including on return from
	 * UiSureGoodsSourceActivity, so the list reflects changes made there.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		upData();
	}

	/**
	 * Starts a load for the current page and filters, or shows the offline toast and re-enables
	 * search.
	 */
	@SuppressWarnings("deprecation")
	private void upData() {
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
			search.setEnabled(true);
		} else {
			new Thread(loadOrdersTask).start();

		}
	}

	/**
	 * Called after each handled reply; it replaces the adapter, which also resets mFlag, and
	 * re-registers the list listeners.
	 */
	public void initData() {

		list = (AutoListView) findViewById(R.id.lvZuoye);
		adapter = new DispatcherMainAdapter(context);
		list.setAdapter(adapter);
		list.setOnRefreshListener(this);
		list.setOnLoadListener(this);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("选中项的ID：" + position);
				// 跳转到新窗口
				Intent i = new Intent(UiDispatcherActivity.this,
						UiSureGoodsSourceActivity.class);
				// The list's positions are one higher than the list indexes, so tapping position 1
				// reads index 0 of IDList and the other lists.
				i.putExtra("OperOrderId", IDList.get(position - 1));
				i.putExtra("GoodsName", goodsNameList.get(position - 1));
				i.putExtra("Weight", weightList.get(position - 1));
				i.putExtra("Vol", volList.get(position - 1));
				i.putExtra("Count", countList.get(position - 1));
				i.putExtra("Origin", originList.get(position - 1));
				i.putExtra("Destin", destinationList.get(position - 1));
				i.putExtra("TAG", "A");
				startActivity(i);
			}
		});
		System.out.println("执行到此1");
		loadData(0);
	}

	/**
	 * what selects how resultHandler ends the list's busy state: 0 finishes a refresh and 1
	 * finishes a load-more.
	 */
	private void loadData(final int what) {
		// 延时1秒后把数据交给resultHandler
		new Thread(new Runnable() {
			public void run() {
				System.out.println("执行到此2");
				try {
					// The one-second delay runs off the main thread; the message is still sent if
					// the sleep is interrupted.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage();
				msg.what = what;
				// The data list itself is sent, so resultHandler sees its contents as they are
				// when the message is handled.
				msg.obj = data;
				resultHandler.sendMessage(msg);
			};
		}).start();
	}

	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<Zuoyedan> result = (List<Zuoyedan>) msg.obj;
			switch (msg.what) {
			case 0:
				System.out.println("===00012==");
				list.onRefreshComplete();
				// Clearing first makes loadedRows an exact copy of data rather than a growing sum
				// of earlier hand-offs.
				loadedRows.clear();

				loadedRows.addAll(result);
				break;
			case 1:
				System.out.println("===00013==");
				list.onLoadComplete();
				loadedRows.clear();
				loadedRows.addAll(result);
				break;
			}
			System.out.println("下拉数据的个数：" + result.size());

			// Tells the list how many rows arrived, then redraws the rows from loadedRows.
			list.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		};
	};

	/**
	 * Draws loadedRows and keeps mark, checkedItem and mFlag in step with the row checkboxes.
	 */
	class DispatcherMainAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;

		public DispatcherMainAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);

			// Every row starts unchecked in mFlag; only rows already in loadedRows get an explicit
			// false, and rows absent from the map are drawn unchecked.
			mFlag = new HashMap<Integer, Boolean>();
			for (int i = 0; i < loadedRows.size(); i++) {
				mFlag.put(i, false);
			}

			for (int j = 0; j < mFlag.size(); j++) {
				System.out.println("==============item的险种："
						+ mFlag.get(j));
			}

		}

		@Override
		public int getCount() {
			return loadedRows.size(); // 这里要返回作业单的个数
		}

		@Override
		public Object getItem(int position) {
			return loadedRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled view through its ViewHolder tag, then rebinds the listener, texts and
		 * checkbox for this position.
		 */
		@Override
		public View getView(final int position, View cView, ViewGroup parent) {

			final int p = position;
			ViewHolder h = null;
			if (cView == null) {
				cView = inflater.inflate(R.layout.zuoye_item, null);
				h = new ViewHolder();
				h.backBillCode = (TextView) cView
						.findViewById(R.id.backBillCodeTV);
				h.workCode = (TextView) cView.findViewById(R.id.workCodeTV);
				h.origin = (TextView) cView.findViewById(R.id.originTV);
				h.destination = (TextView) cView.findViewById(R.id.destationTV);
				h.loadPer = (TextView) cView.findViewById(R.id.loadPerTV);
				h.receiver = (TextView) cView.findViewById(R.id.loadPerTV2);
				h.weight = (TextView) cView.findViewById(R.id.goodsWeightTV);
				h.vol = (TextView) cView.findViewById(R.id.goodsVolTV);
				h.count = (TextView) cView.findViewById(R.id.goodsCountTV);
				h.demand = (TextView) cView.findViewById(R.id.demandTV);
				h.goodsName = (TextView) cView.findViewById(R.id.goodsNameTV);
				h.shipperName = (TextView) cView.findViewById(R.id.shippTV);
				h.cb = (CheckBox) cView.findViewById(R.id.isSelext);
				cView.setTag(h);

			} else {
				h = (ViewHolder) cView.getTag();
			}

			// The listener is replaced on every bind so that a recycled view reports the position
			// it now shows, not the one it was made for.
			h.cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				// 在checkbox状态改变时被调用
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						String tag = "A";
						// setChecked while binding can fire this listener for an already marked
						// row; the scan stops p from being added to mark twice.
						for (int i = 0; i < mark.size(); i++) {
							if (p == Integer.parseInt(mark.get(i))) {
								tag = "B";
								break;
							} else {
								tag = "A";
							}
						}
						if (tag.equals("A")) {
							checkedItem.set(p, true); // 改变集合里Checkbox的选中转台
							mark.add(String.valueOf(p));
							mFlag.put(p, true); // 往全局Map里put数据

						}
					} else {
						checkedItem.set(p, false); // 改变集合里Checkbox的选中转台
						// mark holds strings, so this removes the matching value, not the element
						// at index p; it does nothing if p is absent.
						mark.remove(String.valueOf(p));
						mFlag.put(p, false);// 往全局Map里put数据
					}

				}
			});

			h.backBillCode.setText(loadedRows.get(position).getBackBillCode());
			h.workCode.setText(loadedRows.get(position).getWorkCode());
			h.origin.setText(loadedRows.get(position).getOrigin());
			h.destination.setText(loadedRows.get(position).getDestination());
			h.loadPer.setText(loadedRows.get(position).getLoadPer());
			h.receiver.setText(loadedRows.get(position).getReceiver());
			h.goodsName.setText(loadedRows.get(position).getGoodsName());
			h.weight.setText(loadedRows.get(position).getGoodsWeight());
			h.vol.setText(loadedRows.get(position).getGoodsVol());
			h.count.setText(loadedRows.get(position).getGoodsCount());
			h.demand.setText(loadedRows.get(position).getDemand());
			h.shipperName.setText(loadedRows.get(position).getShipperName());
			System.out.println("是否选中：" + mFlag.get(p));
			// Positions missing from mFlag, such as rows beyond those present when the adapter was
			// made, are drawn unchecked.
			if (mFlag.get(p) == null) {
				h.cb.setChecked(false);
			} else {
				h.cb.setChecked(mFlag.get(p).booleanValue());
			}

			return cView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnZhuanHuoyuan:
			if (mark.size() == 0) {
				toast.ToastShow(UiDispatcherActivity.this, null, "请至少选择一项");
			} else {
				// 先判断发货地和目的地是否相同
				String flag = "A";
				// Each selected route is origin and destination joined, e.g. origin "X" and
				// destination "Y" give "XY"; every selected row must match the first one.
				String firstRoute = originList.get(Integer.parseInt(mark.get(0)))
						+ destinationList.get(Integer.parseInt(mark.get(0)));
				for (int i = 1; i < mark.size(); i++) {
					String route = originList.get(Integer.parseInt(mark.get(i)))
							+ destinationList
									.get(Integer.parseInt(mark.get(i)));
					if (!firstRoute.equals(route)) {
						flag = "B";
						break;
					}
				}

				if (flag.equals("B")) {
					toast.ToastShow(UiDispatcherActivity.this, null, "区域不相同，不能合并");
				} else {
					// 新窗口填充数据
					StringBuffer sb = new StringBuffer();
					// Checked IDs are joined as in deleteData, e.g. "13,11", and sent as one
					// OperOrderId extra.
					for (int i = 0; i < mark.size(); i++) {
						if (i < mark.size() - 1) {
							sb.append(IDList.get(Integer.parseInt(mark.get(i))))
									.append(",");
						} else {
							sb.append(IDList.get(Integer.parseInt(mark.get(i)))); // 被选中的作业单ID
						}
					}

					Intent i = new Intent(UiDispatcherActivity.this,
							UiSureGoodsSourceActivity.class);
					i.putExtra("OperOrderId", sb.toString()); // 传递作业单ID
					// Goods name, weight, volume, count and route are all taken from the first
					// checked row only.
					i.putExtra("GoodsName", goodsNameList.get(Integer.parseInt(mark.get(0))));	// 传递货物名称			
					i.putExtra("Weight",
							weightList.get(Integer.parseInt(mark.get(0))));
					i.putExtra("Vol", volList.get(Integer.parseInt(mark.get(0))));
					i.putExtra("Count",
							countList.get(Integer.parseInt(mark.get(0))));
					i.putExtra("Origin",
							originList.get(Integer.parseInt(mark.get(0))));
					i.putExtra("Destin",
							destinationList.get(Integer.parseInt(mark.get(0))));
					System.out.println("作业单ID：" + sb.toString() + "\n货物名称："
							+ destinationList.get(Integer.parseInt(mark.get(0))));
					i.putExtra("TAG", "A");
					startActivity(i);
				}
			}
			break;
		case R.id.searchTask: // 搜索作业单
			// Disabled until the reply is handled, so repeated taps cannot start overlapping
			// searches.
			search.setEnabled(false);
			upData();
			break;

		default:
			break;
		}

	}

	/**
	 * Load-more: the next page is requested, and the list's load state is ended after one second
	 * with whatever data holds at that moment.
	 */
	@Override
	public void onLoad() {
		page++;
		search.setEnabled(false);
		upData();
		loadData(1);

	}

	/**
	 * Pull-to-refresh steps back one page, e.g. page 3 becomes 2 while page 1 stays 1, then
	 * reloads and ends the refresh state after one second.
	 */
	@Override
	public void onRefresh() {
		if (page > 1)
			page--;
		search.setEnabled(false);
		upData();
		loadData(0);
	}

	/**
	 * Holds a row's child views, looked up once per inflated view and reused through the view tag.
	 */
	class ViewHolder {
		TextView backBillCode, workCode, origin, destination, loadPer,
				weight, vol, count, shipperName, receiver, demand, goodsName;
		CheckBox cb;
	}
}
