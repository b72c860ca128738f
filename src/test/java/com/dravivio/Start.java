/*
 * Starts StubServers and WelcomeActivity and prints the screen text without asserting anything.
 * The text is read right after setupActivity with no Screen.waitFor, so only what the activity
 * shows without a later callback gets printed.
 */
package com.dravivio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServers;

/**
 * The app's start under Robolectric, the Android host here: brings the stub servers up, launches
 * WelcomeActivity and prints what its screen shows. Run by `mvn test -Dtest=Start` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServers.start();
		WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
		System.out.println("=== WelcomeActivity shows:\n" + Screen.text(activity));
	}
}
