/*
 * Tests the profile screen, the push-message list and the vehicle info form. login drives the real
 * login screen against the StubServer and returns the main menu it opens. profile starts the
 * profile screen with the extras the menu would pass; PERSON decides whether the password fields
 * can be used. Pushes are sent as broadcasts of the push service's action, and the message list is
 * read back row by row.
 */
package com.lanrarel.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanrarel.dispatch.ui.MyErweimaActivity;
import com.lanrarel.dispatch.ui.UiDispatcherCarInfoActivity;
import com.lanrarel.dispatch.ui.UiDriverLocation;
import com.lanrarel.dispatch.ui.UiJianLiMessageActivity;
import com.lanrarel.dispatch.ui.UiLogin;
import com.lanrarel.dispatch.ui.UiPersonalInfoActivity;
import com.lanrarel.dispatch.util.MySharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 16 to 18: personal info with QR code and password change, push messages, vehicle info entry. */
public class PersonalInfoTest extends AppTestBase
{
	/**
	 * The Robolectric application, used both for broadcasts and for reading preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Logs in on UiLogin and opens the main menu it starts. */
	private UiDriverLocation login(String user, String password)
	{
		UiLogin screen = start(UiLogin.class, new Intent());
		type(screen, R.id.cardNumAuto, user);
		type(screen, R.id.passwordET, password);
		click(screen, R.id.login);
		// Fails unless the login succeeds and starts the main menu within the wait.
		return waitForNext(screen, UiDriverLocation.class);
	}

	/** The profile screen as the main menu opens it, with the given PERSON mark and user GUID. */
	private static UiPersonalInfoActivity profile(String person, String userGuid)
	{
		return start(UiPersonalInfoActivity.class, new Intent().putExtra("PERSON", person).putExtra("TrueName", "王调度")
				.putExtra("TP", "13800000001").putExtra("DP", "示例物流公司").putExtra("userGUID", userGuid));
	}

	/** A broadcast of the push service; action 10001 carries a payload. */
	private void push(String payload)
	{
		// Action 10001 carries the payload as bytes, together with a task id and a message id.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.dispatchapp").putExtra("action", 10001)
				.putExtra("payload", payload.getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
	}

	/** Clicks the button and waits for the toast it brings. */
	private static void submit(Activity screen, int button, String toast)
	{
		click(screen, button);
		waitForToast(toast);
	}

	private static String text(View view)
	{
		return ((TextView) view).getText().toString();
	}

	@Test
	public void qrCodeOfTheUserIsDrawn() throws Exception
	{
		UiDriverLocation menu = login("13800000001", "123456");
		click(menu, R.id.button3);
		UiPersonalInfoActivity info = next(menu, UiPersonalInfoActivity.class);
		assertEquals("王调度", text(info.findViewById(R.id.et1)));
		// im2 opens the QR screen, which draws its image after a delay, hence the wait.
		click(info, R.id.im2);
		MyErweimaActivity qr = next(info, MyErweimaActivity.class);
		ImageView image = qr.findViewById(R.id.imageView1);
		waitFor(() -> image.getDrawable() != null);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Pixels are read row by row with the bitmap's width as the stride, the layout
		// RGBLuminanceSource expects.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		// ZXing decodes the drawn code, which must hold the user's GUID.
		assertEquals("U-0001", new QRCodeReader().decode(code).getText());
	}

	@Test
	public void changedPasswordIsNeededForTheNextLogin() throws Exception
	{
		// Only the preferences a login leaves are set; the profile screen is started directly.
		loggedIn("13800000001");
		UiPersonalInfoActivity info = profile("B", "U-0001");
		type(info, R.id.yuanmima, "123456");
		type(info, R.id.xianmima, "654321");
		submit(info, R.id.button1, "密码修改成功");
		// The real login screen must accept the new password.
		login("13800000001", "654321");
	}

	@Test
	public void passwordChecksAndTheDisabledForm() throws Exception
	{
		loggedIn("13800000001");
		UiPersonalInfoActivity info = profile("B", "U-0001");
		submit(info, R.id.button1, "请输入原始密码");
		type(info, R.id.yuanmima, "123456");
		submit(info, R.id.button1, "请输入新密码");
		type(info, R.id.yuanmima, "111111");
		type(info, R.id.xianmima, "654321");
		submit(info, R.id.button1, "原始密码输入错误");
		// an unknown user: the server refuses
		info = profile("B", "U-9999");
		type(info, R.id.yuanmima, "123456");
		type(info, R.id.xianmima, "654321");
		submit(info, R.id.button1, "密码修改失败");
		// PERSON "A": no password change
		info = profile("A", "U-0001");
		// PERSON A disables both password fields and the button, and relabels textWT.
		assertFalse(info.findViewById(R.id.yuanmima).isEnabled());
		assertFalse(info.findViewById(R.id.xianmima).isEnabled());
		assertFalse(info.findViewById(R.id.button1).isEnabled());
		assertEquals("入职时间", text(info.findViewById(R.id.textWT)));
	}

	@Test
	public void pushedMessageIsListed() throws Exception
	{
		loggedIn("13800000001");
		// Action 10002 delivers the client id, which is stored under GETUI.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.dispatchapp").putExtra("action", 10002).putExtra("clientid", "cid-7f3a"));
		waitFor(() -> "cid-7f3a".equals(new MySharedPreference(app).find("GETUI")));
		UiJianLiMessageActivity screen = start(UiJianLiMessageActivity.class, new Intent());
		push("{\"NoticeType\":\"任务通知\",\"TaskType\":\"派车\",\"NoticeDetail\":\"沪A12345 已接单\",\"NoticeTime\":\"2026-03-02 10:00\",\"TaskID\":11}");
		push("{\"NoticeType\":\"审核通知\",\"TaskType\":\"验车\",\"NoticeDetail\":\"装车前照片已审核\",\"NoticeTime\":\"2026-03-02 11:30\",\"TaskID\":12}");
		ListView list = screen.findViewById(R.id.taskMessageLv);
		// Two pushes give two rows, with the newest first.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View newest = row(list, 0);
		assertEquals("审核通知", text(newest.findViewById(R.id.title)));
		assertEquals("验车", text(newest.findViewById(R.id.taskNumType)));
		assertEquals("装车前照片已审核", text(newest.findViewById(R.id.markMessage)));
		assertEquals("2026-03-02 11:30", text(newest.findViewById(R.id.time)));
		assertEquals("任务通知", text(row(list, 1).findViewById(R.id.title)));
	}

	@Test
	public void incompletePayloadIsAnnouncedButNotStored() throws Exception
	{
		loggedIn("13800000001");
		UiJianLiMessageActivity screen = start(UiJianLiMessageActivity.class, new Intent());
		View empty = screen.findViewById(R.id.noData);
		assertEquals(View.VISIBLE, empty.getVisibility());
		push("{\"NoticeType\":\"任务通知\",\"NoticeDetail\":\"缺少任务类型\",\"NoticeTime\":\"2026-03-02 12:00\",\"TaskID\":13}");
		// The incomplete push is still announced by a broadcast with action New, yet the list
		// stays empty and the notice stays visible.
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "New".equals(i.getAction())));
		ListView list = screen.findViewById(R.id.taskMessageLv);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void vehicleInfoIsReturned()
	{
		UiDispatcherCarInfoActivity screen = start(UiDispatcherCarInfoActivity.class, new Intent());
		type(screen, R.id.carID, "沪A12345");
		type(screen, R.id.driverName, "张三");
		type(screen, R.id.driverPhone, "13700000000");
		type(screen, R.id.driverCash, "500");
		click(screen, R.id.saveDriverInfo);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The four fields are joined with slashes into the DRIVERINFO result extra.
		assertEquals("沪A12345/张三/13700000000/500", shadowOf(screen).getResultIntent().getStringExtra("DRIVERINFO"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void vehicleInfoChecksEmptyFields()
	{
		UiDispatcherCarInfoActivity screen = start(UiDispatcherCarInfoActivity.class, new Intent());
		// Empty fields are reported one at a time, in the order plate, name, phone, amount.
		submit(screen, R.id.saveDriverInfo, "请输入车牌号码");
		type(screen, R.id.carID, "沪A12345");
		submit(screen, R.id.saveDriverInfo, "请输入司机姓名");
		type(screen, R.id.driverName, "张三");
		submit(screen, R.id.saveDriverInfo, "请输入司机电话");
		type(screen, R.id.driverPhone, "13700000000");
		submit(screen, R.id.saveDriverInfo, "请输入成交金额");
		// A failed check keeps the screen open.
		assertFalse(screen.isFinishing());
	}
}
