/*
 * Runs the login screen. On start it asks a server for the newest version number and update URL,
 * then restores the saved user name and, if remembered, the password. Tapping login strips spaces
 * from the user name and sends the credentials and device details through requestLoader; handler
 * parses the JSON reply. Each request passes a results list and a Handler to requestLoader.load,
 * and that handler reads only the newest entry of its list. A successful dispatcher login stores
 * profile fields in userPrefs, preferenceStore and BaseApp, then opens UiDriverLocation with the
 * same fields as extras. serviceCode, set by the version reply, gates login: while it is above the
 * installed versionCode, the button runs an update check instead.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.BaseApp;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.StringUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;
import com.lanrarel.upgrade.UpdateManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UiLogin extends Activity {
	private MyProgressDialog pDialog = null;

	private String UserName;

	private String PassWord;

	private Context context;

	private ToastCommon toast;

	private TextView banZong;

	/**
	 * Installed versionCode, read once in onCreate and compared with serviceCode on every login
	 * tap.
	 */
	private int versionCode;

	private Button login;

	private ArrayList<String> listtt = null;

	/**
	 * Filled through requestLoader by the version request; versionHandler reads only its last
	 * entry.
	 */
	private ArrayList<String> versionResults = new ArrayList<String>();

	private ArrayList<String> urlList = new ArrayList<String>();

	private String result, message, department;

	private String trueName, telePhone, type;

	private String lanrarelA = "A";

	/**
	 * SAVEPASS value read from userPrefs. "A" means leave the password field empty; any other
	 * value, including the empty default on first run, checks the box and restores PASSWORD.
	 */
	private String isSave = "A";

	private CheckBox savePasswordCB;

	private SharedPreferences userPrefs;
	private ImageView clearCardButton;
	private ImageView clearPasswordButton;
	/**
	 * Second store, for session data such as MemGuid, USERGUID, url and PWD. It is kept apart from
	 * userPrefs, which holds only the login-form state.
	 */
	private MySharedPreference preferenceStore;

	private AutoCompleteTextView cardNumAuto;

	private EditText passwordET;

	private JSONObject jsonObj;
	private Boolean success;

	private JSONObject jsonObjs;

	/**
	 * Server version from versionHandler. It stays 0 until that reply parses, so with any
	 * installed versionCode of 0 or more, taps made before then go straight to login.
	 */
	private int serviceCode;

	public ProgressDialog myprogressDialog;

	private String product, phoneVersion, uuid;

	private AsyncTaskLL requestLoader;

	/**
	 * Sent as ActionType. LoginListener sets it to DpLanrarelLogin before every call to
	 * requestLogin, so this initial value is never sent.
	 */
	private String actionType = "AppLogin";





	class LoginListener implements OnClickListener {

		public void onClick(View v) {

			// Example: installed versionCode 5 and a server Version of "7" give serviceCode 7, so
			// every tap reruns the update check and login never starts until the app is upgraded.
			if (versionCode < serviceCode) {
				UpdateManager manager = new UpdateManager(UiLogin.this, serviceCode);
				manager.checkUpdate(serviceCode);
			} else {
				UserName = cardNumAuto.getText().toString();
				PassWord = passwordET.getText().toString();

				if (UserName == null || PassWord == null) {
					toast.ToastShow(context, null, "用户名或密码不能为空");
				} else {

					if (UserName.equals("") || PassWord.equals("")) {
						toast.ToastShow(context, null, "用户名或密码不能为空");
					} else {

						// 去掉用户名中的空格
						int len = UserName.length();
						StringBuffer sb = new StringBuffer();
						// Scans one character at a time and drops only the plain space, so "ab c "
						// becomes "abc"; tabs and other whitespace stay in the name.
						for (int i = 0; i < len; i++) {
							String u = UserName.substring(i, i + 1);
							if (u != null && !u.equals(" ")) {
								sb.append(u);
							}

						}
						String nameWithoutSpaces = sb.toString();

						nameWithoutSpaces.length();
						actionType = "DpLanrarelLogin";

						UserName = nameWithoutSpaces;

						// The check repeats because stripping can empty the name: an input of "
						// " passes the first test but becomes "" here.
						if (UserName == null || PassWord == null) {
							toast.ToastShow(context, null, "用户名或密码不能为空");
						} else {

							if (UserName.equals("") || PassWord.equals("")) {
								toast.ToastShow(context, null, "用户名或密码不能为空");
							} else {

								// The dialog must exist before requestLogin runs, because
								// requestLogin and handler both call pDialog.dismiss on their
								// outcomes.
								pDialog = MyProgressDialog.createDialog(UiLogin.this);
								pDialog.setMessage("  正在登陆中，请稍候...  ");

								pDialog.show();

								requestLogin();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Handles the version reply. It reads the last entry of versionResults as JSON with Version
	 * and UpdateUrl, then runs the update check.
	 */
	private Handler versionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (versionResults.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请稍后重试");
				} else {
					String resu = versionResults.get(versionResults.size() - 1);
					System.out.println("返回值：resu============" + resu);
					try {
						JSONObject versionJson = new JSONObject(resu);
						String version = versionJson.getString("Version");
						String upUrl = versionJson.getString("UpdateUrl");
						// Version must be an integer string, and url is saved only after parseInt
						// succeeds. If a key is missing or parsing fails, the catch only logs,
						// serviceCode keeps its previous value and the update check below still
						// runs with it.
						serviceCode = Integer.parseInt(version);
						preferenceStore.save("url", upUrl);

					} catch (Exception e) {
						e.printStackTrace();
					}
					UpdateManager manager = new UpdateManager(UiLogin.this, serviceCode);
					manager.checkUpdate(serviceCode);

				}
			}

		}
	};

	/**
	 * Starts the version request unless offline. The reply is not returned here but delivered to
	 * versionHandler, which sets serviceCode.
	 */
	public void getServiceCode() {

		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			try {
				System.out.println("执行检查版本_01");
				String url = "http://api.example:8012//GetVersion";

				JSONObject jSON = new JSONObject();
				jSON.put("AppType", "2");
				jSON.put("AppName", "com.lanrarel.dispatch");

				urlList.add(url);
				requestLoader.load(urlList, versionResults, versionHandler, jSON);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Response list for the login request; handler reads only its last entry.
	 */
	private ArrayList<String> loginResults = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must come before setContentView, which is why it precedes all other setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// 已有实例被带到前台时直接关闭，不再打开第二个
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			// Returning here skips addActivity and setContentView, so the finished copy is never
			// registered with SysApplication and gets no views.
			return;
		}
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_login);

		banZong = (TextView) findViewById(R.id.company);
		context = getApplicationContext();
		TextView banBan = (TextView) findViewById(R.id.textBan);

		try {
			// The package is looked up by a fixed name. If it is not found, versionCode stays 0,
			// so any serviceCode above 0 sends login taps to the update path.
			String versionName = context.getPackageManager().getPackageInfo("com.lanrarel.dispatch", 0).versionName;
			versionCode = context.getPackageManager().getPackageInfo("com.lanrarel.dispatch", 0).versionCode;
			banZong.setText("示例公司V" + versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		toast = ToastCommon.createToastConfig();
		clearCardButton = (ImageView) findViewById(R.id.ib1);
		clearPasswordButton = (ImageView) findViewById(R.id.ib2);
		preferenceStore=new MySharedPreference(this);
		cardNumAuto = (AutoCompleteTextView) findViewById(R.id.cardNumAuto);

		passwordET = (EditText) findViewById(R.id.passwordET);

		// requestLoader has to exist before getServiceCode below, which calls load on it.
		requestLoader = new AsyncTaskLL(this);

		clearCardButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cardNumAuto.setText("");
				cardNumAuto.setFocusable(true);
				cardNumAuto.setFocusableInTouchMode(true);
				cardNumAuto.requestFocus();
				cardNumAuto.findFocus();
			}
		});

		clearPasswordButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				passwordET.setText("");
				passwordET.setFocusable(true);
				passwordET.setFocusableInTouchMode(true);
				passwordET.requestFocus();
				passwordET.findFocus();
			}
		});

		System.out.println("执行检查版本");
		getServiceCode();

		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new LoginListener());

		savePasswordCB = (CheckBox) findViewById(R.id.savePasswordCB);
		// The "userInfo" file holds USER_NAME, PASSWORD, SAVEPASS and NEIBU; the save-password
		// checkbox decides which of these handler writes.
		userPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		cardNumAuto.setText(userPrefs.getString("USER_NAME", ""));
		lanrarelA = userPrefs.getString("NEIBU", "");
		isSave = userPrefs.getString("SAVEPASS", "");

		// Example: on first launch SAVEPASS is absent, so isSave is "", the box is checked and
		// passwordET gets the "" default.
		if (isSave.equals("A")) {
			savePasswordCB.setChecked(false);
		} else {
			savePasswordCB.setChecked(true);
			passwordET.setText(userPrefs.getString("PASSWORD", ""));
		}

		cardNumAuto.addTextChangedListener(new TextWatcher() {

			// Rebuilds the suggestion adapter on every keystroke. It only ever offers one entry:
			// the last saved USER_NAME, or "" if none is saved.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int size = userPrefs.getAll().size();
				String[] ss = new String[size];
				String[] allUserName = { userPrefs.getString("USER_NAME", "") };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(UiLogin.this,
						android.R.layout.simple_dropdown_item_1line, allUserName);
				cardNumAuto.setAdapter(adapter);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Handles the login reply. It checks connectivity and the results list, parses Success, Type,
	 * Remark and the LogIn profile, then stores the session and opens UiDriverLocation.
	 */
	private Handler handler = new Handler() {
		private String jobName, cstr;
		private String cCountry, cCity, cProvince, cAddress;
		private String cropId;
		private String bratchName, bratchId, userGuid, writeTime;



		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// The connectivity and empty-list exits each dismiss pDialog first, so the progress
			// dialog does not stay up after a failed request.
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (loginResults.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {

					pDialog.dismiss();
					try {
						// Only the newest entry of loginResults is parsed; earlier entries are
						// ignored.
						result = loginResults.get(loginResults.size() - 1);
						System.out.println("调度登录返回=====" + result);
						if (result == null || result.equals("")) {
							toast.ToastShow(context, null, "服务器异常，请稍候重试");
							return;

						} else {

							if (!StringUtil.isEmpty(result)) {
								JSONObject jsonObj = new JSONObject(result);
								success = jsonObj.getBoolean("Success");

								JSONObject jsonObjT = new JSONObject(result);
								type = jsonObjT.getString("Type");

								// When Success is false, the server's Remark text is shown and
								// nothing is stored.
								if (!success) {
									JSONObject jsonObj2 = new JSONObject(result);
									message = jsonObj2.getString("Remark");
									toast.ToastShow(context, null, message);
									return;

								} else {
									JSONObject json = new JSONObject(result);
									jsonObjs = json.getJSONObject("LogIn");
									if (jsonObjs == null) {
										toast.ToastShow(context, null, "没有获取到用户信息");
										return;

									} else {
										trueName = jsonObjs.getString("PersonName");
										telePhone = jsonObjs.getString("TransPhone");
										department = jsonObjs.getString("CorpName");
										bratchName = jsonObjs.getString("BratchName");
										writeTime = jsonObjs.getString("WriteTime");
										userGuid = jsonObjs.getString("UserGUID");
										jobName = jsonObjs.getString("JobName");

										// MemGuid is saved as soon as the profile parses, before
										// the job and type checks below, so it is stored even for
										// an account those checks reject.
										String memb=jsonObjs.getString("MembGUID");
										preferenceStore.save("MemGuid",memb);
									}

								}

							}
						}
					} catch (Exception e) {
						// Reached when getString or getJSONObject throws for a missing or mistyped
						// key; fields parsed before the failing key keep their new values.
						e.printStackTrace();
						toast.ToastShow(context, null, "没有获取到用户信息");
						return;
					}

					if (type == null) {
						pDialog.dismiss();
						toast.ToastShow(context, null, "系统故障，请检查网络之后重新登录");
					} else {
						// A blank PersonName is replaced with fallback text that includes
						// UserName, so the next screen always gets a non-empty TrueName.
						if (trueName == null || trueName.equals("")) {
							pDialog.dismiss();

							trueName = "登录成功后返回获取到的真实姓名为空,手机号为" + UserName;
						}

						// Only accounts whose JobName contains the dispatcher keyword get past
						// this point; others see a toast and neither store is written.
						if (!jobName.contains("调度")) {
							pDialog.dismiss();
							toast.ToastShow(context, null, "请输入调度帐号");
						} else {

							// Location and ID fields are read only for type Lanrarel. cstr joins
							// province, city and area with no separator. If a key is missing, the
							// catch logs and the fields not yet read keep their earlier values.
							// For any other type, none of the branches below runs and the screen
							// stays open.
							if (type.equals("Lanrarel")) {
								try {
									cropId = jsonObjs.getString("CorpID");
									bratchId = jsonObjs.getString("BratchID");
									cProvince = jsonObjs.getString("ProvinceName");
									cCity = jsonObjs.getString("CityName");
									cCountry = jsonObjs.getString("AreaName");
									cAddress = jsonObjs.getString("AddressName");

									cstr = cProvince + cCity + cCountry;

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// Remembered-password branch: PASSWORD and SAVEPASS "B" go to
							// userPrefs, so the next onCreate checks the box and refills the
							// field. The session data written to preferenceStore and BaseApp is
							// the same as in the other branch.
							if (type.equals("Lanrarel") & savePasswordCB.isChecked()) {
								SharedPreferences.Editor editor = userPrefs.edit();
								editor.putString("USER_NAME", UserName);
								editor.putString("PASSWORD", PassWord);
								editor.putString("SAVEPASS", "B");
								editor.commit();
								pDialog.dismiss();

								BaseApp.DriverPhone = UserName;
								BaseApp.TRUENAME = trueName;
								preferenceStore.save("NAME", UserName);
								preferenceStore.save("PWD", PassWord);
								preferenceStore.save("TRUENAME", trueName);

								Intent i = new Intent(UiLogin.this, UiDriverLocation.class);
								i.putExtra("JIAN", "A");
								i.putExtra("DUserName", UserName);
								i.putExtra("TrueName", trueName);
								i.putExtra("TP", telePhone);
								i.putExtra("DP", department);
								i.putExtra("WT", writeTime);
								i.putExtra("UG", userGuid);
								i.putExtra("cropId", cropId);
								i.putExtra("TI", "A");

								preferenceStore.save("USERGUID", userGuid);
								preferenceStore.save("DDDDCROP", cropId);
								preferenceStore.save("Depart", department);

								preferenceStore.save("BratchName", bratchName);
								preferenceStore.save("BratchID", bratchId);
								preferenceStore.save("Phone", telePhone);

								i.putExtra("cus", cstr);
								i.putExtra("cadd", cAddress);

								startActivity(i);

							} else if (type.equals("Lanrarel") & !savePasswordCB.isChecked()) {

								// Without the box, SAVEPASS becomes "A", so the next onCreate
								// leaves the password empty. Any PASSWORD already in userPrefs is
								// not removed, and PWD still goes to preferenceStore.
								pDialog.dismiss();

								SharedPreferences.Editor editor = userPrefs.edit();
								editor.putString("USER_NAME", UserName);
								editor.putString("SAVEPASS", "A");
								editor.commit();

								BaseApp.DriverPhone = UserName;
								BaseApp.TRUENAME = trueName;
								preferenceStore.save("NAME", UserName);
								preferenceStore.save("PWD", PassWord);
								preferenceStore.save("TRUENAME", trueName);

								preferenceStore.save("Depart", department);

								Intent i = new Intent(UiLogin.this, UiDriverLocation.class);
								i.putExtra("JIAN", "A");
								i.putExtra("TrueName", trueName);
								i.putExtra("TP", telePhone);
								i.putExtra("DP", department);
								i.putExtra("DUserName", UserName);
								i.putExtra("WT", writeTime);
								i.putExtra("UG", userGuid);
								i.putExtra("cropId", cropId);
								i.putExtra("TI", "A");
								i.putExtra("cus", cstr);
								preferenceStore.save("USERGUID", userGuid);
								preferenceStore.save("DDDDCROP", cropId);
								preferenceStore.save("Phone", telePhone);
								preferenceStore.save("BratchName", bratchName);
								preferenceStore.save("BratchID", bratchId);
								i.putExtra("cadd", cAddress);

								startActivity(i);

							} else if (type.equals("Lanrarel") & savePasswordCB.isChecked()) {
								pDialog.dismiss();
								SharedPreferences.Editor editor = userPrefs.edit();
								editor.putString("USER_NAME", UserName);
								editor.putString("PASSWORD", PassWord);
								editor.putString("SAVEPASS", "B");
								editor.commit();

								BaseApp.DriverPhone = UserName;
								BaseApp.TRUENAME = trueName;
								preferenceStore.save("NAME", UserName);
								preferenceStore.save("PWD", PassWord);
								preferenceStore.save("TRUENAME", trueName);
								preferenceStore.save("Depart", department);
								Intent i = new Intent(UiLogin.this, UiDriverLocation.class);
								i.putExtra("JIAN", "A");
								i.putExtra("TrueName", trueName);
								i.putExtra("TP", telePhone);
								i.putExtra("DP", department);
								i.putExtra("DUserName", UserName);
								i.putExtra("WT", writeTime);
								i.putExtra("UG", userGuid);
								i.putExtra("TI", "A");

								i.putExtra("cropId", cropId);
								i.putExtra("cus", cstr);

								preferenceStore.save("DDDDCROP", cropId);
								preferenceStore.save("USERGUID", userGuid);
								preferenceStore.save("Phone", telePhone);
								preferenceStore.save("BratchName", bratchName);
								preferenceStore.save("BratchID", bratchId);
								i.putExtra("cadd", cAddress);

								startActivity(i);

							} else if (type.equals("Lanrarel") & !savePasswordCB.isChecked()) {
								pDialog.dismiss();
								SharedPreferences.Editor editor = userPrefs.edit();
								editor.putString("USER_NAME", UserName);
								editor.putString("SAVEPASS", "A");
								editor.commit();

								BaseApp.DriverPhone = UserName;
								BaseApp.TRUENAME = trueName;
								preferenceStore.save("NAME", UserName);
								preferenceStore.save("PWD", PassWord);
								preferenceStore.save("TRUENAME", trueName);
								preferenceStore.save("Depart", department);

								Intent i = new Intent(UiLogin.this, UiDriverLocation.class);
								i.putExtra("JIAN", "A");
								i.putExtra("TrueName", trueName);
								i.putExtra("TP", telePhone);

								i.putExtra("DP", department);
								i.putExtra("DUserName", UserName);
								i.putExtra("WT", writeTime);
								i.putExtra("UG", userGuid);
								i.putExtra("cropId", cropId);
								preferenceStore.save("Phone", telePhone);
								preferenceStore.save("USERGUID", userGuid);
								preferenceStore.save("DDDDCROP", cropId);
								preferenceStore.save("BratchName", bratchName);
								preferenceStore.save("BratchID", bratchId);
								i.putExtra("cus", cstr);
								i.putExtra("cadd", cAddress);
								i.putExtra("TI", "A");

								startActivity(i);

							}
						}
					}
				}
			}
		}
	};

	/**
	 * 初始化网络数据
	 */
	private void requestLogin() {
		// Sends the credentials and device details. The reply comes back through handler rather
		// than as a return value. pDialog must already be showing, since every failure here
		// dismisses it.
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			try {

				product = android.os.Build.MODEL; // 手机型号

				phoneVersion = "Android" + "_" + android.os.Build.VERSION.RELEASE; // 手机系统版本

				TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
				// getDeviceId needs the phone-state permission. A SecurityException, like any JSON
				// error, falls to the catch, which dismisses the dialog and shows the failure
				// toast.
				uuid = TelephonyMgr.getDeviceId();

				JSONObject paramL = new JSONObject();

				ArrayList<String> urlListL = new ArrayList<String>();



				// UserName is the space-stripped value set by LoginListener; PassWord is sent
				// exactly as typed.
				paramL.put("UserName", UserName);
				paramL.put("PassWord", PassWord);
				paramL.put("ActionType", actionType);
				paramL.put("AppPackageName", "com.lanrarel.dispatch");
				paramL.put("LoginType", "1");
				paramL.put("PhoneVersion", phoneVersion);
				paramL.put("PhoneProduct", product);

				paramL.put("Uuid", uuid);
				paramL.put("Token", "");
				// ClientID is whatever preferenceStore holds under GETUI at the time of the call.
				paramL.put("ClientID", preferenceStore.find("GETUI"));
				String url = "http://api.example:8012//Login";


				urlListL.add(url);

				requestLoader.load(urlListL, loginResults, handler, paramL);
			} catch (Exception e) {
				e.printStackTrace();
				pDialog.dismiss();
				toast.ToastShow(context, null, "系统故障，请检查网络之后重新登录");
			}

		}

	}



}// 登陆界面结束
