/*
 * Tests the operation-order list and the goods source form against the seeded StubServer. open
 * performs the first start and a login, then sets IsTrue before the list screen loads its first
 * page of ten. row, select and text scroll a row into view before touching it. Forms are filled
 * through choice dialogs, wheel popups and autocompletion, then sent. Each result is checked both
 * by its toast and by the last record in the server's goods table. Other tests cover deletion,
 * search filters, paging, the order of the form's checks, and area handling across a restart.
 */
package com.lanrarel.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.dispatch.ui.UiDispatcherActivity;
import com.lanrarel.dispatch.ui.UiDispatcherGoodsSourceActivity;
import com.lanrarel.dispatch.ui.UiSureGoodsSourceActivity;
import com.lanrarel.dispatch.util.AutoListView;
import com.lanrarel.dispatch.util.MySharedPreference;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: operation orders into goods sources, and the goods source form. */
public class OrdersTest extends AppTestBase
{
	@Test
	public void twoOrdersOfOneRouteBecomeAGoodsSource() throws Exception
	{
		UiDispatcherActivity orders = open();
		// Orders 0 and 1 share one route, so they can be merged into one goods source.
		select(orders, 0);
		select(orders, 1);
		click(orders, R.id.btnZhuanHuoyuan);
		UiSureGoodsSourceActivity form = next(orders, UiSureGoodsSourceActivity.class);
		// The form comes prefilled from the selected orders: areas, goods name and weight.
		assertEquals("上海市浦东新区", text(form, R.id.address_start_province));
		assertEquals("江苏省苏州市昆山市", text(form, R.id.address_finish_province));
		assertEquals("电子元件", text(form, R.id.taskNum));
		assertEquals("3.5", text(form, R.id.receLoad));
		choose(form, R.id.receivTVV, 4);
		// loadTime takes the contact phone and arriveTime the contact name, matching the order of
		// the checks in formChecksInOrder.
		type(form, R.id.loadTime, "13912345678");
		type(form, R.id.arriveTime, "周立");
		choose(form, R.id.receivTV, 0);
		AutoCompleteTextView carType = form.findViewById(R.id.receivAddTV);
		carType.setText("4.2");
		// Filtering is asynchronous, so the single match must be in the adapter before the
		// drop-down is shown.
		waitFor(() -> carType.getAdapter().getCount() == 1);
		// Robolectric's windows never count as visible, so the filtered list is opened by hand
		carType.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		// Selecting entry 0 and then completing copies the chosen car length into actionMark3.
		carType.setListSelection(0);
		carType.performCompletion();
		assertEquals("4.2", text(form, R.id.actionMark3));
		type(form, R.id.actionMark2, "防潮防压");
		wheels(form, R.id.arriveTime01, 1, 18, 3);
		wheels(form, R.id.arriveTime09, 2, 18, 3);
		click(form, R.id.send);
		waitForToast("货源生成成功");

		UiDispatcherActivity after = next(form, UiDispatcherActivity.class);
		// After sending, the form opens the list again; it reloads to ten rows, and its first row
		// is now a different order.
		waitFor(() -> rows(after) == 10);
		assertEquals("ZY20261202003", text(after, 0, R.id.workCodeTV));
		// The newest record is the last one in the goods table.
		JSONObject source = server.table("goods").getJSONObject(server.table("goods").length() - 1);
		// Merged orders are stored as their ids joined by a comma.
		assertEquals("1,2", source.getString("OperOrderId"));
		assertEquals(3.5, source.getDouble("GoodsWeight"), 0);
		assertEquals("2", source.getString("VehTypeNo"));
		assertEquals("江苏省苏州市昆山市", source.getString("DestinationNo"));
		assertEquals("电子通讯", source.getString("GoodsTypeName"));
	}

	@Test
	public void aGoodsSourceIsPublishedByHand() throws Exception
	{
		UiDispatcherActivity orders = open();
		click(orders, R.id.publish);
		UiSureGoodsSourceActivity form = next(orders, UiSureGoodsSourceActivity.class);
		assertEquals("手工登记货源", text(form, R.id.topbar_title));
		wheels(form, R.id.address_start_province, 2, 1, 2);
		wheels(form, R.id.address_finish_province, 3, 0, 2);
		assertEquals("江苏省苏州市昆山市", text(form, R.id.address_start_province));
		type(form, R.id.taskNum, "桌椅+文件柜");
		choose(form, R.id.receivTVV, 2);
		type(form, R.id.receLoad, "8");
		type(form, R.id.loader, "30");
		type(form, R.id.loadTime, "13912345678");
		type(form, R.id.arriveTime, "郑伟");
		choose(form, R.id.receivTV, 0);
		choose(form, R.id.receivTel, 1);
		form.findViewById(R.id.receivAddTV).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("9.6", text(form, R.id.actionMark3));
		choose(form, R.id.actionMark0, 0);
		type(form, R.id.actionMark2, "湿度<60%");
		wheels(form, R.id.arriveTime01, 1, 18, 3);
		wheels(form, R.id.arriveTime09, 1, 26, 1);
		click(form, R.id.cb1);
		click(form, R.id.send);
		waitForToast("货源生成成功");

		assertEquals(UiDispatcherGoodsSourceActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		JSONObject source = server.table("goods").getJSONObject(server.table("goods").length() - 1);
		assertEquals("江苏省苏州市昆山市", source.getString("DispatchPlaceNo"));
		assertEquals("浙江省杭州市萧山区", source.getString("DestinationNo"));
		assertEquals(8, source.getDouble("GoodsWeight"), 0);
		assertEquals("桌椅+文件柜 湿度<60%", source.getString("GoodsName") + " " + source.getString("TransRequirement"));
		assertEquals("4", source.getString("VehTypeNo"));
		// A goods source published by hand links no orders, so its id list is empty.
		assertEquals("", source.getString("OperOrderId"));
		assertEquals("13:00", source.getString("UnLoadTimeStart"));
		// Both flags are checked in one string: Receipt 0 and NeedBack 1 after cb1 was clicked.
		assertEquals("0 1", source.getInt("Receipt") + " " + source.getInt("NeedBack"));
	}

	@Test
	public void listRulesDeleteSearchAndPages() throws Exception
	{
		UiDispatcherActivity orders = open();
		click(orders, R.id.deleteZ);
		// Deleting with no row checked is refused with a toast at once.
		assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
		select(orders, 0);
		select(orders, 3);
		click(orders, R.id.btnZhuanHuoyuan);
		// Rows 0 and 3 lie in different areas, so merging is refused and no screen is started.
		assertEquals("区域不相同，不能合并", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(orders).getNextStartedActivity());
		// Rows 0 and 3 are still checked, so both are deleted.
		click(orders, R.id.deleteZ);
		waitForToast("删除成功");
		// The reload after the deletion starts from a different first row, so the former first row
		// is gone.
		waitFor(() -> rows(orders) == 10 && text(orders, 0, R.id.workCodeTV).equals("ZY20261201002"));

		type(orders, R.id.custonName, "华东电子");
		search(orders, 2);
		// a search that finds none leaves no row checked
		select(orders, 0);
		type(orders, R.id.receArea, "拉萨");
		search(orders, 0);
		click(orders, R.id.deleteZ);
		assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
		type(orders, R.id.receArea, "昆山");
		search(orders, 1);
		// the last row shown is deleted: the reload finds none and the list empties
		select(orders, 0);
		click(orders, R.id.deleteZ);
		waitFor(() -> orders.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(orders));
		type(orders, R.id.custonName, "");
		type(orders, R.id.receArea, "");
		// Cleared filters bring back the full list's first page of ten.
		search(orders, 10);
		AutoListView list = orders.findViewById(R.id.lvZuoye);
		// Scrolls one screen at a time until the last item, the footer, is visible.
		while (list.getLastVisiblePosition() < list.getCount() - 1)
		{
			list.scrollListBy(list.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The footer check runs while the test holds the server object's monitor; after release,
		// the wait below sees the list hold only the next page's single row.
		synchronized (server)
		{
			// the scroll comes to rest on the footer; until the next page comes the list keeps its one page
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> orders.findViewById(R.id.more).getVisibility() == View.VISIBLE);
			assertEquals(10, rows(orders));
		}
		waitFor(() -> rows(orders) == 1);
		assertEquals("ZY20261207014", text(orders, 0, R.id.workCodeTV));
		// The deleted order stays in the server's table, with its Deleted flag set.
		assertEquals(Boolean.TRUE, server.find("orders", "ID", 4).get("Deleted"));
	}

	@Test
	public void formChecksInOrder() throws Exception
	{
		// Records the goods table size before the test; the final check requires it unchanged, so
		// no failed check may add a record.
		int goods = server.table("goods").length();
		UiDispatcherActivity orders = open();
		click(orders, R.id.publish);
		UiSureGoodsSourceActivity form = next(orders, UiSureGoodsSourceActivity.class);
		// Each click on send reports only the first check that fails, so the fields are filled one
		// by one in the form's check order.
		submit(form, "请选择始发地");
		wheels(form, R.id.address_start_province, 0, 0, 0);
		submit(form, "请选择目的地");
		wheels(form, R.id.address_finish_province, 1, 0, 0);
		submit(form, "请输入货物名称");
		type(form, R.id.taskNum, "药品");
		submit(form, "请选择货物类型");
		choose(form, R.id.receivTVV, 0);
		submit(form, "请输入货物重量");
		type(form, R.id.receLoad, "2");
		submit(form, "请输入货物体积");
		type(form, R.id.loader, "6");
		submit(form, "请输入联系电话");
		type(form, R.id.loadTime, "13912345678");
		submit(form, "请输入联系人");
		type(form, R.id.arriveTime, "赵敏");
		submit(form, "请选择载货类型");
		choose(form, R.id.receivTV, 2);
		submit(form, "请选择车型");
		form.findViewById(R.id.receivAddTV).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		submit(form, "请输入运输要求");
		type(form, R.id.actionMark2, "冷藏");
		submit(form, "请输入装货时间");
		// the end wheel offers only times after the start: the load window runs forwards
		wheels(form, R.id.arriveTime01, 2, 18, 0);
		assertTrue(text(form, R.id.arriveTime01).endsWith("09:00-09:30"));
		wheels(form, R.id.arriveTime01, 2, 18, 3);
		submit(form, "请输入卸货时间");
		wheels(form, R.id.arriveTime09, 1, 18, 3);
		// An unload window before the load window is refused.
		submit(form, "装货时间必须在卸货时间之前");
		wheels(form, R.id.arriveTime09, 2, 22, 1);
		choose(form, R.id.receivTel, 1);
		// Clearing the car length, which the chosen car type filled in, makes its own check fail.
		type(form, R.id.actionMark3, "");
		submit(form, "请输入占用车长");
		type(form, R.id.actionMark3, "2");
		// With every field filled, the last rule compares the two time windows, and the goods
		// count stays the same.
		submit(form, "卸货时间段要在装货时间段之后");
		assertEquals(goods, server.table("goods").length());
	}

	@Test
	public void orderAreasAfterAReturnAndAnUnknownOrigin() throws Exception
	{
		firstStart();
		loggedIn("13800000001");
		// The order's intent carries TAG A with the names of its origin and destination areas.
		Intent order = new Intent().putExtra("TAG", "A").putExtra("Origin", "上海市浦东新区").putExtra("Destin", "江苏省苏州市昆山市");
		ActivityController<UiSureGoodsSourceActivity> shown = Robolectric.buildActivity(UiSureGoodsSourceActivity.class, order).setup();
		wheels(shown.get(), R.id.address_finish_province, 3, 0, 2);
		// Counts the toasts before the restart; the restart must show no new toast.
		int toasts = ShadowToast.shownToastCount();
		// left after the area picker was used and shown again: the order's areas are found again
		shown.pause().stop().restart().start().resume();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("江苏省苏州市昆山市", text(shown.get(), R.id.address_finish_province));
		// an origin that is not in the area table is said so, and the area pickers still open
		UiSureGoodsSourceActivity form = start(UiSureGoodsSourceActivity.class, order.putExtra("Origin", "西藏自治区拉萨市城关区"));
		assertEquals("始发地信息不规范", ShadowToast.getTextOfLatestToast());
		wheels(form, R.id.address_start_province, 2, 1, 2);
		assertEquals("江苏省苏州市昆山市", text(form, R.id.address_start_province));
	}

	/** First start, a dispatcher's login, then 生成货源 with its first page shown. */
	private UiDispatcherActivity open() throws Exception
	{
		firstStart();
		loggedIn("13800000001");
		new MySharedPreference(RuntimeEnvironment.getApplication()).save("IsTrue", "Y");
		UiDispatcherActivity orders = start(UiDispatcherActivity.class, new Intent());
		waitFor(() -> rows(orders) == 10);
		return orders;
	}

	private static int rows(Activity orders)
	{
		ListView list = orders.findViewById(R.id.lvZuoye);
		// Counts the wrapped adapter, so the header and footer views the list adds are left out
		// without any arithmetic.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Scrolls the list to the row and gives its view. */
	private static View row(Activity orders, int row)
	{
		ListView list = orders.findViewById(R.id.lvZuoye);
		// setSelection followed by an idle lays the row out; getChildAt then needs the row's index
		// among the visible children.
		list.setSelection(row + list.getHeaderViewsCount());
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static void select(Activity orders, int row)
	{
		row(orders, row).findViewById(R.id.isSelext).performClick();
	}

	private static String text(Activity orders, int row, int id)
	{
		return ((TextView) row(orders, row).findViewById(id)).getText().toString();
	}

	private static void search(UiDispatcherActivity orders, int rows)
	{
		// Waits for the button to be enabled before clicking, and afterwards waits for it again
		// together with the expected row count.
		waitFor(() -> orders.findViewById(R.id.searchTask).isEnabled());
		click(orders, R.id.searchTask);
		waitFor(() -> orders.findViewById(R.id.searchTask).isEnabled() && rows(orders) == rows);
	}

	/** Opens the wheel popup behind the view, turns its three wheels to these items, then confirms. */
	private static void wheels(Activity form, int id, int first, int second, int third)
	{
		click(form, id);
		// The popup is the latest one the application showed, which the click opened.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) popup.findViewById(R.id.id_province)).setCurrentItem(first);
		((WheelView) popup.findViewById(R.id.id_city)).setCurrentItem(second);
		((WheelView) popup.findViewById(R.id.id_district)).setCurrentItem(third);
		popup.findViewById(R.id.btn_confirm).performClick();
	}

	private static void submit(Activity form, String toast)
	{
		click(form, R.id.send);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
