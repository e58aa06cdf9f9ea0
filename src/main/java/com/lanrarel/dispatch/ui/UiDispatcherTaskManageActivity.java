/*
 * Search form for transport tasks: the user picks start and finish regions from a local Province
 * table, a vehicle text, a depart status and a date range, and the search button posts these as
 * JSON. setupView wires the views and loads the region list once, and onStart attaches one shared
 * autocomplete adapter whose item clicks resolve a row into the zStart* or zFinish* fields.
 * getData checks the date order and the network, shows pDialog and runs fetchTask on a new thread,
 * which hands urlList, replyList and handler to AsyncTaskLL. handler then dismisses pDialog and
 * reads the last reply. The database opened in setupView is closed in onDestroy.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UiDispatcherTaskManageActivity extends Activity implements OnClickListener{
	private TextView title;
	private AutoCompleteTextView address_start_province;
	private AutoCompleteTextView address_finish_province;
	private FilterAdapter<String> adapter1;
	private Button back;
	private TextView loadTime01,loadTime02;
	/**
	 * Province, city and area of the chosen start region. They are filled only by picking a
	 * suggestion, cleared to "" by reset, and sent as they are by fetchTask.
	 */
	private String zStartPro="",zStartCity="",zStartArea="";
	private String zFinishPro="",zFinishCity="",zFinishArea="";
	private AutoCompleteTextView carType;
	private TextView carState,reset,search;
	private ImageView carStateIv;
	private AlertDialog dialog1;
	private Context context;
	private MySharedPreference msp;
	private ToastCommon toast;
	private DBHelper helper;
	private SQLiteDatabase rdb;
	private AsyncTaskLL asyncLoader;
	private MyProgressDialog pDialog;
	/**
	 * Parallel lists: pcaList holds each Province row's province+city+area text and pcaIDList
	 * holds that row's id at the same index, so a match in one list gives the id in the other.
	 */
	private ArrayList<String> pcaList;
	private ArrayList<Integer> pcaIDList;
	private ArrayList<String> list00;
	/**
	 * One date shared by both pickers. It starts as today and each pick overwrites it, so the next
	 * picker for either field opens at the last picked date.
	 */
	private int mYear,mMonth,mDay;
	private Dialog dialogDate;
	/**
	 * Selects which field the picked date goes into: "A" means loadTime01 and anything else means
	 * loadTime02. Each field's click sets it just before its picker opens.
	 */
	private String isDate="A";
	private int iSan=0,isReceipt=0,isBack=0;
	private int hour,minute;
	/**
	 * Stores the pick in the shared date and then formats it into the field chosen by isDate.
	 */
	private DatePickerDialog.OnDateSetListener listener=new DatePickerDialog.OnDateSetListener(){
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			upDateDisplay();
		}};
		/**
		 * Writes the date as yyyy-MM-dd, adding 1 to the 0-based month and zero-padding month and
		 * day below 10. For example, mMonth 2 and mDay 5 give ...-03-05, and mMonth 10 with mDay
		 * 21 give ...-11-21. getData parses this same pattern.
		 */
		private void upDateDisplay(){
			if(isDate.equals("A")){
				if((mMonth+1)<10 && mDay<10){
					loadTime01.setText(""+mYear+"-"+"0"+(mMonth+1)+"-"+"0"+mDay);	
				}else if((mMonth+1)<10 && mDay>=10){
					loadTime01.setText(""+mYear+"-"+"0"+(mMonth+1)+"-"+mDay);	
				}else if((mMonth+1)>=10 && mDay<10){
					loadTime01.setText(""+mYear+"-"+(mMonth+1)+"-"+"0"+mDay);
				}else{
					loadTime01.setText(""+mYear+"-"+(mMonth+1)+"-"+mDay);
				}	
			}else{
				if((mMonth+1)<10 && mDay<10){
					loadTime02.setText(""+mYear+"-"+"0"+(mMonth+1)+"-"+"0"+mDay);	
				}else if((mMonth+1)<10 && mDay>=10){
					loadTime02.setText(""+mYear+"-"+"0"+(mMonth+1)+"-"+mDay);	
				}else if((mMonth+1)>=10 && mDay<10){
					loadTime02.setText(""+mYear+"-"+(mMonth+1)+"-"+"0"+mDay);
				}else{
					loadTime02.setText(""+mYear+"-"+(mMonth+1)+"-"+mDay);
				}
			}
		}
		/**
		 * Must run after setContentView, since every view is looked up here. onStart later relies
		 * on pcaList, which is built at the end of this method.
		 */
		private void setupView(){
			context=getApplicationContext();
			helper = new DBHelper(context);		
			rdb = helper.getReadableDatabase();
			toast=ToastCommon.createToastConfig();
			asyncLoader=new AsyncTaskLL(context);
			msp=new MySharedPreference(context);
			title=(TextView)findViewById(R.id.topbar_title);
			title.setText("任务管理");
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth =c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			address_start_province=(AutoCompleteTextView)findViewById(R.id.address_start_province);
			address_finish_province=(AutoCompleteTextView)findViewById(R.id.address_finish_province);
			back=(Button)findViewById(R.id.menuBtn);
			back.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					UiDispatcherTaskManageActivity.this	.finish();
				}
			});
			carType=(AutoCompleteTextView)findViewById(R.id.receivAddTV);
			reset=(TextView)findViewById(R.id.resetTv);
			// Clears every filter and the stored region parts, so the next search sends "" for all
			// of them. page is left as it is.
			reset.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					address_start_province.setText("");
					address_finish_province.setText("");
					zStartPro="";zStartCity="";zStartArea="";
					zFinishPro="";zFinishCity="";zFinishArea="";
					carType.setText("");
					carState.setText("");
					loadTime01.setText("");
					loadTime02.setText("");
				}				
			});
			search=(TextView)findViewById(R.id.searchTv);
			search.setOnClickListener(this);
			carState=(TextView)findViewById(R.id.receivTVV);
			carStateIv=(ImageView)findViewById(R.id.receivIvv);
			// The two depart-status labels offered by the choice dialog. The chosen label is sent
			// verbatim as DepartStatus.
			final ArrayList<String> list0=new ArrayList<String>();	
			list0.add("已发车");
			list0.add("未发车");
			final CharSequence[] cs0=list0.toArray(new CharSequence[list0.size()]);
			// The text and its icon open the same dialog, which initDialog rebuilds on each click
			// so that no item starts checked.
			carState.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					initDialog(cs0);
					dialog1.show();
				}
			});
			carStateIv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					initDialog(cs0);
					dialog1.show();
				}
			});
			loadTime01=(TextView)findViewById(R.id.loadTime01);
			loadTime01.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					isDate="A";
					dialogDate=new DatePickerDialog(UiDispatcherTaskManageActivity.this,listener,mYear,mMonth,mDay);
					dialogDate.show();				
				}});
			loadTime02=(TextView)findViewById(R.id.loadTime02);
			loadTime02.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					isDate="B";
					dialogDate=new DatePickerDialog(UiDispatcherTaskManageActivity.this,listener,mYear,mMonth,mDay);
					dialogDate.show();				
				}});
			// Any exception here is swallowed, and rows read before it stay in the lists. The
			// concatenated text is what the autocomplete shows and what onStart matches against.
			try {
				Cursor c1 = rdb.rawQuery("select * from Province",null);			
				pcaList=new ArrayList<String>();
				pcaIDList=new ArrayList<Integer>();	
				if(c1!=null){
					while(c1.moveToNext()){
						pcaList.add(c1.getString(c1.getColumnIndex("province"))+c1.getString(c1.getColumnIndex("city"))+
								c1.getString(c1.getColumnIndex("area")));
						pcaIDList.add(c1.getInt(c1.getColumnIndex("id")));			
					}	
					c1.close();
				}
			} catch (Exception e) {
			}
			
		}
	/**
	 * Builds dialog1 as a single-choice dialog without showing it; callers show it. Tapping an
	 * item closes the dialog and copies that label into carState, while the positive button only
	 * closes it.
	 */
	private void initDialog(final CharSequence[] items) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("请选择：");
		b.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						carState.setText(items[which]);
					}
				});
		b.setPositiveButton(R.string.pos,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog1 = b.create();

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is dropped before setContentView, as Android requires, and setupView
		// must follow setContentView because it looks up the inflated views.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.dispatcher_task);
		setupView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database that setupView opened.
		helper.close();
	}
	/**
	 * Runs on every start, so a fresh adapter over pcaList is attached each time, and both fields
	 * share it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		adapter1=new FilterAdapter<String>(this,R.layout.url_listitem,pcaList);
		address_start_province.setAdapter(adapter1);
		address_start_province.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Resolves the picked text back to a row: it takes the first index in pcaList with
				// equal text, then the id at the same index in pcaIDList. If nothing matches, k
				// stays -1 and the previous start region is kept.
				Object ss=adapterView.getItemAtPosition(position);
				String sw=String.valueOf(ss);
				int k=-1;
				for(int i=0;i<pcaList.size();i++){
					if(sw.equals(pcaList.get(i))){
						k=i;
						break;
					}
				}
				if(k!=-1){
					int index=pcaIDList.get(k);
					try {
						// If several rows come back, the last one read wins.
						Cursor c2=rdb.rawQuery("select * from Province where id='"+index+"'", null);
						if(c2!=null){
							while(c2.moveToNext()){
								zStartPro=c2.getString(c2.getColumnIndex("province"));
								zStartCity=c2.getString(c2.getColumnIndex("city"));
								zStartArea=c2.getString(c2.getColumnIndex("area"));
							}
							c2.close();
						}
					} catch (Exception e) {
					}							
				}			
			}		
		});
		address_finish_province.setAdapter(adapter1);
		// Same lookup as the start field, but it fills the zFinish* parts.
		address_finish_province.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Object ss=adapterView.getItemAtPosition(position);
				String sw=String.valueOf(ss);
				int k=-1;
				for(int i=0;i<pcaList.size();i++){
					if(sw.equals(pcaList.get(i))){
						k=i;
						break;
					}
				}
				if(k!=-1){
					int index=pcaIDList.get(k);
					try {
						Cursor c2=rdb.rawQuery("select * from Province where id='"+index+"'", null);
						if(c2!=null){
							while(c2.moveToNext()){
								zFinishPro=c2.getString(c2.getColumnIndex("province"));
								zFinishCity=c2.getString(c2.getColumnIndex("city"));
								zFinishArea=c2.getString(c2.getColumnIndex("area"));
							}
							c2.close();
						}
					} catch (Exception e) {
					}							
				}			
			}		
		});
	}
	@Override
	public void onClick(View v) {
		// Only the search view is registered with this listener, so any click that reaches here
		// starts a search.
		getData();
	}
	private void getData(){
		// The order check runs only when both dates are set. A start after the end is rejected
		// with a toast, while equal dates give a difference of 0 and pass. A parse failure is only
		// printed, and the search goes on.
		if(loadTime01.getText().toString()!=null && !loadTime01.getText().toString().equals("")){
			if(loadTime02.getText().toString()!=null && !loadTime02.getText().toString().equals("")){
				try {
					SimpleDateFormat sdfZ=new SimpleDateFormat("yyyy-MM-dd");
					Date d1 = sdfZ.parse(loadTime01.getText().toString());   
					Date d2 = sdfZ.parse(loadTime02.getText().toString());
					if(d1.getTime() - d2.getTime()>0){
						toast.ToastShow(context, null, "起止日期输入不规范，请重新输入");
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();			
				} 
			}					
		}		
		// On a live network the progress dialog is shown before the worker thread starts, and
		// handler dismisses it when the reply arrives.
		if(!NetUtil.isConnected()){
			toast.ToastShow(context, null, "请检查网络连接");	
		}else{
			pDialog = MyProgressDialog.createDialog(this);
			pDialog.setMessage("正在提交数据中...");
	        pDialog.show(); 
	        new Thread(fetchTask).start();
		}	
	}
	/**
	 * Sent as Page in each request.
	 */
	private int page=1;//分页参数
	private ArrayList<String> urlList = null;
	private ArrayList<String> replyList=null;
	/**
	 * Each run replaces urlList and replyList, so handler only sees results from the latest request.
	 */
	private Runnable fetchTask=new Runnable(){
		@Override
		public void run() {						
			String path="http://203.0.113.10:8080/AppServiceProject/TaskManagementInfo";
			urlList = new ArrayList<String>();
			urlList.add(path);
			replyList=new ArrayList<String>();
			try {
				JSONObject param = new JSONObject();						
				// The start selection goes under the DispatchPlace* keys and the finish selection
				// under the Destination* keys. Fields never picked are sent as "".
				param.put("DispatchPlacePName", zStartPro);
				param.put("DispatchPlaceCiName", zStartCity);
				param.put("DispatchPlaceCoName", zStartArea);
				param.put("DestinationPName", zFinishPro);
				param.put("DestinationCiName", zFinishCity);
				param.put("DestinationCoName", zFinishArea);
				// Each blank filter is sent as "" rather than left out, so every request carries
				// the same keys. Dates go out as the yyyy-MM-dd text of the fields.
				if(loadTime01.getText().toString()!=null && !loadTime01.getText().toString().equals("")){
					param.put("StartOperateTime", loadTime01.getText().toString());
				}else{
					param.put("StartOperateTime", "");
				}
				if(loadTime02.getText().toString()!=null && !loadTime02.getText().toString().equals("")){
					param.put("EndOperateTime", loadTime02.getText().toString());
				}else{
					param.put("EndOperateTime", "");
				}
				if(carType.getText().toString()!=null && !carType.getText().toString().equals("")){
					param.put("TrsptTaskVehLicenseNo", carType.getText().toString());
				}else{
					param.put("TrsptTaskVehLicenseNo", "");
				}
				if(carState.getText().toString()!=null && !carState.getText().toString().equals("")){
					param.put("DepartStatus", carState.getText().toString());
				}else{
					param.put("DepartStatus", "");
				}			
				param.put("Page", page);
				System.out.println("获取任务的参数："+param.toString());
				// Receives the same replyList and handler that handleMessage reads back.
				asyncLoader.load(urlList,replyList,handler,param);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}			
	};
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch views. An empty replyList is treated as a server error. Otherwise the last entry is the
	 * result, and it is only logged.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			// Connectivity is checked again when the reply arrives, and every branch dismisses
			// pDialog.
			if(!NetUtil.isConnected()){
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			}else{
				if(replyList.size()==0){
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");	
				}else{
					pDialog.dismiss();
					String result=replyList.get(replyList.size()-1);
					System.out.println("提交数据的结果返回："+result);						
				}								
			}			
		}		
	};
}
