/*
 * Shows a paged list of dispatched transport tasks, fetched from a remote service, in an
 * AutoListView that supports refresh and load-more. getData starts a thread that sends a JSON
 * request for the current page. responseHandler then parses the reply on the main thread into
 * TaskManage rows in goodsSource and calls initData. loadData waits a second on another thread and
 * passes goodsSource to resultHandler, which tells the list the refresh or load is done and
 * replaces or extends loadedRows. The adapter draws straight from goodsSource, so that list is the
 * state shared by the network side, both handlers and the list view.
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
import android.widget.TextView;

import com.lanrarel.dispatch.R;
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

@SuppressLint("NewApi")
public class UiDispatcherTaskCarAlreadyFragment extends Fragment implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener{
	private Context context;
	private ToastCommon toast;
	private AutoListView autolist;
	private TaskManageAdapter adapter;	
	private MySharedPreference preferences;
	private String gsuid; // 公司编号
	/**
	 * Starts at 1 and is sent as "Page" in each request; onLoad raises it and onRefresh lowers it,
	 * never below 1.
	 */
	private int page = 1; // 页码	
	ArrayList<String> mark = new ArrayList<String>();
	ArrayList<Boolean> checkedItem = new ArrayList<Boolean>();
	/**
	 * Built up by resultHandler: replaced on a what of 0 and extended on a what of 1.
	 */
	private List<TaskManage> loadedRows = new ArrayList<TaskManage>();
	private AsyncTaskLL asyncLoader;
	/**
	 * Each fetch assigns a fresh list here, so responseHandler reads whichever list the latest
	 * fetch set.
	 */
	private ArrayList<String> replyList;
	/**
	 * Backs the adapter; every row shown on screen is read from this list.
	 */
	private List<TaskManage> goodsSource = new ArrayList<TaskManage>();
	/**
	 * Staging list: a page is parsed into it first and copied into goodsSource only once every
	 * item has parsed.
	 */
	private List<TaskManage> goodsSources = new ArrayList<TaskManage>();

	private Runnable fetchTask = new Runnable() {
		public void run() {
			// Any exception while building the request is caught and dropped, so no request is
			// sent and no toast is shown.
			try {
		    	String path = "http://member.logistics.example:8012//TaskManagementInfo";
		    	System.out.println("第" +page+"次加载==="+ path);
		    	ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(path);
				JSONObject jsonObj1 = new JSONObject();
				jsonObj1.put("OperatFlag",1);
				jsonObj1.put("Page",page);
				System.out.println("===jsonObj1==" +jsonObj1.toString());
				replyList = new ArrayList<String>();
				asyncLoader.load(urlList, replyList,responseHandler, jsonObj1);
			} catch (Exception ex) {
			}
		}
	};
	/**
	 * Handles messages on the thread that created the fragment, so it may touch views. It reads
	 * replyList after the loader posts here.
	 */
	private Handler responseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Connectivity is checked again when the reply arrives; if offline, any reply is
			// ignored and only the network toast appears.
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			}else if(replyList.size() == 0){
				toast.ToastShow(context, null, "服务器异常，请重试");
			} else {
				// Only the last entry of replyList is taken as the response body. It must be a JSON
				// object with a boolean "Success" and a "List" array.
				String goodsData = replyList.get(replyList.size()-1);
				System.out.println("已发车的数据："+goodsData);
				JSONObject obj=null;
				try {
					obj=new JSONObject(goodsData);
					boolean b=obj.getBoolean("Success");
					if(!b){
						toast.ToastShow(context, null, "数据获取失败，请重试");
					}else{
						JSONArray arr= obj.getJSONArray("List");
						// An empty "List" leaves goodsSource and the visible rows as they were and
						// only shows the no-data toast.
						if (arr.length() != 0) {
							// goodsSource is cleared before parsing, so it only ever holds the
							// latest page. A missing key or a non-numeric count, weight or volume
							// throws and is caught below, leaving it empty with an error toast.
							goodsSource.clear();
							goodsSources.clear();
							mark = new ArrayList<String>();
							checkedItem = new ArrayList<Boolean>();
							for(int i=0;i<arr.length();i++){
								JSONObject item=arr.getJSONObject(i);
								System.out.println("task_1");
								TaskManage tm=new TaskManage();
								System.out.println("task_2");
								tm.setTransportNo(item.getString("WayBillCode"));
								System.out.println("task_3");
								tm.setDispatchNO(item.getString("SchedulingBillCode"));
								System.out.println("task_4");
								tm.setDriver(item.getString("DriverName"));
								System.out.println("task_5");
								tm.setDriverPhone(item.getString("DriverPhone"));
								System.out.println("task_6");
								tm.setCarID(item.getString("VehLicenseNo"));	
								System.out.println("task_7");
								tm.setCustomName(item.getString("CustomerName"));	
								System.out.println("task_8");
								tm.setLoadName(item.getString("LoadingSide"));	
								System.out.println("task_9");
								tm.setLoadArea(item.getString("LoadingArea"));	
								System.out.println("task_10");
								tm.setReceiver(item.getString("ReceivingSide"));	
								System.out.println("task_11");
								tm.setReceArea(item.getString("ReceivingRegion"));
								System.out.println("task_12");
								tm.setCount(item.getDouble("GoodsNum"));	
								System.out.println("task_13");
								tm.setWeight(item.getDouble("GoodsWeight"));
								System.out.println("task_14");
								tm.setVol(item.getDouble("GoodsVolume"));
								System.out.println("task_15");
								// One false is added for each parsed row, so after a full parse
								// checkedItem is as long as the page.
								checkedItem.add(false);
								goodsSources.add(tm);
								}
							if(LOADTYPE==0){
							if (goodsSource.size() > 0)
								goodsSource.clear();
							}
								// A single addAll exposes the whole page to the adapter at once;
								// an item that fails mid-loop jumps to the catch before this line.
								goodsSource.addAll(goodsSources);
								System.out.println("已发车的数据的个数："+goodsSource.size());
							initData();	
							
							
						} else {
							toast.ToastShow(context, null, "暂时没有数据");
						}	
					}
				} catch (Exception e) {
					// goodsSource may already be cleared at this point, so the list is refreshed
					// to match it before the error toast.
					adapter.notifyDataSetChanged();
					toast.ToastShow(context, null, "数据获取失败，请重试");
				}
				
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context outlives the activity and is used only for toasts here.
		context=getActivity().getApplicationContext();
		preferences = new MySharedPreference(getActivity());
		toast=ToastCommon.createToastConfig();
		asyncLoader = new AsyncTaskLL(getActivity());
		View v=inflater.inflate(R.layout.car_already, null);
		autolist = (AutoListView) v.findViewById(R.id.caralready);
		adapter = new TaskManageAdapter(getActivity());
		autolist.setAdapter(adapter);
		gsuid = preferences.find("GSUID");
		// Pulling to refresh calls onRefresh, and reaching the end calls onLoad.
		autolist.setOnRefreshListener(this);
		autolist.setOnLoadListener(this);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first fetch starts here, after onCreateView has set up autolist and the adapter that
		// both handlers use.
		getData();
	}
	
	private void getData() {
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			new Thread(fetchTask).start();
		}

	}
	/**
	 * The list is told at once that goodsSource changed, so no layout or tap meets rows it was not
	 * told of.
	 */
	public void initData() {
		System.out.println("加载信息");
		adapter.notifyDataSetChanged();
		loadData(0);
	}
	/**
	 * Waits one second off the main thread, then hands goodsSource itself to resultHandler. A what
	 * of 0 replaces loadedRows, and 1 appends to it.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage();
				msg.what = what;
				// The message carries the goodsSource object itself, so resultHandler sees
				// whatever that list holds when it runs, not a snapshot from this moment.
				msg.obj = goodsSource;
				resultHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * For example, page 1 becomes 2 before the request. loadData(1) starts alongside the fetch,
	 * not after its reply. If that reply parses, initData also queues a loadData(0) that replaces
	 * loadedRows.
	 */
	public void onLoad() {
		page++;
		getData();
		loadData(1);
	}

	/**
	 * For example, page 3 becomes 2, while page 1 stays 1; the fetch then asks for that page and
	 * loadData(0) replaces loadedRows.
	 */
	public void onRefresh() {
		if (page > 1)
			page--;
		getData();
		loadData(0);
	}

	/**
	 * Holds the views of one row and is stored as the row view's tag, so findViewById runs only
	 * when a row is first inflated.
	 */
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
	 * Read only in responseHandler; at 0 the parsed page replaces goodsSource instead of being
	 * added after its old rows.
	 */
	private int LOADTYPE = 0;
	private Handler resultHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<TaskManage> result = (List<TaskManage>) msg.obj;
			switch (msg.what) {
			case 0:
				System.out.println("456");
				autolist.onRefreshComplete();
				loadedRows.clear();
				// addAll copies the elements, so loadedRows keeps these rows even after
				// goodsSource is cleared by the next parse.
				loadedRows.addAll(result);
				break;
			case 1:
				System.out.println("=====123");
				autolist.onLoadComplete();				
				// For example, 10 rows in loadedRows plus a goodsSource of 10 gives 20, while the
				// adapter still shows 10, since it reads goodsSource.
				loadedRows.addAll(result);
				break;
			default:
				break;
			}
			
			// The size passed on is that of goodsSource, not of loadedRows.
			autolist.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		};
	};
	/**
	 * Rows come from goodsSource rather than loadedRows, so the count follows the last parsed page.
	 */
	class TaskManageAdapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;
		private HashMap<Integer, Boolean> mFlag;
		public TaskManageAdapter(Context context){
			this.context=context;
			this.inflater=LayoutInflater.from(context);
			mFlag = new HashMap<Integer, Boolean>();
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
		public View getView(final int position, View cView, ViewGroup parent) {
				ViewHolder h;			
				// No recycled view is available, so the row is inflated and its holder built;
				// otherwise the holder is taken back from the tag.
				if (cView == null) {
				cView = inflater.inflate(R.layout.task_main_item, null);
				h=new ViewHolder();
				h.tranNo=(TextView) cView.findViewById(R.id.transNum);
				h.dispatchNo=(TextView) cView.findViewById(R.id.taskNum);
				h.driverName=(TextView) cView.findViewById(R.id.driverName);
				h.driverPhone=(TextView) cView.findViewById(R.id.driverPhone);
				h.carID=(TextView) cView.findViewById(R.id.carID);
				h.custom=(TextView) cView.findViewById(R.id.loader);
				h.loadName=(TextView) cView.findViewById(R.id.loadTel);
				h.loadArea=(TextView) cView.findViewById(R.id.loadAddress);
				h.receiver=(TextView) cView.findViewById(R.id.loadTime);
				h.receArea=(TextView) cView.findViewById(R.id.receAddress);
				h.count=(TextView) cView.findViewById(R.id.goodsNum);
				h.weight=(TextView) cView.findViewById(R.id.goodsWeight);
				h.vol=(TextView) cView.findViewById(R.id.goodsVol);
				h.cb=(CheckBox) cView.findViewById(R.id.taskCb);
				cView.setTag(h);							
				} else {
					h=(ViewHolder)cView.getTag();
				}
				// Every field is set on each call because a recycled view still shows the text of
				// the row it last held.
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
				// The count, weight and volume are doubles joined to an empty string, so a count
				// of 12 shows as "12.0".
				h.count.setText(goodsSource.get(position).getCount()+"");
				h.weight.setText(goodsSource.get(position).getWeight()+"");
				h.vol.setText(goodsSource.get(position).getVol()+"");
				// INVISIBLE hides the checkbox but keeps its space in the row layout, and it is
				// set on every call, including for recycled views.
				h.cb.setVisibility(View.INVISIBLE);
				return cView;						
		}		

	}
	

}
