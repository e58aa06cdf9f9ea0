/*
 * Shows a paged list of price quotes for one goods source, read from a JSON service and drawn by
 * an AutoListView. getData starts loadRunnable on a worker thread, which hands the GUID stored
 * under GSUID and the current page to AsyncTaskLL. The reply reaches resultHandler, which parses
 * the List array into CheckPrice rows in goodsSource. initData then calls loadData, which after a
 * one-second pause posts goodsSource to listHandler. That handler ends the list's refresh or load
 * state and redraws, while the adapter reads goodsSource directly.
 */
package com.lanrarel.dispatch.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.model.CheckPrice;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.AutoListView;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UiDispatcherPriceListFragment extends Fragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private AutoListView autolist;
	private CheckPriceAdapter adapter;
	/**
	 * Page number sent as PageNum; starts at 1, is raised by onLoad and lowered by onRefresh, but
	 * never goes below 1.
	 */
	private int page = 1;
	private MySharedPreference sharedPreference;
	/**
	 * Filled by AsyncTaskLL with the reply strings of the latest request; resultHandler reads it
	 * on the main thread.
	 */
	private ArrayList<String> replyList = null;
	private ToastCommon toast;
	private List<CheckPrice> loadedRows = new ArrayList<CheckPrice>();
	private Context context;
	private AsyncTaskLL asyncTask;
	/**
	 * Scratch list of CheckPrice rows built from one response before they are copied into
	 * goodsSource.
	 */
	private List<CheckPrice> checkPrices = new ArrayList<CheckPrice>();
	/**
	 * Parallel lists filled per response: index i in each of them belongs to the i-th item of the
	 * JSON List array.
	 */
	private ArrayList<String> offerNameList = null;
	private ArrayList<String> offerSourceList = null;
	private ArrayList<String> offerTimeList = null;
	private ArrayList<String> offerPriceList = null;
	private ArrayList<String> driverNameList = null;
	private ArrayList<String> driverPhoneList = null;
	private ArrayList<String> carIDList = null;
	private ArrayList<String> markList = null;
	private ArrayList<String> tradingQuoteGUIDList = null;
	private ArrayList<String> goodsInfoGUIDList = new ArrayList<String>();
	private ArrayList<String> biddersIDList = new ArrayList<String>();
	private ArrayList<String> blissOrderList = new ArrayList<String>();
	private ArrayList<String> employeeNameList = new ArrayList<String>();
	private ArrayList<String> flagList = new ArrayList<String>();
	/**
	 * Goods source GUID read from shared preferences under GSUID and sent with each request.
	 */
	private String gsuid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The application context is what the toasts in the handlers use.
		context = getActivity().getApplicationContext();
		toast = ToastCommon.createToastConfig();
		asyncTask = new AsyncTaskLL(getActivity());
		View v = inflater.inflate(R.layout.dispatch_price_check_item, null);
		// goodsSource must exist before the adapter is attached, since getCount reads its size.
		goodsSource = new ArrayList<CheckPrice>();
		offerNameList = new ArrayList<String>();
		offerSourceList = new ArrayList<String>();
		offerTimeList = new ArrayList<String>();
		offerPriceList = new ArrayList<String>();
		driverNameList = new ArrayList<String>();
		driverPhoneList = new ArrayList<String>();
		carIDList = new ArrayList<String>();
		markList = new ArrayList<String>();
		tradingQuoteGUIDList = new ArrayList<String>();
		autolist = ((AutoListView) v.findViewById(R.id.lvGoodsDetail));
		sharedPreference = new MySharedPreference(getActivity());
		adapter = new CheckPriceAdapter(getActivity());
		autolist.setAdapter(adapter);
		autolist.setOnRefreshListener(this);
		autolist.setOnLoadListener(this);
		// Read once per view creation, so a GUID saved later is only picked up when the view is
		// rebuilt.
		gsuid = sharedPreference.find("GSUID");
		return v;
	}

	/**
	 * The first request starts here, after onCreateView has built the list and adapter that both
	 * handlers touch.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getData();
	}

	private void getData() {
		// Without a connection no request thread starts and the rows stay as they are; the list's
		// refresh or load state is then ended only by loadData.
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			new Thread(loadRunnable).start();
		}
	}

	/**
	 * Called from resultHandler after a parse, so new rows are always handed over as a refresh
	 * (what 0).
	 */
	protected void initData() {
		System.out.println("加载信息");
		loadData(0);
	}

	// what: 0 = refresh, 1 = load more; the list is handed over after a short delay
	private void loadData(final int what) {
		// The sleep runs on a fresh thread so the main thread is not blocked; the message is then
		// handled by listHandler.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = listHandler.obtainMessage();
				msg.what = what;
				// msg.obj holds the goodsSource reference as it is at send time, and resultHandler
				// may later point the field at a new list.
				msg.obj = goodsSource;
				listHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Two handovers follow: loadData(1) posts the rows already shown after one second, and the new
	 * page's rows arrive later through resultHandler and initData as a refresh.
	 */
	public void onLoad() {
		page += 1;
		getData();
		loadData(1);
	}

	/**
	 * Example: page 3 becomes 2 and that page is requested again; at page 1 it stays 1.
	 */
	public void onRefresh() {
		if (page > 1) {
			page -= 1;
		}
		getData();
		loadData(0);
	}

	private Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				String path = "http://pricing.example:8012//GetPriceList";
				System.out.println("第" + page + "次加载===" + path);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(path);
				JSONObject jsonObj1 = new JSONObject();
				// A missing GSUID is sent as an empty GoodsSourceInfoGUID string rather than
				// omitted.
				if (gsuid == null) {
					jsonObj1.put("GoodsSourceInfoGUID", "");
				} else {
					jsonObj1.put("GoodsSourceInfoGUID", gsuid);
				}

				jsonObj1.put("PageNum", page);
				System.out.println("===jsonObj1==" + jsonObj1.toString());
				// replyList is replaced before every request, so resultHandler reads only what this
				// request added.
				replyList = new ArrayList<String>();
				asyncTask.load(urlList, replyList, resultHandler, jsonObj1);
			} catch (Exception e) {
			}
		}

	};

	/**
	 * Checks the connection again before parsing, so a reply that arrives while offline only shows
	 * the network toast.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {

				if (replyList.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请重试");
				} else {
					// Only the last string in replyList is parsed. An empty replyList is reported as a
					// server error.
					String goodsData = replyList.get(replyList.size() - 1);
					System.out.println("报价信息的数据：" + goodsData);
					try {

						final JSONObject obj = new JSONObject(goodsData);
						// A missing Success key throws into the empty catch below, so no toast is
						// shown and initData is not called.
						boolean b = obj.getBoolean("Success");
						if (!b) {
							toast.ToastShow(context, null, "报价数据获取失败，请重试");
						} else {
							final JSONArray arr = obj.getJSONArray("List");
							// An empty List array keeps the current rows and shows a no-data
							// toast, yet still calls initData so the list's refresh state ends.
							if (arr.length() != 0) {
								goodsSource.clear();
								checkPrices.clear();
								goodsSource = new ArrayList<CheckPrice>();
								offerNameList = new ArrayList<String>();
								offerSourceList = new ArrayList<String>();
								offerTimeList = new ArrayList<String>();
								offerPriceList = new ArrayList<String>();
								driverNameList = new ArrayList<String>();
								driverPhoneList = new ArrayList<String>();
								carIDList = new ArrayList<String>();
								markList = new ArrayList<String>();
								tradingQuoteGUIDList = new ArrayList<String>();

								goodsInfoGUIDList = new ArrayList<String>();
								biddersIDList = new ArrayList<String>();
								blissOrderList = new ArrayList<String>();

								employeeNameList = new ArrayList<String>();
								flagList = new ArrayList<String>();
								// Every field is read with getString, which throws when the key is
								// absent; one incomplete item therefore drops the whole response
								// after the lists above were already reset.
								for (int i = 0; i < arr.length(); i++) {
									final JSONObject item = arr.getJSONObject(i);
									offerNameList.add(item
											.getString("BiddersName"));
									offerSourceList.add(item
											.getString("BiddersSource"));
									offerTimeList.add(item
											.getString("QuoteTime"));
									offerPriceList.add(item
											.getString("QuotePrice"));
									driverNameList.add(item
											.getString("DriverName"));
									driverPhoneList.add(item
											.getString("DriverPhone"));
									carIDList.add(item.getString("VehLicenseNo"));
									markList.add(item.getString("Remarks"));
									tradingQuoteGUIDList.add(item
											.getString("TradingQuoteGUID"));

									goodsInfoGUIDList.add(item
											.getString("GoodsInfoGUID"));
									blissOrderList.add(item
											.getString("BlissOrder"));
									biddersIDList.add(item.getString("BiddersID"));

									System.out.println(i + "===标志："
											+ item.getString("Flag"));
									flagList.add(item.getString("Flag"));
								}
								if (offerNameList.size() > 0) {
									// Combines the parallel lists by index into one CheckPrice per
									// quote.
									for (int i = 0; i < offerNameList.size(); i++) {
										CheckPrice cp = new CheckPrice();
										cp.setDriverCarID(carIDList.get(i));
										cp.setDriverMark(markList.get(i));
										cp.setDriverName(driverNameList.get(i));
										cp.setDriverPhone(driverPhoneList
												.get(i));
										cp.setOfferName(offerNameList.get(i));
										cp.setOfferPrice(offerPriceList.get(i));
										cp.setOfferSource(offerSourceList
												.get(i));
										cp.setOfferTime(offerTimeList.get(i));
										cp.setFlag(flagList.get(i));
										checkPrices.add(cp);
									}
									if (LOADTYPE == 0
											&& goodsSource.size() > 0)
										goodsSource.clear();
									// goodsSource was made a new empty list above, so it now holds
									// only this response's rows. Example: a page with 10 quotes
									// shows exactly those 10, not the earlier page plus 10.
									goodsSource.addAll(checkPrices);
									initData();
								}
							} else {
								toast.ToastShow(context, null, "暂时没有数据");
								initData();
							}

						}
					} catch (Exception e) {
					}
				}
			}
		}
	};

	private int LOADTYPE = 0;
	private List<CheckPrice> goodsSource = null;
	/**
	 * Receives loadData's message; case 0 ends the pull-to-refresh state, case 1 ends the
	 * load-more state.
	 */
	private Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<CheckPrice> result = (List<CheckPrice>) msg.obj;
			switch (msg.what) {
			case 0:
				// what 0 replaces loadedRows, and what 1 appends to it. The adapter itself draws from
				// goodsSource.
				autolist.onRefreshComplete();
				loadedRows.clear();
				loadedRows.addAll(result);
				break;
			case 1:
				autolist.onLoadComplete();
				loadedRows.addAll(result);
				break;
			}

			// The number of rows posted is passed to the list before the adapter is told to
			// redraw.
			autolist.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}

	};

	/**
	 * Non-static inner adapter, so each call reads the fragment's current goodsSource field,
	 * including after resultHandler swaps it for a new list.
	 */
	class CheckPriceAdapter extends BaseAdapter {

		public Map<Integer, Boolean> mFlag = null;
		LayoutInflater inflater;
		Context context;

		public CheckPriceAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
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

			// Final so the click listener can read the row it was bound for.
			final int p = position;
			ViewHolder2 h;

			// Rows are recycled: a view is inflated and its TextViews cached in a ViewHolder2 tag
			// only when no old view is passed in.
			if (cView == null) {
				cView = inflater.inflate(R.layout.check_price_item2, null);
				h = new ViewHolder2();

				h.offerName = (TextView) cView.findViewById(R.id.offerName);
				h.offerSource = (TextView) cView.findViewById(R.id.offerSource);
				h.offerPrice = (TextView) cView.findViewById(R.id.offerPrice);
				h.offerTime = (TextView) cView.findViewById(R.id.offerTime);
				h.driverName = (TextView) cView.findViewById(R.id.driverName);
				h.driverPhone = (TextView) cView.findViewById(R.id.driverPhone);
				h.driverCarID = (TextView) cView.findViewById(R.id.carID);
				h.driverMark = (TextView) cView.findViewById(R.id.markMessage);
				h.flag = (TextView) cView.findViewById(R.id.textView1);
				cView.setTag(h);

			} else {
				h = (ViewHolder2) cView.getTag();
			}

			// Only the exact string "false" hides the flag view, and INVISIBLE keeps its space so
			// row layout stays the same; any other Flag value shows it.
			if (goodsSource.get(p).getFlag().equals("false"))
				h.flag.setVisibility(View.INVISIBLE);
			else
				h.flag.setVisibility(View.VISIBLE);

			h.offerName.setText(goodsSource.get(p).getOfferName());
			h.offerSource.setText(goodsSource.get(p).getOfferSource());
			h.offerPrice.setText(goodsSource.get(p).getOfferPrice());
			h.offerTime.setText(goodsSource.get(p).getOfferTime());
			h.driverName.setText(goodsSource.get(p).getDriverName());
			h.driverPhone.setText(goodsSource.get(p).getDriverPhone());
			h.driverCarID.setText(goodsSource.get(p).getDriverCarID());
			h.driverMark.setText(goodsSource.get(p).getDriverMark());
			// A new listener is set on every bind, replacing the one left from the row this view
			// showed before.
			h.driverPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String telNum = goodsSource.get(p).getDriverPhone();
					// ACTION_CALL places the call at once instead of opening the dialer, which
					// Android allows only with the CALL_PHONE permission.
					Intent i = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + telNum)); // 调用系统拨号数字=tel：
					startActivity(i);
				}
			});
			return cView;
		}

		/**
		 * Holds one row's views, stored as the row view's tag so findViewById runs once per
		 * inflated row.
		 */
		class ViewHolder2 {
			TextView offerName;
			TextView offerSource;
			TextView offerPrice;/* 当前报价金额 */
			TextView offerTime;/* 报价时间*/
			TextView driverName;/* 司机姓名 */
			TextView driverPhone;/* 司机电话 */
			TextView driverCarID;/* 车牌号 */
			TextView driverMark;/* 司机备注 */
			TextView flag;/* 标志*/
			CheckBox cb;

		}

	}

}
