/*
 * Tests the main menu list. With StubServers up, the first item loads the catalogue and opens
 * MainPagerActivity with it, and the other three items open their screens directly. With the
 * servers stopped, the first item shows the connection toast and opens nothing.
 */
package com.dravivio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dravivio.model.MangaList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void listsThePartsAndOpensEach() throws Exception {
		StubServers.start();
		final WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_product);
		// There are four entries: the catalogue first, then the three screens checked in the loop
		// below, in that order.
		assertEquals(4, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		// The catalogue item starts the pager only after a fetch. The test therefore polls
		// peekNextStartedActivity, which leaves the intent queued for getNextStartedActivity to
		// take.
		Screen.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainPagerActivity.class.getName(), pager.getComponent().getClassName());
		// The loaded catalogue travels in the intent extra "info" as a serialized MangaList, and
		// the expected title and chapter count come from the stub data.
		MangaList mangaList = (MangaList) pager.getSerializableExtra("info");
		assertEquals("Blade of Dawn", mangaList.getMangas().get(0).getTitle());
		assertEquals(3, mangaList.getMangas().get(0).getTotalChapters());

		Class<?>[] others = {NoticiaActivity.class, Comunidad.class, ChatActivity.class};
		for (int i = 0; i < others.length; i++) {
			// There is no wait here because these items must start their activity during the click
			// itself; item i + 1 maps to others[i].
			shadowOf(list).performItemClick(i + 1);
			assertEquals(others[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void catalogueWithTheServerDownShowsTheConnectionToast() throws Exception {
		StubServers.stop();
		WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
		shadowOf((ListView) activity.findViewById(R.id.lv_product)).performItemClick(0);
		Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.msg_comprobar_conexion), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
