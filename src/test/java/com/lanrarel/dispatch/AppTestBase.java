/*
 * Base class for the Robolectric UI tests. Each test gets a fresh StubServer, whose URL is set in
 * the system property dispatch.server, and the helpers drive screens the way a user would. Replies
 * arrive on background threads and are handled on the main looper, so waitFor idles that looper
 * repeatedly until a condition holds or ten seconds pass. Navigation uses the intents Robolectric
 * records: next checks the last started intent and builds the new activity from it. The list
 * helpers offset positions by header views, so test rows count from 0.
 */
package com.lanrarel.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrarel.dispatch.ui.UiSplash;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** Starts the stand-in server for each test and points the app at it; waits for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	/** Empty shadows: the real TabHost runs, so the radio buttons switch tabs (@Config(shadows = ...) of a test). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}

	/**
	 * Set anew before every test and stopped after it; subclasses use it to read and look up the
	 * seeded tables.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception
	{
		server = StubServer.start(0);
		System.setProperty("dispatch.server", server.url());
	}

	@After
	public void stopServer()
	{
		// a request still under way reaches a closed local port, never a host of the code
		System.setProperty("dispatch.server", "http://127.0.0.1:1");
		server.stop();
	}

	/** Runs the main looper until the condition holds (replies come from background threads). */
	protected static void waitFor(BooleanSupplier condition)
	{
		// Sets a ten-second deadline, polled every 20 ms; each round first runs the main thread's
		// pending messages, so posted replies are handled before the condition is checked.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		// Reached only when the deadline passes without the condition ever holding.
		fail("condition not reached");
	}

	/** Waits for the toast with this text. */
	protected static void waitForToast(String text)
	{
		// Looks only at the latest toast, so a later toast with different text hides an earlier
		// match.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The app's first start: the splash fills table Province from assets/province.txt, then opens the login. */
	protected static void firstStart()
	{
		UiSplash splash = start(UiSplash.class, new Intent());
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Consumes the splash's intent for the login screen, so it is not taken for a later
		// screen's start.
		shadowOf(splash).getNextStartedActivity();
	}

	/** The preferences a dispatcher's login leaves (as UiLogin saves them), for screens opened after it. */
	protected void loggedIn(String userName) throws Exception
	{
		// The seeded user record's LogIn object supplies the fields saved below; the password
		// comes from the record itself.
		JSONObject user = server.find("users", "UserName", userName).getJSONObject("LogIn");
		MySharedPreference prefs = new MySharedPreference(RuntimeEnvironment.getApplication());
		prefs.save("NAME", userName);
		prefs.save("PWD", server.find("users", "UserName", userName).getString("PassWord"));
		prefs.save("TRUENAME", user.getString("PersonName"));
		prefs.save("MemGuid", user.getString("MembGUID"));
		prefs.save("USERGUID", user.getString("UserGUID"));
		prefs.save("DDDDCROP", user.getString("CorpID"));
		prefs.save("Depart", user.getString("CorpName"));
		prefs.save("BratchName", user.getString("BratchName"));
		prefs.save("BratchID", user.getString("BratchID"));
		prefs.save("Phone", user.getString("TransPhone"));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent)
	{
		// setup takes the activity through create, start, post-create and resume, and makes it
		// visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen the activity started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> screen)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent from the recorded queue, so each started
		// screen is opened at most once; a wrong class, or no start at all, fails the test.
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName()))
		{
			fail("expected " + screen.getSimpleName() + ", started " + intent);
		}
		return start(screen, intent);
	}

	/** Waits until the activity starts another (after a reply), then opens that one. */
	protected static <T extends Activity> T waitForNext(Activity from, Class<T> screen)
	{
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, screen);
	}

	protected static void type(Activity screen, int id, String text)
	{
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id)
	{
		View view = screen.findViewById(id);
		view.performClick();
	}

	/** Opens the choice list behind the view and picks an item. */
	protected static void choose(Activity screen, int id, int item)
	{
		click(screen, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Opens the date dialog behind the view, sets the date (month from 0) and confirms. */
	protected static void pickDate(Activity screen, int id, int year, int month, int day)
	{
		click(screen, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month counts from 0, as DatePicker does; for example, 2 means March.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that work posted by the date callback runs before the test
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a list, its header and footer views not counted. */
	protected static int rows(ListView list)
	{
		// A list without an adapter counts as 0 rows; for example, an adapter count of 12 with one
		// header and one footer gives 10.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i of a list as its adapter draws it. */
	protected static View row(ListView list, int i)
	{
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	protected static void clickRow(ListView list, int i)
	{
		// The position passed includes the headers, as ListView's own clicks do, while the id is
		// the plain row index.
		list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), i);
	}

	/** Pulls a list down from its top and lets go (a pull to refresh). */
	protected static void pull(ListView list)
	{
		// Starts 1 pixel below the top and drags 400 pixels down before the release.
		touch(list, MotionEvent.ACTION_DOWN, 1);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
	}

	/** A short tap on row i of a list, where it shows the row. */
	protected static void tap(ListView list, int i)
	{
		// getChildAt indexes only the visible children, so the first visible position is
		// subtracted, and +1 puts the tap just inside the row's top edge; for example, row 3 with
		// one header and first visible position 2 gives child 2.
		int y = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).getTop() + 1;
		touch(list, MotionEvent.ACTION_DOWN, y);
		touch(list, MotionEvent.ACTION_UP, y);
	}

	private static void touch(ListView list, int action, int y)
	{
		long now = SystemClock.uptimeMillis();
		// x is the list's horizontal middle; both events carry the same time, so down and up form
		// a short tap.
		list.onTouchEvent(MotionEvent.obtain(now, now, action, list.getWidth() / 2, y, 0));
	}

	protected static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id)
	{
		// The window's decor view holds every view of the screen, so the id is looked up across
		// the whole window.
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Types part of an area name and picks the area from the suggestions. (Robolectric reports the window as
	 * not visible, so the field filters its suggestions but does not pop them up by itself: the test shows them.)
	 */
	protected static void pickArea(Activity screen, int id, String typed, String area)
	{
		AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(id);
		field.requestFocus();
		field.setText(typed);
		// Waits until filtering narrows the suggestions to exactly one, which must be the expected
		// area.
		waitFor(() -> field.getAdapter().getCount() == 1);
		assertEquals(area, field.getAdapter().getItem(0));
		field.showDropDown();
		ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
		assertEquals(area, field.getText().toString());
	}
}
