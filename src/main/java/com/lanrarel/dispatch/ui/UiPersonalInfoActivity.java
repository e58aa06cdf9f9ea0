/*
 * Shows the user's profile from intent extras and lets them change their password. onCreate reads
 * the PERSON extra into mark before setupView runs, and setupView uses it to lock the password
 * controls when it is "A". A click on the update button checks both password fields against the
 * stored PWD value, then runs upMima on a worker thread. upMima passes replyList and handler to
 * AsyncTaskLL. handler reads the last reply and, on success, writes the new password to both
 * preference stores.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONObject;

public class UiPersonalInfoActivity extends Activity implements OnClickListener
{
	private EditText etName, etDepar, etTel, etTime,etYuan,etXian;
	private Button	back, upBtn;
	private TextView title,myEr;
	private Context context;
	private TextView wtTime;
	/**
	 * mark comes from the PERSON extra and chooses both the form's mode and which stored value is
	 * sent as the URL extra; pwd holds the current password, which the old-password field must
	 * match.
	 */
	private String trueName, depar, telephone, wTime,userGUID,mark,pwd;
	/**
	 * Captured on each click; xianMima is read again by upMima on its thread and by handler when
	 * the reply arrives.
	 */
	private String yuanMima,xianMima;
	private ToastCommon toast;
	private ImageView iv;
	private CheckBox cb;
	private SharedPreferences userPrefs;
	private AsyncTaskLL asyncLoader;
	private MyProgressDialog pDialog;
	private MySharedPreference preferences;
	/**
	 * Binds views, reads the profile extras and the stored PWD value, and wires the click
	 * listeners; it branches on mark, so onCreate must set mark first.
	 */
	private void setupView()
	{
		myEr=(TextView)findViewById(R.id.reMima1);
		iv=(ImageView)findViewById(R.id.im2);
		context =getApplicationContext();
		
		cb=(CheckBox)findViewById(R.id.checkBox1);
		userPrefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		toast=ToastCommon.createToastConfig();
		
		preferences = new MySharedPreference(context);
		
		asyncLoader=new AsyncTaskLL(context);
		pwd=preferences.find("PWD");
		etName=(EditText)findViewById(R.id.et1);
		etTel=(EditText)findViewById(R.id.et2);
		etDepar=(EditText)findViewById(R.id.et3);
		etTime=(EditText)findViewById(R.id.et3t);
		
		trueName=this.getIntent().getStringExtra("TrueName");
		userGUID=this.getIntent().getStringExtra("userGUID");
		
		upBtn=(Button)findViewById(R.id.button1);
		etYuan=(EditText)findViewById(R.id.yuanmima);
		etXian=(EditText)findViewById(R.id.xianmima);
		telephone=this.getIntent().getStringExtra("TP");
		depar=this.getIntent().getStringExtra("DP");
		wTime=this.getIntent().getStringExtra("Time");
		back = (Button) findViewById(R.id.menuBtn);
		title=(TextView)findViewById(R.id.topbar_title);
		
		wtTime=(TextView)findViewById(R.id.textWT);
		upBtn.setOnClickListener(this);
		back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// In mode "A" both password fields, the update button and the show-password checkbox are
		// disabled and the button is greyed, so no password change can start.
		if(mark.equals("A"))
		{
			wtTime.setText("入职时间");
			etYuan.setEnabled(false);
			etXian.setEnabled(false);
			upBtn.setEnabled(false);
			upBtn.setBackgroundColor(Color.GRAY);
			cb.setEnabled(false);
		}
		else
		{
			wtTime.setText("注册时间");
		}
		
		title.setText("系统设置");
		etName.setText(trueName);
		etTel.setText(telephone);
		etDepar.setText(depar);
		etTime.setText(wTime);
		etYuan.setTransformationMethod(PasswordTransformationMethod.getInstance());
		etXian.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		// Opens MyErweimaActivity with name, phone and department; unlike the image click below,
		// it sends no URL extra.
		myEr.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				 
				Intent info=new Intent(UiPersonalInfoActivity.this, MyErweimaActivity.class);
				
				 
				info.putExtra("TRUENAME",trueName);
				info.putExtra("TEL", telephone);
				info.putExtra("DEPAR", depar);
				 
				startActivity(info);
			}
		});
		iv.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent info=new Intent(UiPersonalInfoActivity.this, MyErweimaActivity.class);
				 
				info.putExtra("TRUENAME",trueName);
				info.putExtra("TEL", telephone);
				info.putExtra("DEPAR", depar);
				// The URL extra is the stored NAME value in mode "A" and the stored USERGUID value
				// otherwise.
				if(mark.equals("A"))
				{
					info.putExtra("URL", preferences.find("NAME"));
				}
				else
				{
					info.putExtra("URL", preferences.find("USERGUID"));
				}
				
				startActivity(info);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		// Read before setupView because setupView branches on mark.
		mark=this.getIntent().getStringExtra("PERSON");
		setContentView(R.layout.driver_info);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setupView();
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					//显示密码
					etYuan.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					etXian.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else
				{
					//隐藏密码
					etYuan.setTransformationMethod(PasswordTransformationMethod.getInstance());
					etXian.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		
		yuanMima=etYuan.getText().toString();
		xianMima=etXian.getText().toString();
		
		if(yuanMima.equals("")||yuanMima==null)
		{
			toast.ToastShow(context, null, "请输入原始密码");
			return;
		}
		if(xianMima.equals("")||xianMima==null)
		{
			toast.ToastShow(context, null, "请输入新密码");
			return;
		}
		if(!yuanMima.equals(pwd))
		{
			toast.ToastShow(context, null, "原始密码输入错误");
			return;
		}
		
			// When offline, a dialog left from an earlier attempt is dismissed and nothing is
			// sent; when online, the progress dialog stays up until handler dismisses it.
			if (!NetUtil.isConnected())
			{
				if (pDialog != null)
				{
					pDialog.dismiss();
				}
				toast.ToastShow(context, null, "请检查网络连接");
			}
			else
			{
				pDialog = MyProgressDialog.createDialog(UiPersonalInfoActivity.this);
				pDialog.setMessage("  正在修改中，请稍候...  ");
				pDialog.show();
				new Thread(upMima).start();
			}
	}
	/**
	 * Builds the UpdatePwd request from userGUID and the new password and hands it to asyncLoader
	 * with replyList and handler; an exception while building is only printed.
	 */
	private Runnable upMima=new Runnable()
	{
		
		@Override
		public void run()
		{
			try
			{
				JSONObject paramL = new JSONObject();
				ArrayList<String> urlListL = new ArrayList<String>();
				paramL.put("UserGUID", userGUID);
				paramL.put("PassWord", xianMima);
				paramL.put("ActionType", "UpdatePwd");
				
				String url = "http://member.logistics.example:8012//Login";
			
				
				urlListL.add(url);
				asyncLoader.load(urlListL,replyList,handler,paramL);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Shared by the request and handler: handler uses only the last entry as the reply and treats
	 * an empty list as a server failure.
	 */
	ArrayList<String> replyList = new ArrayList<String>();

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (!NetUtil.isConnected())
			{
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			}

			else if (replyList.size() == 0)
			{
				pDialog.dismiss();
				toast.ToastShow(context, null, "服务器异常，请重试");
			}
			else
			{
				pDialog.dismiss();
				String backData = replyList.get(replyList.size() - 1);
				try
				{
					JSONObject oneObj = new JSONObject(backData);
					// getBoolean throws when Success is missing, so that case reaches the catch
					// and shows the same failure toast as a false result.
					Boolean b=oneObj.getBoolean("Success");
					if(b)
					{
						String markStr=oneObj.getString("Remark");
						toast.ToastShow(context, null, markStr);
						// The new password goes into PASSWORD in userInfo, into pwd and into PWD,
						// so the next change on this screen is checked against it.
						Editor editor = userPrefs.edit();
						editor.putString("PASSWORD", xianMima);
						editor.commit();
						pwd = xianMima;
						preferences.save("PWD", xianMima);
					}
					else
					{
						
						toast.ToastShow(context, null, "密码修改失败");
					}
					
				}
				catch (Exception e)
				{
					toast.ToastShow(context, null, "密码修改失败");
				}
			}
		}
	};
}
