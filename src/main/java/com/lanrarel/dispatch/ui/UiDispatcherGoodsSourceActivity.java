/*
 * Shows a paged list of goods-source entries fetched from a remote service, and lets the user open
 * one entry or delete one. onStart and the search view call getData, which shows a progress dialog
 * and runs fetchThr on a worker thread. fetchThr builds a JSON request from the page number,
 * member id, type codes and place names, then hands it to AsyncTaskLL with listHandler as the
 * callback. listHandler parses the reply into parallel per-field lists, builds GoodsSource rows
 * into goodsSource, and calls initData, which attaches a new adapter and sends the rows to
 * updateHandler after a delay. Deletion runs through initDeleteDialog, deleteData, deleteThr and
 * handlerDel; a successful delete clears every list, resets page to 1 and fetches again.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.adapter.FilterAdapter;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.model.GoodsSource;
import com.lanrarel.dispatch.sqlite.DBHelper;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.AutoListView;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the search view and as the AutoListView's refresh and load-more
 * listener; initData registers the last two.
 */
public class UiDispatcherGoodsSourceActivity extends Activity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private ImageView  carTypeIv,GoodsTypeIv;
	private TextView address_start_city,address_start_district,address_finish_city,address_finish_district,goodsType,title,publish,
                     cashType,operateRange,loadTime01,loadTime02,loadTime03,loadTime04,deleteGoods,search,autoGoods,checkgoods,top_title,citytop_title,districttop_title;
	private PopupWindow window,SpinnerWindow,Citywindow,Districtwindow;
	private Context context;
	private Button back;
	private MyProgressDialog pDialog;
	private MySharedPreference msp;
	private ToastCommon toast;
	private ListView list,CityList,DistrictList;
	private List<String> GoodsTypeList,VehTypeList;
	private FilterAdapter<String> adapter1;
	private FilterAdapter adapter2;

	private AsyncTaskLL loader;           
	/**
	 * delete() requires exactly one entry in this list before it shows the confirmation.
	 */
	ArrayList<String> mark = new ArrayList<String>();
	/**
	 * listHandler adds one false per parsed row, and each flag is copied into the matching
	 * GoodsSource's checked state.
	 */
	ArrayList<Boolean> checkedItem = new ArrayList<Boolean>(); 
	/**
	 * Sent as Page in each request. onLoad raises it, onRefresh lowers it but never below 1, and
	 * the search view and a successful delete reset it to 1.
	 */
	private int page = 1;                             //起始加载的页码
	private  ArrayList<String> urlList = null;        //调取加载数据的接口
	private  ArrayList<String> replyList = null;         //加载分页信息
	private  ArrayList<String> list22 = null;
	private ArrayList<String> list44 = null ;
	/**
	 * updateHandler replaces this list for what 0 and appends to it for what 1.
	 */
	private List<GoodsSource> loadedRows = new ArrayList<GoodsSource>();
	private DBHelper helper;
	private SQLiteDatabase rdb;
	private AutoListView autolist;
	private GoodsSourceAdapter adapter;
	private String date1,zCount,zName,zVol,zWeight;
	private ArrayList<String> list00 = null;
	private ArrayList<String> list11 = null;
	private ArrayList<String> list33 = null;
	ArrayList<String>delUrlList=null;//调取删除操作的接口
	private ArrayList<String>delList=null;//存放删除后的结果集
	private AlertDialog dialog1;
	private AlertDialog deleDialog;
	/**设置标识**/
	private Boolean isGoodsType;  
	private Boolean isStart;
	private String isDate = "A";
	private String isTime = "A";   
	private String isDialog = "A";
	private String vehTypeCode = "";     //调取接口时传递的车辆类型参数
	private String goodsTypeCode = ""; 
	private String cashTypeCode = "";
	private String operateRangeCode = "";
	private String cargoTypeCode = "";
	private String VehTypeNo = "";
	private String GoodsTypeNo = "";   
	private String ProvinceNo_start = "";
	private String CityNo_start = "";   
	private String DistrictNo_start = "";  
	private String Province_start = "";  
	private String City_start = "";  
	private String District_start = "";  
	private String ProvinceNo_finish = "";    //卸货地的地址参数
	private String CityNo_finish = "";   
	private String DistrictNo_finish = "";  
	private String Province_finish = "";  
	private String City_finish = "";  
	private String District_finish = "";    
	private String OperOrderId = "";
	private ArrayList<Double> goodsWeightList = null;
	private ArrayList<Double> goodsVolList = null;
	private ArrayList<String> goodsNameList = null;
	private ArrayList<String> goodsTypeList = null;
	private ArrayList<String>originList = null;
	private ArrayList<String> destinationList = null;
	private ArrayList<String> contactList = null;
	private ArrayList<String> publishDateList = null;
	private ArrayList<String> priceNewDateList = null;
	private ArrayList<String> gsidList = null;
	private ArrayList<String> goodsSourceCodeList = null;
	private ArrayList<Integer>goodsCountList = null;
	private ArrayList<Integer>validList = null;
	private ArrayList<Integer>goodsCntList = null;
	private ArrayList<Integer>lowPriceList = null;
	private ArrayList<Integer>highPriceList = null;
	private ArrayList<Integer>priceNewList = null;
    /**
     * Holds the rows built from the current reply before listHandler adds them to goodsSource.
     */
    private List<GoodsSource> goodsSourcesList = new ArrayList<GoodsSource>();
    /**
     * Holds the rows the adapter draws, and loadData passes this same list object to
     * updateHandler.
     */
    private List<GoodsSource> goodsSource = null;
	/**
	 * setupView fills this from the local Province table, and pcaIDList holds the row id at the
	 * same index.
	 */
	private ArrayList<String> pcaList = null;   //省市区名称
	private ArrayList<Integer> pcaIDList = null;
	/**
	 * fetchThr sends each of these six place strings as-is when empty, and otherwise URL-decodes
	 * it as UTF-8 first.
	 */
	private  String zStartPro = "";    //起点详细地址
	private  String zStartCity = "";
	private  String zStartArea="";
	private  String zFinishPro = "";  //终点详细地址
	private  String zFinishCity = "";
	private  String zFinishArea="";
	/**
	 * A row's delete view sets this from gsidList at that row's index, and deleteThr sends it as
	 * GoodsSourceInfoGUID.
	 */
	private String guid = "";
	/**
	 * When 0, listHandler clears goodsSource before adding the new rows, so each reply replaces
	 * the list rather than extending it.
	 */
	private int LOADTYPE = 0;
	/**
	 * Creates the parallel field lists before setupView, so that handlers and the adapter find
	 * non-null lists.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		SysApplication.getInstance().addActivity1(this);
		this.setContentView(R.layout.dispatcher_goodssource);
		goodsNameList = new ArrayList<String>();
		goodsTypeList = new ArrayList<String>();
		originList = new ArrayList<String>();
		destinationList = new ArrayList<String>();
		contactList = new ArrayList<String>();
		publishDateList = new ArrayList<String>();
		priceNewDateList = new ArrayList<String>();
		goodsWeightList = new ArrayList<Double>();
		goodsVolList = new ArrayList<Double>();
		goodsCountList = new ArrayList<Integer>();
		validList = new ArrayList<Integer>();
		goodsCntList = new ArrayList<Integer>();
		lowPriceList = new ArrayList<Integer>();
		highPriceList = new ArrayList<Integer>();
		priceNewList =  new ArrayList<Integer>();
		gsidList = new ArrayList<String>();
		goodsSource = new ArrayList<GoodsSource>();
		goodsSourceCodeList = new ArrayList<String>();
		
		setupView();
	}
	
	
	/**
	 * 只选中一项时弹出删除确认
	 */
	protected void delete() {
		// Zero entries and more than one entry show the same prompt; only exactly one entry opens
		// the dialog.
		if(mark.size()==0){
			toast.ToastShow(context, null, "请选择一项");
		}else if(mark.size()>1){
			toast.ToastShow(context, null, "请选择一项");
		}else{
			initDeleteDialog();
			deleDialog.show();
		}
	}
	
	/**
	 * 提示的dialog
	 */
	private void initDeleteDialog() {
		// Builds a new dialog on each call and stores it in deleDialog. The positive button
		// dismisses it and calls deleteData; the negative button only dismisses it.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("删除提示：");
		b.setMessage("你确定要删除选中的信息吗？（删除后不能恢复）");
		b.setPositiveButton(R.string.pos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteData();
			}
		});
		b.setNegativeButton(R.string.neg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		deleDialog = b.create();
	}
	
	/**
	 * 删除数据
	 */
	protected void deleteData() {
		// Connectivity is checked before the progress dialog is shown, so an offline device gets
		// only a toast and no request is sent.
		if(!NetUtil.isConnected()){
			toast.ToastShow(context, null, "请检查网络连接");
		}else{
			pDialog = MyProgressDialog.createDialog(this);
			pDialog.setMessage("正在删除数据中...");
			pDialog.show();
			
			new Thread(deleteThr).start();
		}
		
	}
	
	/**
	 * 删除线程
	 */
	private Runnable deleteThr = new Runnable(){
		// Sends guid and the stored Phone value; a missing or empty phone is sent as an empty
		// string. delList is replaced on each run, so handlerDel sees only this request's reply.
		public void run(){
			try{
				String path = "http://api.example:8012//DelGoodsInfo";
				JSONObject  param = new JSONObject();
				param.put("GoodsSourceInfoGUID", guid);
				if(msp.find("Phone")==null||msp.find("Phone").equals("")){
					param.put("mobile", "");
					
				}else{
					param.put("mobile", msp.find("Phone"));
				}
				
				delUrlList = new ArrayList<String>();
				delUrlList.add(path);
				delList = new ArrayList<String>();
				
				System.out.println("删除数据的提交参数："+param.toString());
				loader.load(delUrlList, delList, handlerDel, param);

			}catch (Exception e) {
			}

		}
	};
	
	/**
	 * 删除信息后的结果集
	 */
	private Handler handlerDel = new Handler(){
		// Every branch dismisses pDialog. When a reply is present, the last string in delList is
		// parsed, its Remark is shown as a toast, and a true Success clears all lists, sets page
		// to 1 and fetches again.
		public void handleMessage(Message msg){
			if(!NetUtil.isConnected()){
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			}else if(delList.size()==0){
				pDialog.dismiss();
				toast.ToastShow(context, null, "服务器异常，请重试");
			}else{
				pDialog.dismiss();
				String delData = delList.get(delList.size()-1);
				System.out.println("删除数据的结果："+delData);
				try {
					JSONObject obj = new JSONObject(delData);
					String message = obj.getString("Remark");
					toast.ToastShow(context,
					null, message);
					boolean  b = obj.getBoolean("Success");
					if(b){
						goodsNameList = new ArrayList<String>();
						goodsTypeList = new ArrayList<String>();
						originList = new ArrayList<String>();
						destinationList = new ArrayList<String>();
						contactList = new ArrayList<String>();
						publishDateList = new ArrayList<String>();
						priceNewDateList = new ArrayList<String>();
						goodsWeightList = new ArrayList<Double>();
						goodsVolList = new ArrayList<Double>();
						goodsCountList = new ArrayList<Integer>();
						validList = new ArrayList<Integer>();
						goodsCntList = new ArrayList<Integer>();
						lowPriceList = new ArrayList<Integer>();
						highPriceList = new ArrayList<Integer>();
						priceNewList =  new ArrayList<Integer>();
						gsidList = new ArrayList<String>();
						goodsSource = new ArrayList<GoodsSource>();
						goodsSourceCodeList = new ArrayList<String>();
						loadedRows = new ArrayList<GoodsSource>();
						goodsSourcesList = new ArrayList<GoodsSource>();
						checkedItem = new ArrayList<Boolean>(); 
						page = 1;
						getData();
					}
				} catch (Exception e) {
				}
				
			}
		}
	};
	
	/**
	 * The application context is used for the database helper, toasts, the loader and preferences,
	 * so none of them hold this activity.
	 */
	private void setupView() {
		context = this.getApplicationContext();
		helper = new DBHelper(context);
		rdb = helper.getReadableDatabase();
		toast = ToastCommon.createToastConfig();
		loader = new AsyncTaskLL(context);
		msp = new MySharedPreference(context);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("报价查询");
	
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

        search = (TextView)findViewById(R.id.publish);
        search.setOnClickListener(this);
        
        Cursor cursor;
		try {
			cursor = rdb.rawQuery("select * from Province", null);
			pcaList = new ArrayList<String>();
			pcaIDList = new ArrayList<Integer>();
			if(cursor != null){
				while(cursor.moveToNext()){
					// Each row adds its province, city and area strings joined with no separator;
					// columns "A", "B" and "C" give "ABC", and that row's id goes to the same
					// index of pcaIDList.
					pcaList.add(cursor.getString(cursor.getColumnIndex("province"))+cursor.getString(cursor.getColumnIndex("city"))+cursor.getString(cursor.getColumnIndex("area")));
					pcaIDList.add(cursor.getInt(cursor.getColumnIndex("id")));
				}
				cursor.close();
			}
			
		} catch (Exception e1) {
		}
        
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Fetches each time the activity becomes visible, including on return from the detail
		// screen, and keeps the current page and filters.
		getData();
		
	}
	
	private void getData() {
		if(!NetUtil.isConnected()){
			toast.ToastShow(context, null, "请检查网络连接");
		}else{
			// Each call creates its own progress dialog in the dialog field, closing the one of an
			// earlier fetch. listHandler dismisses whichever dialog the field holds when a reply arrives.
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = MyProgressDialog.createDialog(this);
			dialog.setMessage("正在搜索中...");
			dialog.show();
			new Thread(fetchThr).start();
		}
		
	}
	
	Runnable fetchThr = new Runnable() {
		public void run() {
			try {
				String path = "http://api.example:8012//GetGoodsSourceInfo";
				// Runs on a worker thread, so it reads page and the filter fields as they are when
				// the thread starts.
				System.out.println("第"+page+"次加载==="+path);
				urlList = new ArrayList<String>();
				urlList.add(path);
				JSONObject jsonObj1 = new JSONObject();
				jsonObj1.put("GoodsTypeNo",goodsTypeCode);
				jsonObj1.put("Page", page);
				// A missing or empty MemGuid preference is sent as an empty string.
				if(msp.find("MemGuid")==null||msp.find("MemGuid").equals("")){
					jsonObj1.put("MembGUID", "");
				}else{
					jsonObj1.put("MembGUID", msp.find("MemGuid"));
				}
				
				jsonObj1.put("VehTypeNo", vehTypeCode);
				
				// URLDecoder also turns each + into a space, so a stored name containing + is sent
				// with a space in its place.
				if(zStartPro.equals("")){
					jsonObj1.put("DispatchPlacePName",zStartPro);
				}else{
					jsonObj1.put("DispatchPlacePName",URLDecoder.decode(zStartPro, "utf-8"));
				}
				if(zStartCity.equals("")){
					jsonObj1.put("DispatchPlaceCiName",zStartCity);
				}else{
					jsonObj1.put("DispatchPlaceCiName",URLDecoder.decode(zStartCity, "utf-8"));
				}
				if(zStartArea.equals("")){
					jsonObj1.put("DispatchPlaceCoName",zStartArea);
				}else{
					jsonObj1.put("DispatchPlaceCoName",URLDecoder.decode(zStartArea, "utf-8"));
				}
				
				if(zFinishPro.equals("")){
					jsonObj1.put("DestinationPName",zFinishPro);
				}else{
					jsonObj1.put("DestinationPName",URLDecoder.decode(zFinishPro, "utf-8"));
				}
				if(zFinishCity.equals("")){
					jsonObj1.put("DestinationCiName",zFinishCity);
				}else{
					jsonObj1.put("DestinationCiName",URLDecoder.decode(zFinishCity, "utf-8"));
				}
				if(zFinishArea.equals("")){
					jsonObj1.put("DestinationCoName",zFinishArea);
				}else{
					jsonObj1.put("DestinationCoName",URLDecoder.decode(zFinishArea, "utf-8"));
				}
				
				System.out.println("===jsonObj1=="+jsonObj1.toString());
				replyList = new ArrayList<String>();
				// The reply string is added to replyList, and listHandler reads it from there.
				loader.load(urlList, replyList, listHandler, jsonObj1);
		
			} catch (Exception e) {
			}
		}
	};
	
	MyProgressDialog dialog = null;
	private Handler listHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before any check, so it closes whether the reply succeeded,
			// failed or was empty.
			dialog.dismiss();
			// Connectivity is checked again when the reply arrives. If it has dropped, any reply
			// already in replyList is ignored.
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (replyList.size() == 0) {
				toast.ToastShow(context, null, "服务器异常，请重试");
			}else{
				// Only the last string in replyList is parsed. fetchThr replaces replyList for each
				// request.
				String goodsData = replyList.get(replyList.size()-1);
				System.out.println("货源管理的数据："+goodsData);
				try {
					JSONObject obj = new JSONObject(goodsData);
					boolean b = obj.getBoolean("Success");
					if (!b) {
						toast.ToastShow(context, null, "货源数据获取失败，请重试");
					}else{
							JSONArray arrData = obj.getJSONArray("List");
							// A non-empty List rebuilds every parallel list. An empty List shows
							// the no-data toast, swaps in new empty row lists and still calls
							// initData, so the screen shows no rows.
							if(arrData.length()!=0){
								goodsSource.clear();
								goodsSourcesList.clear();
								goodsNameList = new ArrayList<String>();
								goodsTypeList = new ArrayList<String>();
								originList = new ArrayList<String>();
								destinationList = new ArrayList<String>();
								contactList = new ArrayList<String>();
								publishDateList = new ArrayList<String>();
								priceNewDateList = new ArrayList<String>();
								goodsWeightList = new ArrayList<Double>();
								goodsVolList = new ArrayList<Double>();
								goodsCountList = new ArrayList<Integer>();
								validList = new ArrayList<Integer>();
								goodsCntList = new ArrayList<Integer>();
								lowPriceList = new ArrayList<Integer>();
								highPriceList = new ArrayList<Integer>();
								priceNewList =  new ArrayList<Integer>();
								gsidList = new ArrayList<String>();
								goodsSourceCodeList = new ArrayList<String>();
								checkedItem = new ArrayList<Boolean>();
								// Each item must carry every key read here, and getInt and
								// getDouble need values they can convert. A missing key throws a
								// JSONException, the outer catch ends handling, and initData is
								// not called for that reply.
								for (int i = 0; i < arrData.length(); i++) {
									JSONObject item = arrData.getJSONObject(i);
									// Index 5, the sixth item, is only printed to the log.
									if(i==5){
										System.out.println("第六条数据："+item.toString());
									}
									originList.add(item.getString("DispatchPlaceNo"));
									destinationList.add(item.getString("DestinationNo"));
									contactList.add(item.getString("Contacts"));
									goodsNameList.add(item.getString("GoodsName"));
									goodsTypeList.add(item.getString("GoodsTypeName"));
									System.out.println("每条货源的货物重量："+item.getDouble("GoodsWeight"));
									System.out.println("每条货源的货物重量++++++："+item.getString("GoodsWeight"));
									goodsWeightList.add(item.getDouble("GoodsWeight"));
									goodsVolList.add(item.getDouble("GoodsVolume"));
									goodsCountList.add(item.getInt("GoodsAccount"));
									validList.add(item.getInt("ValidPeriod"));
									publishDateList.add(item.getString("PublishTime"));
									goodsCntList.add(item.getInt("goodsCnt"));
									lowPriceList.add(item.getInt("minQuotePrice"));
									highPriceList.add(item.getInt("maxQuotePrice"));
									priceNewList.add(item.getInt("QuotePrice"));
									priceNewDateList.add(item.getString("QuoteTime"));
									gsidList.add(item.getString("GoodsSourceInfoGUID"));
									goodsSourceCodeList.add(item.getString("GoodsSourceCode"));
									
									checkedItem.add(false);
									
								}
								
								// Every parallel list is filled in the same loop, so index i
								// refers to the same item in each list.
								if(originList.size()>0){
									for (int i = 0; i < originList.size(); i++) {
										GoodsSource gs = new GoodsSource();
										gs.setOrigin(originList.get(i));
										gs.setDestination(destinationList.get(i));
										gs.setContact(contactList.get(i));
										gs.setGoodsName(goodsNameList.get(i));
										gs.setGoodsType(goodsTypeList.get(i));
										gs.setGoodsWeight(goodsWeightList.get(i));
										gs.setGoodsVol(goodsVolList.get(i));
										gs.setGoodsNum(goodsCountList.get(i));
										gs.setValidity(validList.get(i));
										gs.setPublishDate(publishDateList.get(i));
										gs.setOfferNum(goodsCntList.get(i));
										gs.setOfferLow(lowPriceList.get(i));
										gs.setOfferHigh(highPriceList.get(i));
										gs.setOfferID(1);
										gs.setOffernew(priceNewList.get(i));
										gs.setOffernewdate(priceNewDateList.get(i));
										
										gs.setChecked(checkedItem.get(i));
										gs.setGoodsSourceCode(goodsSourceCodeList.get(i));
										goodsSourcesList.add(gs);
										
									}
									// goodsSourcesList was cleared at the start of this reply, so
									// after addAll goodsSource holds exactly this page's rows.
									if(LOADTYPE==0){
										if(goodsSource.size()>0)
											goodsSource.clear();
									}
									
									goodsSource.addAll(goodsSourcesList);
									System.out.println("货源的个数："+goodsSource.size());
									initData(); 
								}
								
							}else{
								toast.ToastShow(context, null, "暂时没有数据");
								goodsSourcesList = new ArrayList<GoodsSource>();
								goodsSource = new ArrayList<GoodsSource>();
								initData(); 
							}
							
					}
				} catch (Exception e) {
				}
								
			}
		}
	};
	
	/**
	 * Each call creates a new adapter and registers the listeners again, then schedules
	 * updateHandler with what 0.
	 */
	public void initData() {   
		autolist = (AutoListView)findViewById(R.id.lvGoodsSource);
		adapter = new GoodsSourceAdapter(this);
		autolist.setAdapter(adapter);
		autolist.setOnRefreshListener(this);
		autolist.setOnLoadListener(this);
		autolist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(UiDispatcherGoodsSourceActivity.this, UiDisPatcherGoodsSourceTabActivity.class);
				System.out.println("选择项ID："+position);
				System.out.println("数值个数："+gsidList.size()+"====="+originList.size());
				// The clicked position is reduced by one before it indexes gsidList, originList
				// and destinationList; position 3 reads index 2.
				String gsuid = gsidList.get(position-1);
				// The detail screen receives the origin and destination codes and a Tag of "A"
				// through preferences, and the GUID as the GSUID extra.
				msp.save("RegiOrigin", originList.get(position-1));
				msp.save("RegiDestin", destinationList.get(position-1));
				i.putExtra("GSUID", gsuid);
				msp.save("Tag", "A");
				startActivity(i);
			}
		});
		System.out.println("加载信息");
		loadData(0);
	}
	
	/**
	 * 延时一秒后把当前货源列表交给updateHandler刷新列表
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
				Message msg = updateHandler.obtainMessage();
				msg.what = what;
				msg.obj = goodsSource;
				updateHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 更新数据
	 */
	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The cast is unchecked because msg.obj is untyped. It is the list object goodsSource
			// referred to when loadData's thread sent the message.
			List<GoodsSource> result = (List<GoodsSource>) msg.obj;
			switch (msg.what) {
			// What 0 replaces loadedRows with the result and ends the pull-to-refresh state.
			case 0:
				System.out.println("456");
				autolist.onRefreshComplete();
				loadedRows.clear();
				loadedRows.addAll(result);
				break;
			// What 1 appends the result to loadedRows and ends the load-more state.
			case 1:
				System.out.println("=====123");
				autolist.onLoadComplete();
				loadedRows.addAll(result);
				break;
			}
			System.out.println("货源的个数："+result.size());
			// The list view is told how many rows this result carries.
			autolist.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * The adapter reads the goodsSource field directly, not loadedRows, so rows follow whichever list
	 * goodsSource points to at draw time.
	 */
	class GoodsSourceAdapter extends BaseAdapter{
		/**
		 * mFlag maps each row index to that row's checked state, copied from goodsSource when the
		 * adapter is built.
		 */
		LayoutInflater inflater;
		Context context;
		public Map<Integer, Boolean> mFlag = null;
		
		public GoodsSourceAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			mFlag = new HashMap<Integer, Boolean>();
			for (int i = 0; i < goodsSource.size(); i++) {  
				mFlag.put(i, goodsSource.get(i).isChecked());  
            }  
		}
		
		@Override
		public int getCount() {
			// The count follows goodsSource, which listHandler, onClick and handlerDel replace or
			// refill.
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
			final ViewHolder h;
			// A new view is inflated and its child views are looked up only once; a recycled view
			// reuses the holder stored in its tag.
			if(cView==null){
				cView = inflater.inflate(R.layout.goodssource_item, null);
				h = new ViewHolder();
				h.origin0 = (TextView)cView.findViewById(R.id.StartPlace);      //出发地
				h.destin0 = (TextView)cView.findViewById(R.id.Destination);      //目的地
				h.goodsName0 = (TextView)cView.findViewById(R.id.goodsName);   //货物名称
				h.goodsType0 = (TextView)cView.findViewById(R.id.goodsType);   //货物类型
				h.goodsWeight0 = (TextView)cView.findViewById(R.id.goodsWeight);   //重量
				h.goodsVol0 = (TextView)cView.findViewById(R.id.goodsVol);
				h.goodsCount0 = (TextView)cView.findViewById(R.id.goodsCount);  //货物数量
				h.val0= (TextView)cView.findViewById(R.id.Phone);      //有效期
				h.publishDate0= (TextView)cView.findViewById(R.id.Contacts);      //发布时间
				h.goodsCnt0= (TextView)cView.findViewById(R.id.VehLocation);          //报价数量
				h.low0= (TextView)cView.findViewById(R.id.VehLocation01);              //最低最高报价
				h.goodsSourceCode = (TextView)cView.findViewById(R.id.goodsSourceCode);
				
				h.new0= (TextView)cView.findViewById(R.id.PublishTime);              //最新报价以及时间
				h.delete = (TextView)cView.findViewById(R.id.goodssDelete);
				
				cView.setTag(h);
			}else{
				h = (ViewHolder)cView.getTag();
			}
			
			// The listener is attached on every bind, because a recycled view may now show a
			// different position. It reads gsidList at p with no offset.
			h.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guid = gsidList.get(p);
					initDeleteDialog();
					deleDialog.show();
				}
			});
			
			h.origin0.setText(goodsSource.get(p).getOrigin());
			h.destin0.setText(goodsSource.get(p).getDestination());
			h.goodsName0.setText(goodsSource.get(p).getGoodsName());
			h.goodsType0.setText(goodsSource.get(p).getGoodsType());
			// The suffixes added to count, weight and volume are unit labels.
			h.goodsCount0.setText(goodsSource.get(p).getGoodsNum()+"件");
			h.goodsWeight0.setText(goodsSource.get(p).getGoodsWeight()+"吨");
			h.goodsVol0.setText(goodsSource.get(p).getGoodsVol()+"方");
			h.val0.setText("有效期"+goodsSource.get(p).getValidity()+"天");
			h.publishDate0.setText("发布于"+goodsSource.get(p).getPublishDate());
			// A positive offer count is drawn in dark grey (0x333333) and a count of zero or less
			// in black; the text is the same in both cases.
			if(goodsSource.get(p).getOfferNum()>0){
				h.goodsCnt0.setTextColor(Color.rgb(0x33, 0x33, 0x33));
				h.goodsCnt0.setText("报价数量"+goodsSource.get(p).getOfferNum());
			}else{
				h.goodsCnt0.setTextColor(Color.rgb(0, 0, 0));
				h.goodsCnt0.setText("报价数量"+goodsSource.get(p).getOfferNum());
			}
			h.low0.setText("最低："+goodsSource.get(p).getOfferLow()+" 最高："+goodsSource.get(p).getOfferHigh());
			h.new0.setText("最新报价"+goodsSource.get(p).getOffernew()+"  时间："+goodsSource.get(p).getOffernewdate());
			h.goodsSourceCode.setText(goodsSource.get(p).getGoodsSourceCode());
			return cView;
		}
		
	}
	/**
	 * Holds one row's child views so that getView can skip findViewById on recycled rows.
	 */
	class ViewHolder{
		TextView origin0,destin0,goodsName0,goodsType0,goodsCount0,val0,publishDate0,goodsCnt0,low0,new0,goodsWeight0,goodsVol0;
		TextView goodsSourceCode;
		TextView delete;
	}
	
	/**
	 * Registered only on the search view. It empties every list and sets page to 1 before
	 * fetching, so results start again from the first page.
	 */
	@Override
	public void onClick(View v) {
		goodsNameList = new ArrayList<String>();
		goodsTypeList = new ArrayList<String>();
		originList = new ArrayList<String>();
		destinationList = new ArrayList<String>();
		contactList = new ArrayList<String>();
		publishDateList = new ArrayList<String>();
		priceNewDateList = new ArrayList<String>();
		goodsWeightList = new ArrayList<Double>();
		goodsVolList = new ArrayList<Double>();
		goodsCountList = new ArrayList<Integer>();
		validList = new ArrayList<Integer>();
		goodsCntList = new ArrayList<Integer>();
		lowPriceList = new ArrayList<Integer>();
		highPriceList = new ArrayList<Integer>();
		priceNewList =  new ArrayList<Integer>();
		gsidList = new ArrayList<String>();
		goodsSource = new ArrayList<GoodsSource>();
		goodsSourceCodeList = new ArrayList<String>();
		
		loadedRows = new ArrayList<GoodsSource>();
		checkedItem = new ArrayList<Boolean>(); 
		goodsSourcesList = new ArrayList<GoodsSource>();
		page = 1;
		getData();
		
	}

	
	/**
	 * Raises page and fetches. loadData(1) also schedules an append one second later, whether or
	 * not the fetch reply has arrived, and that append uses whatever goodsSource holds at that
	 * time.
	 */
	@Override
	public void onLoad() {
		page++;
		getData();
		loadData(1);
		
	}

	/**
	 * Steps page back by one when it is above 1, so page 3 becomes 2 and page 1 stays 1. It then
	 * fetches and schedules a replace through loadData(0).
	 */
	@Override
	public void onRefresh() {
		if(page>1){
			page--;
		}
		getData();
		loadData(0);
	}

}
