/*
 * Follows a due-date reminder from end to end. Saving an item with a due date in a due-date list
 * schedules a broadcast alarm for DoActionReceiver. Firing it posts a vibrating notification that
 * opens ItemEditActivity, and Check there schedules an immediate "canceled" broadcast that removes
 * the notification. A second test calls Global.setAlarm directly on built items to pin which are
 * scheduled, which skipped and which cancelled, and that turning off the vibrate-notify setting
 * drops vibration. Screen and editor steps come from EditorsTest's helpers.
 */
package team.asaichi.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static team.asaichi.shoppinglist.EditorsTest.click;
import static team.asaichi.shoppinglist.EditorsTest.time;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 14: due-date reminders, their alarm, notification and Check; then setAlarm's rules. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	@Test
	public void reminderNotifiesAndCheckEndsIt() {
		ListActivity main = EditorsTest.startMain();
		// Creates a list named "Due" with due dates turned on, then opens the item editor for
		// "Rent" on it.
		EditorsTest.saveList(main, EditorsTest.clickNewList(main), "Due", R.id.check_enable_duedate);
		ItemEditActivity editor = EditorsTest.openItemEditor(main, "Rent");
		// Sets the due date through the editor's due-date dialog and confirms it before Save.
		EditorsTest.press(EditorsTest.dueDateDialog(editor, 18, 5), AlertDialog.BUTTON_POSITIVE);
		click(editor, R.id.button_save);
		ListData due = EditorsTest.listNamed("Due");
		ItemData rent = ListData.getItems(due.listid, "", due.sort_order).get(0);

		// The alarm: at the due time less 30 minutes, a broadcast to the receiver.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The expected trigger, EditorsTest.time(17, 30), is the due time less the item's 30
		// reminder minutes.
		assertEquals(time(17, 30), alarm.triggerAtTime);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertTrue(shadowOf(alarm.operation).isBroadcast());
		assertEquals(DoActionReceiver.class.getName(), broadcast.getComponent().getClassName());
		assertEquals(Global.ACTION_OPEN_ITEM, broadcast.getAction());

		// It goes off: the receiver posts a vibrating notification that opens the item.
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		// The notification is posted under the item id, which is also how the later check finds it
		// gone.
		Notification notification = notifications.getNotification(rent.itemid);
		assertTrue(notification.tickerText.toString().startsWith("Rent"));
		assertNotNull(notification.vibrate);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ItemEditActivity.class.getName(), open.getComponent().getClassName());
		// The "notified" extra opens the editor in a mode where the Check button is visible. Check
		// stores the checked status and finishes the editor.
		assertTrue(open.getBooleanExtra("notified", false));

		ItemEditActivity notified = Robolectric.buildActivity(ItemEditActivity.class, open).setup().get();
		assertEquals("Rent", EditorsTest.text(notified, R.id.edit_itemname));
		assertEquals(View.VISIBLE, notified.findViewById(R.id.button_check).getVisibility());
		click(notified, R.id.button_check);
		assertTrue(notified.isFinishing());
		assertEquals(ItemData.STATUS_CHECKED, ListData.getItem(rent.itemid).status);

		// Check put an immediate "canceled" broadcast in the reminder's place; it removes the notice.
		List<ScheduledAlarm> left = alarms.getScheduledAlarms();
		// Only the replacement is left: its trigger is at or before now and its intent has
		// "canceled" set to true. Firing it removes the notification.
		assertEquals(1, left.size());
		assertTrue(left.get(0).triggerAtTime <= System.currentTimeMillis());
		assertTrue(shadowOf(left.get(0).operation).getSavedIntent().getBooleanExtra("canceled", false));
		alarms.fireAlarm(left.get(0));
		ShadowLooper.idleMainLooper();
		assertNull(notifications.getNotification(rent.itemid));
	}

	@Test
	public void setAlarmTimesAndSkippedCases() {
		ListActivity main = EditorsTest.startMain();
		new ListData(1, -1, "Due", 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, "", "", "", "").addList();
		int due = EditorsTest.listNamed("Due").listid;
		int plain = EditorsTest.listNamed("How to use").listid;
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		Global.setAlarm(item(due, 101, "2031/01/15 18:00:00", 45, 1)); // at 18:00 less 45 minutes
		Global.setAlarm(item(due, 102, "2031/01/15 18:00:00", 45, 2)); // skipped: status not 1
		Global.setAlarm(item(plain, 103, "2031/01/15 18:00:00", 45, 1)); // skipped: no due dates
		Global.setAlarm(item(due, 104, "2031/01/15 18:00", 45, 1)); // skipped: unparsable
		Global.setAlarm(item(due, 105, "", 45, 1)); // no due date: an immediate "canceled"
		Global.setAlarm(item(due, 106, "2031/01/15 18:00:00", -1, 1)); // no reminder: the same
		// Collects the item id from every scheduled alarm to check which items got one.
		Set<Integer> ids = new HashSet<Integer>();
		ScheduledAlarm reminder = null;
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent sent = shadowOf(alarm.operation).getSavedIntent();
			ids.add(sent.getIntExtra("itemid", 0));
			if (sent.getIntExtra("itemid", 0) == 101) {
				reminder = alarm;
				// Worked example: 18:00 less 45 minutes gives 17:15, and the reminder's "canceled"
				// extra is false.
				assertEquals(time(17, 15), alarm.triggerAtTime);
				assertFalse(sent.getBooleanExtra("canceled", true));
			} else {
				assertTrue(alarm.triggerAtTime <= System.currentTimeMillis());
				assertTrue(sent.getBooleanExtra("canceled", false));
			}
		}
		// Items 102, 103 and 104 must have no alarm at all, while 105 and 106 get the immediate
		// cancel.
		assertEquals(new HashSet<Integer>(Arrays.asList(101, 105, 106)), ids);

		// With vibration on reminders off, the notification does not vibrate.
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putBoolean(Global.PREF_KEY_ENABLE_VIBRATE_NOTIFY, false).commit();
		// The preference is reloaded into Global so that the receiver sees the setting before the
		// alarm fires.
		Global.loadSettings();
		alarms.fireAlarm(reminder);
		ShadowLooper.idleMainLooper();
		Notification notification = shadowOf((NotificationManager) main
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
		assertNull(notification.vibrate);
	}

	/**
	 * Builds an item with the reminder minutes in the ninth slot and the given status. It is not
	 * stored; Global.setAlarm reads it as passed.
	 */
	private static ItemData item(int listid, int itemid, String duedate, long reminder, int status) {
		return new ItemData(listid, itemid, "Tea", 0, "", "", "", duedate, reminder, 0, 0, 1, 0, 0, "",
				status, "", "", "");
	}
}
