/*
 * Tests the deal search screen and its detail tabs against the seeded StubServer. The first test
 * searches by goods type and both areas, then opens the single match. It checks the quotes tab,
 * including which quote carries the deal marker and the dial intent of the driver's phone, and
 * then the history tab. The second test checks the empty-result toast, both for a search and for a
 * goods source with no quotes.
 */
package com.lanrarel.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.lanrarel.dispatch.ui.UiDispatcherTurnOverTabActivity;
import com.lanrarel.dispatch.ui.UiDispatcherTurnoverRequestActivity;
import com.lanrarel.dispatch.util.MySharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** Job 11: deal query, a deal's quotes and history (seed: deals of G-0004 and G-0006, both 五金). */
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public class DealQueryTest extends AppTestBase
{
	/** The first start, which fills table Province, then the login. */
	@Before
	public void loginAfterFirstStart() throws Exception
	{
		// The first start fills the Province table, which the area suggestions in pickArea read
		// from.
		firstStart();
		loggedIn("13800000001");
	}

	@Test
	public void dealFoundByTypeAndRouteShowsItsQuotesAndHistory()
	{
		UiDispatcherTurnoverRequestActivity screen = start(UiDispatcherTurnoverRequestActivity.class, null);
		// Type item 5 matches both seeded deals: the search in the second test, made with only
		// this type, finds two rows.
		choose(screen, R.id.receivTVV, 5);
		pickArea(screen, R.id.address_start_province, "嘉定", "上海市上海市嘉定区");
		pickArea(screen, R.id.address_finish_province, "黄岛", "山东省青岛市黄岛区");
		click(screen, R.id.searchTv);
		ListView list = (ListView) screen.findViewById(R.id.lvTurnoverSource);
		waitFor(() -> rows(list) == 1);
		assertEquals("上海市上海市嘉定区-->山东省青岛市黄岛区", text(row(list, 0), R.id.transNum));
		assertEquals("成交价格：4200元", text(row(list, 0), R.id.turnPrice));
		clickRow(list, 0);

		UiDispatcherTurnOverTabActivity tabs = next(screen, UiDispatcherTurnOverTabActivity.class);
		ListView quotes = (ListView) tabs.findViewById(R.id.fragment_home).findViewById(R.id.lvGoodsDetail);
		waitFor(() -> rows(quotes) == 2);
		// Only the dealt quote shows this marker; the first row is a quote without a deal.
		assertEquals(View.INVISIBLE, row(quotes, 0).findViewById(R.id.textView1).getVisibility());
		View dealt = row(quotes, 1);
		assertEquals(View.VISIBLE, dealt.findViewById(R.id.textView1).getVisibility());
		assertEquals("4200", text(dealt, R.id.offerPrice));
		dealt.findViewById(R.id.driverPhone).performClick();
		// The phone view starts an activity whose data is a tel: URI with the driver's number.
		assertEquals("tel:13912340005", shadowOf(tabs).getNextStartedActivity().getDataString());

		// Switching tabs needs the real TabHost, which the class's @Config shadows enable.
		click(tabs, R.id.radio_letter);
		ListView history = (ListView) tabs.findViewById(R.id.fragment_letter).findViewById(R.id.lvGoodsDetail);
		// History has four entries: row 0 is the publication, row 2 a quote and row 3 the deal.
		waitFor(() -> rows(history) == 4);
		assertEquals("发布货源", text(row(history, 0), R.id.state));
		assertEquals("报价4500元", text(row(history, 2), R.id.state));
		assertEquals("成交4200元", text(row(history, 3), R.id.state));
		assertEquals("2026-02-27 09:00:00", text(row(history, 3), R.id.time));
	}

	@Test
	public void emptyResultsShowTheNotice()
	{
		UiDispatcherTurnoverRequestActivity screen = start(UiDispatcherTurnoverRequestActivity.class, null);
		choose(screen, R.id.receivTVV, 5);
		click(screen, R.id.searchTv);
		ListView list = (ListView) screen.findViewById(R.id.lvTurnoverSource);
		waitFor(() -> rows(list) == 2);
		pickArea(screen, R.id.address_finish_province, "朝阳", "北京市北京市朝阳区");
		click(screen, R.id.searchTv);
		waitForToast("暂时没有数据");
		assertEquals(0, rows(list));

		// a goods source with no quotes: the quote tab's notice
		ShadowToast.reset();
		// The tab screen is started without extras, so the goods source is given through this
		// preference beforehand.
		new MySharedPreference(RuntimeEnvironment.getApplication()).save("GSUID", "G-0003");
		UiDispatcherTurnOverTabActivity tabs = start(UiDispatcherTurnOverTabActivity.class, null);
		waitForToast("暂时没有数据");
		assertEquals(0, rows((ListView) tabs.findViewById(R.id.fragment_home).findViewById(R.id.lvGoodsDetail)));
	}}
