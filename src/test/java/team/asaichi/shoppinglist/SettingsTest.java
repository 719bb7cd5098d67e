/*
 * Robolectric tests of the settings screen, reached the way a user reaches it: the main
 * ListActivity's menu button starts PrefActivity for a result, and the test builds PrefActivity
 * from that captured intent. Helpers find a preference row by key in the list adapter, tap it,
 * read its rendered summary, or accept a confirmation dialog and check the toast. One test steps
 * through every list choice and checkbox, then hands PrefActivity's result back to the main screen
 * and checks its restyled views. The other backs up and restores, first with no SD card and then
 * with one mounted. Both read and change app-wide state through Global and ListData.
 */
package team.asaichi.shoppinglist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.view.PagerTabStrip;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: the settings screen, opened from the main screen's menu button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set by openSettings, so openSettings must run before anything reads main or opened.
	 */
	private ListActivity main;
	/**
	 * Kept so the first test can return PrefActivity's result to the main screen with the same
	 * intent.
	 */
	private ShadowActivity.IntentForResult opened;

	private PrefActivity openSettings() {
		main = Robolectric.buildActivity(ListActivity.class).setup().get();
		// Runs posted main-thread work so the activity is settled before the button is clicked.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.showpreferences).performClick();
		opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(9000, opened.requestCode);
		assertEquals(PrefActivity.class.getName(), opened.intent.getComponent().getClassName());
		return Robolectric.buildActivity(PrefActivity.class, opened.intent).setup().get();
	}

	/**
	 * Linear search by key over the adapter, treating each item as a Preference; a missing key
	 * throws AssertionError naming it instead of yielding an unusable index.
	 */
	private static int position(PrefActivity p, String key) {
		ListAdapter adapter = p.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) return i;
		}
		throw new AssertionError(key);
	}

	private static void tap(PrefActivity p, String key) {
		// The click goes by position alone, with a null view and id 0; idling lets the resulting
		// dialog or toggle finish.
		p.getListView().performItemClick(null, position(p, key), 0);
		ShadowLooper.idleMainLooper();
	}

	/** The summary as the row shows it. */
	private static String summary(PrefActivity p, String key) {
		ListView list = p.getListView();
		// Builds a fresh row from the adapter instead of reading a laid-out child, so the text
		// matches the preference's current summary.
		TextView text = (TextView) list.getAdapter().getView(position(p, key), null, list).findViewById(android.R.id.summary);
		return text.getText().toString();
	}

	/**
	 * Taps the row, presses the latest dialog's positive button, then expects that action's toast
	 * to show the given string resource.
	 */
	private void confirm(PrefActivity p, String key, int message) {
		tap(p, key);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(p.getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachSettingShowsItsValueAndTheMainScreenTakesTheStyle() {
		PrefActivity p = openSettings();
		Button menu = (Button) main.findViewById(R.id.showpreferences);
		float fontSize = menu.getTextSize();
		String[] keys = {"themename", "background", "fontsize", "position_page_title", "menu_button_style", "behavior_sort",
				"behavior_add", "behavior_copy", "behavior_move", "behavior_tap_item", "behavior_animation"};
		Supplier<?>[] stored = {Global::getThemeName, Global::getBackgroundName, Global::getFontSizeName, Global::getPositionTabTitle,
				Global::getMenuButtonStyle, Global::getBehaviorSort, Global::getBehaviorAdd, Global::getBehaviorCopy,
				Global::getBehaviorMove, Global::getBehaviorTap, Global::getBehaviorAnimation};
		for (int k = 0; k < keys.length; k++) {
			ListPreference pref = (ListPreference) p.findPreference(keys[k]);
			CharSequence[] labels = pref.getEntries();
			CharSequence[] values = pref.getEntryValues();
			// The starting summary must be the label paired with the stored value; a stored value
			// absent from the entry values gives indexOf -1 and the lookup throws.
			assertEquals(labels[Arrays.asList(values).indexOf(stored[k].get())], summary(p, keys[k]));
			// Every choice in the dialog, in order: the last one stays.
			for (int i = 0; i < values.length; i++) {
				tap(p, keys[k]);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// Choosing item i of the dialog's list; the styling checks at the end depend on
				// each preference being left on its final entry.
				dialog.getListView().performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				// The key is the assertion message, so a failure names the preference.
				assertEquals(keys[k], values[i], stored[k].get());
				assertEquals(labels[i], summary(p, keys[k]));
			}
		}
		String[] boxes = {"enable_vibrate", "enable_vibrate_notify", "show_full_contents"};
		// One tap flips each checkbox, so these are the summaries of the flipped state: both
		// vibrate options off, full contents on.
		int[] shown = {R.string.enable_vibrate_summary_off, R.string.enable_vibrate_notify_summary_off, R.string.show_full_contents_on};
		for (int k = 0; k < boxes.length; k++) {
			tap(p, boxes[k]);
			assertEquals(p.getString(shown[k]), summary(p, boxes[k]));
		}
		assertFalse(Global.getEnableVibrate());
		assertFalse(Global.getEnableVibrateNotify());
		assertTrue(Global.getShowFullContents());

		tap(p, "backkey");
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// The result is not passed back automatically here, so it is delivered to the main screen
		// by hand.
		shadowOf(main).receiveResult(opened.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		ShadowLooper.idleMainLooper();

		// Now yellow, checks (yellow), extra small, tab titles hidden, menu at the bottom without icons.
		PagerTabStrip strip = (PagerTabStrip) main.findViewById(R.id.strip);
		assertEquals(main.getResources().getColor(R.color.yellow_neutral), strip.getTabIndicatorColor());
		assertEquals(android.view.View.GONE, strip.getVisibility());
		assertEquals(R.drawable.background_checkered_yellow,
				shadowOf(((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getCreatedFromResId());
		// Compared with the size read before any setting changed, so the new size must be smaller.
		assertTrue(menu.getTextSize() < fontSize);
		assertEquals(android.view.View.VISIBLE, menu.getVisibility());
		assertEquals(android.view.View.GONE, main.findViewById(R.id.showpreferences_h).getVisibility());
		// Index 1 of the compound drawables is the top one.
		assertNull(menu.getCompoundDrawables()[1]);
	}

	private static String nameIn(File file, int itemid) {
		// Opens the backup file directly, read-only, and returns the itemname from the first row
		// of the query.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT itemname FROM Item WHERE itemid = ?", new String[] {"" + itemid});
		c.moveToFirst();
		String name = c.getString(0);
		c.close();
		db.close();
		return name;
	}

	@Test
	public void backupKeepsThreeOlderCopiesAndRestoreBringsItBack() {
		// DATABASE_DIRECTORY is fixed when the class loads, so in this JVM it may be an earlier
		// test's temporary SD card: empty it, as a new card would be.
		File dir = DbExportImport.DATABASE_DIRECTORY;
		// Confirms the directory is the app's backup folder before its files are deleted.
		assertTrue(dir.getPath().endsWith("/team.asaichi.shoppinglist/backup"));
		for (String name : new String[] {"backup.db", "backupold1.db", "backupold2.db", "backupold3.db"}) {
			new File(dir, name).delete();
		}
		PrefActivity p = openSettings();
		// The summary text shown while no backup file exists.
		assertEquals("バックアップがありません。", summary(p, "backup"));

		// No SD card: both fail.
		confirm(p, "backup", R.string.msg_backup_failure);
		confirm(p, "restore", R.string.msg_restore_failure);
		// A failed backup must not leave a file behind.
		assertFalse(new File(dir, "backup.db").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ListData list = ListData.getLists().get(0);
		ItemData item = ListData.getItems(list.listid, "", "itemname asc").get(0);
		// Each pass renames the item and backs up, so older copies shift down one slot: after
		// v1..v4, backup.db holds v4, old1 v3, old2 v2 and old3 v1.
		for (int i = 1; i <= 4; i++) {
			item.itemname = "v" + i;
			item.modifyItem();
			confirm(p, "backup", R.string.msg_backup_success);
		}
		assertEquals("v4", nameIn(new File(dir, "backup.db"), item.itemid));
		assertEquals("v3", nameIn(new File(dir, "backupold1.db"), item.itemid));
		assertEquals("v2", nameIn(new File(dir, "backupold2.db"), item.itemid));
		assertEquals("v1", nameIn(new File(dir, "backupold3.db"), item.itemid));
		// After a successful backup the summary is a timestamp in yyyy/MM/dd HH:mm:ss form.
		assertTrue(summary(p, "backup").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		item.itemname = "changed";
		item.modifyItem();
		confirm(p, "restore", R.string.msg_restore_success);
		// The restore replaced "changed" with v4, the name in the newest backup.
		assertEquals("v4", ListData.getItem(item.itemid).itemname);
	}
}
