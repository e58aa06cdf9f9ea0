/*
 * Shows a pull-to-refresh list of dispatch bills whose three photo states all equal fixed
 * reviewed-status strings. getData posts a JSON query through AsyncTaskLL, and handler then parses
 * the last string in listData on the main thread, keeps the matching bills and merges them into
 * dboArrList. After each merge, initData refreshes the adapter and loadData waits one second, then
 * tells resultHandler to end the list's refresh or load spinner and report the row count.
 * DBOAdapter reads dboArrList directly, and each row's three labels open photo screens for that
 * bill. onCreateView must run before getData, because it creates every collaborator that getData
 * uses.
 */
package com.lanrarel.dispatch.ui.provecar.provefragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
 * 已审调度单Fragment
 */
@SuppressLint("NewApi")
public class UiJianLiSchedulingFinishFragment extends Fragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	/**
	 * The application context is used only for toasts; activities and the dialog use
	 * getActivity().
	 */
	private Context context;
	private MySharedPreference sharedPreference;
	private ToastCommon toast;
	private MyProgressDialog pDialog;
	private AsyncTaskLL asyncTaskLoader;
	/**
	 * Replaced in onCreateView by the stored "DDDDCROP" value and sent as ParamCode.
	 */
	private String paramCode = "";
	private String writeName = "";
	/**
	 * A fresh list is given to the loader on each request, and handler reads only its last element
	 * as the response body.
	 */
	private ArrayList<String> listData;
	private AutoListView autolist;
	private DBOAdapter adapter;
	/**
	 * Backing list of the adapter, created in onCreateView, so getCount needs onCreateView to have
	 * run first.
	 */
	ArrayList<DispatchBillObject> dboArrList;
	List<DispatchBillObject> dboList;
	/**
	 * Mirrors dboArrList as of the last resultHandler message; the adapter does not read it.
	 */
	List<DispatchBillObject> loadedRows = new ArrayList<DispatchBillObject>();

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		sharedPreference = new MySharedPreference(getActivity());
		toast = ToastCommon.createToastConfig();
		asyncTaskLoader = new AsyncTaskLL(getActivity());
		// The stored "NAME" only selects a branch; both branches then load "DDDDCROP" into
		// paramCode.
		paramCode = sharedPreference.find("NAME");
		dboArrList = new ArrayList<DispatchBillObject>();
		if (paramCode.equals("100001")) {
			paramCode = sharedPreference.find("DDDDCROP");
		} else {
			paramCode = sharedPreference.find("DDDDCROP");
		}
		// Sent as WriteName with every query.
		writeName = sharedPreference.find("TRUENAME");

		View v = inflater.inflate(R.layout.check_price_fragment, null);
		autolist = (AutoListView) v.findViewById(R.id.checkPriceList);
		adapter = new DBOAdapter(getActivity());
		autolist.setAdapter(adapter);
		// The list calls onRefresh on pull-down and onLoad on scroll-to-end.
		autolist.setOnRefreshListener(this);
		autolist.setOnLoadListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first query runs here because getData needs getActivity() for the progress dialog.
		getData();
	}

	private void getData() {
		// When offline only a toast is shown, and no dialog or request is made.
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			pDialog = MyProgressDialog.createDialog(getActivity());
			pDialog.setMessage("  正在查询.....  ");
			pDialog.show();
			try {
				String path = "http://service.example:8012//TuneService";
				JSONObject obj = new JSONObject();
				obj.put("ActionType", "GetDispatchListType");
				obj.put("ParamCode", paramCode);
				obj.put("WriteName", writeName);

				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(path);
				listData = new ArrayList<String>();
				// handler reads the response from listData, so it must be the same list object
				// passed here.
				asyncTaskLoader.load(urlList, listData, handler, obj);
			} catch (Exception e) {
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog created in getData is dismissed before any result is checked.
			pDialog.dismiss();
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// An empty listData means no response string arrived.
				if (listData.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {
					String result = listData.get(listData.size() - 1);
					System.out.println("得到的调度单的数据：" + result);
					if (result != null && !result.equals("")) {
						JSONArray dataArr;
						try {
							dataArr = new JSONArray(result);
							// An empty array leaves dboArrList unchanged and does not call
							// initData.
							if (dataArr.length() != 0
									&& !(dataArr.length() == 1 && dataArr
											.getJSONObject(0).equals(""))) {
								// 发送成功后解析json，显示
								dboList = new ArrayList<DispatchBillObject>();
								for (int i = 0; i < dataArr.length(); i++) {
									// getString and getInt throw if a key is missing or of the
									// wrong type. The whole batch is then dropped in the catch
									// below with a toast, and dboArrList keeps its previous rows.
									JSONObject item = dataArr.getJSONObject(i);
									// Only fully reviewed bills are kept; a bill whose state2
									// differs is skipped.
									if (item.getString("state1").equals(
											"装车前[已审]")
											&& item.getString("state2").equals(
													"装车后[已审]")
											&& item.getString("state3").equals(
													"验车单[已审]")) {
										DispatchBillObject dbo = new DispatchBillObject();
										dbo.setID(item.getString("ID"));
										dbo.setSchedulingBillCode(item
												.getString("schedulingBillCode"));
										dbo.setIsHomeCar(item
												.getInt("isHomeCar"));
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
										dbo.setIsExpenses(item
												.getInt("isExpenses"));
										dbo.setPowerTypeID(item
												.getString("powerTypeID"));
										dbo.setTypeName(item
												.getString("typeName"));
										System.out.println(i
												+ "=====写入人的姓名："
												+ item.getString("writeUser"));
										dbo.setWriteUser(item
												.getString("writeUser"));
										dbo.setState1(item.getString("state1"));
										dbo.setState2(item.getString("state2"));
										dbo.setState3(item.getString("state3"));
										dbo.setOperateTime(item
												.getString("operateTime"));
										dboList.add(dbo);
									}
								}
								// If no bill passes the filter, a refresh empties the rows.
								if (dboList.size() > 0) {
									// With LOADTYPE 0 the new rows replace the old ones, so 3 old
									// and 2 new give 2; any other value appends, giving 5.
									if (LOADTYPE == 0) {
										if (dboArrList.size() > 0) {
											dboArrList.clear();
										}
									}
									dboArrList.addAll(dboList);
									initData();
								} else if (LOADTYPE == 0) {
									dboArrList.clear();
									initData();
								}
							}
						} catch (JSONException e) {
							// On a parse error the whole batch is dropped and the earlier rows
							// stay on screen.
							e.printStackTrace();
							toast.ToastShow(context, null, "服务器异常，请稍候重试");
						}

					}
				}
			}
		};
	};

	/**
	 * The list is told at once that dboArrList changed, so no layout or tap meets rows it was not
	 * told of.
	 */
	protected void initData() {
		System.out.println("加载信息");
		adapter.notifyDataSetChanged();
		loadData(0);
	}

	/**
	 * A background thread sleeps one second, then posts what (0 for refresh, 1 for load-more) to
	 * resultHandler on its thread.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// An interrupt is only logged, and the message is still sent.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = resultHandler.obtainMessage();
				msg.what = what;
				// The list itself is sent, not a copy, so resultHandler sees its contents at
				// delivery time.
				msg.obj = dboArrList;
				resultHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Chooses between replace (0) and append for each parsed batch.
	 */
	private int LOADTYPE = 0;

	@Override
	public void onLoad() {
		// Starts a new query and, separately, ends the load-more spinner after one second; the
		// parsed rows arrive whenever the server answers.
		getData();
		loadData(1);
	}

	@Override
	public void onRefresh() {
		// Like onLoad but with what 0; a successful parse later posts another what 0 through
		// initData.
		getData();
		loadData(0);
	}

	private Handler resultHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<DispatchBillObject> result = (List<DispatchBillObject>) msg.obj;
			switch (msg.what) {
			// what 0 ends a pull-to-refresh and replaces loadedRows. What 1 ends a load-more and
			// appends to loadedRows.
			case 0:
				System.out.println("456");
				// Ends the pull-to-refresh spinner.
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
			System.out.println("报价表的数据个数：" + result.size());
			// The list receives the full row count, not the size of the last batch.
			autolist.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		};
	};

	/**
	 * Caches one row's text views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvdBill;
		TextView tvCarNum;
		TextView tvIshomeCar;
		TextView tvCarrName;
		TextView tvDriver;
		TextView tvDriverMobile;
		TextView tvOperName;
		TextView tvArea;
		TextView tvTaskType;
		TextView tvCarType;
		TextView tvBefore;
		TextView tvAfter;
		TextView tvProve;
		TextView tvTime;
	}

	public class DBOAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public DBOAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts dboArrList directly, so changes to it need notifyDataSetChanged before the
			// list next lays out.
			return dboArrList.size();
		}

		@Override
		public Object getItem(int position) {
			return dboArrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is the id, so ids change whenever rows are replaced or inserted.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View cView, ViewGroup parent) {
			ViewHolder h;
			// A null cView means a new row is inflated and tagged; otherwise the holder is taken
			// back from the tag.
			if (cView == null) {
				h = new ViewHolder();
				cView = inflater.inflate(R.layout.seheduling_main_item, null);
				h.tvdBill = (TextView) cView.findViewById(R.id.transNum);// 调度单号
				h.tvCarNum = (TextView) cView.findViewById(R.id.taskNum);// 车牌号
				h.tvIshomeCar = (TextView) cView.findViewById(R.id.taskNum1);// 自营外营
				h.tvCarrName = (TextView) cView.findViewById(R.id.taskNumType);// 承运商
				h.tvDriver = (TextView) cView.findViewById(R.id.loader);// 司机
				h.tvDriverMobile = (TextView) cView.findViewById(R.id.loadTel);// 司机电话
				h.tvOperName = (TextView) cView.findViewById(R.id.loadAddress);// 营运部
				h.tvArea = (TextView) cView.findViewById(R.id.loadTime);// 始发地

				h.tvTaskType = (TextView) cView.findViewById(R.id.arriveTime);// 零担、整车
				h.tvCarType = (TextView) cView.findViewById(R.id.receivTV);// 车型
				h.tvBefore = (TextView) cView.findViewById(R.id.beforeTV);// 装车前照片
				h.tvAfter = (TextView) cView.findViewById(R.id.afterTV);// 装车后照片
				h.tvProve = (TextView) cView.findViewById(R.id.proveTV);// 验车单照片
				h.tvTime = (TextView) cView.findViewById(R.id.operTime);// 时间
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}
			h.tvdBill.setText(dboArrList.get(position).getSchedulingBillCode());
			h.tvCarNum.setText(dboArrList.get(position).getHeadLicense());
			// 0 shows the own-car label, and any other value shows the outside-car label.
			if (dboArrList.get(position).getIsHomeCar() == 0) {
				h.tvIshomeCar.setText("自车");
			} else {
				h.tvIshomeCar.setText("外车");
			}
			h.tvCarrName.setText(dboArrList.get(position).getCarriersName());
			h.tvDriver.setText(dboArrList.get(position).getDriver());
			h.tvDriverMobile.setText(dboArrList.get(position).getDriverMobile());
			h.tvOperName.setText(dboArrList.get(position)
					.getOperateCompanyName());
			h.tvTime.setText(dboArrList.get(position).getOperateTime());
			// Province, city and area are joined with no separator.
			h.tvArea.setText(dboArrList.get(position).getInitialProvinces()
					+ dboArrList.get(position).getInitialCity()
					+ dboArrList.get(position).getInitialArea());
			// 0 shows less-than-truckload, and any other value shows full truckload.
			if (dboArrList.get(position).getIsExpenses() == 0) {
				h.tvTaskType.setText("零担");
			} else {
				h.tvTaskType.setText("整车");
			}
			h.tvCarType.setText(dboArrList.get(position).getTypeName());
			// Listeners are replaced on each bind, so a recycled row opens the bill at its current
			// position, read from dboArrList at click time.
			h.tvBefore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent iBefore = new Intent(getActivity(),
							UiJianLiBeforePhotoActivity.class);
					iBefore.putExtra("SchedulingBillCode", dboArrList.get(
							position).getSchedulingBillCode());
					iBefore.putExtra("CarNum", dboArrList.get(position)
							.getHeadLicense());
					// All three photo screens receive "B" as the Schedu extra.
					iBefore.putExtra("Schedu", "B");
					startActivity(iBefore);
				}
			});
			h.tvAfter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent iAfter = new Intent(getActivity(),
							UiJianLiAfterPhotoActivity.class);
					iAfter.putExtra("SchedulingBillCode", dboArrList.get(
							position).getSchedulingBillCode());
					iAfter.putExtra("CarNum", dboArrList.get(position)
							.getHeadLicense());
					iAfter.putExtra("Schedu", "B");
					startActivity(iAfter);
				}
			});
			h.tvProve.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent iProve = new Intent(getActivity(),
							UiJianLiProveCarPhotoActivity.class);
					iProve.putExtra("SchedulingBillCode", dboArrList.get(
							position).getSchedulingBillCode());
					iProve.putExtra("CarNum", dboArrList.get(position)
							.getHeadLicense());
					iProve.putExtra("Schedu", "B");
					startActivity(iProve);
				}
			});
			return cView;
		}

	}

}
