/*
 * Drives ListActivity under Robolectric the way a user would: it starts the screen, types into the
 * keyword field, clicks buttons and taps rows. It then checks what the screen draws and what was
 * stored, including pager pages, row summaries, started intents, toasts, alarms and ad views.
 * Static helpers find the pager, the current page's ListView and its summary texts, so assertions
 * read the rendered rows rather than raw queries. Stored items and preferences persist for the
 * rest of a test, so later row counts build on the 28 rows the first run seeds. Several tests
 * write a preference and then call start() again so that a fresh activity reads it.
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
import android.graphics.Paint;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ad_stir.AdstirView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The main screen's jobs (ListActivity), driven the way a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * setup() takes the activity through create, start and resume. Idling the main looper
	 * afterwards runs any work the activity posted during startup before the test looks at the
	 * pager.
	 */
	private static ListActivity start() {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * commit() writes synchronously, so an activity built right after this call already sees the
	 * value. Only string values are stored this way.
	 */
	private static void pref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	private static ViewPager pager(Activity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	/**
	 * Asks the pager's adapter for the title of whichever page is current, so the result follows
	 * setCurrentItem and the view buttons.
	 */
	private static String title(Activity activity) {
		return pager(activity).getAdapter().getPageTitle(pager(activity).getCurrentItem()).toString();
	}

	/**
	 * Goes through PagerAdapter.getFragment for the current index and casts the result to
	 * ArrayListFragment, so this only works on pages of that fragment type.
	 */
	private static ListView page(Activity activity) {
		ViewPager pager = pager(activity);
		return ((ArrayListFragment) ((PagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem())).getListView();
	}

	/** The summary text of each row the shown page draws. */
	private static List<String> rows(Activity activity) {
		// Each row is built fresh through getView with a null convertView. This reads every
		// adapter row, including rows that would not be laid out on screen.
		ListView list = page(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.summary)).getText().toString());
		}
		return rows;
	}

	/**
	 * Sets the text directly, with no key events, which is enough for handlers that read the field
	 * when a button is clicked.
	 */
	private static void type(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.edit_keyword)).setText(text);
	}

	private static String keyword(Activity activity) {
		return ((EditText) activity.findViewById(R.id.edit_keyword)).getText().toString();
	}

	/**
	 * Idles after the click so that anything the handler posts, such as a page reload, has run
	 * before the caller asserts.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Reads the list at index 0 of ListData.getLists(), which is the seeded list on a fresh run.
	 */
	private static int firstListId() {
		return ListData.getLists().get(0).listid;
	}

	/**
	 * Passes -1 as the item id and 30 in the ninth slot, which is the reminder in minutes
	 * (RemindersTest's item helper passes its reminder in the same slot). add() stores the item
	 * straight away, bypassing the editor.
	 */
	private static ItemData addItem(int listid, String name, String category, String subcategory, String note, String duedate, int status) {
		ItemData item = new ItemData(listid, -1, name, 0, category, subcategory, "", duedate, 30, 0, 0, 1, 0, 0, note, status, "", "", "");
		item.add();
		return item;
	}

	/**
	 * Searches only the first list and uses the name as the keyword. The exact-name check is still
	 * needed because the keyword also matches other fields, and it returns null when no item has
	 * that exact name.
	 */
	private static ItemData stored(String name) {
		for (ItemData item : ListData.getItems(firstListId(), name, "itemname asc")) {
			if (item.itemname.equals(name)) return item;
		}
		return null;
	}

	/**
	 * On first run the screen shows one page, "How to use", with 28 seeded rows and no alarms.
	 * Adding a list with due dates turned on, then restarting, schedules alarms for its due items.
	 */
	@Test
	public void startShowsListsOfFirstRunAndRegistersAlarmsOfDueItems() throws Exception {
		ListActivity activity = start();
		assertEquals(1, pager(activity).getAdapter().getCount());
		assertEquals("How to use", title(activity));
		List<String> rows = rows(activity);
		assertEquals(28, rows.size());
		assertEquals("How to add a list", rows.get(0));
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

		// A list that shows due dates, with a due unchecked item and a due checked one.
		new ListData(1, -1, "Trip", 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, "itemname asc", "", "", "").addList();
		// Index 1 is the list just added, after the seeded one.
		int tripid = ListData.getLists().get(1).listid;
		ItemData due = addItem(tripid, "Passport", "", "", "", "2030/01/02 18:00:00", 1);
		// Tickets has status 2, so it must get no alarm; this is why exactly one alarm is expected
		// below.
		addItem(tripid, "Tickets", "", "", "", "2030/01/03 18:00:00", 2);

		// The alarms are registered by a new start, not by addItem itself.
		activity = start();
		assertEquals(2, pager(activity).getAdapter().getCount());
		assertEquals("Trip", pager(activity).getAdapter().getPageTitle(1));
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(1, alarms.size());
		// The due time less the item's 30 reminder minutes.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2030/01/02 17:30").getTime(), alarms.get(0).triggerAtTime);
		// The alarm's intent carries the item id, which ties the alarm to Passport.
		assertEquals(due.itemid, shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("itemid", 0));
	}

	@Test
	public void startSeedsJapaneseRowsInJapan() {
		// The host default locale is saved here so the finally block can put it back and later
		// tests do not run in Japan.
		Locale host = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		// Both the JVM locale and the Robolectric resource qualifiers are switched, so the seeded
		// text and the string resources both come out in Japanese.
		RuntimeEnvironment.setQualifiers("ja-rJP");
		try {
			ListActivity activity = start();
			assertEquals("使い方", title(activity));
			List<String> rows = rows(activity);
			assertEquals(28, rows.size());
			assertTrue(rows.contains("アイテムを追加する"));
		} finally {
			Locale.setDefault(host);
		}
	}

	@Test
	public void addOpensEditorPrefilledAndItsSaveStoresTheItem() {
		ListActivity activity = start();
		type(activity, " Milk ");
		click(activity, R.id.button_add);
		// After Add, the keyword field is expected to be cleared.
		assertEquals("", keyword(activity));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ItemEditActivity.class.getName(), started.intent.getComponent().getClassName());
		// The editor is expected to be started for a result with request code 2000.
		assertEquals(2000, started.requestCode);

		ItemEditActivity editor = Robolectric.buildActivity(ItemEditActivity.class, started.intent).setup().get();
		assertEquals("Milk", ((EditText) editor.findViewById(R.id.edit_itemname)).getText().toString());
		// Nothing is stored before the editor's Save, so the main screen's Add only prefills the
		// editor.
		assertNull(stored("Milk"));
		editor.findViewById(R.id.button_save).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(1, stored("Milk").status);

		// The editor's result is handed back to the main screen, and idling lets it reload, so the
		// new row shows up.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertTrue(rows(activity).contains("Milk"));
	}

	@Test
	public void addInSaveModeStoresAtOnceUpTo100ItemsAndNeedsANameAndAList() {
		ListActivity activity = start();
		// The preference is written while an activity is running, so start() is called again for a
		// screen that reads it.
		pref(Global.PREF_KEY_BEHAVIOR_ADD, activity.getString(R.string.behavior_add_save_value));
		activity = start();

		// A name of only spaces counts as empty and is answered with the "input item name" toast.
		type(activity, "  ");
		click(activity, R.id.button_add);
		assertEquals(activity.getString(R.string.msg_edititeme_input_itemname), ShadowToast.getTextOfLatestToast());

		type(activity, "Bread");
		click(activity, R.id.button_add);
		// In save mode no editor is started; the item is stored at once and the field is cleared.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("", keyword(activity));
		assertTrue(rows(activity).contains("Bread"));
		// Worked example: 28 seeded rows plus Bread gives 29.
		assertEquals(29, rows(activity).size());

		// 99 items take one more; 100 take none.
		for (int i = 0; i < 70; i++) addItem(firstListId(), "Item " + i, "", "", "", "", 1);
		type(activity, "Eggs");
		click(activity, R.id.button_add);
		assertEquals(100, rows(activity).size());
		type(activity, "Jam");
		click(activity, R.id.button_add);
		assertEquals(activity.getString(R.string.msg_max_count_item), ShadowToast.getTextOfLatestToast());
		assertNull(stored("Jam"));

		// After empty() on the first list and a restart, both Add and Search answer with the
		// empty-list toast. ShadowToast.reset makes sure each asserted toast comes from that
		// click.
		ListData.getLists().get(0).empty();
		activity = start();
		ShadowToast.reset();
		type(activity, "Tea");
		click(activity, R.id.button_add);
		assertEquals(activity.getString(R.string.msg_empty_list), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(activity, R.id.button_search);
		assertEquals(activity.getString(R.string.msg_empty_list), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFiltersTheShownPageByNameCategorySubcategoryAndNote() {
		ListActivity activity = start();
		int listid = firstListId();
		// Each of these items holds "dairy" in a different field (name, category, subcategory,
		// note), apart from Butter.
		addItem(listid, "Milk", "Dairy", "", "", "", 1);
		addItem(listid, "Cheese", "", "Dairy", "", "", 1);
		addItem(listid, "Yogurt", "", "", "dairy free", "", 1);
		addItem(listid, "Butter", "", "", "", "", 1);

		type(activity, "dairy");
		click(activity, R.id.button_search);
		// The match ignores case, since "dairy" finds "Dairy", and it covers category, subcategory
		// and note. The results come out in name order, and Butter is left out.
		assertEquals(Arrays.asList("Cheese", "Milk", "Yogurt"), rows(activity));
		type(activity, "Butter");
		click(activity, R.id.button_search);
		assertEquals(Arrays.asList("Butter"), rows(activity));
		type(activity, "");
		click(activity, R.id.button_search);
		// An empty keyword shows every row again: 28 seeded plus 4 added gives 32.
		assertEquals(32, rows(activity).size());

		// On the Done page the search filters the done items.
		stored("Milk").done();
		stored("Cheese").done();
		// After Milk and Cheese are marked done, the Done view's search filters only done items,
		// so "chee" leaves Cheese alone.
		click(activity, R.id.showdone);
		type(activity, "chee");
		click(activity, R.id.button_search);
		assertEquals(activity.getString(R.string.list_name_done), title(activity));
		assertEquals(Arrays.asList("Cheese"), rows(activity));
	}

	@Test
	public void tapChecksAndUnchecksTheRowWithAnimationAndVibration() {
		ListActivity activity = start();
		ListView list = page(activity);
		// getChildAt(0) is the first laid-out row view, which the tap and the paint assertions
		// both act on.
		View row = list.getChildAt(0);
		TextView summary = (TextView) row.findViewById(R.id.summary);
		String name = summary.getText().toString();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

		// A tap starts a RotateAnimation and a 30 ms vibration, but the stored status stays 1
		// until the two-second idle lets the delayed work finish.
		list.performItemClick(row, 0, 0);
		assertTrue(row.getAnimation() instanceof RotateAnimation);
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
		assertEquals(1, stored(name).status);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(2, stored(name).status);
		// A checked row is drawn struck through and in the checked colour. The second tap below
		// reverses all three: status, flag and colour.
		assertTrue((summary.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(activity.getResources().getColor(R.color.color_text_summary_checked), summary.getCurrentTextColor());

		list.performItemClick(row, 0, 0);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(1, stored(name).status);
		assertEquals(0, summary.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		assertEquals(activity.getResources().getColor(R.color.color_text_summary_normal), summary.getCurrentTextColor());
	}

	/** Records the names of the items that the page reports as tapped. */
	public static class TapRecordingActivity extends ListActivity {
		final List<String> tapped = new ArrayList<String>();

		@Override
		public void onListItemClick(ItemData item) {
			tapped.add(item.itemname);
			super.onListItemClick(item);
		}
	}

	@Test
	public void tapOnASecondRowWhileTheFirstAnimatesReportsEachRowOnce() {
		// Built directly rather than through start() so that the activity is the recording
		// subclass; the idle afterwards matches start().
		TapRecordingActivity activity = Robolectric.buildActivity(TapRecordingActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = page(activity);
		List<String> names = rows(activity).subList(0, 2);

		// The second tap arrives while the first row's animation is still pending. The recorded
		// list must hold the first two names in order, each once.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(names, activity.tapped);
	}

	@Test
	public void tapOnStatusOrderWithoutAnimationChecksAtOnceAndMovesTheRow() {
		ListActivity activity = start();
		// With "status asc" sorting and no animation, a tap stores status 2 at once. After idling,
		// the row sorts after every status-1 row, which puts it last.
		pref(Global.PREF_KEY_SORTBY, "status asc");
		pref(Global.PREF_KEY_BEHAVIOR_ANIMATION, activity.getString(R.string.behavior_animation_none_value));
		activity = start();
		ListView list = page(activity);
		String name = rows(activity).get(0);

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(2, stored(name).status);
		ShadowLooper.idleMainLooper();
		List<String> rows = rows(activity);
		assertEquals(name, rows.get(rows.size() - 1));
	}

	@Test
	public void tapWithEditBehaviourOpensTheEditorOnTheItem() {
		ListActivity activity = start();
		// With the edit tap behaviour, a tap opens ItemEditActivity with the item id as a string
		// extra and leaves the status at 1.
		pref(Global.PREF_KEY_BEHAVIOR_TAP, activity.getString(R.string.behavior_tap_item_edit_value));
		activity = start();
		ListView list = page(activity);
		ItemData item = (ItemData) list.getAdapter().getItem(0);

		list.performItemClick(list.getChildAt(0), 0, 0);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ItemEditActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Integer.toString(item.itemid), started.intent.getStringExtra("itemid"));
		assertEquals(1, stored(item.itemname).status);
	}

	@Test
	public void viewButtonsShowListsDoneAndRecycleAndAddOnlyOnLists() {
		ListActivity activity = start();
		List<String> seeded = rows(activity);
		// The first seeded row is marked done and the second deleted, so the Done and Recycle
		// views each hold exactly one item.
		stored(seeded.get(0)).done();
		stored(seeded.get(1)).delete();
		View add = activity.findViewById(R.id.button_add);
		// The default menu style shows the lower row of buttons.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.showdone).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.showdone_h).getVisibility());

		click(activity, R.id.showdone);
		assertEquals(activity.getString(R.string.list_name_done), title(activity));
		assertEquals(Arrays.asList(seeded.get(0)), rows(activity));
		// Add is hidden on the Done and Recycle views and shows again on the lists view.
		assertEquals(View.GONE, add.getVisibility());

		click(activity, R.id.showrecycle);
		assertEquals(activity.getString(R.string.list_name_recycle), title(activity));
		assertEquals(Arrays.asList(seeded.get(1)), rows(activity));
		assertEquals(View.GONE, add.getVisibility());

		click(activity, R.id.showwish);
		assertEquals("How to use", title(activity));
		// Worked example: 28 seeded rows minus one done and one deleted leaves 26.
		assertEquals(26, rows(activity).size());
		assertEquals(View.VISIBLE, add.getVisibility());

		// Back from the list editor, the lists and Add come back too.
		click(activity, R.id.showdone);
		click(activity, R.id.addlist);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		ShadowLooper.idleMainLooper();
		assertEquals("How to use", title(activity));
		assertEquals(View.VISIBLE, add.getVisibility());
	}

	@Test
	public void longPressOnSearchFieldOffersKnownNamesAndThePickFillsIt() {
		ListActivity activity = start();
		// One seeded name is deleted and another marked done. The long-press menu then offers 27
		// names: the deleted one is left out and the done one stays.
		stored("How to add a list").delete();
		stored("How to sort items").done();

		assertTrue(activity.findViewById(R.id.edit_keyword).performLongClick());
		ShadowLooper.idleMainLooper();
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu.getCount(); i++) names.add(((MenuItem) menu.getItemAtPosition(i)).getTitle().toString());
		// Deleted names are not offered; done ones are.
		assertEquals(27, names.size());
		assertFalse(names.contains("How to add a list"));
		assertTrue(names.contains("How to sort items"));

		// Picking entry 1 of the dialog copies that offered name into the keyword field.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals(names.get(1), keyword(activity));
	}

	@Test
	public void voiceButtonOffersRecognisedPhrasesOrShowsThatNoRecogniserIsThere() {
		ListActivity activity = start();
		click(activity, R.id.button_voice);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
		// Voice input is started for a result with request code 8000.
		assertEquals(8000, started.requestCode);

		// The recogniser's phrases are listed in a dialog in the order received, and picking one
		// fills the keyword field.
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("milk", "mint")));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("milk", "mint"), Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(1);
		assertEquals("mint", keyword(activity));

		// checkActivities(true) makes starting an intent with no matching activity throw
		// ActivityNotFoundException. The screen is expected to toast the exception's text.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(activity, R.id.button_voice);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("android.content.ActivityNotFoundException"));
	}

	@Test
	public void bannerOpensTheDeveloperPage() {
		ListActivity activity = start();
		click(activity, R.id.layout_banner);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.developerurl)), started.getData());
	}

	/**
	 * Expects the ad container's first child to be an AdstirView. After pause, stop and destroy,
	 * the container must have no children left.
	 */
	private static void assertAdHeldAndRemoved(ActivityController<? extends Activity> screen) {
		ViewGroup ad = (ViewGroup) screen.get().findViewById(R.id.layout_ad);
		assertTrue(ad.getChildAt(0) instanceof AdstirView);
		screen.pause().stop().destroy();
		assertEquals(0, ad.getChildCount());
	}

	@Test
	public void everyScreenHoldsTheAdViewUntilItGoes() {
		// The main screen is kept as a controller so it can be destroyed last, after the item and
		// list editors it started have each been checked.
		ActivityController<ListActivity> main = Robolectric.buildActivity(ListActivity.class).setup();
		ListActivity activity = main.get();
		type(activity, "Milk");
		click(activity, R.id.button_add);
		assertAdHeldAndRemoved(Robolectric.buildActivity(ItemEditActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup());
		click(activity, R.id.addlist);
		assertAdHeldAndRemoved(Robolectric.buildActivity(ListEditActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup());
		assertAdHeldAndRemoved(main);
	}
}
