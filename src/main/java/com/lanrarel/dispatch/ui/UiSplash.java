/*
 * Startup screen that records the display size, reads push keys from the manifest meta-data and
 * initialises PushManager. It then makes sure two lookup tables exist before it opens UiLogin. If
 * cartype is present, login opens at once; otherwise the vehicle types are downloaded and handler
 * fills cartype. After that, a missing Province table is loaded by upProvince on a worker thread
 * from the province.txt asset. isExist decides each of these branches by looking the table up in
 * sqlite_master.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;

import com.igexin.sdk.PushManager;
import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.sqlite.DBHelper;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.C;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.ToastCommon;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiSplash extends Activity
{
	private Context context;
	private AsyncTaskLL asyncLoader;
	
	private MySharedPreference  preferences;
	private DBHelper helper ;
	private SQLiteDatabase db;

	private MyProgressDialog pDialog;
	private ToastCommon toast;
	private String versionName;
	/**
	 * These three fields are overwritten from PUSH_APPKEY, PUSH_APPSECRET and PUSH_APPID when the
	 * meta-data bundle exists.
	 */
	private String appkey = "";
	private String appsecret = "";
	private String appid = "";
	private ArrayList<String> urlList,replyList,urlList1,listtt1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.ui_splash);
		context=getApplicationContext();
		
		
		asyncLoader=new AsyncTaskLL(UiSplash.this);
		preferences=new MySharedPreference(UiSplash.this);
		helper=new DBHelper(UiSplash.this);
		db=helper.getWritableDatabase();
		toast=ToastCommon.createToastConfig();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		C.displayWidth=displayMetrics.widthPixels;
		C.displayHeight=displayMetrics.heightPixels;
		
		String packageName=getApplicationContext().getPackageName();
		ApplicationInfo appInfo;
		try
		{
			appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			 if (appInfo.metaData != null) 
			 {
				  this.appid = appInfo.metaData.getString("PUSH_APPID");
				  this.appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
				  // Read with get() and toString() because manifest meta-data can hold this key as
				  // a non-String value, and getString would then give null; a missing key leaves
				  // appkey null.
				  this.appkey = (appInfo.metaData.get("PUSH_APPKEY")!=null)?appInfo.metaData.get("PUSH_APPKEY").toString(): null;
			 }
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		try
		{
			
			// cartype is only created inside the transaction that fills it, so its presence means
			// an earlier launch finished loading vehicle types.
			if(isExist("cartype"))
			{
				startActivity(new Intent(UiSplash.this, UiLogin.class));
				finish();
			}
			else
			{
				System.out.println("CacheTable不存在");
				// On a first launch with no network, only a toast appears; the splash stays open
				// and no request is sent.
				if(!NetUtil.isConnected())
				{
					toast.ToastShow(UiSplash.this, null, "请检查网络连接");
				}
				else
				{
					pDialog = MyProgressDialog.createDialog(UiSplash.this);
					pDialog.setMessage("  正在加载数据，由于你是第一次启用该版本，加载数据的时间会有点长，请耐心等候.....  ");
					pDialog.show();
					String path="http://member.logistics.example:8011/servlet/getVehTypeName";
					JSONObject obj=new JSONObject();
					urlList=new ArrayList<String>();
					replyList=new ArrayList<String>();
					urlList.add(path);
					// The request body is an empty JSON object; handler reads the reply from
					// replyList.
					asyncLoader.load(urlList,replyList,handler,obj);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Expects the last reply to hold a VehTypeName array whose items carry VehTypeNo and
	 * VehTypeName; a missing network or an empty reply list closes the dialog with a toast.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			
			super.handleMessage(msg);
			if (!NetUtil.isConnected())
			{
				pDialog.dismiss();
				toast.ToastShow(UiSplash.this, null, "请检查网络连接");
			}

			else if (replyList.size() == 0)
			{
				pDialog.dismiss();
				toast.ToastShow(UiSplash.this, null, "服务器异常，请重试");
			}
			else
			{
				String data=replyList.get(replyList.size()-1);
				
				System.out.println("获取到的车辆类型数据数据："+data);
				try
				{
					
					
					JSONObject obj=new JSONObject(data);
					
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String nowTime=sdf.format(new Date());
					 
					 String cartype="create table if not exists cartype(id integer primary key autoincrement,VehTypeNo varchar,VehTypeName varchar)";
					 // Creation and inserts share one transaction. If any item fails, the catch
					 // ends the transaction without marking it successful, SQLite rolls back the
					 // CREATE too, and the next launch downloads again.
					 db.beginTransaction();
					 db.execSQL(cartype);
					 for(int i=0;i<obj.getJSONArray("VehTypeName").length();i++)
					 {
						 
						 ContentValues cv=new ContentValues();
						 cv.put("VehTypeNo", obj.getJSONArray("VehTypeName").getJSONObject(i).getString("VehTypeNo"));
						 
						 // Every ".00" in the name is removed; for example "5.00" is stored as
						 // "5".
						 cv.put("VehTypeName", obj.getJSONArray("VehTypeName").getJSONObject(i).getString("VehTypeName").replace(".00", ""));
						 
						 db.insert("cartype", null, cv);
					 }
					 db.setTransactionSuccessful();
					 db.endTransaction();
					 
					 
					 // Province is checked only after cartype has been committed; if it already
					 // exists, the dialog closes and login opens.
					 if(isExist("Province"))
					 {
						 pDialog.dismiss();
						 startActivity(new Intent(UiSplash.this, UiLogin.class));
							finish();
					 }
					 else
					 {
						new Thread(upProvince).start();
					 }
					
						
				}
				catch (Exception e)
				{
					if (db.inTransaction())
					{
						db.endTransaction();
					}
					pDialog.dismiss();
					toast.ToastShow(UiSplash.this, null, "服务器异常，请重试");
				}
				
			}
			
		}
		
	};

	Runnable upProvince=new Runnable()
	{
		
		@Override
		public void run()
		{
			String provinceJson="";
			try
			{
				
				AssetManager assets = UiSplash.this.getResources().getAssets();
				InputStream is = assets.open("province.txt");
				BufferedReader mReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				// Only the first line is read, so the asset must hold the whole JSON array on one
				// line; a read error ends the runnable at once.
				provinceJson = mReader.readLine();
				mReader.close();
				System.out.println("省市区的信息："+provinceJson.toString());
			}
			catch (Exception e1)
			{
				return;
			}
			try
			{
				
				 
			    JSONArray arr=new JSONArray(provinceJson);
				   
				// The table is created before the transaction begins, so only the inserts share
				// it.
				String createProvince="create table if not exists Province(id integer primary key autoincrement,province varchar,city varchar,area varchar)";
				db.execSQL(createProvince);
				db.beginTransaction();
				for(int i=0;i<arr.length();i++)
				{
					// Each item must carry ProvinceName, CityName and CountryName, which fill the
					// province, city and area columns.
					JSONObject item=arr.getJSONObject(i);

					String pro=item.getString("ProvinceName");
					String city=item.getString("CityName");
					String area=item.getString("CountryName");
						ContentValues cv=new ContentValues();
						cv.put("province", pro);
						cv.put("city", city);
						cv.put("area", area);
						db.insert("Province", null, cv);
					
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				pDialog.dismiss();
				startActivity(new Intent(UiSplash.this, UiLogin.class));
					finish();
			}
			catch (Exception e)
			{
			
			}
		}
	};

	
	
  /**
   * Rebuilt on every isExist call from all table names in sqlite_master; names are compared with
   * case-sensitive equals.
   */
  ArrayList<String> tableNameList=null;
  //判断某张表是否存在   
    public  boolean isExist(String tableName)   
    {   
       boolean isExist=false;  
       Cursor  cursor=db.rawQuery("select name from sqlite_master where type='table'",null);
       
       tableNameList=new ArrayList<String>();
       if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				String name=cursor.getString(0);
				System.out.println("表的名称："+name);
				tableNameList.add(name);
			}
			cursor.close();
		}

       // A match sets true and breaks, so the false written after each non-match stands only when
       // no name matched; an empty database also gives false.
       if(tableNameList.size()!=0)
       {
          for(int i=0;i<tableNameList.size();i++)   
          {   
              if(tableName.equals(tableNameList.get(i)))   
              {   
                  isExist=true;   
                  break;   
              }   
              isExist=false;   
          }   
       }else   
       {   
           isExist=false;   
       }   
       return isExist;   
    } 
}
