/*
 * Handles broadcasts from the push SDK, branching on the intent's integer "action" extra. For a
 * message payload it sends a receipt and appends the text to a static buffer. It then stores the
 * parsed JSON as a row in a per-user table named "messagee" plus the NAME preference, and
 * rebroadcasts the raw text under the action "New". For a client id it saves the id under the
 * preference key GETUI, and a third action's extras are only logged. A database is opened at the
 * start of each onReceive and closed at its end, and isExist queries through that open handle.
 */
package com.lanrarel.dispatch.util;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.lanrarel.dispatch.sqlite.DBHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {
	private SQLiteDatabase wdb;
	private DBHelper helper;
	/**
	 * Static, so it is shared by every receiver instance and kept for the life of the process;
	 * each payload is appended followed by a newline.
	 */
	public static StringBuilder payloadData = new StringBuilder();
	private MySharedPreference msp;
    
	@Override
	public void onReceive(Context context, Intent intent){
		Bundle bundle = intent.getExtras();
		msp = new MySharedPreference(context);
		helper = new DBHelper(context);
		// wdb must be assigned before isExist runs, because isExist queries through it.
		wdb = helper.getWritableDatabase();
		System.out.println("=========================="+bundle.getInt("action")+"\n=========PushConsts.GET_MSG_DATA========10001");
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("\u7b2c\u4e09\u65b9\u56de\u6267\u63a5\u53e3\u8c03\ufffd?"+(result ? "成功":"失败"));
			if (payload != null) {
				String data = new String(payload);
				Log.d("GetuiSdkDemo", "receiver payload : " + data);
				payloadData.append(data);
				payloadData.append("\n");
				System.out.println("收到的消息："+payloadData.toString());
				// "create table if not exists" already tolerates an existing table, so the isExist
				// check only skips the statement.
				if(!isExist("messagee"+msp.find("NAME"))){
					wdb.execSQL("create table if not exists messagee"+msp.find("NAME")+"(id integer primary key autoincrement,noticetype varchar,tasktype varchar,noticedetail varchar,noticetime varchar,taskid integer,tag integer)");
				}
				try {
					// A missing key, or a TaskID that is not an integer, throws JSONException and
					// skips the insert. The table creation above and the broadcast below still
					// happen.
					JSONObject obj = new JSONObject(data);
					ContentValues cv = new ContentValues();
					cv.put("noticetype", obj.getString("NoticeType"));
					cv.put("tasktype", obj.getString("TaskType"));
					cv.put("noticedetail", obj.getString("NoticeDetail"));
					cv.put("noticetime", obj.getString("NoticeTime"));
					cv.put("taskid",obj.getInt("TaskID"));
					// Every new row starts with tag 0.
					cv.put("tag",0);
					wdb.insert("messagee"+msp.find("NAME"), null, cv);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 广播新消息
				Intent newMessage = new Intent("New");
				newMessage.putExtra("Messi", data);
				// Listeners get the raw payload text in the extra "Messi", whether or not a row
				// was stored.
				context.sendBroadcast(newMessage);
			}else{
			    System.out.println("================为空============");
		    }
			break;
		case 10002:
			// 获取ClientID(CID)并保存
			String cid = bundle.getString("clientid");
			System.out.println("\u83b7\u53d6\u5230\u7684CID\ufffd?"+cid);
			// Overwrites any client id saved earlier.
			msp.save("GETUI", cid);
			break;
		case 10006:
			String appid = bundle.getString("appid");
			String feedbackTaskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String feedbackResult = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");

			Log.d("GetuiSdkDemo", "appid = " + appid);
			Log.d("GetuiSdkDemo", "taskid = " + feedbackTaskid);
			Log.d("GetuiSdkDemo", "actionid = " + actionid);
			Log.d("GetuiSdkDemo", "result = " + feedbackResult);
			Log.d("GetuiSdkDemo", "timestamp = " + timestamp);
			break;
		default:
			break;
		}
		// Closes the database opened at the top, for every action including unmatched ones.
		helper.close();
	}

	/**
	 * Replaced by a fresh list of every table name on each isExist call.
	 */
	ArrayList<String> tableNameList = null;
	/** 
	 * 判断某张表是否存在 
	 * @param tableName 表名 
	 * @return 表存在时为true
	 */ 
	public boolean isExist(String tableName) { 
		boolean result = false; 
		Cursor cursor = null;
		// sqlite_master holds one row per table, and names are later compared with equals, so the
		// match is exact and case-sensitive.
		cursor = wdb.rawQuery( 
				"select name from sqlite_master where type='table'" , null); 
		tableNameList = new ArrayList<String>(); 
		if ( cursor != null ) { 
			while (cursor.moveToNext()) { 
				String name = cursor.getString(0); 
				System.out.println("\u8868\u7684\u540d\u79f0\ufffd?"+name); 
				tableNameList.add(name); 
			} 
			cursor.close();
		} 
		
		// An empty list, or a list with no matching name, leaves result false.
		if (tableNameList.size() != 0 ) { 
			boolean flag = false; 
			for ( int i = 0; i < tableNameList.size(); i ++) { 
				if (tableName.equals(tableNameList.get(i))) { 
					flag = true; 
					break; 
				} else { 
					flag = false; 
				} 
			} 
			if (flag){ 
				result = true; 
			} 
			return result; 
		} 
		return result; 	
	} 
}
