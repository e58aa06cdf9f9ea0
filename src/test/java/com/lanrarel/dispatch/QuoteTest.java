/*
 * Exercises the dispatcher's quote screens under Robolectric against the seeded server. It covers
 * the goods-source list with its quote figures, the quote list of one goods source, hand quotes
 * typed in the tab screen or the standalone quote screen, deleting a goods source, and deal
 * registration with its load and unload editors. Each test is already logged in by the @Before
 * method, opens screens with start, waits for rows or toasts, then checks list rows or the
 * server's tables. The private helpers build on one another: register opens a quote's
 * registration, side fills an editor and hands its result back to that registration, and submit
 * and quote press a button and wait for the toast.
 */
package com.lanrarel.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.dispatch.ui.UiDisPatcherGoodsSourceTabActivity;
import com.lanrarel.dispatch.ui.UiDispatcherAutoGoodsSourceActivity;
import com.lanrarel.dispatch.ui.UiDispatcherGoodsSourceActivity;
import com.lanrarel.dispatch.ui.UiDispatcherLoadInfoActivity;
import com.lanrarel.dispatch.ui.UiDispatcherPriceRegisterActivity;
import com.lanrarel.dispatch.ui.UiDispatcherTurnoverRequestActivity;
import com.lanrarel.dispatch.ui.UiDispatcherUnLoadInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 10: price query, a goods source's quotes, hand quote, deal registration (seed: goods, quotes, deals). */
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public class QuoteTest extends AppTestBase
{
	// Texts in the order side types them into an editor's four fields: name, contact, phone, then
	// address.
	private static final String[] LOAD = {"康健医药", "陈经理", "13611112222", "张江路88号"};
	private static final String[] UNLOAD = {"北京同仁医院", "何主任", "13722223333", "东单大街5号"};

	@Before
	public void login() throws Exception
	{
		// Each test starts as the seeded dispatcher, so the screens it opens load that account's
		// data.
		loggedIn("13800000001");
	}

	@Test
	public void goodsSourcesShowTheirQuoteFigures()
	{
		UiDispatcherGoodsSourceActivity screen = start(UiDispatcherGoodsSourceActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.lvGoodsSource);
		// The list fills in the background, so the test polls until the five seeded goods sources
		// are shown.
		waitFor(() -> rows(list) == 5);
		// Row 2 has three quotes, so it shows the count, the lowest and highest prices, and the
		// latest price with its time. Row 0 has no quotes and shows zeros for both figures, as
		// checked below.
		View row = row(list, 2);
		assertEquals("HY2026030201", text(row, R.id.goodsSourceCode));
		assertEquals("报价数量3", text(row, R.id.VehLocation));
		assertEquals("最低：3200 最高：3500", text(row, R.id.VehLocation01));
		assertEquals("最新报价3300  时间：2026-03-03 09:15:00", text(row, R.id.PublishTime));
		assertEquals("最低：0 最高：0", text(row(list, 0), R.id.VehLocation01));
		clickRow(list, 2);
		// Clicking the row opens the tab screen and passes the goods source's GUID as the "GSUID"
		// extra.
		assertEquals("G-0001", next(screen, UiDisPatcherGoodsSourceTabActivity.class).getIntent().getStringExtra("GSUID"));
	}

	@Test
	public void quotesOfAGoodsSourceOpenRegistration()
	{
		UiDisPatcherGoodsSourceTabActivity tabs = tabs("G-0001");
		ListView list = (ListView) tabs.findViewById(R.id.checkPriceList);
		// G-0001 has three quotes: row 0 is the hand quote and row 1 is an app quote at 3200.
		waitFor(() -> rows(list) == 3);
		assertEquals("手工报价", text(row(list, 0), R.id.offerSource));
		assertEquals("3200", text(row(list, 1), R.id.offerPrice));
		clickRow(list, 1);
		UiDispatcherPriceRegisterActivity register = next(tabs, UiDispatcherPriceRegisterActivity.class);
		// an app quote (with its order) hides the driver rows, whose fields still carry the quote's driver
		assertEquals(View.GONE, register.findViewById(R.id.lin2).getVisibility());
		assertEquals("苏E66789", text(register, R.id.carID));
	}

	@Test
	public void handQuoteShowsAmongTheQuotes()
	{
		UiDisPatcherGoodsSourceTabActivity tabs = tabs("G-0003");
		// radio_letter switches the tab screen to the hand-quote form, fragment_letter.
		click(tabs, R.id.radio_letter);
		View form = tabs.findViewById(R.id.fragment_letter);
		assertEquals(View.VISIBLE, form.getVisibility());
		// The plate is typed with a space, and the row read back below has no space, so the space
		// is dropped before the quote is saved.
		quote(form, "孙师傅", "13700001111", "2600", "粤B 12345", "报价成功");
		// A fresh tab screen reloads the quotes from the server, so the new quote is read back
		// from there rather than from the first screen.
		ListView list = (ListView) tabs("G-0003").findViewById(R.id.checkPriceList);
		waitFor(() -> rows(list) == 1);
		assertEquals("粤B12345", text(row(list, 0), R.id.carID));
		assertEquals("2600", text(row(list, 0), R.id.offerPrice));
	}

	@Test
	public void dealRegistersThroughBothSideEditors() throws Exception
	{
		UiDispatcherPriceRegisterActivity register = register(0, "3300", "康健医药");
		// The + and % in the name are checked on the server below: the name must arrive exactly as
		// typed.
		type(register, R.id.driverName, "赵+强%");
		// a "/" typed in the address shifts the load string's parts
		side(register, R.id.loadGoodsInfo, UiDispatcherLoadInfoActivity.class,
				new String[] {"康健医药", "陈经理", "13611112222", "张江路88号/2楼"}, "2026-12-20");
		// The load text's extra "/" makes submit fail. Re-saving the load editor with plain texts
		// then lets the same registration go through.
		side(register, R.id.unloadGoodsInfo, UiDispatcherUnLoadInfoActivity.class, UNLOAD, "2026-12-22");
		submit(register, "提交信息有误，请重新输入");
		side(register, R.id.loadGoodsInfo, UiDispatcherLoadInfoActivity.class, LOAD, "2026-12-20");
		// The load text puts the date after the address, while the unload text puts it before the
		// address, so the two are not built alike.
		assertEquals("康健医药/陈经理/13611112222/张江路88号/2026-12-20", text(register, R.id.loadGoodsInfo));
		assertEquals("北京同仁医院/何主任/13722223333/2026-12-22/东单大街5号", text(register, R.id.unloadGoodsInfo));
		submit(register, "成交登记成功");
		// After a successful registration the submit button stays disabled, so it can't be pressed
		// a second time.
		assertFalse(register.findViewById(R.id.register_submit).isEnabled());
		assertEquals("赵+强%", server.find("deals", "GoodsInfoGUID", "G-0001").getString("DriverName"));

		// A registration from G-0001's other quote is refused because the goods source already has
		// a deal.
		UiDispatcherPriceRegisterActivity again = register(1, "3200", "康健医药");
		side(again, R.id.loadGoodsInfo, UiDispatcherLoadInfoActivity.class, LOAD, "2026-12-20");
		side(again, R.id.unloadGoodsInfo, UiDispatcherUnLoadInfoActivity.class, UNLOAD, "2026-12-22");
		submit(again, "该货源已成交，不能重复登记");

		UiDispatcherTurnoverRequestActivity deals = start(UiDispatcherTurnoverRequestActivity.class, null);
		// Searching with no filters set lists every deal. The new deal comes first, with its route
		// and its 3300 price.
		click(deals, R.id.searchTv);
		ListView list = (ListView) deals.findViewById(R.id.lvTurnoverSource);
		waitFor(() -> rows(list) == 3);
		assertEquals("上海市上海市浦东新区-->北京市北京市朝阳区", text(row(list, 0), R.id.transNum));
		assertEquals("成交价格：3300元", text(row(list, 0), R.id.turnPrice));
	}

	@Test
	public void handQuoteChecks() throws Exception
	{
		View form = tabs("G-0002").findViewById(R.id.fragment_letter);
		// Each call fills all four fields. The toast names the first check that fails, in the
		// order name, phone, price, plate.
		quote(form, "", "", "", "", "请输入司机姓名");
		quote(form, "钱伟", "", "", "", "请输入司机电话");
		quote(form, "钱伟", "13912340004", "", "", "请输入提报价格");
		quote(form, "钱伟", "13912340004", "880", "", "请输入车牌号码");
		// Four digits after the plate's prefix are refused, while five are accepted on the next
		// line.
		quote(form, "钱伟", "13912340004", "880", "苏E 1232", "请输入规范的车牌号码");
		quote(form, "钱伟", "13912340004", "880", "苏E 12321", "报价成功");
		// The same driver, price and plate are refused as a duplicate even though this plate has
		// no space, since spaces are dropped before comparing.
		quote(form, "钱伟", "13912340004", "880", "苏E12321", "提交信息重复，请重新输入");
		// Changing only the name makes the quote count as a new one.
		quote(form, "钱+伟%", "13912340004", "880", "苏E12321", "报价成功");

		// The standalone quote screen takes its goods source from the "GSUID" extra. An unknown
		// one makes the server refuse the quote. Its decor view serves as the root that quote
		// searches for the fields.
		View unknown = start(UiDispatcherAutoGoodsSourceActivity.class, new Intent().putExtra("GSUID", "G-0009"))
				.getWindow().getDecorView();
		quote(unknown, "钱伟", "13912340004", "880", "苏E12321", "货源不存在或已删除");
		View screen = start(UiDispatcherAutoGoodsSourceActivity.class, new Intent().putExtra("GSUID", "G-0002"))
				.getWindow().getDecorView();
		quote(screen, "吴刚", "13912340006", "", "", "请输入提报价格");
		quote(screen, "吴刚", "13912340006", "950", "沪C 34567", "报价成功");
		quote(screen, "吴刚", "13912340006", "950", "沪C34567", "提交信息重复，请重新输入");
		quote(screen, "吴+刚%", "13912340006", "950", "沪C34567", "报价成功");
		// names are sent as typed
		assertNotNull(server.find("quotes", "DriverName", "钱+伟%"));
		assertNotNull(server.find("quotes", "DriverName", "吴+刚%"));
	}

	@Test
	public void badRepliesLetTheUserSendAgain()
	{
		// Both requests now get a fixed reply the app can't use: plain text for the hand quote,
		// and a JSON object holding only a Remark for the registration.
		server.on("InsertHandQuote", request -> "忙");
		server.on("TurnOverRegister", request -> "{\"Remark\":\"忙\"}");
		View form = tabs("G-0002").findViewById(R.id.fragment_letter);
		quote(form, "钱伟", "13912340004", "880", "苏E12321", "服务器异常，请重试");
		View screen = start(UiDispatcherAutoGoodsSourceActivity.class, new Intent().putExtra("GSUID", "G-0002"))
				.getWindow().getDecorView();
		// Clears the earlier identical toast, so waitForToast can only match the one from the next
		// submit.
		ShadowToast.reset();
		quote(screen, "吴刚", "13912340006", "950", "沪C34567", "服务器异常，请重试");
		UiDispatcherPriceRegisterActivity register = register(1, "3200", "康健医药");
		side(register, R.id.loadGoodsInfo, UiDispatcherLoadInfoActivity.class, LOAD, "2026-12-20");
		side(register, R.id.unloadGoodsInfo, UiDispatcherUnLoadInfoActivity.class, UNLOAD, "2026-12-22");
		ShadowToast.reset();
		submit(register, "服务器异常，请重试");
		// After each failed reply the submit buttons are enabled again, so the user can resend.
		assertTrue(form.findViewById(R.id.submitTV).isEnabled() && screen.findViewById(R.id.submitTV).isEnabled()
				&& register.findViewById(R.id.register_submit).isEnabled());
	}

	@Test
	public void deleteAsksFirst()
	{
		UiDispatcherGoodsSourceActivity screen = start(UiDispatcherGoodsSourceActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.lvGoodsSource);
		waitFor(() -> rows(list) == 5);
		row(list, 0).findViewById(R.id.goodssDelete).performClick();
		// Cancelling the dialog leaves the goods source in place. The second click asks again with
		// the confirmation text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		row(list, 0).findViewById(R.id.goodssDelete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要删除选中的信息吗？（删除后不能恢复）", shadowOf(ask).getMessage());
		// Confirming deletes the goods source. The list reloads with four rows, and the next goods
		// source moves up to row 0.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		waitFor(() -> rows(list) == 4);
		assertEquals("HY2026030502", text(row(list, 0), R.id.goodsSourceCode));
	}

	@Test
	public void registrationChecks()
	{
		// An empty amount and an empty client, so the checks fire one at a time as each field is
		// filled in: amount, client, load info, unload info.
		UiDispatcherPriceRegisterActivity register = register(0, "", "");
		submit(register, "请输入成交金额");
		type(register, R.id.driverCash, "3300");
		submit(register, "请输入发货客户");
		type(register, R.id.loadName2, "康健医药");
		submit(register, "请输入装货方信息");

		click(register, R.id.loadGoodsInfo);
		UiDispatcherLoadInfoActivity load = next(register, UiDispatcherLoadInfoActivity.class);
		// Saving the empty editor is refused before any field is checked for its content.
		click(load, R.id.saveLoadInfo);
		waitForToast("请输入装货方");
		// Fills the four fields but picks no date, so saving is refused for the missing load date.
		for (int i = 0; i < 4; i++)
		{
			type(load, new int[] {R.id.loadName1, R.id.loadName, R.id.loadPhone, R.id.tvDateProvince}[i], LOAD[i]);
		}
		click(load, R.id.saveLoadInfo);
		waitForToast("请选择装货日期");

		side(register, R.id.loadGoodsInfo, UiDispatcherLoadInfoActivity.class, LOAD, "2026-12-20");
		submit(register, "请输入收货方信息");
		// The arrival date is two days before the load date, so the registration refuses it.
		side(register, R.id.unloadGoodsInfo, UiDispatcherUnLoadInfoActivity.class, UNLOAD, "2026-12-18");
		submit(register, "到货日期必须在装货日期之后");

		// Reopening the load editor shows the values saved earlier, so the registration passes its
		// stored load info back to the editor.
		click(register, R.id.loadGoodsInfo);
		load = next(register, UiDispatcherLoadInfoActivity.class);
		assertEquals("陈经理", text(load, R.id.loadName));
		assertEquals("2026-12-20", text(load, R.id.loadDate));
	}

	private static UiDisPatcherGoodsSourceTabActivity tabs(String goods)
	{
		return start(UiDisPatcherGoodsSourceTabActivity.class, new Intent().putExtra("GSUID", goods));
	}

	/** The registration of G-0001's quote in that row (0: the hand quote, 1: an app quote), amount and client typed. */
	private static UiDispatcherPriceRegisterActivity register(int row, String amount, String client)
	{
		UiDisPatcherGoodsSourceTabActivity tabs = tabs("G-0001");
		ListView list = (ListView) tabs.findViewById(R.id.checkPriceList);
		// Waits for all three quotes before clicking, since the list fills in the background and a
		// click on a row not yet loaded would fail.
		waitFor(() -> rows(list) == 3);
		clickRow(list, row);
		UiDispatcherPriceRegisterActivity register = next(tabs, UiDispatcherPriceRegisterActivity.class);
		type(register, R.id.driverCash, amount);
		type(register, R.id.loadName2, client);
		return register;
	}

	/** Fills a side editor opened from the registration (texts in the fields' order, then the date) and returns to it. */
	private static void side(Activity register, int open, Class<? extends Activity> editorClass, String[] texts, String date)
	{
		click(register, open);
		Activity editor = next(register, editorClass);
		// The editor class picks the field and button ids, so texts must follow that editor's
		// field order.
		boolean load = editorClass == UiDispatcherLoadInfoActivity.class;
		int[] fields = load ? new int[] {R.id.loadName1, R.id.loadName, R.id.loadPhone, R.id.tvDateProvince}
				: new int[] {R.id.unloadName1, R.id.unloadName, R.id.unloadPhone, R.id.unloadAddress};
		for (int i = 0; i < fields.length; i++)
		{
			type(editor, fields[i], texts[i]);
		}
		// The date string is split into year, month and day. The month is lowered by one because
		// the picker counts months from zero. TaskManageTest shows this: month index 2 reads back
		// as the third month.
		String[] day = date.split("-");
		pickDate(editor, load ? R.id.loadDate : R.id.arriveDate, Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1,
				Integer.parseInt(day[2]));
		click(editor, load ? R.id.saveLoadInfo : R.id.saveUnloadInfo);
		// Robolectric doesn't hand a finished activity's result back by itself. This passes the
		// editor's result code and intent to the registration, with the editor's own intent as the
		// request.
		shadowOf(register).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private static void submit(Activity register, String toast)
	{
		click(register, R.id.register_submit);
		waitForToast(toast);
	}

	/** Types a hand quote into the form under root, submits it and waits for the toast. */
	private static void quote(View root, String name, String phone, String price, String plate, String toast)
	{
		// The fields are set on the view directly because root may be a fragment's view or a decor
		// view, not an Activity that type accepts.
		int[] ids = {R.id.driverName, R.id.driverPhone, R.id.driverPrice, R.id.driverCarID};
		String[] texts = {name, phone, price, plate};
		for (int i = 0; i < ids.length; i++)
		{
			((TextView) root.findViewById(ids[i])).setText(texts[i]);
		}
		root.findViewById(R.id.submitTV).performClick();
		waitForToast(toast);
	}
}
