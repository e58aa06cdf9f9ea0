/*
 * Collects a driver's name, phone, price, plate number and remark, and posts them as JSON with a
 * goods-source id from the launching intent and a stored employee name. A tap on submit runs the
 * checks in order and stops at the first failure with a toast. When all checks pass, it disables
 * submit, shows a progress dialog and starts a background thread that builds the request and gives
 * it to the loader with the handler and a fresh reply list. The handler closes the dialog,
 * re-enables submit and reports the outcome. On a successful reply it records the submitted fields
 * so that an identical resubmission is refused.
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
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class UiDispatcherAutoPriceFragment extends Fragment {
	private AsyncTaskLL asyncLoader;
	private Context context;
	private MySharedPreference msp;
	private MyProgressDialog pDialog;
	private ArrayList<String> urlList = null;
	private ArrayList<String> replyList = null;
	private ToastCommon toast;
	private EditText etName,etPhone,etPrice,etCarID,etMark;
	private String gsuid;//传递过来的货源Guid
	private TextView submit;
	ViewHolder vh;
	/**
	 * Concatenation of the five field texts as of the last successful reply; it stays empty until
	 * then, so the first valid tap always submits.
	 */
	private String lastSubmittedInfo="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every toast below is shown with this application context rather than the activity.
		context = getActivity().getApplicationContext();
		msp = new MySharedPreference(getActivity());
		toast=ToastCommon.createToastConfig();
		asyncLoader=new AsyncTaskLL(getActivity());
		gsuid = getActivity().getIntent().getStringExtra("GSUID");
		View v = inflater.inflate(R.layout.auto_goodssource_fragment, null);
		vh = new ViewHolder();
		etName = (EditText) v.findViewById(R.id.driverName);
		etPhone = (EditText) v.findViewById(R.id.driverPhone);
		etPrice = (EditText) v.findViewById(R.id.driverPrice);
		etCarID = (EditText) v.findViewById(R.id.driverCarID);
		etMark = (EditText) v.findViewById(R.id.driverMaek);
		// Only the submit view is reached through the holder; the input fields are direct members.
		vh.submit=(TextView)v.findViewById(R.id.submitTV);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Checks run as name, phone, price, network, then plate, and only the first failing one is
		// reported per tap.
		vh.submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(etName.getText().toString()==null||etName.getText().toString().equals("")){
					toast.ToastShow(context, null, "请输入司机姓名");
				}else{
					if(etPhone.getText().toString()==null||etPhone.getText().toString().equals("")){
						toast.ToastShow(context, null, "请输入司机电话");
					}else{
						if(etPrice.getText().toString()==null||etPrice.getText().toString().equals("")){
							toast.ToastShow(context, null, "请输入提报价格");
						}else{
							if(!NetUtil.isConnected()){
								toast.ToastShow(context, null, "请检查网络连接");
							}else{
								if(etCarID.getText().toString()==null||etCarID.getText().toString().equals("")){
									toast.ToastShow(context, null, "请输入车牌号码");
								}else{
									// strip spaces from the plate number
									StringBuffer sb=new StringBuffer();
									// Only the single character " " is dropped, so "AB 12 345"
									// becomes "AB12345", while tabs and other whitespace are kept.
									for(int i=0;i<etCarID.getText().toString().length();i++){
										String u=etCarID.getText().toString().substring(i, i+1);
										if(u!=null&&!u.equals(" ")){
											sb.append(u);
										}
									}
									// The stripped plate is written back, so the length check, the
									// duplicate comparison and the request all use it, and the
									// user sees it.
									etCarID.setText(sb.toString());
									// The plate must be exactly seven characters after stripping;
									// "AB12345" passes and "AB1234" is refused.
									if(etCarID.getText().toString().length()!=7){
										toast.ToastShow(context, null, "请输入规范的车牌号码");
									}else{
										if(lastSubmittedInfo.equals("")||lastSubmittedInfo==null){
											vh.submit.setEnabled(false);
											submitData();
										}else{
											// reject a resubmission of the same data
											String currentInfo=etName.getText().toString()+
													etPhone.getText().toString()+
													etPrice.getText().toString()+
													etCarID.getText().toString()+
													etMark.getText().toString();
											if(currentInfo.equals(lastSubmittedInfo)){
												toast.ToastShow(context, null, "提交信息重复，请重新输入");
											}else{
												vh.submit.setEnabled(false);
												submitData();
											}
										}
									
									}
								
								
								}
							
							}
						
						}
					}
				
				}
			}
		});
	}

	/**
	 * The dialog is created and shown before the thread starts, so pDialog is set by the time the
	 * handler dismisses it.
	 */
	protected void submitData() {
		System.out.println("=手工报价==001");
		pDialog = MyProgressDialog.createDialog(getActivity());
		pDialog.setMessage("正在提交数据中...");
		pDialog.show();
		new Thread(subData).start();
	}
	/**
	 * Reads the EditText contents directly from the background thread at send time.
	 */
	private Runnable subData=new Runnable() {
		@Override
		public void run() {
			try {
				System.out.println("=手工报价==002");
				String path = "http://member.dispatch.example:8012//InsertHandQuote";
				JSONObject param=new JSONObject();
				param.put("DriverName", etName.getText().toString());
				param.put("DriverPhone", etPhone.getText().toString());
				param.put("Price", etPrice.getText().toString());
				param.put("VehLicenseNo", etCarID.getText().toString());
				// The Remarks key is always sent, holding an empty string when the field is blank.
				if(etMark.getText().toString()!=null&&!etMark.getText().toString().equals("")){
					param.put("Remarks", etMark.getText().toString());
				}else{
					param.put("Remarks","");
				}
				param.put("GoodsInfoGuid", gsuid);
				// EmployeeName comes from shared preferences under the TRUENAME key.
				param.put("EmployeeName", msp.find("TRUENAME"));
				// Fresh lists are made for each submission, and the handler reads the replyList
				// field, so its size check refers to this request.
				urlList = new ArrayList<String>();
				urlList.add(path);
				replyList = new ArrayList<String>();
				System.out.println("添加手工报价的参数："+param.toString());
				System.out.println("=======01====="+"添加手工报价的参数"+"==========");
				// replyList is passed in empty. If the handler still finds it empty, it reports a
				// server error.
				asyncLoader.load(urlList, replyList, handler,param);
				System.out.println("============"+"添加手工报价的参数"+"======02====");
			} catch (Exception e) {
				// Nothing was sent: the handler closes the dialog and re-enables submit.
				replyList = new ArrayList<String>();
				handler.sendEmptyMessage(0);
			}
		}
	};
	/**
	 * The message's content is ignored; each outcome is judged from the current network state and
	 * replyList.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Connectivity is checked again when the reply arrives, and when it is lost any reply
			// is ignored.
			if(!NetUtil.isConnected()){
				vh.submit.setEnabled(true);
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			}else{
				if (replyList.size() == 0) {
					vh.submit.setEnabled(true);
					pDialog.dismiss();
					
					toast.ToastShow(context, null, "服务器异常，请重试");
				} else {
					System.out.println("已经获取到");
					pDialog.dismiss();
					System.out.println("已经获取到"+"=======01=====");
					// Only the last entry in replyList is read as the server's reply.
					String insertData=replyList.get(replyList.size()-1);
					System.out.println("添加报价数据的结果："+insertData);
					try {
						JSONObject obj=new JSONObject(insertData);
						String message=obj.getString("Remark");
						toast.ToastShow(context, null, message);
						boolean b=obj.getBoolean("Success");
						// The recorded text is read from the fields as they stand when the reply
						// arrives, not as they were when sent.
						if(b){
							vh.submit.setEnabled(true);
							lastSubmittedInfo=etName.getText().toString()+
									etPhone.getText().toString()+
									etPrice.getText().toString()+
									etCarID.getText().toString()+
									etMark.getText().toString();
						}else{
							vh.submit.setEnabled(true);
						}
					} catch (Exception e) {
						// A reply that is no JSON or lacks Remark or Success: the user can send again.
						vh.submit.setEnabled(true);
						toast.ToastShow(context, null, "服务器异常，请重试");
					}
				}
			}
		}
	};
	/**
	 * Holds only the submit view.
	 */
	class ViewHolder {
		TextView submit;
	}
}
