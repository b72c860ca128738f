/*
 * Robolectric tests of the news screen against StubServers, run once with the servers up and once
 * with them stopped, plus a check of the URL the community screen gives its WebView.
 */
package com.dravivio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class NoticiaActivityTest {

	@Test
	public void newsListsEachItemInOrder() throws Exception {
		StubServers.start();
		NoticiaActivity activity = Robolectric.setupActivity(NoticiaActivity.class);
		final LinearLayout ll = (LinearLayout) activity.findViewById(R.id.ll);
		// The rows appear only after the news answer has been handled, so the test idles the main
		// looper until the first child row exists instead of reading the layout at once.
		Screen.waitFor(() -> ll.getChildCount() > 0);
		// Screen.text also picks up the title bar's text, which is removed so that only the two
		// items are compared, each as a title, a date and a body line.
		assertEquals("New reader\n2026-12-01\nPages now pan with a drag.\n"
				+ "Chat is open\n2026-11-20\nTalk with other readers in the chat.\n", Screen.text(activity).replace("Manga Reader\n", ""));
	}

	@Test
	public void newsWithoutAnAnswerShowsTheErrorToast() throws Exception {
		// With the servers stopped the request gets no answer, so the test expects the error toast
		// and no rows at all.
		StubServers.stop();
		NoticiaActivity activity = Robolectric.setupActivity(NoticiaActivity.class);
		Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Error:-101", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll)).getChildCount());
	}

	@Test
	public void communityLoadsTheCommentsPageOfTheLanguage() {
		Comunidad activity = Robolectric.setupActivity(Comunidad.class);
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		// No server is needed here: only the URL handed to the WebView is checked, not what it
		// loads.
		assertEquals("https://reader-site.example/resources/en.comments.html", shadowOf(web).getLastLoadedUrl());
	}
}
