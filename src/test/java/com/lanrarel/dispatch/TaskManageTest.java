/*
 * Tests departure registration, which moves a task from the waiting tab to the departed tab, and
 * the task search screen. The search screen only prints the server's answer, so System.out is
 * redirected to a buffer around each test, and answer reads the JSON from it. The tall qualifier
 * lets each list lay out all its rows as child views, which plates and box read. Tests that depart
 * tasks change the server's task data, so counts and plates shift within a test as each departure
 * lands.
 */
package com.lanrarel.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.dispatch.ui.UiDispatcherTaskManageActivity;
import com.lanrarel.dispatch.ui.UiDispatcherTaskManageTableActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: departures in the task management tabs, and the task search screen. */
@Config(qualifiers = "h2000dp", shadows = { AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class })
public class TaskManageTest extends AppTestBase
{
	/** What the app prints: the search screen only logs the stand-in's answer. */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	// Holds the real System.out so restoreLog can put it back after each test, even after a
	// failure.
	private PrintStream console;

	@Before
	public void captureLog()
	{
		console = System.out;
		// Autoflush is on, so each printed line reaches the buffer at once and waitFor can see it.
		System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
	}

	@After
	public void restoreLog()
	{
		System.setOut(console);
	}

	@Test
	public void departureMovesTaskToDepartedTab() throws Exception
	{
		loggedIn("13800000001");
		Activity screen = start(UiDispatcherTaskManageTableActivity.class, null);
		ListView waiting = screen.findViewById(R.id.carNoLv);
		// Three tasks wait. Departing the first one removes it from the waiting tab.
		waitFor(() -> plates(waiting).equals(Arrays.asList("沪A52368", "苏E37721", "浙A8K907")));
		pick(waiting, 0);
		click(screen, R.id.finishCar);
		waitForToast("发车登记成功");
		waitFor(() -> plates(waiting).equals(Arrays.asList("苏E37721", "浙A8K907")));

		// the departed tab, loaded at the start, takes the task in on a pull; a tap as its rows come is harmless
		click(screen, R.id.radio_letter);
		ListView departedHere = screen.findViewById(R.id.caralready);
		waitFor(() -> plates(departedHere).equals(Arrays.asList("沪B90215")));
		pull(departedHere);
		waitFor(() -> rows(departedHere) == 2);
		tap(departedHere, 0);
		waitFor(() -> plates(departedHere).equals(Arrays.asList("沪A52368", "沪B90215")));

		// A new screen loads both tabs from the server, so the departure shows up there too.
		Activity again = start(UiDispatcherTaskManageTableActivity.class, null);
		ListView waitingAgain = again.findViewById(R.id.carNoLv);
		waitFor(() -> plates(waitingAgain).equals(Arrays.asList("苏E37721", "浙A8K907")));
		click(again, R.id.radio_letter);
		ListView departed = again.findViewById(R.id.caralready);
		waitFor(() -> plates(departed).equals(Arrays.asList("沪A52368", "沪B90215")));
		// The departed tab is now the visible one and the waiting list is hidden.
		assertTrue(departed.isShown());
		assertFalse(waitingAgain.isShown());
	}

	@Test
	public void searchIsAnsweredByStandIn() throws Exception
	{
		Activity screen = searchScreen();
		// Typing a partial name in the area field picks the full area text.
		pickArea(screen, R.id.address_start_province, "浦东", "上海市上海市浦东新区");
		pickDate(screen, R.id.loadTime01, 2026, 2, 1);
		pickDate(screen, R.id.loadTime02, 2026, 2, 31);
		type(screen, R.id.receivAddTV, "沪");
		// Choosing item 1 of the status spinner shows the not-departed status checked below.
		choose(screen, R.id.receivTVV, 1);
		assertEquals("2026-03-01", text(screen, R.id.loadTime01));
		assertEquals("未发车", text(screen, R.id.receivTVV));
		click(screen, R.id.searchTv);
		// Only one task matches the area, the date range, the plate prefix and the status.
		JSONArray found = answer().getJSONArray("List");
		assertEquals(1, found.length());
		assertEquals("沪A52368", found.getJSONObject(0).getString("VehLicenseNo"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void departureNeedsOneTaskAndAReply() throws Exception
	{
		loggedIn("13800000001");
		Activity screen = start(UiDispatcherTaskManageTableActivity.class, null);
		ListView waiting = screen.findViewById(R.id.carNoLv);
		waitFor(() -> plates(waiting).size() == 3);
		click(screen, R.id.finishCar);
		// With nothing picked, departing is refused locally at once.
		assertEquals("请选择一项", ShadowToast.getTextOfLatestToast());

		// a pull reloads the tasks and drops the pick with them
		pick(waiting, 0);
		pull(waiting);
		waitFor(() -> !box(waiting, 0).isChecked());

		// a second pick clears the first: only the second task departs
		pick(waiting, 0);
		pick(waiting, 1);
		waitFor(() -> !box(waiting, 0).isChecked() && box(waiting, 1).isChecked());
		click(screen, R.id.finishCar);
		waitForToast("发车登记成功");
		waitFor(() -> plates(waiting).equals(Arrays.asList("沪A52368", "浙A8K907")));

		// no reply from the server
		System.setProperty("dispatch.server", "http://127.0.0.1:1");
		pick(waiting, 0);
		click(screen, R.id.finishCar);
		waitForToast("服务器异常，请重试");
	}

	@Test
	public void searchChecksDateOrderAndResets() throws Exception
	{
		Activity screen = searchScreen();
		pickArea(screen, R.id.address_start_province, "昆山", "江苏省苏州市昆山市");
		pickArea(screen, R.id.address_finish_province, "浦东", "上海市上海市浦东新区");
		type(screen, R.id.receivAddTV, "沪A");
		choose(screen, R.id.receivIvv, 0);
		pickDate(screen, R.id.loadTime01, 2026, 2, 5);
		pickDate(screen, R.id.loadTime02, 2026, 2, 1);
		click(screen, R.id.searchTv);
		// The start date is after the end date, so search is refused and no request parameters are
		// logged.
		assertEquals("起止日期输入不规范，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(log.toString(StandardCharsets.UTF_8).contains("获取任务的参数"));

		// Reset clears all six filter fields. An unfiltered search then returns all four tasks.
		click(screen, R.id.resetTv);
		for (int id : new int[] { R.id.address_start_province, R.id.address_finish_province, R.id.receivAddTV,
				R.id.receivTVV, R.id.loadTime01, R.id.loadTime02 })
		{
			assertEquals("", text(screen, id));
		}
		click(screen, R.id.searchTv);
		assertEquals(4, answer().getJSONArray("List").length());
	}

	/** The task search screen after the first start, which fills table Province. */
	private static Activity searchScreen()
	{
		firstStart();
		return start(UiDispatcherTaskManageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UiDispatcherTaskManageActivity.class));
	}

	/** The stand-in's answer, as the search screen logs it. */
	private JSONObject answer() throws Exception
	{
		String mark = "提交数据的结果返回：";
		waitFor(() -> log.toString(StandardCharsets.UTF_8).contains(mark));
		String out = log.toString(StandardCharsets.UTF_8);
		// Takes the text after the first marker up to the end of its line. A second search's
		// answer, printed later, would not be read.
		int from = out.indexOf(mark) + mark.length();
		return new JSONObject(out.substring(from, out.indexOf('\n', from)));
	}

	/** The plates of the task rows the list shows. */
	private static List<String> plates(ListView list)
	{
		List<String> plates = new ArrayList<>();
		// Only laid-out child views are read. Rows without a carID view are skipped.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			TextView plate = list.getChildAt(i).findViewById(R.id.carID);
			if (plate != null)
			{
				plates.add(plate.getText().toString());
			}
		}
		return plates;
	}

	private static CheckBox box(ListView list, int row)
	{
		// Child indexes count from the first visible position and include headers, so the row
		// number is shifted by both to find the row's view.
		return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition()).findViewById(R.id.taskCb);
	}

	private static void pick(ListView list, int row)
	{
		box(list, row).performClick();
	}
}
