/*
 * Shows the dispatch bills whose three inspection stages are not all approved, and each row has a
 * button for every unapproved stage that opens the matching photo screen. getData sends a request
 * built from two stored preference values through AsyncTaskLL. Its handler parses the last
 * response string into DispatchBillObject items and puts them in dboArrList, the list the adapter
 * reads. initData and the refresh and load-more callbacks then start a thread that waits one
 * second and passes dboArrList to listHandler, which ends the list's busy state and copies the
 * rows into loadedRows. Both handlers run on the looper of the thread that constructs the
 * fragment.
 */
package com.lanrarel.dispatch.ui.provecar.provefragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.model.DispatchBillObject;
import com.lanrarel.dispatch.ui.provecar.UiJianLiAfterPhotoActivity;
import com.lanrarel.dispatch.ui.provecar.UiJianLiBeforePhotoActivity;
import com.lanrarel.dispatch.ui.provecar.UiJianLiProveCarPhotoActivity;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.AutoListView;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the pull-to-refresh and the load-more listener of its AutoListView, and either
 * gesture starts a new server query.
 */
@SuppressLint("NewApi")
public class UiJianLiSchedulingUnFinishFragment extends Fragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private Context context;
	private ToastCommon toast;
	private AsyncTaskLL asyncLoader;
	private MyProgressDialog pDialog;
	private MySharedPreference sharedPrefs;
	/**
	 * AsyncTaskLL receives this list together with the handler. The handler reads only its last
	 * element and reports a server failure when it is empty.
	 */
	private ArrayList<String> listData;
	/**
	 * Both values are sent with every request and are set in onCreateView, which runs before the
	 * first getData call in onActivityCreated.
	 */
	private String paramCode = "", writeName = "";
	private AutoListView autolist;
	private DBOAdapter adapter;
	/**
	 * Holds only the bills kept from the latest response, before they are merged into dboArrList.
	 */
	List<DispatchBillObject> dboList;
	/**
	 * Created in onCreateView before the adapter, because every adapter method indexes into it.
	 */
	ArrayList<DispatchBillObject> dboArrList;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();

		sharedPrefs = new MySharedPreference(getActivity());
		toast = ToastCommon.createToastConfig();
		asyncLoader = new AsyncTaskLL(getActivity());

		// The NAME value only picks a branch, and both branches then load DDDDCROP, so ParamCode
		// is always the stored DDDDCROP value.
		paramCode = sharedPrefs.find("NAME");
		dboArrList = new ArrayList<DispatchBillObject>();

		if (paramCode.equals("101714")) {
			paramCode = sharedPrefs.find("DDDDCROP");
		} else {
			paramCode = sharedPrefs.find("DDDDCROP");
		}

		writeName = sharedPrefs.find("TRUENAME");

		View v = inflater.inflate(R.layout.check_price_fragment, null);
		autolist = (AutoListView) v.findViewById(R.id.checkPriceList);
		adapter = new DBOAdapter(getActivity());
		autolist.setAdapter(adapter);
		// Both gestures arrive as onRefresh and onLoad below.
		autolist.setOnRefreshListener(this);
		autolist.setOnLoadListener(this);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getData();

	}

	/**
	 * 获取数据
	 */

	private void getData() {
		// With no connection nothing is sent and no dialog is created, so this call never reaches
		// the handler that dismisses pDialog.
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			// A new dialog is made for each request and kept in pDialog so the response handler
			// can dismiss it.
			pDialog = MyProgressDialog.createDialog(getActivity());
			pDialog.setMessage("  正在查询.....  ");
			pDialog.show();

			try {
				// The request has a fixed ActionType plus the two preference values, and the URL
				// list has a single entry.
				String path = "http://dispatch.example:8012//TuneService";
				JSONObject obj = new JSONObject();
				obj.put("ActionType", "GetDispatchListType");
				obj.put("ParamCode", paramCode);
				obj.put("WriteName", writeName);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(path);
				// A fresh list for each request keeps strings from an earlier call out of what the
				// handler reads.
				listData = new ArrayList<String>();
				asyncLoader.load(urlList, listData, handler, obj);
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Dismisses the dialog first so that every outcome below, whether a toast or a list update,
	 * leaves the screen usable. The connection is checked again, so a connection lost during the
	 * request is reported as a network problem.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pDialog.dismiss();
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (listData.size() == 0) {
				toast.ToastShow(context, null, "服务器异常，请稍候重试");
			} else {
				// Only the last string is parsed; any earlier strings in listData are ignored.
				String result = listData.get(listData.size() - 1);
				System.out.println("得到的调度单的数据：" + result);
				if (result != null && !result.equals("")) {
					try {
						JSONArray dataArr = new JSONArray(result);
						if (dataArr.length() == 0) {
							toast.ToastShow(context, null, "未获取到数据，请稍候重试");
						} else if (dataArr.length() == 1
								&& dataArr.getJSONObject(0).equals("")) {
							toast.ToastShow(context, null, "未获取到数据，请稍候重试");
						} else {
							dboList = new ArrayList<DispatchBillObject>();
							for (int i = 0; i < dataArr.length(); i++) {
								// A missing key in any item throws JSONException, which abandons
								// the whole response with a toast: dboArrList and the list view
								// stay as they were.
								JSONObject item = dataArr.getJSONObject(i);
								// A bill is kept when any of its three states differs from its
								// approved text. For example, approved, approved and an unapproved
								// third state is kept, while three approved states are skipped, so
								// fully approved bills never reach the list.
								if (!item.getString("state1").equals(
										"装车前[已审]")
										|| !item.getString("state2").equals(
												"装车后[已审]")
										|| !item.getString("state3").equals(
												"验车单[已审]")) {
									DispatchBillObject dbo = new DispatchBillObject();
									dbo.setID(item.getString("ID"));
									dbo.setSchedulingBillCode(item
											.getString("schedulingBillCode"));
									// isHomeCar and isExpenses are read as ints. getView shows one
									// label for 0 and another for any other value.
									dbo.setIsHomeCar(item.getInt("isHomeCar"));
									dbo.setCarriersCode(item
											.getString("carriersCode"));
									dbo.setCarriersName(item
											.getString("carriersName"));
									dbo.setHeadLicense(item
											.getString("headLicense"));
									dbo.setDriver(item.getString("driver"));
									dbo.setDriverMobile(item
											.getString("driverMobile"));
									dbo.setOperateCompanyID(item
											.getString("operateCompanyID"));
									dbo.setOperateCompanyName(item
											.getString("operateCompanyName"));
									dbo.setInitialProvinces(item
											.getString("initialProvinces"));
									dbo.setInitialCity(item
											.getString("initialCity"));
									dbo.setInitialArea(item
											.getString("initialArea"));
									dbo.setIsExpenses(item.getInt("isExpenses"));
									dbo.setPowerTypeID(item
											.getString("powerTypeID"));
									dbo.setTypeName(item.getString("typeName"));
									System.out.println(i
											+ "=====写入人的姓名："
											+ item.getString("writeUser"));
									dbo.setWriteUser(item.getString("writeUser"));
									dbo.setState1(item.getString("state1"));
									dbo.setState2(item.getString("state2"));
									dbo.setState3(item.getString("state3"));
									dbo.setOperateTime(item
											.getString("operateTime"));
									dboList.add(dbo);
								}
							}
							// dboArrList is the adapter's backing list. A refresh replaces its
							// contents and a load appends to them; a refresh whose bills are all
							// approved empties it.
							if (dboList.size() > 0) {
								if (LOADTYPE == REFRESH_TYPE
										&& dboArrList.size() > 0) {
									dboArrList.clear();
								}
								dboArrList.addAll(dboList);
								initData();
							} else {
								if (LOADTYPE == REFRESH_TYPE) {
									dboArrList.clear();
									initData();
								}
								toast.ToastShow(context, null, "未获取到数据，请稍候重试");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						toast.ToastShow(context, null, "服务器异常，请稍候重试");
					}
				} else {
					toast.ToastShow(context, null, "未获取到数据，请稍候重试");
				}
			}
		}
	};

	/**
	 * The list is told at once that dboArrList changed, so no layout or tap meets rows it was not
	 * told of.
	 */
	protected void initData() {
		System.out.println("加载信息");
		adapter.notifyDataSetChanged();
		// After the immediate notify, a refresh-type message carries dboArrList to listHandler
		// about one second later, which ends the refresh state and refills loadedRows.
		loadData(REFRESH_TYPE);
	}

	/**
	 * Sleeps one second on a new thread, then posts what and a reference to dboArrList itself.
	 * listHandler therefore sees the list as it is when the message is handled. An interrupted
	 * sleep only prints the trace and the message is still sent.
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
				Message msg = listHandler.obtainMessage();
				msg.what = what;
				msg.obj = dboArrList;
				listHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * These are the message codes listHandler switches on. Any other code matches neither case but
	 * still updates the result size and the adapter.
	 */
	private static final int REFRESH_TYPE = 0;
	private static final int LOAD_TYPE = 1;
	private int LOADTYPE = REFRESH_TYPE;
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			List<DispatchBillObject> result = (List<DispatchBillObject>) msg.obj;
			// A refresh replaces loadedRows and ends the pull-to-refresh state. A load appends to loadedRows
			// and ends the load-more state.
			switch (msg.what) {
			case REFRESH_TYPE:
				System.out.println("456");
				autolist.onRefreshComplete();
				loadedRows.clear();
				loadedRows.addAll(result);
				break;
			case LOAD_TYPE:
				System.out.println("=====123");
				autolist.onLoadComplete();
				loadedRows.addAll(result);
				break;
			}
			System.out.println("报价表的数据个数：" + result.size());
			// Receives the size of the whole dboArrList, not the number of new rows; for example,
			// after 5 bills are appended to 10, it gets 15.
			autolist.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		};
	};

	/**
	 * Reads the fragment's dboArrList directly, so any change to that list must be followed by
	 * notifyDataSetChanged on the main thread, as initData and listHandler do.
	 */
	public class DBOAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public DBOAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return dboArrList.size();
		}

		@Override
		public Object getItem(int position) {
			return dboArrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so an id does not stay with a bill when the list
			// changes order.
			return position;
		}

		@Override
		public View getView(final int position, View cView, ViewGroup parent) {
			ViewHolder h;
			// A new row view is inflated only when none is recycled, and its TextViews are cached
			// in a ViewHolder stored as the view's tag.
			if (cView == null) {
				h = new ViewHolder();
				cView = inflater.inflate(R.layout.seheduling_main_item, null);
				h.tvdBill = (TextView) cView.findViewById(R.id.transNum);
				h.tvCarNum = (TextView) cView.findViewById(R.id.taskNum);
				h.tvIshomeCar = (TextView) cView.findViewById(R.id.taskNum1);
				h.tvCarrName = (TextView) cView.findViewById(R.id.taskNumType);
				h.tvDriver = (TextView) cView.findViewById(R.id.loader);
				h.tvDriverMobile = (TextView) cView.findViewById(R.id.loadTel);
				h.tvOperName = (TextView) cView.findViewById(R.id.loadAddress);
				h.tvArea = (TextView) cView.findViewById(R.id.loadTime);
				h.tvTaskType = (TextView) cView.findViewById(R.id.arriveTime);
				h.tvCarType = (TextView) cView.findViewById(R.id.receivTV);
				h.tvBefore = (TextView) cView.findViewById(R.id.beforeTV);
				h.tvAfter = (TextView) cView.findViewById(R.id.afterTV);
				h.tvProve = (TextView) cView.findViewById(R.id.proveTV);
				h.tvTime = (TextView) cView.findViewById(R.id.operTime);
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}
			h.tvdBill.setText(dboArrList.get(position)
					.getSchedulingBillCode());
			h.tvCarNum.setText(dboArrList.get(position).getHeadLicense());
			if (dboArrList.get(position).getIsHomeCar() == 0) {
				h.tvIshomeCar.setText("自车");
			} else {
				h.tvIshomeCar.setText("外车");
			}
			System.out
					.println(position
							+ "====="
							+ "position===="
							+ dboArrList.get(position)
									.getWriteUser());
			h.tvCarrName.setText(dboArrList.get(position)
					.getCarriersName());
			h.tvDriver.setText(dboArrList.get(position).getDriver());
			h.tvDriverMobile.setText(dboArrList.get(position)
					.getDriverMobile());
			h.tvOperName.setText(dboArrList.get(position)
					.getOperateCompanyName());
			// Province, city and area are joined with no separator.
			h.tvArea.setText(dboArrList.get(position).getInitialProvinces()
					+ dboArrList.get(position).getInitialCity()
					+ dboArrList.get(position).getInitialArea());
			h.tvTime.setText(dboArrList.get(position).getOperateTime());
			if (dboArrList.get(position).getIsExpenses() == 0) {
				h.tvTaskType.setText("零担");
			} else {
				h.tvTaskType.setText("整车");
			}
			h.tvCarType.setText(dboArrList.get(position).getTypeName());
			// Each stage button is grey and disabled once its stage is approved, and orange with a
			// click listener otherwise. A recycled row keeps its old listener when it turns grey,
			// but a disabled view does not react to taps.
			if (dboArrList.get(position).getState1().equals("装车前[已审]")) {
				h.tvBefore.setBackgroundColor(Color.GRAY);
				h.tvBefore.setEnabled(false);
			} else {
				h.tvBefore.setBackgroundColor(Color.parseColor("#eb5c00"));
				h.tvBefore.setEnabled(true);
				h.tvBefore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bill is looked up at tap time, so if dboArrList changed after
						// binding, the tap opens whichever bill is now at this position. The three
						// stage buttons pass the same extras and differ only in the activity they
						// start.
						Intent iBefore = new Intent(getActivity(),
								UiJianLiBeforePhotoActivity.class);
						iBefore.putExtra("SchedulingBillCode",
								dboArrList.get(position)
										.getSchedulingBillCode());
						iBefore.putExtra("CarNum",
								dboArrList.get(position).getHeadLicense());
						iBefore.putExtra("Schedu", "A");
						startActivity(iBefore);
					}
				});
			}
			if (dboArrList.get(position).getState2().equals("装车后[已审]")) {
				h.tvAfter.setBackgroundColor(Color.GRAY);
				h.tvAfter.setEnabled(false);
			} else {
				h.tvAfter.setBackgroundColor(Color.parseColor("#eb5c00"));
				h.tvAfter.setEnabled(true);
				h.tvAfter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent iAfter = new Intent(getActivity(),
								UiJianLiAfterPhotoActivity.class);
						iAfter.putExtra("SchedulingBillCode",
								dboArrList.get(position)
										.getSchedulingBillCode());
						iAfter.putExtra("CarNum",
								dboArrList.get(position).getHeadLicense());
						iAfter.putExtra("Schedu", "A");
						startActivity(iAfter);
					}
				});
			}
			if (dboArrList.get(position).getState3().equals("验车单[已审]")) {
				h.tvProve.setBackgroundColor(Color.GRAY);
				h.tvProve.setEnabled(false);
			} else {
				h.tvProve.setBackgroundColor(Color.parseColor("#eb5c00"));
				h.tvProve.setEnabled(true);
				h.tvProve.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent iProve = new Intent(getActivity(),
								UiJianLiProveCarPhotoActivity.class);
						iProve.putExtra("SchedulingBillCode",
								dboArrList.get(position)
										.getSchedulingBillCode());
						iProve.putExtra("CarNum",
								dboArrList.get(position).getHeadLicense());
						iProve.putExtra("Schedu", "A");
						startActivity(iProve);
					}
				});
			}
			return cView;
		}

	}

	@Override
	public void onLoad() {
		getData();
		loadData(LOAD_TYPE);
	}

	@Override
	public void onRefresh() {
		getData();
		loadData(REFRESH_TYPE);
	}

	/**
	 * Caches the fourteen TextViews of one row view.
	 */
	class ViewHolder {
		TextView tvdBill, tvCarNum, tvIshomeCar, tvCarrName, tvDriver,
				tvDriverMobile, tvOperName, tvArea,
				tvCarType, tvTaskType, tvBefore, tvAfter, tvProve, tvTime;
	}

	/**
	 * Filled only by listHandler; the adapter draws its rows from dboArrList instead.
	 */
	List<DispatchBillObject> loadedRows = new ArrayList<DispatchBillObject>();

}
