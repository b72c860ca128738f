/*
 * Tests MangaListActivity's chapter list and the Viewer it opens, using a manga from the catalogue
 * that the stub API server serves. Chapters are listed newest first, and each row is marked read,
 * new or plain from the saved reading state. Opening a chapter marks it read before the Viewer
 * starts with that chapter's page URLs. Further tests check the requested page size for three
 * screen widths, the Viewer's page stepping, and ImageViewPro's panning, which is clamped to the
 * image edges.
 */
package com.dravivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivio.model.Manga;
import com.dravivio.model.MangaList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MangaListActivityTest {

	/**
	 * MangaListActivity for one manga of the stub server's catalogue, as the grid starts it.
	 */
	static MangaListActivity open(String id) throws Exception {
		MangaList mangaList = (MangaList) MainPagerActivityTest.catalogue().getSerializableExtra("info");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MangaListActivity.class);
		// If no manga has this id, the intent gets no extra.
		for (Manga manga : mangaList.getMangas())
			if (manga.getId().equals(id))
				intent.putExtra("manga", manga);
		return Robolectric.buildActivity(MangaListActivity.class, intent).setup().get();
	}

	static View row(MangaListActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lv_product);
		// Each row is built fresh from the adapter rather than taken from the list's laid-out
		// children.
		return list.getAdapter().getView(position, null, list);
	}

	static String detail(View row) {
		return ((TextView) row.findViewById(R.id.tv_manga_detalle)).getText().toString();
	}

	static int background(View row) {
		return ((ColorDrawable) row.findViewById(R.id.fila).getBackground()).getColor();
	}

	@Test
	public void chaptersRunNewestFirstMarkedNewReadOrPlain() throws Exception {
		// The saved current chapter is 5, and the read list mixes the string 7 with the number 3;
		// both forms must count as read.
		MainPagerActivityTest.preferences().edit().putInt("garden_current_chapter", 5).putString("garden_readed", "{\"readed\":[\"7\",3]}").commit();
		MangaListActivity activity = open("garden");
		int yellow = activity.getResources().getColor(R.color.yellow);
		int red = activity.getResources().getColor(R.color.red);
		int white = activity.getResources().getColor(R.color.white);
		ListView list = (ListView) activity.findViewById(R.id.lv_product);
		// Garden has 7 chapters, shown newest first: row 0 is chapter 7 and row 6 is chapter 1.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Iron Garden 7", ((TextView) row(activity, 0).findViewById(R.id.tv_manga_titulo)).getText().toString());
		assertEquals("Iron Garden 1", ((TextView) row(activity, 6).findViewById(R.id.tv_manga_titulo)).getText().toString());

		// Row 0 is chapter 7, read; row 1 is chapter 6, unread and above the saved 5; row 2 is
		// chapter 5, plain; row 4 is chapter 3, read.
		View read = row(activity, 0), fresh = row(activity, 1), plain = row(activity, 2), readBelow = row(activity, 4);
		// Chapter 7 is also above 5, yet it shows Read, so the read mark wins over New.
		assertEquals("Read", detail(read));
		assertEquals(yellow, background(read));
		assertEquals("New!", detail(fresh));
		assertEquals(red, ((TextView) fresh.findViewById(R.id.tv_manga_detalle)).getCurrentTextColor());
		assertEquals(white, background(fresh));
		assertEquals("", detail(plain));
		assertEquals(white, background(plain));
		assertEquals("Read", detail(readBelow));
		assertEquals(yellow, background(readBelow));
		// Opening the list advances the saved current chapter to the newest one, 7.
		assertEquals(7, MainPagerActivityTest.preferences().getInt("garden_current_chapter", 0));
	}

	@Test
	public void openingAChapterMarksItReadAndStartsTheViewer() throws Exception {
		MangaListActivity activity = open("blade");
		ListView list = (ListView) activity.findViewById(R.id.lv_product);
		// Blade has 3 chapters, so row 2 is chapter 1.
		shadowOf(list).performItemClick(2);
		Screen.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Viewer.class.getName(), viewer.getComponent().getClassName());
		String[] pages = viewer.getStringArrayExtra("chapter");
		assertEquals(3, pages.length);
		assertEquals("http://api.example/pages/blade/1/01.png", pages[0]);
		assertEquals(3, viewer.getIntExtra("total_chapters", 0));
		assertEquals(1, viewer.getIntExtra("current_chapter", 0));
		assertEquals("blade", viewer.getStringExtra("id"));
		// getChildAt reads the laid-out row on screen, which must have turned yellow once the
		// chapter was opened.
		assertEquals(activity.getResources().getColor(R.color.yellow), background(list.getChildAt(2)));
		// The read list is stored as JSON, with chapter numbers held as strings.
		assertEquals("{\"readed\":[\"1\"]}", MainPagerActivityTest.preferences().getString("blade_readed", null));

		ShadowToast.reset();
		// Row 0 is chapter 3, for which the test expects the not-available toast instead of a
		// started Viewer.
		shadowOf(list).performItemClick(0);
		Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.msg_cap_no_disponible), ShadowToast.getTextOfLatestToast());

		StubServers.stop();
		ShadowToast.reset();
		// With the servers stopped, the request fails and the connection toast appears.
		shadowOf(list).performItemClick(1);
		Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.msg_comprobar_conexion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requestedPageSizeFollowsTheScreenWidth() throws Exception {
		// Each pair links mdpi screen qualifiers, where one dp is one pixel, to the width/height
		// at the end of the logged chapter request. Both values shift by the same amount: +200 at
		// 480 dp wide, +100 at 600 dp and -200 at 1080 dp.
		String[][] cases = {{"w480dp-h800dp", "680/1000"}, {"w600dp-h800dp", "700/900"}, {"w1080dp-h1920dp", "880/1720"}};
		for (String[] c : cases) {
			RuntimeEnvironment.setQualifiers(c[0] + "-mdpi");
			ShadowLog.clear();
			MangaListActivity activity = open("blade");
			// Row 0 requests chapter 3 of blade, and the request URL is then searched for in the
			// INFO log.
			shadowOf((ListView) activity.findViewById(R.id.lv_product)).performItemClick(0);
			boolean asked = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("INFO"))
				asked |= item.msg.equals("http://api.example/get_chapter/en/blade/3/" + c[1]);
			assertTrue(c[0], asked);
		}
	}

	static Viewer viewer() throws Exception {
		MangaListActivity activity = open("blade");
		shadowOf((ListView) activity.findViewById(R.id.lv_product)).performItemClick(2);
		Screen.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(Viewer.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	static void shows(Viewer viewer, int width) throws Exception {
		// In these tests the pages are told apart by bitmap width: 800, 700 and 600 pixels for
		// pages 1 to 3.
		Screen.waitFor(() -> viewer.ivp.bmLargeImage.getWidth() == width);
	}

	@Test
	public void viewerShowsOnePageAtATime() throws Exception {
		Viewer viewer = viewer();
		shows(viewer, 800);
		// Previous on the first page is ignored, so the next tap moves on to page 2.
		viewer.findViewById(R.id.bt_previous).performClick();
		viewer.findViewById(R.id.bt_next).performClick();
		shows(viewer, 700);
		viewer.findViewById(R.id.bt_next).performClick();
		shows(viewer, 600);
		viewer.findViewById(R.id.bt_next).performClick();
		// Next on the last page is ignored, so the previous tap returns to page 2.
		viewer.findViewById(R.id.bt_previous).performClick();
		shows(viewer, 700);
	}

	static String drawn(ImageViewPro view) {
		Canvas canvas = new Canvas();
		view.onDraw(canvas);
		return shadowOf(canvas).getDescription();
	}

	static void drag(ImageViewPro view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		// Each drag starts with a fresh down at (200, 200), so its move adds to the offset already
		// reached.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200 + dx, 200 + dy, 0));
	}

	@Test
	public void draggingPansThePageWithinItsEdges() throws Exception {
		Viewer viewer = viewer();
		shows(viewer, 800);
		ImageViewPro page = viewer.ivp;
		// A 200 by 300 window over an 800 by 1200 image can be offset at most 600 across and 900
		// down.
		page.Init(200, 300, Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888));
		ImageViewPro other = new ImageViewPro(viewer, null);
		// A second view with another window size must not change what page draws.
		other.Init(100, 100, Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888));
		String window = "at (0,0) with height=300 and width=200 taken from ";
		assertTrue(drawn(page).endsWith(window + "Rect(0, 0 - 200, 300)"));
		drag(page, -150, -100);
		assertTrue(drawn(page).endsWith(window + "Rect(150, 100 - 350, 400)"));
		// Drawing twice gives the same rectangle, so onDraw itself does not move the window.
		assertTrue(drawn(page).endsWith(window + "Rect(150, 100 - 350, 400)"));
		drag(page, -1000, -2000);
		// From 150,100 a further 1000 across and 2000 down would pass the edges, so the offset
		// clamps to 600,900, the image size less the window.
		assertTrue(drawn(page).endsWith(window + "Rect(600, 900 - 800, 1200)"));
		drag(page, 5000, 5000);
		// A large drag the other way clamps the offset back to 0,0.
		assertTrue(drawn(page).endsWith(window + "Rect(0, 0 - 200, 300)"));
	}
}
