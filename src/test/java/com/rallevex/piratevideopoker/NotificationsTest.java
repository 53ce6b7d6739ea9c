/*
 * Checks, under Robolectric, the bonus alarms the game schedules, the notifications that an
 * alarm's broadcast posts, how a launch intent's id marks a launch from a notification, and how
 * the push registration id is kept in shared preferences. Each test reads back what Android's
 * shadows recorded (scheduled alarms, posted notifications, toasts, wake locks, the intents saved
 * in pending intents) rather than real system state. The helper sentBy turns an alarm's pending
 * intent into the intent it would fire, so the first test can check each alarm's receiver, id and
 * message without waiting for it.
 */
package com.rallevex.piratevideopoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-5: bonus alarms, their notifications, launches from them, push registration. */
public class NotificationsTest extends AppTest {
	/**
	 * Robolectric's PendingIntent shadow keeps the Intent it was made from, so this yields the
	 * broadcast an alarm would send without firing it.
	 */
	private static Intent sentBy(ShadowAlarmManager.ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	@Test
	public void bonusAlarmsAreScheduledReplacedAndCancelled() {
		launch();
		ShadowAlarmManager alarms = shadowOf(PirateVideoPoker.alarmMgr);
		PirateVideoPoker.SetLocalNotificationForHourlyBonus(60);
		PirateVideoPoker.SetLocalNotificationForHourlyBonus(3600);
		// Two hourly requests leave one alarm, so the second replaces the first; the trigger check
		// below shows that the later 3600 seconds won over 60.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm hourly = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, hourly.getType());
		// Delays are in seconds: 3600 s becomes 3,600,000 ms after now, and the 5000 ms delta
		// absorbs the time taken between scheduling and this check.
		assertEquals(System.currentTimeMillis() + 3600_000, hourly.getTriggerAtMs(), 5000);
		assertEquals(NotificationReciever.class.getName(), sentBy(hourly).getComponent().getClassName());
		// 192837 is the hourly alarm's id and 192838 the daily's; the receiver test and the launch
		// test below rely on these same ids.
		assertEquals(192837, sentBy(hourly).getIntExtra("id", 0));
		assertTrue(sentBy(hourly).getStringExtra("message").startsWith("Your Hourly Bonus is ready!"));

		MiscManager.SetLocalNotificationForDailyBonusWithTimeRemaining(86400);
		MiscManager.SetLocalNotificationForHourlyBonusWithTimeRemaining(0);
		PirateVideoPoker.SetLocalNotificationForDailyBonus(-5);
		// Two alarms remain, so each bonus kind keeps a single slot, and these three calls,
		// including the zero and negative delays, add no third alarm.
		assertEquals(2, alarms.getScheduledAlarms().size());
		// With exactly two alarms, XOR with 1 maps index 0 to 1 and index 1 to 0, which picks
		// whichever alarm is not the hourly one.
		ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().get(alarms.getScheduledAlarms().indexOf(hourly) ^ 1);
		assertEquals(192838, sentBy(daily).getIntExtra("id", 0));
		assertTrue(sentBy(daily).getStringExtra("message").startsWith("Your Daily Bonus is ready!"));

		MiscManager.ClearAllNotification();
		// One call removes both kinds of alarm.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmBroadcastPostsANotificationThatOpensTheGame() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		new NotificationReciever().onReceive(app, new Intent().putExtra("id", 192838).putExtra("message", "Daily!"));
		new NotificationReciever().onReceive(app, new Intent().putExtra("id", 192837).putExtra("message", "Hourly!"));
		// The receiver also shows its message as a toast; the latest toast is the hourly one
		// because it was received second.
		assertEquals("Hourly!", ShadowToast.getTextOfLatestToast());
		// A wake lock was taken for the broadcast, since getLatestWakeLock is not null, and it
		// must be released before onReceive returns.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Notifications are looked up by the intent's id extra, so each bonus kind has its own
		// entry, and a repeat of one id replaces that entry.
		Notification daily = posted.getNotification(192838), hourly = posted.getNotification(192837);
		assertEquals("Video Poker With Pirates", daily.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Daily!", daily.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((daily.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The badge number grows by one per posted notification: the hourly one, posted second,
		// carries one more than the daily one.
		assertEquals(daily.number + 1, hourly.number);
		// A tap opens the game activity with the same id extra, which the launch test below uses
		// to decide whether the launch counts.
		Intent open = shadowOf(daily.contentIntent).getSavedIntent();
		assertEquals(PirateVideoPoker.class.getName(), open.getComponent().getClassName());
		assertEquals(192838, open.getIntExtra("id", 0));
		assertEquals(192837, shadowOf(hourly.contentIntent).getSavedIntent().getIntExtra("id", 0));

		new NotificationReciever().onReceive(app, new Intent());
		// An intent with no id or message posts nothing new, and its wake lock is still released.
		assertEquals(2, posted.size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void onlyTheHourlyBonusCountsAsALaunchFromANotification() {
		launch(new Intent().putExtra("id", 192838));
		// The daily id 192838 leaves the flag false; only the hourly id 192837 sets it.
		assertFalse(PirateVideoPoker.getIsLaunchFromNotification());
		launch(new Intent().putExtra("id", 192837));
		assertTrue(PirateVideoPoker.getIsLaunchFromNotification());
		// The flag is static on the activity class, so it lasts across launches until it is
		// cleared here.
		PirateVideoPoker.setIsLaunchFromNotification(false);
		assertFalse(PirateVideoPoker.getIsLaunchFromNotification());
	}

	@Test
	public void pushRegistrationIsStoredAndRenewedOnlyForAnotherVersion() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PirateVideoPoker", Context.MODE_PRIVATE);
		// Seeds a registration stored by app version 6; setup runs as version 7 (the Flurry check
		// in StartTest shows version=7), so the game must register again.
		prefs.edit().putString("registration_id", "old").putInt("appVersion", 6).commit();
		Robolectric.buildActivity(PirateVideoPoker.class).setup();
		flush();
		String id = prefs.getString("registration_id", "");
		assertNotEquals("old", id);
		assertEquals(7, prefs.getInt("appVersion", 0));
		assertEquals(id, MiscManager.GetPushRegId());
		// The game hands the new id over exactly once.
		assertEquals(Arrays.asList("SaveRegistrationID " + id), calls);

		launch();
		// A second launch, with version 7 now stored, keeps the same id.
		assertEquals(id, prefs.getString("registration_id", ""));
	}
}
