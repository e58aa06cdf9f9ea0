/*
 * Robolectric tests for the inspection screens, run against the in-process server object whose
 * tables they read and change. The bill list screen shows pending bills in one fragment and
 * audited bills in another. Each step button on a row opens a photo screen, and that screen
 * uploads the three slot images through UploadSchedulingPhoto, which stores them in "billphotos"
 * and marks the step's state as waiting. The helpers list, rows and codes reach through a
 * fragment's ListView and its header wrapper to the bill adapter. The pick helper fakes a gallery
 * result.
 */
package com.lanrarel.dispatch.provecar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrarel.dispatch.AppTestBase;
import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.model.DispatchBillObject;
import com.lanrarel.dispatch.ui.provecar.UiJianLiAfterPhotoActivity;
import com.lanrarel.dispatch.ui.provecar.UiJianLiBeforePhotoActivity;
import com.lanrarel.dispatch.ui.provecar.UiJianLiPhotoLoadActivity;
import com.lanrarel.dispatch.ui.provecar.UiJianLiProveCarPhotoActivity;
import com.lanrarel.dispatch.ui.provecar.UiJianLiSchedulingBillListActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: inspection bills in two tabs, and the photos of a bill's step. */
@Config(shadows = { AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class })
public class InspectionTest extends AppTestBase
{
	/** An 8x6 PNG, as a gallery or camera would give it. */
	private static final byte[] PNG = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAGCAIAAABxZ0isAAAAEUlEQVR42mM4sUUDK2IYSAkAMi9OwcJbstEAAAAASUVORK5CYII=", 0);

	// The pending tab holds three bills and the audited tab holds two. On the third pending bill
	// both loading steps are audited, so only the inspection form step stays open.
	@Test
	public void billsSplitOverTabsAndStepOpensItsScreen() throws Exception
	{
		loggedIn("13800000001");
		UiJianLiSchedulingBillListActivity screen = start(UiJianLiSchedulingBillListActivity.class, new Intent());
		// Rows come only after the list request answers, so the count is waited for rather than
		// read at once.
		waitFor(() -> rows(screen, R.id.fragment_home).getCount() == 3);
		// Codes are compared in order, so changing the seed's bill order or the app's sorting
		// breaks this line.
		assertEquals(Arrays.asList("DD2026030101", "DD2026030102", "DD2026030203"), codes(rows(screen, R.id.fragment_home)));

		click(screen, R.id.radio_letter);
		// Switching tabs hides one fragment and shows the other, and both stay in the fragment
		// manager, so either can be looked up at any time.
		assertEquals(View.VISIBLE, screen.getFragmentManager().findFragmentById(R.id.fragment_letter).getView().getVisibility());
		assertEquals(View.GONE, screen.getFragmentManager().findFragmentById(R.id.fragment_home).getView().getVisibility());
		waitFor(() -> rows(screen, R.id.fragment_letter).getCount() == 2);
		assertEquals(Arrays.asList("DD2026022804", "DD2026022705"), codes(rows(screen, R.id.fragment_letter)));

		// DD2026030203: before and after loading audited, its inspection form waiting
		click(screen, R.id.radio_home);
		// getView with no convert view builds the third row afresh, so its enabled flags are
		// exactly what the adapter sets.
		View row = rows(screen, R.id.fragment_home).getView(2, null, null);
		assertFalse(row.findViewById(R.id.beforeTV).isEnabled());
		assertFalse(row.findViewById(R.id.afterTV).isEnabled());
		row.findViewById(R.id.proveTV).performClick();
		UiJianLiProveCarPhotoActivity photos = next(screen, UiJianLiProveCarPhotoActivity.class);
		assertEquals("DD2026030203", text(photos, R.id.transNum));
		assertEquals("沪B24680", text(photos, R.id.taskNum));
		assertEquals(View.VISIBLE, photos.findViewById(R.id.upLoad).getVisibility());
	}

	// All three slots must be filled because the upload handler refuses any empty one. A
	// successful upload adds a Step "1" row for the bill and sets state1 to waiting.
	@Test
	public void pickedPhotosUploadedSetTheStepWaiting() throws Exception
	{
		loggedIn("13800000001");
		UiJianLiSchedulingBillListActivity list = start(UiJianLiSchedulingBillListActivity.class, new Intent());
		waitFor(() -> rows(list, R.id.fragment_home).getCount() == 3);
		rows(list, R.id.fragment_home).getView(0, null, null).findViewById(R.id.beforeTV).performClick();
		UiJianLiBeforePhotoActivity screen = next(list, UiJianLiBeforePhotoActivity.class);
		assertEquals("沪A12345", text(screen, R.id.taskNum));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		pick(screen, R.id.headPhotoSelect);
		pick(screen, R.id.bodyPhotoSelect);
		pick(screen, R.id.trailPhotoSelect);

		click(screen, R.id.upLoad);
		// The toast text is the upload handler's success message, so it shows the request reached
		// the server and was accepted.
		waitForToast("上传成功，等待审核");
		assertTrue(screen.isFinishing());
		// Step 1 is "装车前", and the handler appends the waiting mark to it. The bills table spells
		// the key schedulingBillCode, while billphotos spells it SchedulingBillCode.
		assertEquals("装车前[待审核]", server.find("bills", "schedulingBillCode", "DD2026030101").getString("state1"));
		JSONObject stored = server.find("billphotos", "SchedulingBillCode", "DD2026030101");
		assertEquals("1", stored.getString("Step"));
		// pick registers the same PNG for every slot, so checking one slot is enough to show the
		// bytes survived base64 unchanged.
		assertArrayEquals(PNG, Base64.decode(stored.getString("TrailPhoto"), 0));
	}

	// Three parts: an after-loading upload with only the head photo, an audited bill shown
	// read-only, and a stored photo opened full size.
	@Test
	public void emptySlotAuditedViewOnlyAndFullSizeView() throws Exception
	{
		loggedIn("13800000001");
		// a photo taken for the head only: refused before anything is sent
		UiJianLiAfterPhotoActivity after = start(UiJianLiAfterPhotoActivity.class, photoIntent(
				UiJianLiAfterPhotoActivity.class, "DD2026030102", "A"));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(after, R.id.headPhoto);
		// The camera intent names its output file in EXTRA_OUTPUT. The test writes the PNG to that
		// path itself and then returns RESULT_OK with null data, so the screen has to read the
		// image from the file.
		IntentForResult camera = shadowOf(after).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath()))
		{
			out.write(PNG);
		}
		shadowOf(after).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) after.findViewById(R.id.headIV)).getDrawable());
		click(after, R.id.upLoad);
		// This text differs from the handler's incomplete-photo reply, which shows the screen
		// refused the upload itself. The unchanged state2 confirms that nothing was sent.
		assertEquals("请添加车身照片", ShadowToast.getTextOfLatestToast());
		assertEquals("装车后[未上传]", server.find("bills", "schedulingBillCode", "DD2026030102").getString("state2"));

		// an audited bill: its stored photos shown, no taking, picking or upload
		UiJianLiProveCarPhotoActivity prove = start(UiJianLiProveCarPhotoActivity.class, photoIntent(
				UiJianLiProveCarPhotoActivity.class, "DD2026022804", "B"));
		// GetSchedulingPhoto answers all three slots in one reply. The trail image is the one
		// waited on before the hidden controls are checked.
		waitFor(() -> ((ImageView) prove.findViewById(R.id.trailIV)).getDrawable() != null);
		for (int id : new int[] { R.id.headPhoto, R.id.headPhotoSelect, R.id.trailPhoto, R.id.upLoad })
		{
			assertEquals(View.GONE, prove.findViewById(id).getVisibility());
		}

		// a shown photo full size
		click(prove, R.id.bodyIV);
		UiJianLiPhotoLoadActivity full = next(prove, UiJianLiPhotoLoadActivity.class);
		// Row 6 is read by its position in the seeded table, so reordering that seed breaks this
		// line.
		String stored = server.table("billphotos").getJSONObject(6).getString("BodyPhoto"); // DD2026022804, step 3
		// The full-size screen gets a file path in the PURI extra. That file must hold exactly the
		// decoded stored image.
		assertArrayEquals(Base64.decode(stored, 0), Files.readAllBytes(new File(full.getIntent().getStringExtra("PURI")).toPath()));
		waitFor(() -> ((ImageView) full.findViewById(R.id.imageView1)).getDrawable() != null);
	}

	// Editing the server's rows stands for the back office audit, since no handler audits. A pull
	// then empties the pending tab and grows the audited tab from two to five.
	@Test
	public void refreshFollowsTheAudit() throws Exception
	{
		loggedIn("13800000001");
		UiJianLiSchedulingBillListActivity screen = start(UiJianLiSchedulingBillListActivity.class, new Intent());
		waitFor(() -> rows(screen, R.id.fragment_home).getCount() == 3);
		// the back office audits every step of the three bills
		for (String code : codes(rows(screen, R.id.fragment_home)))
		{
			server.find("bills", "schedulingBillCode", code).put("state1", "装车前[已审]").put("state2", "装车后[已审]")
					.put("state3", "验车单[已审]");
		}
		pull(list(screen, R.id.fragment_home));
		waitFor(() -> rows(screen, R.id.fragment_home).getCount() == 0);

		// a tap on the audited tab as the refreshed rows come is harmless
		click(screen, R.id.radio_letter);
		ListView audited = list(screen, R.id.fragment_letter);
		// The list's first child is its header, so more than one child means at least one bill row
		// has been laid out.
		waitFor(() -> audited.getChildCount() > 1);
		pull(audited);
		// Five rows: the two seeded audited bills plus the three just audited.
		waitFor(() -> rows(screen, R.id.fragment_letter).getCount() == 5);
		tap(audited, 0);
		// Child 0 is the header, so child 1 is the first bill row.
		waitFor(() -> text(audited.getChildAt(1), R.id.transNum).equals("DD2026030101"));
	}

	// The plate is always 沪A12345, whatever the bill, so the photo screens' plate field is not
	// tied to the seed here.
	private static Intent photoIntent(Class<?> screen, String bill, String schedu)
	{
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("SchedulingBillCode", bill)
				.putExtra("CarNum", "沪A12345").putExtra("Schedu", schedu);
	}

	/** Picks the PNG from the gallery for the slot of this button. */
	private static void pick(Activity screen, int button)
	{
		click(screen, button);
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// Each button gets its own URI because a registered ByteArrayInputStream can be read
		// through only once, so sharing one URI would leave later slots empty.
		Uri picked = Uri.parse("content://media/external/images/media/" + button);
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
	}

	private static ListView list(Activity screen, int fragment)
	{
		// Each tab fragment holds its own list under the same id, checkPriceList, so the fragment
		// id picks the tab.
		return (ListView) screen.getFragmentManager().findFragmentById(fragment).getView().findViewById(R.id.checkPriceList);
	}

	private static BaseAdapter rows(Activity screen, int fragment)
	{
		// The list carries a header, so its adapter is a HeaderViewListAdapter. The bill adapter
		// inside it counts only bill rows.
		return (BaseAdapter) ((HeaderViewListAdapter) list(screen, fragment).getAdapter()).getWrappedAdapter();
	}

	private static List<String> codes(BaseAdapter rows)
	{
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
		{
			codes.add(((DispatchBillObject) rows.getItem(i)).getSchedulingBillCode());
		}
		return codes;
	}
}
