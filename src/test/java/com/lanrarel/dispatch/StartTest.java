/*
 * Covers the app's opening jobs under Robolectric: the splash screen's first-time load of vehicle
 * types and areas, the update offer when the server reports a newer version, login with its checks
 * and saved password, and the main menu's entries and exit. Most steps run in the background, so
 * tests wait on started activities, toasts or preference values before asserting. The helpers
 * build on one another: loginScreen waits until the login screen has its "url" preference, logIn
 * types and presses login, and mainMenu combines them and keeps the login screen in a field so the
 * exit test can check that it finishes.
 */
package com.lanrarel.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.lanrarel.dispatch.sqlite.DBHelper;
import com.lanrarel.dispatch.ui.UiDispatcherActivity;
import com.lanrarel.dispatch.ui.UiDispatcherGoodsSourceActivity;
import com.lanrarel.dispatch.ui.UiDispatcherTaskManageTableActivity;
import com.lanrarel.dispatch.ui.UiDispatcherTurnoverRequestActivity;
import com.lanrarel.dispatch.ui.UiDriverLocation;
import com.lanrarel.dispatch.ui.UiJianLiMessageActivity;
import com.lanrarel.dispatch.ui.UiLogin;
import com.lanrarel.dispatch.ui.UiPersonalInfoActivity;
import com.lanrarel.dispatch.ui.UiSplash;
import com.lanrarel.dispatch.ui.provecar.UiJianLiSchedulingBillListActivity;
import com.lanrarel.dispatch.util.MySharedPreference;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 4: first start, version check, login, main menu. */
public class StartTest extends AppTestBase
{
	private static Context app()
	{
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstStartLoadsVehicleTypesAndAreasThenOpensLogin()
	{
		UiSplash splash = start(UiSplash.class, new Intent());
		// The splash loads the tables before it opens login, so waiting for the next activity also
		// waits for the database rows checked here.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(UiLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		SQLiteDatabase db = new DBHelper(app()).getReadableDatabase();
		Cursor types = db.rawQuery("select VehTypeName from cartype where VehTypeNo = ?", new String[] { "2" });
		assertTrue(types.moveToFirst());
		assertEquals("5吨4.2米", types.getString(0));
		// Counts the area rows stored for one province in table Province. The seed gives it five.
		Cursor areas = db.rawQuery("select count(*) from Province where province = ?", new String[] { "上海市" });
		areas.moveToFirst();
		assertEquals(5, areas.getInt(0));

		// With the server stopped, a second start still opens login at once without waiting, so
		// the data already stored is not fetched again.
		server.stop();
		UiSplash later = start(UiSplash.class, new Intent());
		assertEquals(UiLogin.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartWithoutNetworkSaysSo()
	{
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the splash shows the network toast and stays on its screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		UiSplash splash = start(UiSplash.class, new Intent());
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void firstStartWithAnIncompleteVehicleTypeReplySaysSo() throws Exception
	{
		// Removing VehTypeNo from the second entry makes the reply incomplete. The app shows the
		// server-error toast, closes its progress dialog and doesn't open login.
		server.table("vehtypes").getJSONObject(1).remove("VehTypeNo");
		UiSplash splash = start(UiSplash.class, new Intent());
		waitForToast("服务器异常，请重试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// the next start loads them again
		server.table("vehtypes").getJSONObject(1).put("VehTypeNo", "2");
		UiSplash again = start(UiSplash.class, new Intent());
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Cursor types = new DBHelper(app()).getReadableDatabase().rawQuery("select count(*) from cartype", null);
		types.moveToFirst();
		// After the key is restored, the next start stores all five vehicle types.
		assertEquals(5, types.getInt(0));
	}

	@Test
	public void newerVersionOnTheServerOffersTheUpdateAndInstallsTheDownload() throws Exception
	{
		// Raising the server's Version makes the login screen offer an update.
		server.table("version").getJSONObject(0).put("Version", "4");
		UiLogin login = start(UiLogin.class, new Intent());
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		// Accepting the update starts a download. The install intent's data path must hold exactly
		// the server's Content bytes.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent install = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		String content = server.table("version").getJSONObject(0).getString("Content");
		assertEquals(content, new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	private UiLogin loginScreen()
	{
		UiLogin login = start(UiLogin.class, new Intent());
		// The login screen fills the "url" preference after it starts. Requests made before that
		// would have no server address, so the helper waits for it.
		waitFor(() -> !new MySharedPreference(app()).find("url").isEmpty());
		return login;
	}

	private void logIn(UiLogin login, String user, String password)
	{
		type(login, R.id.cardNumAuto, user);
		type(login, R.id.passwordET, password);
		click(login, R.id.login);
	}

	@Test
	public void dispatcherLogsInToTheMainMenuAndTheSavedPasswordComesBack()
	{
		UiLogin login = loginScreen();
		// No dialog shows, so the seeded version does not prompt an update.
		assertNull(ShadowDialog.getLatestDialog());
		((CheckBox) login.findViewById(R.id.savePasswordCB)).setChecked(true);
		// The user is typed with spaces, but the "TP" extra and the NAME preference hold it
		// without them, so spaces are removed before login.
		logIn(login, "138 0000 0001", "123456");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent menu = shadowOf(login).getNextStartedActivity();
		assertEquals(UiDriverLocation.class.getName(), menu.getComponent().getClassName());
		assertEquals("王调度", menu.getStringExtra("TrueName"));
		assertEquals("示例物流公司", menu.getStringExtra("DP"));
		assertEquals("13800000001", menu.getStringExtra("TP"));
		// A successful login stores the login name and the company code.
		MySharedPreference prefs = new MySharedPreference(app());
		assertEquals("13800000001", prefs.find("NAME"));
		assertEquals("C01", prefs.find("DDDDCROP"));

		UiLogin again = loginScreen();
		// Because savePasswordCB was checked, a new login screen comes back filled with the user
		// and password.
		assertEquals("13800000001", text(again, R.id.cardNumAuto));
		assertEquals("123456", text(again, R.id.passwordET));
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndOtherAccounts() throws Exception
	{
		UiLogin login = loginScreen();
		logIn(login, "13800000001", "");
		// Empty fields are caught locally before any request, so the toast is checked at once
		// without waiting.
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000001", "654321");
		waitForToast("用户名或密码错误");
		logIn(login, "13900000009", "123456");
		// A known account that is not a dispatcher is refused.
		waitForToast("请输入调度帐号");
		// a reply without the job name, then a device that refuses its id: said so, the dialog closed
		server.find("users", "UserName", "13800000002").getJSONObject("LogIn").remove("JobName");
		logIn(login, "13800000002", "123456");
		waitForToast("没有获取到用户信息");
		// Denying the phone-state permission makes the device id read fail during login. The app
		// reports a system fault, closes its dialog and opens nothing.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		logIn(login, "13800000001", "123456");
		waitForToast("系统故障，请检查网络之后重新登录");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	private UiLogin login;

	/** The main menu as the user's login opens it. */
	private UiDriverLocation mainMenu(String user)
	{
		login = loginScreen();
		logIn(login, user, "123456");
		return waitForNext(login, UiDriverLocation.class);
	}

	/**
	 * Clicks one grid entry and returns the class of the activity it started, or null if it
	 * started none. The grid must be laid out first, or getChildAt has no child to click.
	 */
	private static String opened(UiDriverLocation menu, int position)
	{
		GridView grid = (GridView) menu.findViewById(R.id.driver_gridview);
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent next = shadowOf(menu).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void mainMenuShowsTheUserAndOpensEachScreen()
	{
		UiDriverLocation menu = mainMenu("13800000001");
		assertEquals("Hi，王调度", text(menu, R.id.topbar_title));
		assertEquals("示例物流公司", text(menu, R.id.name));
		MySharedPreference prefs = new MySharedPreference(app());
		// The menu sets "IsTrue" in the background after opening. Entry 0 depends on it, as the
		// refused-account test shows, so the test waits for "Y" first.
		waitFor(() -> prefs.find("IsTrue").equals("Y"));
		menu.findViewById(R.id.driver_gridview).layout(0, 0, 480, 800);
		assertEquals(UiDispatcherActivity.class.getName(), opened(menu, 0));
		assertEquals(UiDispatcherGoodsSourceActivity.class.getName(), opened(menu, 1));
		assertEquals(UiDispatcherTurnoverRequestActivity.class.getName(), opened(menu, 2));
		assertEquals(UiDispatcherTaskManageTableActivity.class.getName(), opened(menu, 3));
		assertEquals(UiJianLiSchedulingBillListActivity.class.getName(), opened(menu, 4));
		click(menu, R.id.button3);
		assertEquals(UiPersonalInfoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		click(menu, R.id.topbar_title);
		assertEquals(UiPersonalInfoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		click(menu, R.id.button1);
		assertEquals(UiJianLiMessageActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// Back opens an exit dialog. Its b1 button finishes both the menu and the login screen
		// beneath it.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.b1).performClick();
		assertTrue(menu.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void mainMenuOpenedOutsideModeAShowsItsEntries()
	{
		// Opened directly with JIAN set to "B", the menu still greets the user and offers five
		// entries.
		UiDriverLocation menu = start(UiDriverLocation.class, new Intent().putExtra("JIAN", "B")
				.putExtra("TrueName", "王调度").putExtra("DP", "示例物流公司").putExtra("TP", "13800000001"));
		assertEquals("Hi，王调度", text(menu, R.id.topbar_title));
		assertEquals(5, ((GridView) menu.findViewById(R.id.driver_gridview)).getAdapter().getCount());
	}

	@Test
	public void goodsSourcesAreRefusedToAnAccountThatIsNoCustomer()
	{
		UiDriverLocation menu = mainMenu("13800000002");
		// Waits until the menu has started nothing and "IsTrue" holds some value, so the refusal
		// below comes from that check.
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() == null && !"".equals(new MySharedPreference(app()).find("IsTrue")));
		menu.findViewById(R.id.driver_gridview).layout(0, 0, 480, 800);
		assertNull(opened(menu, 0));
		assertEquals("你无权限操作作业单转货源", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
	}
}
