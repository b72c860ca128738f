/*
 * Tests MainPagerActivity and MangaGridAdapter using a catalogue fetched from the stub API server
 * through WelcomeActivity, so each test sees the same intent the app builds. The grid order comes
 * from a JSON list of ids saved under en_sort in the manga_reader preferences. New ids go first,
 * ids that have vanished are dropped, and a tapped manga moves to the front of the saved list.
 * Further tests cover the four other-app links, the community web tab, the update dialog for a
 * newer version, the options menu and the grid cell's date label.
 */
package com.dravivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Window;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dravivio.model.Manga;
import com.dravivio.model.MangaList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainPagerActivityTest {

	/**
	 * The catalogue as the app hands it on: loaded by WelcomeActivity from the stub API server.
	 */
	static Intent catalogue() throws Exception {
		StubServers.start();
		final WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// Row 0 is the manga row, which loads the catalogue before it starts MainPagerActivity.
		shadowOf((ListView) welcome.findViewById(R.id.lv_product)).performItemClick(0);
		// peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
		// below still returns it.
		Screen.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return shadowOf(welcome).getNextStartedActivity();
	}

	static MainPagerActivity open(Intent intent) {
		return Robolectric.buildActivity(MainPagerActivity.class, intent).setup().get();
	}

	static android.content.SharedPreferences preferences() {
		// The same preferences file the app reads and writes for the grid order and for chapter
		// state.
		return RuntimeEnvironment.getApplication().getSharedPreferences("manga_reader", Context.MODE_PRIVATE);
	}

	@Test
	public void gridShowsTheCatalogueInTheSavedOrderWithCovers() throws Exception {
		// garden and blade are saved, but harbor is missing from the list, so it counts as new and
		// must come first.
		preferences().edit().putString("en_sort", "[\"garden\",\"blade\"]").commit();
		ActivityController<MainPagerActivity> controller = Robolectric.buildActivity(MainPagerActivity.class, catalogue()).setup();
		// Recreating runs creation again over the order saved by the first pass, and the grid must
		// come out the same.
		controller.recreate();
		final MainPagerActivity activity = controller.get();
		// lv_product here is the list of four other apps, separate from the manga grid.
		assertEquals(4, ((ListView) activity.findViewById(R.id.lv_product)).getAdapter().getCount());
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		assertEquals(3, grid.getChildCount());
		assertEquals("Sky Harbor", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_item_title)).getText().toString());
		assertEquals("Completed", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_item_text)).getText().toString());
		assertEquals("Iron Garden", ((TextView) grid.getChildAt(1).findViewById(R.id.grid_item_title)).getText().toString());
		// The sort writes the full order back, including the new id.
		assertEquals("[\"harbor\",\"garden\",\"blade\"]", preferences().getString("en_sort", null));
		Screen.waitFor(() -> {
			ImageView cover = (ImageView) grid.getChildAt(0).findViewById(R.id.grid_item_image);
			// The check passes only once a bitmap 120 pixels wide has been placed in the first
			// cell's image.
			return cover.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 120;
		});
	}

	@Test
	public void tappingAMangaSavesItFirstAndOpensItsChapters() throws Exception {
		MainPagerActivity activity = open(catalogue());
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// With nothing saved, the grid shows blade, harbor, garden, so position 2 is garden;
		// tapping it moves garden to the front of the saved list.
		shadowOf(grid).performItemClick(2);
		assertEquals("[\"garden\",\"blade\",\"harbor\"]", preferences().getString("en_sort", null));
		Intent chapters = shadowOf(activity).getNextStartedActivity();
		assertEquals(MangaListActivity.class.getName(), chapters.getComponent().getClassName());
		assertEquals("garden", ((Manga) chapters.getSerializableExtra("manga")).getId());
		assertTrue(loggedHit("en/manga_selection", "garden"));
		// The grid on screen keeps its old order after a tap, so position 1 is still harbor, and
		// harbor now moves to the front.
		shadowOf(grid).performItemClick(1);
		assertEquals("[\"harbor\",\"garden\",\"blade\"]", preferences().getString("en_sort", null));
		assertEquals("harbor", ((Manga) shadowOf(activity).getNextStartedActivity().getSerializableExtra("manga")).getId());
	}

	static boolean loggedHit(String action, String label) {
		// An analytics hit is matched in the log by both its action parameter (&ea=) and its label
		// parameter (&el=).
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
			if (item.msg.contains("&ea=" + action) && item.msg.contains("&el=" + label))
				return true;
		return false;
	}

	@Test
	public void otherAppsOpenTheirMarketLinks() throws Exception {
		MainPagerActivity activity = open(catalogue());
		ListView products = (ListView) activity.findViewById(R.id.lv_product);
		assertEquals(4, products.getAdapter().getCount());
		String[] names = {"zombiedroid", "frases_amor_celebres", "tov_android", "horoscopo_galletas_android"};
		// Row i must open the market page of the i-th package and log an en/more hit labelled with
		// i.
		for (int i = 0; i < names.length; i++) {
			shadowOf(products).performItemClick(i);
			Intent market = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://details?id=com." + names[i], market.getDataString());
			assertTrue(loggedHit("en/more", String.valueOf(i)));
		}
	}

	@Test
	public void communityTabLoadsTheCommentsPage() throws Exception {
		MainPagerActivity activity = open(catalogue());
		// Page 2 is the community tab; its web view can be found only after the pager has built
		// that page.
		activity.mPager.setCurrentItem(2);
		Screen.waitFor(() -> activity.findViewById(R.id.webView1) != null);
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		assertEquals("https://reader-site.example/resources/en.comments.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void updateDialogOnlyForAHigherVersion() throws Exception {
		Intent intent = catalogue();
		open(intent);
		// The catalogue as served shows no dialog; one appears only once version is set to 2
		// below.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		((MangaList) intent.getSerializableExtra("info")).setVersion(2);
		// A second activity opened with version 2 must show a dialog that cannot be cancelled and
		// whose positive button opens the app's own market page.
		MainPagerActivity activity = open(intent);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Version 2 brings a faster reader.", shadowOf(dialog).getMessage().toString());
		assertEquals(false, shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's work run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.dravivio", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void menuOpensFacebookInfoAndHome() throws Exception {
		Intent intent = catalogue();
		MainPagerActivity activity = open(intent);
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Facebook Page", menu.findItem(1).getTitle().toString());
		assertEquals("Info", menu.findItem(2).getTitle().toString());
		// With no app resolving the group URI, the first item opens the web page.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
		assertEquals("https://www.facebook.com/groups/examplegroup/", shadowOf(activity).getNextStartedActivity().getDataString());

		Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/000000000000000"));
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.facebook.katana";
		app.activityInfo.name = "Main";
		// Once the package manager resolves the app URI, the same item opens that URI instead.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(fb, app);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
		assertEquals("fb://group/000000000000000", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(2));
		Intent info = shadowOf(activity).getNextStartedActivity();
		// The Info item's intent is fed to InfoActivity to check that it shows the catalogue's
		// info text.
		InfoActivity infoActivity = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		assertTrue(Screen.text(infoActivity).contains("Manga Reader 1.0: the catalogue and its chapters come from the API server."));

		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), home.getComponent().getClassName());
		// Home returns to WelcomeActivity with CLEAR_TOP, so activities above it are finished
		// rather than stacked.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	static Manga manga(String id, Date lastUpdate) {
		Manga manga = new Manga();
		manga.setId(id);
		manga.setTitle(id);
		manga.setLastUpdate(lastUpdate);
		// Each test manga uses its id as its title and has its own cover path.
		manga.setImageUrl("http://api.example/covers/" + id + ".png");
		return manga;
	}

	static List<String> sorted(String saved, String... ids) {
		preferences().edit().putString("en_sort", saved).commit();
		MangaList ml = new MangaList();
		ml.setMangas(new ArrayList<Manga>());
		for (String id : ids)
			ml.getMangas().add(manga(id, new Date()));
		// Building the adapter sorts ml's list in place and saves the new order, and that sorted
		// list is all this helper reads back.
		new MangaGridAdapter(RuntimeEnvironment.getApplication(), ml);
		List<String> order = new ArrayList<String>();
		for (Manga m : ml.getMangas())
			order.add(m.getId());
		return order;
	}

	@Test
	public void sortKeepsTheSavedOrderPutsNewIdsFirstAndDropsVanishedOnes() {
		// With nothing saved, the catalogue order stays; with b,a saved, the new c goes first;
		// with x,c,b saved, the new a and d lead in catalogue order and the vanished x is dropped.
		assertEquals(Arrays.asList("a", "b", "c"), sorted("[]", "a", "b", "c"));
		assertEquals(Arrays.asList("c", "b", "a"), sorted("[\"b\",\"a\"]", "a", "b", "c"));
		assertEquals(Arrays.asList("a", "d", "c", "b"), sorted("[\"x\",\"c\",\"b\"]", "a", "b", "c", "d"));
		assertEquals("[\"a\",\"d\",\"c\",\"b\"]", preferences().getString("en_sort", null));
	}

	static String dateLabel(Date lastUpdate) {
		MangaList ml = new MangaList();
		ml.setMangas(new ArrayList<Manga>(Arrays.asList(manga("a", lastUpdate))));
		MangaGridAdapter adapter = new MangaGridAdapter(RuntimeEnvironment.getApplication(), ml);
		// getView with no view to reuse inflates a fresh cell for the single manga.
		View cell = adapter.getView(0, null, new GridView(RuntimeEnvironment.getApplication()));
		return ((TextView) cell.findViewById(R.id.grid_item_date)).getText().toString();
	}

	@Test
	public void dateLabelComparesTheWholeDate() {
		long now = System.currentTimeMillis();
		assertEquals("Today", dateLabel(new Date(now)));
		assertEquals("Yesterday", dateLabel(new Date(now - DateUtils.DAY_IN_MILLIS)));
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		// A month back usually falls on the same day of the month, so a check of the day alone
		// would say Today; the expected label is empty.
		assertEquals("", dateLabel(lastMonth.getTime()));
	}
}
