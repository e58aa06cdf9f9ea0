package com.lanrarel.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrarel.dispatch.sqlite.DBHelper;
import com.lanrarel.dispatch.ui.UiLogin;
import com.lanrarel.dispatch.ui.UiSplash;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase
{
	@Test
	public void firstStartLoadsVehicleTypesAndAreasThenOpensLogin()
	{
		UiSplash splash = start(UiSplash.class, new Intent());
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(UiLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor types = db.rawQuery("select VehTypeName from cartype where VehTypeNo = ?", new String[] { "2" });
		assertTrue(types.moveToFirst());
		assertEquals("5吨4.2米", types.getString(0));
		Cursor areas = db.rawQuery("select count(*) from Province where province = ?", new String[] { "上海市" });
		areas.moveToFirst();
		assertEquals(5, areas.getInt(0));
	}
}
