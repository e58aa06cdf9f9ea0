/*
 * Shows a pull-to-refresh, paged list of tasks fetched from a server, lets the user tick a row,
 * and posts a departure request for the ticked row. Each request runs on a plain thread through
 * AsyncTaskLL, which fills a results list and signals a Handler that reads the last entry on the
 * main thread. The task-list handler rebuilds goodsSource, the list the adapter draws from, and
 * resets the selection state held in mark, checkedItem and mFlag, which the adapter's checkbox
 * listener keeps in step. A successful departure clears everything, resets to page 1 and reloads,
 * while refresh and load-more also post a delayed message that ends the list's spinner.
 */
package com.lanrarel.dispatch.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.model.TaskManage;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.AutoListView;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 发车任务fragment
 */
@SuppressLint("NewApi")
public class UiDispatcherTaskCarNoReadyFragment extends Fragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	/**
	 * Application context, used by the fragment for its toasts.
	 */
	private Context context;
	private TaskManageAdapter adapter;
	private AutoListView autolist;
	/**
	 * Sent as "Page" in the task-list request; onLoad raises it, onRefresh lowers it but not below
	 * 1, and a successful departure resets it to 1.
	 */
	private int page = 1;
	private MyProgressDialog pDialog;
	private MySharedPreference preferences;
	private AsyncTaskLL asyncTaskLoader;
	private TextView submit;
	/**
	 * Positions of checked rows as decimal strings, so lookups and removals by String.valueOf(p)
	 * match; submitData goes on only with exactly one entry.
	 */
	ArrayList<String> mark = new ArrayList<String>();
	/**
	 * One flag per parsed row, filled by the task-list handler, so indexes line up with
	 * goodsSource positions.
	 */
	ArrayList<Boolean> checkedItem = new ArrayList<Boolean>();
	private String gsuid;
	/**
	 * Maintained by listResultHandler; the adapter does not read it.
	 */
	private List<TaskManage> loadedRows = new ArrayList<TaskManage>();
	/**
	 * Rows the adapter shows; every index stored in mark points into this list.
	 */
	private List<TaskManage> goodsSource = new ArrayList<TaskManage>();
	/**
	 * Rows parsed from the latest response, copied into goodsSource once parsing finishes.
	 */
	private List<TaskManage> goodsSources = new ArrayList<TaskManage>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();

		preferences = new MySharedPreference(getActivity());
		toast = ToastCommon.createToastConfig();
		asyncTaskLoader = new AsyncTaskLL(getActivity());

		View v = inflater.inflate(R.layout.car_noready, null);
		autolist = (AutoListView) v.findViewById(R.id.carNoLv);

		adapter = new TaskManageAdapter(getActivity());
		autolist.setAdapter(adapter);
		gsuid = preferences.find("GSUID");
		// Pull-down calls onRefresh and reaching the end calls onLoad on this fragment.
		autolist.setOnRefreshListener(this);
		autolist.setOnLoadListener(this);

		submit = (TextView) v.findViewById(R.id.finishCar);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitData();// 提交
			}
		});

		return v;
	}

	/**
	 * Goes on only when exactly one row is marked and the network is up, then shows a progress
	 * dialog that the departure handler dismisses and runs departRequest off the main thread.
	 */
	protected void submitData() {
		if (mark.size() == 0) {
			toast.ToastShow(context, null, "请选择一项");
			return;
		} else if (mark.size() > 1) {
			toast.ToastShow(context, null, "请选择一项");
			return;
		}
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
			return;
		}
		pDialog = MyProgressDialog.createDialog(getActivity());
		pDialog.setMessage("正在提交数据中...");
		pDialog.show();
		new Thread(departRequest).start();

	}

	/**
	 * Builds the body from the marked row: mark.get(0) is parsed as an index into goodsSource, so
	 * mark ["2"] sends the transport and vehicle IDs, load area and load address of the third row.
	 */
	private Runnable departRequest = new Runnable() {
		@Override
		public void run() {
			try {
				String path = "http://member.logistics.example:8012//DepartRegist";
				System.out.println("第" + page + "次加载===" + path);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(path);
				JSONObject jsonObj1 = new JSONObject();
				// A missing Phone preference and an empty one both send an empty mobile value.
				if (preferences.find("Phone") != null
						&& !preferences.find("Phone").equals("")) {
					jsonObj1.put("mobile", preferences.find("Phone"));
				} else {
					jsonObj1.put("mobile", "");
				}
				jsonObj1.put("TransportID", goodsSource.get(
						Integer.parseInt(mark.get(0))).getTransportID());
				jsonObj1.put("TransportVehicleID",
						goodsSource.get(Integer.parseInt(mark.get(0)))
								.getVehID());
				jsonObj1.put("OperationArea", goodsSource.get(
						Integer.parseInt(mark.get(0))).getLoadArea());
				jsonObj1.put("OpeationAddress", goodsSource.get(
						Integer.parseInt(mark.get(0))).getLoadAddress());
				jsonObj1.put("WritePerson", preferences.find("TRUENAME"));
				// A new list per request, so the handler reads only what this call's loader adds.
				departResults = new ArrayList<String>();

				asyncTaskLoader.load(urlList, departResults, handler, jsonObj1);
			} catch (Exception e) {
			}
		}

	};
	private ArrayList<String> departResults;

	/**
	 * @Description 发车完成返回的结果
	 */
	private Handler handler = new Handler() {
		// The dialog is dismissed first so it closes on every path below; a parse error or a
		// missing Remark or Success key lands in the catch and shows the server-error toast.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			pDialog.dismiss();
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
				return;
			}
			if (departResults.size() == 0) {// 没有数据
				toast.ToastShow(context, null, "服务器异常，请重试");
				return;
			}
			String result = departResults.get(departResults.size() - 1);
			System.out.println("发车的返回数据：" + result);
			try {
				JSONObject obj = new JSONObject(result);
				// Remark is shown before Success is checked, so the server's message reaches the
				// user on failure as well.
				String message = obj.getString("Remark");// 获取相关信息
				toast.ToastShow(context, null, message);
				boolean b = obj.getBoolean("Success");// 获取相关信息
				if (b) {// 获取数据成功
					page = 1;
					// The adapter reads the goodsSource field on every call, so swapping in empty
					// lists here empties the view on the notify below.
					goodsSource = new ArrayList<TaskManage>();
					goodsSources = new ArrayList<TaskManage>();
					loadedRows = new ArrayList<TaskManage>();
					mark = new ArrayList<String>();
					mFlag = new HashMap<Integer, Boolean>();
					adapter.notifyDataSetChanged();
					// Reloads from page 1, since page was reset above.
					getData();
				}
			} catch (Exception e) {
				toast.ToastShow(context, null, "服务器异常，请重试");
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First load; onCreateView has already built the adapter and loader this needs.
		getData();
	}

	/**
	 * Starts taskListRequest on a new thread when connected; otherwise only a toast is shown.
	 */
	private void getData() {
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
			return;
		}
		new Thread(taskListRequest).start();
	}

	private ArrayList<String> taskListResults;

	private Runnable taskListRequest = new Runnable() {
		@Override
		public void run() {
			try {
				String path = "http://member.logistics.example:8012//TaskManagementInfo";
				System.out.println("第" + page + "次加载===" + path);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(path);
				JSONObject jsonObj1 = new JSONObject();
				// OperatFlag 0 selects tasks not yet departed, per the code's own label.
				jsonObj1.put("OperatFlag", 0);// 发车前
				jsonObj1.put("Page", page);
				System.out.println("===jsonObj1==" + jsonObj1.toString());
				// New list per request, read by taskListHandler once the loader signals it.
				taskListResults = new ArrayList<String>();
				asyncTaskLoader.load(urlList, taskListResults, taskListHandler,
						jsonObj1);
			} catch (Exception e) {
			}
		}

	};

	/**
	 * The list is told at once that goodsSource changed, so no layout or scroll meets rows it was
	 * not told of.
	 */
	public void initData() {
		System.out.println("加载信息");
		adapter.notifyDataSetChanged();
		loadData(0);
	}

	private Handler taskListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
				return;
			}
			if (taskListResults.size() == 0) {// 没有数据
				toast.ToastShow(context, null, "服务器异常，请重试");
				return;
			}
			// The loader's result is read from the last entry of taskListResults; a new list is made per
			// request, so only the latest request's result is read.
			String goodsData = taskListResults.get(taskListResults.size() - 1);
			System.out.println("未发车的数据：" + goodsData);
			try {
				JSONObject obj = new JSONObject(goodsData);
				boolean b = obj.getBoolean("Success");// 1、首先查看是否有数据
				if (!b) {// 没有数据时
					toast.ToastShow(context, null, "数据获取失败，请重试");
					return;
				}
				JSONArray arr = obj.getJSONArray("List");
				if (arr.length() == 0) {
					toast.ToastShow(context, null, "暂时没有数据");
					initData();
					return;
				}
				// Selection state is replaced along with the rows, so a tick never carries over to
				// a different page or reload.
				goodsSource.clear();
				goodsSources.clear();
				mark = new ArrayList<String>();
				mFlag = new HashMap<Integer, Boolean>();
				checkedItem = new ArrayList<Boolean>();
				// Any missing key or non-numeric value throws out to the catch, which notifies the
				// adapter and shows the failure toast.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					TaskManage tm = new TaskManage();
					tm.setTransportNo(item.getString("WayBillCode"));// 运输单号
					tm.setDispatchNO(item.getString("SchedulingBillCode"));// 调度单号
					tm.setDriver(item.getString("DriverName"));// 司机姓名
					tm.setDriverPhone(item.getString("DriverPhone"));// 司机电话
					tm.setCarID(item.getString("VehLicenseNo"));// 车牌号
					tm.setCustomName(item.getString("CustomerName"));// 客户信息
					tm.setLoadName(item.getString("LoadingSide"));// 发货方全称
					tm.setLoadArea(item.getString("LoadingArea"));// 发货方地址
					tm.setReceiver(item.getString("ReceivingSide"));// 收货方
					tm.setReceArea(item.getString("ReceivingRegion"));// 收货地址
					tm.setCount(item.getDouble("GoodsNum"));// 件数
					tm.setWeight(item.getDouble("GoodsWeight"));// 重量
					tm.setVol(item.getDouble("GoodsVolume"));// 方量
					tm.setLoadAddress(item.getString("LoadingAddress"));// 装货地址
					tm.setTransportID(item.getDouble("TransportID"));// 单据ID
					tm.setVehID(item.getDouble("TransportVehicleID"));// 车ID
					checkedItem.add(false);
					goodsSources.add(tm);
				}

				// goodsSource was cleared above, so this branch finds it empty; each page
				// therefore replaces the shown rows rather than appending to them.
				if (LOADTYPE == 0) {
					if (goodsSource.size() > 0) {
						goodsSource.clear();
					}
				}

				goodsSource.addAll(goodsSources);

				// Notifies the adapter and then ends the refresh spinner after a one-second delay.
				initData();
			} catch (Exception e) {
				adapter.notifyDataSetChanged();
				toast.ToastShow(context, null, "数据获取失败，请重试");
			}
		}
	};
	private ToastCommon toast;
	private HashMap<Integer, Boolean> mFlag;

	/**
	 * Reads the goodsSource field, not a captured list, so reassigning the field in a handler
	 * takes effect on the next notify.
	 */
	class TaskManageAdapter extends BaseAdapter {
		Context context;
		LayoutInflater in;

		public TaskManageAdapter(Context context) {
			this.context = context;
			in = LayoutInflater.from(context);

			// goodsSource is still empty when the adapter is built in onCreateView, so the map
			// starts empty and getView treats a missing key as unchecked.
			mFlag = new HashMap<Integer, Boolean>();// 初始化变量

			for (int i = 0; i < goodsSource.size(); i++) {
				mFlag.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return goodsSource.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			ViewHolder h = null;
			// Copy of the position captured by the checkbox listener below.
			int p = position;
			if (cView == null) {
				cView = in.inflate(R.layout.task_main_item, null);
				h = new ViewHolder();
				h.tranNo = (TextView) cView.findViewById(R.id.transNum);
				h.dispatchNo = (TextView) cView.findViewById(R.id.taskNum);
				h.driverName = (TextView) cView.findViewById(R.id.driverName);
				h.driverPhone = (TextView) cView
						.findViewById(R.id.driverPhone);
				h.carID = (TextView) cView.findViewById(R.id.carID);
				h.custom = (TextView) cView.findViewById(R.id.loader);
				h.loadName = (TextView) cView.findViewById(R.id.loadTel);
				h.loadArea = (TextView) cView.findViewById(R.id.loadAddress);
				h.receiver = (TextView) cView.findViewById(R.id.loadTime);
				h.receArea = (TextView) cView.findViewById(R.id.receAddress);
				h.count = (TextView) cView.findViewById(R.id.goodsNum);
				h.weight = (TextView) cView.findViewById(R.id.goodsWeight);
				h.vol = (TextView) cView.findViewById(R.id.goodsVol);
				h.cb = (CheckBox) cView.findViewById(R.id.taskCb);
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}

			// The listener is replaced before setChecked below, so when a recycled view's box
			// changes state, it reports for this row's position p.
			h.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) { // 选中
						// Earlier marked positions are cleared in checkedItem and mFlag and
						// dropped from mark before p is recorded; the redraw then shows their
						// boxes unchecked.
						if (mark.size() > 0) {
							for (int i = 0; i < mark.size(); i++) {
								checkedItem.set(Integer.parseInt(mark.get(i)),
										false);
								mFlag.put(Integer.parseInt(mark.get(i)), false);
								mark.remove(String.valueOf(Integer
										.parseInt(mark.get(i))));
							}
							checkedItem.set(p, true);
							mark.add(String.valueOf(p));
							mFlag.put(p, true);
							adapter.notifyDataSetChanged();
						} else {
							checkedItem.set(p, true);
							mark.add(String.valueOf(p));
							mFlag.put(p, true);
							adapter.notifyDataSetChanged();
						}

					} else { // 取消选中
						// Unchecking removes the string form of p, e.g. "4" for position 4; the
						// box already shows unchecked, so no redraw is requested.
						checkedItem.set(p, false);
						mark.remove(String.valueOf(p));
						mFlag.put(p, false);
					}

				}
			});

			h.tranNo.setText(goodsSource.get(position).getTransportNo());
			h.dispatchNo.setText(goodsSource.get(position).getDispatchNO());
			h.driverName.setText(goodsSource.get(position).getDriver());
			h.driverPhone.setText(goodsSource.get(position).getDriverPhone());
			h.carID.setText(goodsSource.get(position).getCarID());
			h.custom.setText(goodsSource.get(position).getCustomName());
			h.loadName.setText(goodsSource.get(position).getLoadName());
			h.loadArea.setText(goodsSource.get(position).getLoadArea());
			h.receiver.setText(goodsSource.get(position).getReceiver());
			h.receArea.setText(goodsSource.get(position).getReceArea());
			h.count.setText(goodsSource.get(position).getCount() + "");
			h.weight.setText(goodsSource.get(position).getWeight() + "");
			h.vol.setText(goodsSource.get(position).getVol() + "");

			// A row with no mFlag entry since the last reset is drawn unchecked.
			if (mFlag.get(p) == null) {
				h.cb.setChecked(false);
			} else {
				h.cb.setChecked(mFlag.get(p));
			}

			return cView;
		}
	}

	class ViewHolder {
		TextView tranNo;
		TextView dispatchNo;
		TextView driverName;
		TextView driverPhone;
		TextView carID;
		TextView custom;
		TextView loadName;
		TextView loadArea;
		TextView receiver;
		TextView receArea;
		TextView count;
		TextView weight;
		TextView vol;
		CheckBox cb;
	}

	/**
	 * Sleeps one second on a new thread, then posts what and the current goodsSource list to
	 * listResultHandler; it does not wait for the network request started alongside it.
	 */
	private void loadData(int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = listResultHandler.obtainMessage();
				msg.what = what;
				msg.obj = goodsSource;
				listResultHandler.sendMessage(msg);
			}
		}).start();
	}

	private int LOADTYPE = 0;

	@Override
	public void onLoad() {
		page++;
		getData();
		loadData(1);
	}

	@Override
	public void onRefresh() {
		if (page > 1) {
			page--;
		}
		getData();
		loadData(0);
	}

	/**
	 * what 0 ends a pull-to-refresh and replaces loadedRows; what 1 ends a load-more and appends to it.
	 * The adapter itself draws from goodsSource.
	 */
	private Handler listResultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The same goodsSource list object that loadData posted, read here on the main thread.
			List<TaskManage> result = (List<TaskManage>) msg.obj;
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

			}
			System.out.println("未发车的个数：" + result.size());
			// The list is given the size of the current rows.
			autolist.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		};
	};
}
