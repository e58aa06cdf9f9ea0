/*
 * Opens the dispatch.db file through SQLiteOpenHelper at schema version 1; both lifecycle hooks do
 * nothing, so tables exist only once other code creates them.
 */
package com.lanrarel.dispatch.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. Its tables (cartype, Province, messagee plus the user name) are
 * created by the code that fills them, so onCreate creates none.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "dispatch.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * With no upgrade steps, raising the version number would leave existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
