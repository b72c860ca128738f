/*
 * Tests the Notificator receiver against StubServers. A boot broadcast schedules a repeating
 * wakeup alarm that fires the receiver, which fetches from the server and posts a notice only when
 * the id it gets is newer than the stored one. The SharedPreferences file "manga_reader" carries
 * state between firings: "lastTime" limits fetches to one per three hours, and "id" holds the
 * highest id already announced.
 */
package com.dravivio.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dravivio.Screen;
import com.dravivio.WelcomeActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class NotificatorTest {
	/**
	 * Three hours in milliseconds, 3 × 3,600,000. Both the alarm interval and the fetch throttle
	 * are checked against it.
	 */
	static final long HOURS_3 = 10800000;

	Application app = RuntimeEnvironment.getApplication();
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * This is the store the receiver reads and writes, so the tests seed it before firing and read
	 * the outcome from it afterwards.
	 */
	SharedPreferences preferences = app.getSharedPreferences("manga_reader", Context.MODE_PRIVATE);

	/**
	 * An explicit intent reaches the receiver directly, without the alarm. Idling the main looper
	 * runs onReceive, but a fetch it starts may still be running when this returns.
	 */
	void fire() throws Exception {
		app.sendBroadcast(new Intent(app, Notificator.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives a fetch that the last fire may have started the time to end.
	 */
	static void settle() throws Exception {
		// A fixed one-second wait rather than a condition: the cases that use it expect no notice,
		// so there is nothing to poll for.
		final long until = System.currentTimeMillis() + 1000;
		Screen.waitFor(() -> System.currentTimeMillis() > until);
	}

	@Test
	public void bootSchedulesTheAlarmThatPostsTheNotice() throws Exception {
		StubServers.start();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(HOURS_3, alarm.getIntervalMs());
		assertEquals(Notificator.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Sending the alarm's PendingIntent does what the alarm would do when it goes off, so the
		// receiver runs now.
		alarm.operation.send();
		Screen.waitFor(() -> shadowOf(notifications).getNotification(6669) != null);
		Notification note = shadowOf(notifications).getNotification(6669);
		assertEquals("New chapters", shadowOf(note).getContentTitle().toString());
		assertEquals("Blade of Dawn chapter 3 is out.", shadowOf(note).getContentText().toString());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		// After posting, the stored id rises to the one announced and lastTime is set, so the next
		// firing neither fetches before the interval nor repeats the notice.
		assertEquals(3, preferences.getInt("id", 0));
		assertTrue(preferences.getLong("lastTime", 0) > 0);
	}

	@Test
	public void fetchesOncePerIntervalAndPostsOnlyNewerIds() throws Exception {
		StubServers.start();
		// This is one minute short of three hours ago, so it is still inside the interval. The
		// first fire must skip the fetch, leave lastTime unchanged and post nothing.
		long recent = new Date().getTime() - HOURS_3 + 60000;
		preferences.edit().putLong("lastTime", recent).putInt("id", 2).commit();
		fire();
		settle();
		assertEquals(recent, preferences.getLong("lastTime", 0));
		assertNull(shadowOf(notifications).getNotification(6669));

		// Exactly three hours ago counts as due, so lastTime advances. The server's id 3 equals
		// the stored 3, so no notice is posted.
		preferences.edit().putLong("lastTime", new Date().getTime() - HOURS_3).putInt("id", 3).commit();
		fire();
		settle();
		assertTrue(preferences.getLong("lastTime", 0) > recent);
		assertNull(shadowOf(notifications).getNotification(6669));

		// The fetch is due again and the stored id is 2, so the server's 3 is newer: the notice is
		// posted and the stored id becomes 3.
		preferences.edit().putLong("lastTime", new Date().getTime() - HOURS_3).putInt("id", 2).commit();
		fire();
		Screen.waitFor(() -> shadowOf(notifications).getNotification(6669) != null);
		assertEquals(3, preferences.getInt("id", 0));
	}
}
