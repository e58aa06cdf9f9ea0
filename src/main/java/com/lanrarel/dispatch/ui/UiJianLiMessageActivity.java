/*
 * Lists the current user's stored messages, highest id first, and reloads them whenever a "New"
 * broadcast arrives. The table name is "messagee" plus the NAME preference, so each user reads a
 * separate table. A missing table gives an empty list, which shows the empty view. One readable
 * database opened in onCreate serves every reload; onDestroy closes it and also unregisters the
 * receiver.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.sqlite.DBHelper;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息：PushDemoReceiver 存入表 messagee+NAME 的推送消息，最新的在前；广播 "New" 到来时重新读取。
 */
public class UiJianLiMessageActivity extends Activity
{
	private ListView messageLv;
	private SQLiteDatabase rdb;
	private String tableName;

	/**
	 * Runs on the main thread for each "New" broadcast and rebuilds the whole adapter instead of
	 * appending rows.
	 */
	private BroadcastReceiver newReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			loadMessages();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.driver_message);
		findViewById(R.id.menuBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		messageLv = (ListView) findViewById(R.id.taskMessageLv);
		messageLv.setEmptyView(findViewById(R.id.noData));
		rdb = new DBHelper(this).getReadableDatabase();
		tableName = "messagee" + new MySharedPreference(this).find("NAME");
		loadMessages();
		IntentFilter filter = new IntentFilter("New");
		// targetSdk 34：Android 14 上动态注册的接收者须说明是否导出（该参数自 Android 13 起才有）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(newReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(newReceiver, filter);
		}
	}

	private void loadMessages()
	{
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// Checks sqlite_master first, because selecting from a table that does not exist would
		// throw.
		Cursor table = rdb.rawQuery("select name from sqlite_master where type='table' and name=?", new String[] { tableName });
		boolean exists = table.moveToFirst();
		table.close();
		if (exists)
		{
			// The table name is concatenated because a table name cannot be bound as a ?
			// parameter; ordering by id descending puts the highest id first.
			Cursor cursor = rdb.rawQuery("select * from " + tableName + " order by id desc", null);
			while (cursor.moveToNext())
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				// getColumnIndex returns -1 for a missing column, so all four of these columns
				// must exist in the table.
				map.put("noticetype", cursor.getString(cursor.getColumnIndex("noticetype")));
				map.put("tasktype", cursor.getString(cursor.getColumnIndex("tasktype")));
				map.put("noticedetail", cursor.getString(cursor.getColumnIndex("noticedetail")));
				map.put("noticetime", cursor.getString(cursor.getColumnIndex("noticetime")));
				items.add(map);
			}
			cursor.close();
		}
		// Map keys and view ids pair up by position: noticetype goes to title, tasktype to
		// taskNumType, and so on.
		messageLv.setAdapter(new SimpleAdapter(this, items, R.layout.driver_message_item,
				new String[] { "noticetype", "tasktype", "noticedetail", "noticetime" },
				new int[] { R.id.title, R.id.taskNumType, R.id.markMessage, R.id.time }));
	}

	@Override
	protected void onDestroy()
	{
		// This must pair with the registration in onCreate, because unregistering a receiver that
		// is not registered throws.
		unregisterReceiver(newReceiver);
		rdb.close();
		super.onDestroy();
	}
}
