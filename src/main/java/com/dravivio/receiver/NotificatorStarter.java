/*
 * Schedules Notificator as a repeating wake-up alarm every intervalMillis. The start time of 1000
 * ms on the wall clock has already passed, so the first broadcast comes at once. Reusing the same
 * request code replaces any earlier alarm set with it.
 */
package com.dravivio.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificatorStarter extends BroadcastReceiver {
	
	public long intervalMillis = 10800000;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, Notificator.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 40944557, i, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0 + 1000, intervalMillis, pendingIntent);
	}
}
