package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics v3's EasyTracker, which no registry serves: only the members the
 * app calls. It sends nothing anywhere; each hit is written to the log under the tag "EasyTracker".
 */
public class EasyTracker {

	private static EasyTracker instance;

	/**
	 * The context is ignored here; Google Analytics v3 reads its tracker settings from resources
	 * through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void send(Map<String, String> params) {
		Log.i("EasyTracker", "hit " + params);
	}

	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "stop " + activity.getClass().getSimpleName());
	}
}
