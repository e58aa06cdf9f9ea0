/*
 * Lists dispatch bills on a two-tab screen whose bottom RadioGroup switches between the home and
 * letter tabs and recolours its two buttons. getData sends the GetDispatchListType action with
 * paramCode and writeName through asyncTask, which fills listData and then notifies handler.
 * handler parses the last string in listData as a JSON array into dboList and asks adapterHandler
 * to attach a DBOAdapter. Each row's three text buttons open the before, after or prove photo
 * activity, passing that bill's code and plate number.
 */
package com.lanrarel.dispatch.ui.provecar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.model.DispatchBillObject;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//调度单主界面
public class UiJianLiSchedulingBillListActivity extends Activity 
		implements RadioGroup.OnCheckedChangeListener{
	private ToastCommon toast;
	private Context context;
	private Button back;
	private ListView listView;
	private MySharedPreference msp;
	private MyProgressDialog pDialog;
	private AsyncTaskLL asyncTask;
	/**
	 * These are sent as ParamCode and WriteName in the request. Both start empty, and nothing in
	 * this class assigns them.
	 */
	private String paramCode = "";
	private String writeName = "";
	
	/**
	 * This is the result buffer handed to asyncTask.load. handler reads only its last element as
	 * the response body.
	 */
	private ArrayList<String> listData = null;
	/**
	 * handler rebuilds this on each parsed response. DBOAdapter reads this field directly when
	 * called, so it sees whichever list was assigned last.
	 */
	private ArrayList<DispatchBillObject> dboList = null;
	
	private RadioGroup group;
	private TabHost tabHost;
	private RadioButton home,letter;
	/**
	 * Each string is both the tab tag that setCurrentTabByTag looks up and the tab's indicator
	 * label.
	 */
	private String navigation_bar_home = "home";
	private String navigation_bar_letter = "letter";
	
	private void setupView() {
		
		context = this.getApplicationContext();
		
		
		group = (RadioGroup) findViewById(R.id.bottom_group);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		home = (RadioButton) findViewById(R.id.radio_home);
		letter = (RadioButton) findViewById(R.id.radio_letter);

		group.setOnCheckedChangeListener(this);

		// setup must run before any tab is added, because this TabHost comes from findViewById.
		tabHost.setup();

		TabHost.TabSpec home_tab = tabHost.newTabSpec(navigation_bar_home);
		TabHost.TabSpec letter_tab = tabHost.newTabSpec(navigation_bar_letter);

		// Tab content points at views already in the layout by id, so switching tabs only changes
		// which of the two is visible.
		home_tab.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_home);
		letter_tab.setIndicator(navigation_bar_letter).setContent(
				R.id.fragment_letter);

		tabHost.addTab(home_tab);
		tabHost.addTab(letter_tab);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		SysApplication.getInstance().addActivity2(this);
		setContentView(R.layout.sehedulingbilllist);
		setupView();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button gets white text on orange and the other gets the reverse, then the
		// matching tab is shown. Any other id changes nothing.
		switch(checkedId){
		
		
		case R.id.radio_home:
			home.setTextColor(Color.parseColor("#ffffff"));
			letter.setTextColor(Color.parseColor("#eb5c00"));
			
			home.setBackgroundColor(Color.parseColor("#eb5c00"));
			letter.setBackgroundColor(Color.parseColor("#ffffff"));
			tabHost.setCurrentTabByTag(navigation_bar_home);
			break;
		case R.id.radio_letter:
			letter.setTextColor(Color.parseColor("#ffffff"));
			home.setTextColor(Color.parseColor("#eb5c00"));
			
			letter.setBackgroundColor(Color.parseColor("#eb5c00"));
			home.setBackgroundColor(Color.parseColor("#ffffff"));
			tabHost.setCurrentTabByTag(navigation_bar_letter);
			break;
		default:
			break;
		}
	}
	private void getData(){
		// When offline, only a toast is shown: no dialog is created and no request starts.
		if(!NetUtil.isConnected()){
			toast.ToastShow(context, null, "请检查网络连接");
		}
		else{
			// The dialog is shown before the request, and handler dismisses it before any other
			// step, so each outcome closes it.
			pDialog = MyProgressDialog.createDialog(this);
			pDialog.setMessage("  正在查询.....  ");
			pDialog.show();
			try
			{
				String path = "http://172.16.3.150:8080/AppServiceProject/TuneService";
				JSONObject params = new JSONObject();
				params.put("ActionType", "GetDispatchListType");
				params.put("ParamCode", this.paramCode);
				params.put("WriteName", this.writeName);
				
				ArrayList<String> listPath = new ArrayList<String>();
				listPath.add(path);		
				// A fresh list is used for every request, so the size check in handler reflects
				// only this call's results.
				listData = new ArrayList<String>();
				asyncTask.load(listPath, listData, handler, params);
			}catch(Exception ex){
				
			}
		}
	
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pDialog.dismiss();
			// Connectivity is checked again first, so being offline when the reply arrives reports
			// a network problem even if listData is empty.
			if(!NetUtil.isConnected()){
				toast.ToastShow(context, null, "请检查网络连接");
			}
			else if(listData.size() == 0){
				toast.ToastShow(context, null, "服务器异常，请稍候重试");
			}else{
				// Only the last string is parsed. If the task appends more than one entry, the
				// earlier ones are ignored.
				String str = listData.get(listData.size() - 1);
				System.out.println("得到的调度单的数据：" + str);
				if(str == null || str.equals("")){
					toast.ToastShow(context, null, "未获取到数据，请稍候重试");
				}else{
					try 
					{
						JSONArray jsonarray = new JSONArray(str);
						if(jsonarray.length() == 0){
							toast.ToastShow(context, null, "未获取到数据，请稍候重试");
						}else if(jsonarray.length() == 1 && jsonarray.getJSONObject(0).equals("")){
							toast.ToastShow(context, null, "未获取到数据，请稍候重试");
						}else{
							// If a key below is missing or has the wrong type, getString or getInt
							// throws JSONException. The catch only logs it, and no adapter is
							// attached for this response.
							dboList = new ArrayList<DispatchBillObject>();
							for(int i = 0 ; i < jsonarray.length() ; i ++){
								JSONObject jobj = jsonarray.getJSONObject(i);
								// isHomeCar and isExpenses are read with getInt and every other
								// field with getString. DBOAdapter later turns each of the two
								// ints into one of two labels.
								DispatchBillObject dbo = new DispatchBillObject();
								//调度单表ID
								dbo.setID(jobj.getString("ID"));
								//调度单号
								dbo.setSchedulingBillCode(jobj.getString("schedulingBillCode"));
								//是否是本企业自有车
								dbo.setIsHomeCar(jobj.getInt("isHomeCar"));
								//承运商
								dbo.setCarriersCode(jobj.getString("carriersCode"));
								//承运商名称
								dbo.setCarriersName(jobj.getString("carriersName"));
								//主车车牌
								dbo.setHeadLicense(jobj.getString("headLicense"));
								//司机
								dbo.setDriver(jobj.getString("driver"));
								//司机手机
								dbo.setDriverMobile(jobj.getString("driverMobile"));
								//业务公司代码
								dbo.setOperateCompanyID(jobj.getString("operateCompanyID"));
								//业务公司名称
								dbo.setOperateCompanyName(jobj.getString("operateCompanyName"));
								//省
								dbo.setInitialProvinces(jobj.getString("initialProvinces"));
								//市
								dbo.setInitialCity(jobj.getString("initialCity"));
								//区
								dbo.setInitialArea(jobj.getString("initialArea"));
								//是否整车
								dbo.setIsExpenses(jobj.getInt("isExpenses"));
								//核载类型
								dbo.setPowerTypeID(jobj.getString("powerTypeID"));
								//核载名称
								dbo.setTypeName(jobj.getString("typeName"));
								//写入人
								System.out.println(i + "=====写入人的姓名：" + jobj.getString("writeUser"));
								
								dbo.setWriteUser(jobj.getString("writeUser"));
								
								dboList.add(dbo);
							}
							if(dboList.size() > 0){
								adapterHandler.sendEmptyMessage(0);
							}else{
								toast.ToastShow(context, null, "未获取到数据，请稍候重试");
							}
						}
					
					} catch (JSONException e) {						
						e.printStackTrace();
					}
				}
			}
		}
	};
	private Handler adapterHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message creates a new adapter instead of notifying an existing one. The adapter
			// reads dboList when the list asks for rows, so it shows the latest parsed bills.
			listView.setAdapter(new DBOAdapter(UiJianLiSchedulingBillListActivity.this));
		}
	};
		
	/**
	 * getItemId uses the position as the id, so ids follow list order rather than the bill.
	 */
	public class DBOAdapter extends BaseAdapter{
		LayoutInflater inflater;
		Context context;
		
		public DBOAdapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return dboList.size();
		}
		@Override
		public Object getItem(int position) {
			return dboList.get(position);	
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View cView, ViewGroup parent) {
			ViewHolder h = null;
			// The row is inflated only when no recycled view is given. Its text views are cached
			// in a ViewHolder stored as the tag, so reused rows skip findViewById.
			if (cView == null) {
				h = new ViewHolder();
				cView = inflater.inflate(R.layout.seheduling_main_item, null);
				//调度单号
				h.tvdBill = (TextView) cView.findViewById(R.id.transNum);
				//车牌
				h.tvCarNum = (TextView) cView.findViewById(R.id.taskNum);
				//是否是自车
				h.tvIshomeCar = (TextView) cView.findViewById(R.id.taskNum1);
				//承运商
				h.tvCarrName = (TextView) cView.findViewById(R.id.taskNumType);
				//司机
				h.tvDriver = (TextView) cView.findViewById(R.id.loader);
				//司机手机
				h.tvDriverMobile = (TextView) cView.findViewById(R.id.loadTel);
				//业务公司
				h.tvOperName = (TextView) cView.findViewById(R.id.loadAddress);
				//区
				h.tvArea = (TextView) cView.findViewById(R.id.loadTime);
				//任务类型
				h.tvTaskType = (TextView) cView.findViewById(R.id.arriveTime);
				//车辆类型
				h.tvCarType = (TextView) cView.findViewById(R.id.receivTV);
				//车前
				h.tvBefore = (TextView)cView.findViewById(R.id.beforeTV);
				//车后
				h.tvAfter = (TextView)cView.findViewById(R.id.afterTV);
				//证件
				h.tvProve = (TextView)cView.findViewById(R.id.proveTV);
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}
			//调度单号
			h.tvdBill.setText(dboList.get(position).getSchedulingBillCode());
			//车牌号
			h.tvCarNum.setText(dboList.get(position).getHeadLicense());
			//是否是自车
			if(dboList.get(position).getIsHomeCar() == 0){
				h.tvIshomeCar.setText("自车");
			}else{
				h.tvIshomeCar.setText("外车");
			}
			System.out.println(position + "=====position====" + dboList.get(position).getWriteUser());
			
			//承运商
			h.tvCarrName.setText(dboList.get(position).getCarriersName());
			//司机
			h.tvDriver.setText(dboList.get(position).getDriver());
			//司机手机
			h.tvDriverMobile.setText(dboList.get(position).getDriverMobile());
			//业务公司
			h.tvOperName.setText(dboList.get(position).getOperateCompanyName());
			//区
			h.tvArea.setText(dboList.get(position).getInitialProvinces() +
					dboList.get(position).getInitialCity() + 
					dboList.get(position).getInitialArea());
			//任务类型
			if(dboList.get(position).getIsExpenses() == 0){
				h.tvTaskType.setText("零担");
			}else{
				h.tvTaskType.setText("整车");
			}
			//车辆类型
			h.tvCarType.setText(dboList.get(position).getTypeName());
			//点击事件
			h.tvBefore.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent iBefore = new Intent(UiJianLiSchedulingBillListActivity.this,UiJianLiBeforePhotoActivity.class);
					iBefore.putExtra("SchedulingBillCode", dboList.get(position).getSchedulingBillCode());
					iBefore.putExtra("CarNum", dboList.get(position).getHeadLicense());
					startActivity(iBefore);
				}
			});
			h.tvAfter.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent iAfter = new Intent(UiJianLiSchedulingBillListActivity.this,UiJianLiAfterPhotoActivity.class);
					iAfter.putExtra("SchedulingBillCode", dboList.get(position).getSchedulingBillCode());
					iAfter.putExtra("CarNum", dboList.get(position).getHeadLicense());
					startActivity(iAfter);
					
				}
			});
			h.tvProve.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent iProve = new Intent(UiJianLiSchedulingBillListActivity.this,UiJianLiProveCarPhotoActivity.class);
					iProve.putExtra("SchedulingBillCode", dboList.get(position).getSchedulingBillCode());
					iProve.putExtra("CarNum", dboList.get(position).getHeadLicense());
					startActivity(iProve);
					
				}
			});
			return cView;
		}		
	}
	/**
	 * Holds the thirteen text views of one row; getView stores it as the row view's tag.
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
	}
}
