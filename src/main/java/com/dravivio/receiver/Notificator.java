/*
 * Handles a periodic broadcast and, at most once per intervalMillis, fetches a JSON notice from a
 * per-language URL and posts it as a system notification. The last run time and the highest notice
 * id seen are kept in a private preferences file. onReceive sets the preferences and editor
 * fields, and the asynchronous callback then uses them.
 */
package com.dravivio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dravivio.R;
import com.dravivio.WelcomeActivity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Notificator extends BroadcastReceiver {

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	AQuery aq;
	public long intervalMillis = 10800000;

	@Override
	public void onReceive(final Context context, Intent intent) {
		this.preferences = context.getSharedPreferences(context.getResources().getString(R.string.database),Context.MODE_PRIVATE);
		this.editor = this.preferences.edit();
		
		Long now = new Date().getTime();
		Long diff = (now - this.preferences.getLong("lastTime", 0));
		Log.i("INFO", "Notificado: " + now + "|" + diff);
		// A missing lastTime reads as 0, so the first broadcast always fetches; the time is saved
		// before the request, so a failed fetch still waits a full interval.
		if(diff >= intervalMillis) {
			Log.i("INFO", "Notificado: " + new Date().toGMTString());
			this.editor.putLong("lastTime", now);
			this.editor.commit();
			aq = new AQuery(context);
			
			
			String url = "https://downloads.example/notify." + context.getResources().getString(R.string.lang) + ".json";
			AjaxCallback<JSONObject> jsonCallback = new AjaxCallback<JSONObject>() {
				
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					if(json != null) {
						int myNotifications = preferences.getInt("id", 0);
						try {
							// Only a notice whose id is above the stored one is shown, e.g. stored
							// 3 and received 4; the id is committed before title and content are
							// read.
							if(json.getInt("id") > myNotifications) {
								editor.putInt("id", json.getInt("id"));
								editor.commit();
								notifyUser(context, json.getString("title"), json.getString("content"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			aq.ajax(url, JSONObject.class, jsonCallback);
		}
	}
	
	/**
	 * Vibrates for two seconds and posts a notification that opens WelcomeActivity and clears
	 * itself when tapped; the fixed notification id makes each notice replace the previous one.
	 */
	void notifyUser(Context context, String title, String content) {
		Log.i("INFO", "NOTIFICARTORR");
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(2000);
		NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final  Notification note = new Notification(R.drawable.md_logo, title, System.currentTimeMillis());
		note.flags = Notification.FLAG_AUTO_CANCEL;
		
		Intent intentoChat = new Intent(context, WelcomeActivity.class);
		final PendingIntent mdIntent = PendingIntent.getActivity(context, 0, intentoChat, 0);
		
		note.setLatestEventInfo(context, title, content, mdIntent);
		notifManager.notify(6669, note);
	}
}
