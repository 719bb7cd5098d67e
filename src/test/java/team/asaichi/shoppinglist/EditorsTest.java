/*
 * Drives the list editor and the item editor from the main screen under Robolectric. The static
 * helpers start ListActivity, click its controls, and capture the activity-for-result request it
 * launches. They then build the editor activity from that request's intent, act on its views, and
 * hand the editor's result back to the main screen with receiveResult. Dialogs and context menus
 * are reached through ShadowAlertDialog's latest dialog, and the main looper is idled after clicks
 * so posted work finishes before any assertion. The tests check request codes, field visibility,
 * validation toasts, value and discount arithmetic in two locales, the stored rows and the
 * scheduled reminder alarm.
 */
package team.asaichi.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: the list editor and the item editor, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

	/**
	 * Ticking every box in ALL_FIELDS makes a list whose item editor shows every view in
	 * OPTIONAL_VIEWS; itemEditorEditsAndSavesAnItem uses the two arrays together.
	 */
	static final int[] ALL_FIELDS = { R.id.check_enable_marker, R.id.check_enable_category,
			R.id.check_enable_subcategory, R.id.check_enable_shop, R.id.check_enable_duedate,
			R.id.check_enable_price, R.id.check_enable_discount, R.id.check_enable_quantity,
			R.id.check_enable_value, R.id.check_enable_rating, R.id.check_enable_note };

	/** The item editor's views of the fields a list may hide (all but name and note). */
	static final int[] OPTIONAL_VIEWS = { R.id.button_marker, R.id.edit_category, R.id.edit_subcategory,
			R.id.edit_shop, R.id.button_duedate, R.id.edit_price, R.id.edit_discount, R.id.edit_quantity,
			R.id.button_quantity_plus, R.id.edit_value, R.id.layout_rating };

	static ListActivity startMain() {
		// setup() takes the activity through create, start and resume; idling the main looper
		// afterwards runs anything the screen posted, so the pager and list are filled before a
		// test reads them.
		ListActivity main = Robolectric.buildActivity(ListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Clicks the shown New List button; returns the request the main screen started. */
	static ShadowActivity.IntentForResult clickNewList(ListActivity main) {
		// The default menu style (below, with icons) shows the lower button row.
		View button = main.findViewById(R.id.addlist);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// Yields null when the click started nothing, which newListIsMadeInTheListEditor relies on
		// once five lists exist.
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Runs the editor of the request: names the list, ticks the boxes, saves and hands back. */
	static ListEditActivity saveList(ListActivity main, ShadowActivity.IntentForResult request,
			String name, int... checks) {
		// The editor is built from the same intent the main screen sent, so it opens on the
		// new-list or edit request the screen made.
		ListEditActivity editor = Robolectric.buildActivity(ListEditActivity.class, request.intent)
				.setup().get();
		((EditText) editor.findViewById(R.id.edit_listname)).setText(name);
		for (int id : checks) {
			((CheckBox) editor.findViewById(id)).setChecked(true);
		}
		editor.findViewById(R.id.button_save).performClick();
		// Save must have finished the editor; if validation had kept it open, the result handed
		// back below would not come from a save.
		assertTrue(editor.isFinishing());
		ShadowActivity result = shadowOf(editor);
		// Delivers the editor's result code and intent to the main screen, keyed by the original
		// request intent, as the system would; idling then lets the screen refresh its pages.
		shadowOf(main).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
		ShadowLooper.idleMainLooper();
		return editor;
	}

	/**
	 * Returns the first list with exactly this name, or null, so a rename can be checked by the
	 * old name disappearing.
	 */
	static ListData listNamed(String name) {
		for (ListData list : ListData.getLists()) {
			if (list.listname.equals(name)) return list;
		}
		return null;
	}

	@Test
	public void newListIsMadeInTheListEditor() {
		ListActivity main = startMain();
		ShadowActivity.IntentForResult request = clickNewList(main);
		// 1001 is the request code for a new list, and the Edit step further down expects the same
		// code.
		assertEquals(1001, request.requestCode);
		assertEquals(ListEditActivity.class.getName(), request.intent.getComponent().getClassName());

		// An empty name gives the message and the editor stays open.
		ListEditActivity editor = Robolectric.buildActivity(ListEditActivity.class, request.intent)
				.setup().get();
		editor.findViewById(R.id.button_save).performClick();
		assertEquals(editor.getString(R.string.msg_edititeme_input_listname), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// Cancel leaves all as it was.
		((EditText) editor.findViewById(R.id.edit_listname)).setText("Dropped");
		editor.findViewById(R.id.button_cancel).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		// The only list is still the one from the first run, so Cancel stored nothing.
		assertEquals(1, ListData.getLists().size());

		// Save: the new list, with the fields ticked, becomes a page of the main screen.
		saveList(main, request, "Alpha", R.id.check_enable_price, R.id.check_enable_duedate);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Two pages after one save: the first-run list plus Alpha, with Alpha's title at index 0.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Alpha", pager.getAdapter().getPageTitle(0));
		ListData alpha = listNamed("Alpha");
		assertEquals(1, alpha.enable_itemname);
		assertEquals(1, alpha.enable_price);
		assertEquals(1, alpha.enable_duedate);
		assertEquals(0, alpha.enable_note);

		// The list menu's Edit opens the same editor on the list; it renames and changes fields.
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// pick long-presses the list view and chooses Edit from its context menu; the listid check
		// below shows it was Alpha that opened.
		pick(list, main.getString(R.string.context_menu_list_edit));
		request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1001, request.requestCode);
		saveList(main, request, "Beta", R.id.check_enable_note);
		assertNull(listNamed("Alpha"));
		ListData beta = listNamed("Beta");
		// The same listid shows that Edit updated the row in place rather than adding a list.
		assertEquals(alpha.listid, beta.listid);
		assertEquals(1, beta.enable_note);
		// Price stays on because the editor opened with the stored flags ticked, and saveList only
		// adds ticks.
		assertEquals(1, beta.enable_price);
		assertEquals("Beta", pager.getAdapter().getPageTitle(0));

		// At most five lists: the sixth New List gives the message and opens nothing.
		for (String name : new String[] { "C", "D", "E" }) {
			saveList(main, clickNewList(main), name);
		}
		// The five are the first-run list, Beta, C, D and E, so the cap is reached.
		assertEquals(5, ListData.getLists().size());
		assertNull(clickNewList(main));
		assertEquals(main.getString(R.string.msg_max_count_list), ShadowToast.getTextOfLatestToast());
	}

	/** Types the name in the search bar and clicks Add; returns the item editor it opens. */
	static ItemEditActivity openItemEditor(ListActivity main, String name) {
		((EditText) main.findViewById(R.id.edit_keyword)).setText(name);
		main.findViewById(R.id.button_add).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// 2000 is the request code the Add button uses for the item editor.
		assertEquals(2000, request.requestCode);
		return Robolectric.buildActivity(ItemEditActivity.class, request.intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after each click lets dialogs and posted updates appear before the next
		// assertion.
		ShadowLooper.idleMainLooper();
	}

	/** Opens the due date dialog; sets date, time and the reminder option at the given row. */
	static AlertDialog dueDateDialog(ItemEditActivity editor, int hour, int reminderRow) {
		click(editor, R.id.button_duedate);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2031, 0, 15);
		((TimePicker) dialog.findViewById(R.id.timepicker)).setHour(hour);
		((TimePicker) dialog.findViewById(R.id.timepicker)).setMinute(0);
		// The notification button opens a second dialog holding the reminder options, so the
		// latest dialog is now that list rather than the date dialog; the date dialog is returned
		// so the caller can choose which of its buttons to press.
		dialog.findViewById(R.id.button_notification).performClick();
		ListView options = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		options.performItemClick(null, reminderRow, reminderRow);
		return dialog;
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static long time(int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, before the fixed date used in
		// dueDateDialog is set, so the result matches an alarm time to the exact minute in the
		// default time zone.
		cal.clear();
		cal.set(2031, 0, 15, hour, minute, 0);
		return cal.getTimeInMillis();
	}

	@Test
	public void itemEditorEditsAndSavesAnItem() {
		ListActivity main = startMain();
		// The first run's list shows names and notes only: the editor hides the other fields.
		ItemEditActivity plain = openItemEditor(main, "Tea");
		// The list from the first run enables only names and notes.
		assertEquals(View.VISIBLE, plain.findViewById(R.id.edit_note).getVisibility());
		for (int id : OPTIONAL_VIEWS) {
			assertEquals(View.GONE, plain.findViewById(id).getVisibility());
		}
		// Cancel stores nothing.
		click(plain, R.id.button_cancel);
		assertTrue(plain.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).getResultCode());
		// Tea is missing from the stored item names, so Cancel wrote no row.
		assertTrue(ListData.getItemNames().indexOf("Tea") < 0);

		saveList(main, clickNewList(main), "All", ALL_FIELDS);
		ItemEditActivity editor = openItemEditor(main, "Milk");
		for (int id : OPTIONAL_VIEWS) {
			assertEquals(View.VISIBLE, editor.findViewById(id).getVisibility());
		}
		// Hidden when the editor is opened through Add.
		assertEquals(View.GONE, editor.findViewById(R.id.button_check).getVisibility());
		assertEquals("Milk", text(editor, R.id.edit_itemname));

		click(editor, R.id.button_marker);
		ListView colours = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Clicking row 3 of the colour list sets markerid to "3", so the row index is what is
		// stored as the marker.
		colours.performItemClick(null, 3, 3);
		assertEquals("3", text(editor, R.id.edit_markerid));

		type(editor, R.id.edit_price, "12.5");
		// Plus gives a quantity of 2, and the value follows as price times quantity: 12.5 x 2 =
		// 25.0.
		click(editor, R.id.button_quantity_plus);
		assertEquals("2", text(editor, R.id.edit_quantity));
		assertEquals("25.0", text(editor, R.id.edit_value));
		// The 10% Off entry sets the discount to 10% of the price, 1.25; the value becomes (12.5 -
		// 1.25) x 2 = 22.5, and after minus it is 11.25 x 1 = 11.25.
		pick(editor.findViewById(R.id.edit_discount), "10% Off");
		assertEquals("1.25", text(editor, R.id.edit_discount));
		assertEquals("22.5", text(editor, R.id.edit_value));
		click(editor, R.id.button_quantity_minus);
		assertEquals("1", text(editor, R.id.edit_quantity));
		assertEquals("11.25", text(editor, R.id.edit_value));

		click(editor, R.id.layout_rating);
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) ((ViewGroup) shadowOf(rating).getView()).getChildAt(0)).setRating(3.5f);
		press(rating, AlertDialog.BUTTON_POSITIVE);
		assertEquals(3.5f, ((RatingBar) editor.findViewById(R.id.rating)).getRating(), 0f);

		// Due date: Clear, Set (18:00, row 5 = 30 minutes before), then a cancelled change.
		press(dueDateDialog(editor, 9, 2), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("", text(editor, R.id.edit_duedate));
		assertEquals("-1", text(editor, R.id.edit_reminder));
		// Positive stores the picked date at 18:00 together with row 5's value, 30 minutes.
		press(dueDateDialog(editor, 18, 5), AlertDialog.BUTTON_POSITIVE);
		assertEquals("2031/01/15 18:00:00", text(editor, R.id.edit_duedate));
		assertEquals("30", text(editor, R.id.edit_reminder));
		// Negative discards the 09:00 change and keeps the earlier values.
		press(dueDateDialog(editor, 9, 2), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("2031/01/15 18:00:00", text(editor, R.id.edit_duedate));
		assertEquals("30", text(editor, R.id.edit_reminder));

		type(editor, R.id.edit_category, "Dairy");
		type(editor, R.id.edit_subcategory, "Cow");
		type(editor, R.id.edit_shop, "Mart");
		type(editor, R.id.edit_note, "fresh");
		// A name of only a space counts as empty: save shows the message and the editor stays
		// open.
		type(editor, R.id.edit_itemname, " ");
		click(editor, R.id.button_save);
		assertEquals(editor.getString(R.string.msg_edititeme_input_itemname), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		type(editor, R.id.edit_itemname, "Milk");
		click(editor, R.id.button_save);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		ListData all = listNamed("All");
		// Read back with the list's own sort order.
		ArrayList<ItemData> items = ListData.getItems(all.listid, "", all.sort_order);
		assertEquals(1, items.size());
		ItemData milk = items.get(0);
		assertEquals("Milk", milk.itemname);
		assertEquals(3, milk.markerid);
		assertEquals(11.25, milk.value, 0);
		assertEquals(1.25, milk.discount, 0);
		assertEquals(3.5, milk.rating, 0);
		assertEquals("Mart", milk.shop);
		assertEquals(30, milk.reminder);
		// Its reminder is registered: due time less 30 minutes.
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		// 18:00 less 30 minutes is 17:30 on the same day; that alarm is the next one scheduled.
		assertEquals(time(17, 30), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

		// A second item offers the stored values in each field's history menu.
		ItemEditActivity second = openItemEditor(main, "Bread");
		int[] fields = { R.id.edit_itemname, R.id.edit_category, R.id.edit_subcategory, R.id.edit_shop,
				R.id.edit_price, R.id.edit_quantity, R.id.edit_note };
		String[] values = { "Milk", "Dairy", "Cow", "Mart", "12.5", "1", "fresh" };
		// Quantity is set to 4 first, so picking the stored "1" visibly changes the field.
		type(second, R.id.edit_quantity, "4");
		for (int i = 0; i < fields.length; i++) {
			pick(second.findViewById(fields[i]), values[i]);
			assertEquals(values[i], text(second, fields[i]));
		}
	}

	@Test
	public void valueAndDiscountFollowTheLocale() {
		// The default locale decides the arithmetic, so it is saved and restored in finally to
		// keep other tests unaffected.
		Locale host = Locale.getDefault();
		try {
			ListActivity main = startMain();
			saveList(main, clickNewList(main), "All", ALL_FIELDS);
			// Japan: whole units, each operand truncated: (198 - 20) x 3 = 534.
			Locale.setDefault(Locale.JAPAN);
			ItemEditActivity yen = openItemEditor(main, "Rice");
			type(yen, R.id.edit_price, "198.7");
			type(yen, R.id.edit_discount, "20.2");
			type(yen, R.id.edit_quantity, "2");
			// Plus takes the typed 2 to 3, which is the quantity in the worked sum above.
			click(yen, R.id.button_quantity_plus);
			assertEquals("534", text(yen, R.id.edit_value));
			// 15% of 1980 is 297, truncated; (1980 - 297) x 3 = 5049.
			type(yen, R.id.edit_price, "1980");
			pick(yen.findViewById(R.id.edit_discount), "15% Off");
			assertEquals("297", text(yen, R.id.edit_discount));
			assertEquals("5049", text(yen, R.id.edit_value));
			// Others: exact decimals, (1.1 - 0.2) x 2 = 1.8 (doubles give 1.8000000000000003);
			// 15% of 10 is 1.5.
			Locale.setDefault(Locale.US);
			ItemEditActivity dollar = openItemEditor(main, "Tea");
			type(dollar, R.id.edit_price, "1.1");
			type(dollar, R.id.edit_discount, "0.2");
			click(dollar, R.id.button_quantity_plus);
			assertEquals("1.8", text(dollar, R.id.edit_value));
			type(dollar, R.id.edit_price, "10");
			pick(dollar.findViewById(R.id.edit_discount), "15% Off");
			assertEquals("1.5", text(dollar, R.id.edit_discount));
			// (10 - 1.5) x 2 = 17.0; the quantity is still 2 from the earlier plus.
			assertEquals("17.0", text(dollar, R.id.edit_value));
		} finally {
			Locale.setDefault(host);
		}
	}

	/** Long-presses the view and picks the entry of its context menu titled so. */
	static void pick(View view, String title) {
		// performLongClick returns true only if a listener handled it, which this helper requires
		// before looking for the menu.
		assertTrue(view.performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter entries = menu.getListView().getAdapter();
		// Entries are matched by their adapter item's toString, the shown title; the first match
		// is clicked and the looper idled, and no match fails the test.
		for (int i = 0; i < entries.getCount(); i++) {
			if (entries.getItem(i).toString().equals(title)) {
				shadowOf(menu).clickOnItem(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}
}
