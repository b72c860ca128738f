/*
 * Helpers shared by the Robolectric tests. text flattens a window's visible view tree into lines,
 * and waitFor drives the main looper while polling a condition, so that callbacks posted by
 * background work run on the test thread.
 */
package com.dravivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

/**
 * What the tests and the start read off a screen, and how they wait for the app's callbacks.
 */
public class Screen {

	/**
	 * The texts of the shown TextViews, one a line, in layout order.
	 */
	public static String text(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	static void collect(View view, StringBuilder out) {
		// A hidden or gone view ends the walk for its whole subtree, so its descendants are left
		// out even when they are visible themselves.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped, so they add no blank lines to the result.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		// The walk is depth-first, with children in index order, and that gives the layout order
		// of the lines.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/**
	 * Runs the main looper until done is true; fails after 10 seconds.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			// Idling runs everything posted to the main looper so far, and the sleep then lets
			// background threads post more before the next check. The condition is tested before
			// any idling, so one that is already true returns at once.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
