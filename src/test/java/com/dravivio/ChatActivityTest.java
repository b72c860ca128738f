/*
 * Drives ChatActivity both against the stub chat server and by calling its callback methods
 * directly. open fixes the random nickname digit, so two activities join as karma1 and karma2. The
 * test can then follow greetings, the nickname list, a sent message and a departure on each
 * screen. The second test stops the servers and feeds each event kind in directly, to pin down the
 * exact text that each one adds.
 */
package com.dravivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * The controller of a ChatActivity whose random digit is fixed, so its nickname is "karma" + digit.
	 */
	static ActivityController<ChatActivity> open(final int digit) {
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class);
		// The Random is swapped after buildActivity but before setup runs the lifecycle, and its
		// nextInt ignores the bound and always returns digit.
		controller.get().r = new Random() {
			public int nextInt(int bound) {
				return digit;
			}
		};
		return controller.setup();
	}

	static String shown(ChatActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_message)).getText().toString();
	}

	@Test
	public void twoUsersJoinAndTalk() throws Exception {
		StubServers.start();
		final ChatActivity ana = open(1).get();
		Screen.waitFor(() -> shown(ana).contains("Conectado!") && shown(ana).contains("karma1: connected"));
		ActivityController<ChatActivity> leaving = open(2);
		final ChatActivity leo = leaving.get();
		Screen.waitFor(() -> shown(leo).contains("karma1, karma2"));
		Screen.waitFor(() -> shown(ana).contains("karma2: connected"));

		((EditText) ana.findViewById(R.id.et_message_send)).setText("hola");
		// The send button is found as the second child of the message field's parent; the label
		// check guards against picking some other view.
		Button send = (Button) ((ViewGroup) ana.findViewById(R.id.et_message_send).getParent()).getChildAt(1);
		assertEquals("Send", send.getText().toString());
		send.performClick();
		// The sender's own text is appended at once, as a newline plus the bare message, with no
		// wait for the server.
		assertTrue(shown(ana).endsWith("\nhola"));
		Screen.waitFor(() -> shown(leo).contains("karma1: hola"));
		// Destroying the second activity must make the first one report karma2 as disconnected.
		leaving.destroy();
		Screen.waitFor(() -> shown(ana).contains("karma2: disconnected"));
	}

	@Test
	public void eachEventKindIsShown() throws Exception {
		StubServers.stop();
		ChatActivity activity = open(3).get();
		activity.on("user message", new JSONObject("{\"user\":\"ana\",\"message\":\"hola\"}"));
		activity.on("announcement", new JSONObject("{\"user\":\"leo\",\"action\":\"connected\"}"));
		activity.on("nicknames", new JSONObject("{\"ana\":\"ana\",\"leo\":\"leo\"}"));
		activity.on("other", new JSONObject("{\"user\":\"x\"}"));
		activity.onMessage("plain");
		// Idling the main looper lets any updates posted to it run before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Each known event adds one entry: a user message as user: message, an announcement as
		// user: action, and nicknames as the keys joined by commas; the other event and the plain
		// message add nothing.
		assertEquals("\nana: hola\n\nleo: connected\n\nana, leo", shown(activity));
	}
}
