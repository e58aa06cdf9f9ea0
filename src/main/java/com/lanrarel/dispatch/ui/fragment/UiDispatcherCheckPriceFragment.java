/*
 * Shows the quotes submitted for one goods source as a paged list, and opens a register screen
 * when a quote is tapped. onActivityCreated and the list's refresh and load callbacks call
 * getData, which runs fetchRunnable on a new thread to send the goods source GUID and page number
 * through AsyncTaskLL. fetchHandler parses the reply into parallel string lists and into
 * CheckPrice rows held in goodsSource. loadData waits one second on a worker thread, then passes
 * goodsSource to resultHandler, which ends the list's refresh or load state and redraws the
 * adapter.
 */
package com.lanrarel.dispatch.ui.fragment;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.model.CheckPrice;
import com.lanrarel.dispatch.ui.UiDispatcherPriceRegisterActivity;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.AutoListView;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UiDispatcherCheckPriceFragment extends Fragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private Context context;
	private AutoListView autolist;
	private CheckPriceAdapter adapter;
	/**
	 * Page number sent as PageNum; it starts at 1, onLoad raises it, and onRefresh lowers it but
	 * never below 1.
	 */
	private int page = 1;
	private ToastCommon toast;
	// 引用系统配置文件
	private MySharedPreference preferences;
	/**
	 * Created again for every request; the loader fills replyList, and fetchHandler reads whatever
	 * replyList holds when its message arrives.
	 */
	private ArrayList<String> urlList = null;
	private ArrayList<String> replyList = null;
	private AsyncTaskLL asyncLoader;
	/**
	 * Parallel lists, one entry per quote in server order; index i of every list describes the
	 * same quote, which the click listener depends on.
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
	/**
	 * Rows the adapter draws; each non-empty reply replaces its contents, so a new page replaces
	 * the rows shown rather than extending them.
	 */
	private ArrayList<CheckPrice> goodsSource;
	/**
	 * Read from the host activity's intent extra GSUID and sent as GoodsSourceInfoGUID.
	 */
	private String gsuid = "";
	private List<CheckPrice> checkPrices = new ArrayList<CheckPrice>();

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		offerNameList = new ArrayList<String>();
		offerSourceList = new ArrayList<String>();
		offerTimeList = new ArrayList<String>();
		offerPriceList = new ArrayList<String>();
		driverNameList = new ArrayList<String>();
		driverPhoneList = new ArrayList<String>();
		carIDList = new ArrayList<String>();
		markList = new ArrayList<String>();
		tradingQuoteGUIDList = new ArrayList<String>();
		// Application context, used by the toasts shown from both handlers.
		this.context = getActivity().getApplicationContext();
		preferences = new MySharedPreference(getActivity());
		toast = ToastCommon.createToastConfig();
		asyncLoader = new AsyncTaskLL(getActivity());
		gsuid = getActivity().getIntent().getStringExtra("GSUID");

		View v = inflater.inflate(R.layout.check_price_fragment, null);
		goodsSource = new ArrayList<CheckPrice>();
		autolist = (AutoListView) v.findViewById(R.id.checkPriceList);
		adapter = new CheckPriceAdapter(getActivity());

		autolist.setAdapter(adapter);
		autolist.setOnRefreshListener(this);
		autolist.setOnLoadListener(this);
		// 监听回调接口方法
		autolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("选中：" + (position));
				Intent i = new Intent(getActivity(),UiDispatcherPriceRegisterActivity.class);
				// Position minus one indexes the parallel lists, so position 1 opens the first
				// quote; the extras come from those lists, not from goodsSource, so both must hold
				// the same rows.
				i.putExtra("GIGUID",goodsInfoGUIDList.get(position-1));
				i.putExtra("BiddersID", biddersIDList.get(position-1));
				i.putExtra("BlissOrder", blissOrderList.get(position-1));
				i.putExtra("GIGUID", goodsInfoGUIDList.get(position-1));
				i.putExtra("TradingQuoteGUID", tradingQuoteGUIDList.get(position-1));
				i.putExtra("CarID", carIDList.get(position-1));
				i.putExtra("DriverName", driverNameList.get(position-1));
				i.putExtra("DriverPhone", driverPhoneList.get(position-1));
				i.putExtra("Price", offerPriceList.get(position-1));
				startActivity(i);
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first fetch for page 1 once onCreateView has set up the loader, the toast
		// helper and gsuid.
		getData();
	}

	private void getData() {
		// Without a connection no request is sent and goodsSource keeps its current rows.
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			new Thread(fetchRunnable).start();
		}
	}
	
	/**
	 * 网络请求
	 */
	private Runnable fetchRunnable = new Runnable() {
		@Override
		public void run() {
			try {

				String path = "http://api.example:8012//GetPriceList";
				System.out.println("第" + page + "次加载===" + path);
				urlList = new ArrayList<String>();
				urlList.add(path);
				JSONObject jsonObj1 = new JSONObject();
				jsonObj1.put("GoodsSourceInfoGUID", gsuid);
				jsonObj1.put("PageNum", page);

				System.out.println("===jsonObj1==" + jsonObj1.toString());

				replyList = new ArrayList<String>();
				// The loader gets fetchHandler; the reply lands in replyList and the handler's
				// message starts parsing.
				asyncLoader.load(urlList, replyList, fetchHandler, jsonObj1);

			} catch (Exception e) {
			}
		}
	};

	/**
	 * 网络处理
	 */
	private Handler fetchHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// An empty replyList means no reply was stored, so nothing is parsed and the rows
				// stay as they were.
				if (replyList.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请重试");
				} else {
					// The loader may leave several entries in replyList; only the last one is parsed
					// as the response.
					String goodsData = replyList.get(replyList.size() - 1);
					System.out.println("报价信息的数据：" + goodsData);
					try {
						JSONObject obj = new JSONObject(goodsData);
						// A missing key throws, the catch below shows the server error, and the list keeps
						// its previous rows.
						boolean b = obj.getBoolean("Success");
						if (!b) {
							toast.ToastShow(context, null, "报价数据获取失败，请重试");
						} else {
							JSONArray arr = obj.getJSONArray("List");
							// An empty array leaves goodsSource unchanged but still calls
							// initData, so resultHandler runs and the list leaves its refreshing
							// state.
							if(arr.length()==0){
								toast.ToastShow(context, null, "暂时没有数据");
								initData();
								return;
							}
							System.out.println("报价表的原始数据个数："+arr.length());
							// Both row lists and all parallel lists are emptied before filling, so
							// rows from an earlier page never mix with this reply.
							goodsSource.clear();
							checkPrices.clear();
							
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
							
							
							// An item missing any of these keys throws, and the catch below shows
							// the server error toast without calling initData.
							for (int i = 0; i < arr.length(); i++) {
								JSONObject item = arr.getJSONObject(i);
								offerNameList.add(item.getString("BiddersName"));
								offerSourceList.add(item
										.getString("BiddersSource"));
								offerTimeList
										.add(item.getString("QuoteTime"));
								offerPriceList
										.add(item.getString("QuotePrice"));
								driverNameList
										.add(item.getString("DriverName"));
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
								biddersIDList.add(item
										.getString("BiddersID"));
							}
							// Each CheckPrice takes index i of the parallel lists; the GUID,
							// bidder ID and order values stay only in their lists, for the click
							// listener.
							if (offerNameList.size() > 0) {
								for (int i = 0; i < offerNameList.size(); i++) {
									CheckPrice cp = new CheckPrice();
									cp.setDriverCarID(carIDList.get(i));
									cp.setDriverMark(markList.get(i));
									cp.setDriverName(driverNameList.get(i));
									cp.setDriverPhone(driverPhoneList.get(i));
									cp.setOfferName(offerNameList.get(i));
									cp.setOfferPrice(offerPriceList.get(i));
									cp.setOfferSource(offerSourceList.get(i));
									cp.setOfferTime(offerTimeList.get(i));
									checkPrices.add(cp);
								}
								if ((LOADTYPE == 0)
										&& (goodsSource.size() > 0)) {
									goodsSource.clear();
								}
								// Example: a reply with 3 quotes leaves goodsSource with exactly 3
								// rows, whatever the previous page held.
								goodsSource.addAll(checkPrices);
								initData();
							}
						}
					} catch (Exception e) {
						toast.ToastShow(context, null, "服务器异常，请重试");
					}
				}
			}
		}
	};

	/**
	 * Always passes what 0, so a parsed reply is delivered as a refresh even when onLoad started
	 * it.
	 */
	protected void initData() {
		System.out.println("加载信息");
		loadData(0);
	}

	private int LOADTYPE = 0;

	/**
	 * 延时一秒后把当前数据交给结果处理器
	 * 
	 * @param what 0 为下拉刷新，1 为上拉加载
	 */
	private void loadData(final int what) {
		// 这里模拟从服务器获取数据
		new Thread(new Runnable() {

			// Runs on its own thread so the one-second sleep doesn't block the handler's looper;
			// the message then goes to resultHandler.
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage();
				msg.what = what;
				// Sends the goodsSource list itself, so resultHandler sees its contents as they
				// are when the message is handled, not when it was sent.
				msg.obj = goodsSource;
				resultHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Filled only by resultHandler from each delivered result.
	 */
	private List<CheckPrice> loadedRows = new ArrayList<CheckPrice>();
	/**
	 * Receives the rows from loadData; what picks which completion call the list gets.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			List<CheckPrice> result = (List<CheckPrice>) msg.obj;
			switch (msg.what) {
			case 0:// 下拉刷新
				System.out.println("456");
				// Ends the pull-down indicator; case 1 ends the pull-up indicator instead.
				autolist.onRefreshComplete();
				// A refresh replaces loadedRows, while a load appends to it; the adapter itself draws
				// from goodsSource.
				loadedRows.clear();
				loadedRows.addAll(result);
				break;
			case 1:// 上拉加载
				System.out.println("=====123");
				autolist.onLoadComplete();
				loadedRows.addAll(result);
				break;
			}
			System.out.println("报价表的数据个数："+result.size());
			// Gives the list the count of rows just delivered, taken from goodsSource, before the
			// adapter redraws.
			autolist.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onRefresh() {
		// Refresh steps back one page, stopping at 1: from page 3 it fetches page 2, from page 1
		// it fetches page 1 again.
		if (page > 1) {
			page--;
		}
		getData();
		// loadData runs at once with the current goodsSource and ends the indicator about one
		// second later; the fetched rows arrive afterwards through fetchHandler and initData.
		loadData(0);
	}

	@Override
	public void onLoad() {
		// Example: after the first page, a pull-up sends PageNum 2, and its reply replaces
		// goodsSource instead of adding to it.
		page++;
		getData();
		loadData(1);
	}

	/******************************************** 以下为适配器 *******************************************/
	class CheckPriceAdapter extends BaseAdapter {
		/**
		 * Built once in the constructor from goodsSource, which onCreateView has just created
		 * empty, so it starts with no entries.
		 */
		public Map<Integer, Boolean> mFlag = null;
		Context context;
		LayoutInflater inflater;

		public CheckPriceAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			mFlag = new HashMap<Integer, Boolean>();
			for (int i = 0; i < goodsSource.size(); i++) {
				mFlag.put(i, goodsSource.get(i).isChecked());
			}
		}

		@Override
		public int getCount() {
			// Reads goodsSource at each call, so notifyDataSetChanged after fetchHandler refills
			// it shows the new rows.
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
		public View getView(final int position, View cView, ViewGroup parent) {
			final int p = position;
			ViewHolder h;
			// A null cView means no row can be recycled, so the layout is inflated and its views
			// cached in a ViewHolder tag; recycled rows reuse that tag.
			if (cView == null) {
				cView = inflater.inflate(R.layout.check_price_item, null);
				h = new ViewHolder();
				h.offerName = (TextView) cView.findViewById(R.id.offerName);
				h.offerSource = (TextView) cView.findViewById(R.id.offerSource);
				h.offerPrice = (TextView) cView.findViewById(R.id.offerPrice);
				h.offerTime = (TextView) cView.findViewById(R.id.offerTime);
				h.driverName = (TextView) cView.findViewById(R.id.driverName);
				h.driverPhone = (TextView) cView.findViewById(R.id.driverPhone);
				h.driverCarID = (TextView) cView.findViewById(R.id.carID);
				h.driverMark = (TextView) cView.findViewById(R.id.markMessage);
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}
			// Every field is set on each call, so a recycled row never keeps text from the quote
			// it showed before.
			h.offerName.setText(goodsSource.get(p).getOfferName());
			h.offerSource.setText(goodsSource.get(p).getOfferSource());
			h.offerPrice.setText(goodsSource.get(p).getOfferPrice());
			h.offerTime.setText(goodsSource.get(p).getOfferTime());
			h.driverName.setText(goodsSource.get(p).getDriverName());
			h.driverPhone.setText(goodsSource.get(p).getDriverPhone());
			h.driverCarID.setText(goodsSource.get(p).getDriverCarID());
			h.driverMark.setText(goodsSource.get(p).getDriverMark());
			return cView;
		}

	}

	/**
	 * Caches one row's text views so getView looks them up only when it inflates a new row.
	 */
	class ViewHolder {
		TextView offerName;
		TextView offerSource;
		TextView offerPrice;
		TextView offerTime;
		TextView driverName;
		TextView driverPhone;
		TextView driverCarID;
		TextView driverMark;
	}
}
