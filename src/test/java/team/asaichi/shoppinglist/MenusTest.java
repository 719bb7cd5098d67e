/*
 * Exercises the item menu (long-press a row) and the list menu (long-press the list header) on
 * ListActivity. It checks stored status through ListData and checks the rows the current page
 * shows. menu() long-presses and then passes the entry's text to pick(), which clicks the matching
 * row of the latest dialog; confirm() presses a dialog's positive button. The activity field
 * always holds the newest screen, because start() replaces it, and every helper reads through it.
 * save() takes the last started editor through Save and hands its result back, so the main screen
 * reloads.
 */
package team.asaichi.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: the item menu (long-press a row) and the list menu (long-press the list header). */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * This is the screen every helper acts on. start() replaces it, and so does the recreate in
	 * the rotation test.
	 */
	private ListActivity activity;

	/** Starts the launcher screen, after the given settings (key, value pairs) were chosen. */
	private void start(String... settings) {
		// Settings are read as alternating key and value, so the array must have an even length;
		// each one is committed before the activity is built.
		for (int i = 0; i < settings.length; i += 2)
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(settings[i], settings[i + 1]).commit();
		activity = Robolectric.buildActivity(ListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Goes through the adapter to the current page's fragment and returns its ListView, so it
	 * follows page changes.
	 */
	private ListView page() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		return ((ArrayListFragment) ((PagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem())).getListView();
	}

	private ItemData row(int position) {
		// Returns the adapter's item object at the position, not its view, so callers read the
		// item's fields directly.
		return (ItemData) page().getItemAtPosition(position);
	}

	private List<String> rows() {
		List<String> names = new ArrayList<>();
		// Collects item names from the adapter objects rather than drawn text.
		for (int i = 0; i < page().getCount(); i++) names.add(row(i).itemname);
		return names;
	}

	/** Long-presses a shown row (or the list header for -1) and picks the entry of the menu that opens. */
	private void menu(int position, int entry) {
		ListView list = page();
		// For -1 the header is found in the list's parent view. Otherwise the position is turned
		// into a child index by subtracting the first visible position, because getChildAt counts
		// only the laid-out views.
		View view = position < 0 ? ((View) list.getParent()).findViewById(R.id.layout_header) : list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue(view.performLongClick());
		ShadowLooper.idleMainLooper();
		// The entry is a string resource id, resolved here to the menu text that pick() matches.
		pick(activity.getString(entry));
	}

	/** Picks a row of the latest dialog's list: a menu title, a list name or a sort order. */
	private void pick(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Some dialogs use AlertDialog's own list and others set a ListView as their custom view;
		// both are handled.
		ListView list = dialog.getListView() != null ? dialog.getListView() : (ListView) shadowOf(dialog).getView();
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			// The text compared depends on the item type: a ListData gives its list name, a
			// DialogData its value, and anything else its toString().
			String text = o instanceof ListData ? ((ListData) o).listname : o instanceof DialogData ? ((DialogData) o).value : o.toString();
			if (text.equals(title)) {
				// The click passes a freshly built row view with the same index as position and
				// id. If no row matches, the test fails naming the missing text.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail(title + " is not offered");
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void button(int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static int status(ItemData item) {
		// Re-reads the item from storage so the status reflects menu actions taken after the
		// ItemData was captured.
		return ListData.getItem(item.itemid).status;
	}

	/** Returns what the started editor hands back after its Save. */
	private Intent save(Class<? extends Activity> editor, int nameField, String name) {
		// Consumes the next started-for-result intent and checks it targets the expected editor
		// before building that editor from it.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(editor.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(editor, intent).setup().get();
		// A null name keeps whatever the editor was prefilled with.
		if (name != null) ((EditText) screen.findViewById(nameField)).setText(name);
		screen.findViewById(R.id.button_save).performClick();
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();
		return intent;
	}

	@Test
	public void itemMenuChecksDonesAndUndones() {
		start();
		ItemData item = row(0);
		// Edit opens the item editor with the item id passed as a string extra.
		menu(0, R.string.context_menu_item_edit);
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ItemEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(Integer.toString(item.itemid), edit.getStringExtra("itemid"));
		menu(0, R.string.context_menu_item_check);
		assertEquals(ItemData.STATUS_CHECKED, status(item));
		TextView summary = (TextView) page().getChildAt(0).findViewById(R.id.summary);
		assertTrue((summary.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		menu(0, R.string.context_menu_item_uncheck);
		assertEquals(ItemData.STATUS_NORMAL, status(item));
		menu(0, R.string.context_menu_item_check);
		// Done removes the item from the list page: 28 rows minus 1 leaves 27.
		menu(0, R.string.context_menu_item_done);
		assertEquals(ItemData.STATUS_DONE, status(item));
		assertEquals(27, rows().size());

		button(R.id.showdone);
		assertEquals(List.of(item.itemname), rows());
		menu(0, R.string.context_menu_item_undone);
		// Undone brings the item back as checked, not as normal, and it leaves the Done page.
		assertEquals(ItemData.STATUS_CHECKED, status(item));
		assertEquals(0, rows().size());
		button(R.id.showwish);
		assertTrue(rows().contains(item.itemname));

		// Done again, then its list is filled to 100 items: undone is refused with the message.
		menu(0, R.string.context_menu_item_done);
		// Worked example: done again leaves 27 rows, so fillers 27 through 99 add 73 items and the
		// list holds 100. Undone is then refused with the maximum-count toast and the item stays
		// done.
		for (int i = rows().size(); i < 100; i++)
			new ItemData(item.listid, -1, "Filler " + i, 0, "", "", "", "", 0, 0, 0, 1, 0, 0, "", 1, "", "", "").add();
		button(R.id.showdone);
		menu(0, R.string.context_menu_item_undone);
		assertEquals(activity.getString(R.string.msg_max_count_item), ShadowToast.getTextOfLatestToast());
		assertEquals(ItemData.STATUS_DONE, status(item));
		assertEquals(1, rows().size());
	}

	@Test
	public void itemMenuCopiesAndMoves() {
		start();
		button(R.id.addlist);
		save(ListEditActivity.class, R.id.edit_listname, "Shop");
		// Index 1 is the new "Shop" list, after the seeded list.
		int shop = ListData.getLists().get(1).listid;
		ItemData first = row(0), second = row(1);
		int home = first.listid, original = first.itemid;

		// Behaviour "save" (default): stored at once.
		menu(0, R.string.context_menu_item_copy);
		pick("Shop");
		menu(1, R.string.context_menu_item_move);
		pick("Shop");
		assertEquals(List.of(first.itemname, second.itemname), names(ListData.getItems(shop, "", "")));
		assertEquals(home, ListData.getItem(original).listid);
		assertEquals(shop, ListData.getItem(second.itemid).listid);
		assertEquals(27, ListData.getItems(home, "", "").size());

		// Behaviour "edit": the editor opens on the copy (a new item) or on the moved item, and its Save stores it.
		start(Global.PREF_KEY_BEHAVIOR_COPY, "edit", Global.PREF_KEY_BEHAVIOR_MOVE, "edit");
		ItemData third = row(2);
		menu(2, R.string.context_menu_item_copy);
		pick("Shop");
		Intent copy = save(ItemEditActivity.class, R.id.edit_itemname, null);
		assertEquals("-1", copy.getStringExtra("itemid"));
		menu(2, R.string.context_menu_item_move);
		pick("Shop");
		save(ItemEditActivity.class, R.id.edit_itemname, null);
		assertEquals(shop, ListData.getItem(third.itemid).listid);
		assertEquals(List.of(first.itemname, second.itemname, third.itemname, third.itemname), names(ListData.getItems(shop, "", "")));
		// Only the move takes from home: 27 minus 1 gives 26. Shop ends with first, second and two
		// items named after the third.
		assertEquals(26, ListData.getItems(home, "", "").size());
	}

	@Test
	public void itemMenuAfterTheScreenTurnsActsOnTheRowOfTheShownList() {
		start();
		for (String name : List.of("One", "Two", "Three", "Four"))
			new ListData(1, -1, name, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "itemname asc", "", "", "").addList();
		int one = ListData.getLists().get(1).listid;
		ItemData bread = new ItemData(one, -1, "Bread", 0, "", "", "", "", 0, 0, 0, 1, 0, 0, "", 1, "", "", "");
		bread.add();
		ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
		// Visits pages 1 to 3 so the screen is on page 3 when it is recreated.
		for (int page = 1; page <= 3; page++) {
			pager.setCurrentItem(page);
			ShadowLooper.idleMainLooper();
		}

		// Turned on page 3, then swiped back to page 1.
		activity = controller.recreate().get();
		ShadowLooper.idleMainLooper();
		pager = (ViewPager) activity.findViewById(R.id.pager);
		for (int page = 2; page >= 1; page--) {
			pager.setCurrentItem(page);
			ShadowLooper.idleMainLooper();
		}
		// The page's tag holds its ListData, which confirms page 1 shows list "One" before Delete
		// is picked on its only row.
		assertEquals(one, ((ListData) page().getTag()).listid);
		menu(0, R.string.context_menu_item_delete);
		assertEquals(ItemData.STATUS_NORMAL_DELETED, status(bread));
	}

	private static List<String> names(List<ItemData> items) {
		List<String> names = new ArrayList<>();
		for (ItemData item : items) names.add(item.itemname);
		return names;
	}

	@Test
	public void itemMenuDeletesUndeletesAndEmpties() {
		start();
		ItemData first = row(0), second = row(1);
		// Deleting row 0 moves the second item up to row 0, so the next check and delete act on
		// it. That gives normal-deleted for the first item and checked-deleted for the second, and
		// 26 rows left.
		menu(0, R.string.context_menu_item_delete);
		assertEquals(ItemData.STATUS_NORMAL_DELETED, status(first));
		menu(0, R.string.context_menu_item_check);
		menu(0, R.string.context_menu_item_delete);
		assertEquals(ItemData.STATUS_CHECKED_DELETED, status(second));
		assertEquals(26, rows().size());

		button(R.id.showrecycle);
		assertEquals(List.of(first.itemname, second.itemname), rows());
		// Undelete brings the item back as checked. Empty needs a confirm and then removes the
		// item from storage, so getItem returns null.
		menu(1, R.string.context_menu_item_undelete);
		assertEquals(ItemData.STATUS_CHECKED, status(second));
		assertEquals(List.of(first.itemname), rows());
		menu(0, R.string.context_menu_item_empty);
		confirm();
		assertNull(ListData.getItem(first.itemid));
		assertEquals(0, rows().size());
	}

	@Test
	public void listMenuBulkActions() {
		start();
		int listid = row(0).listid;
		// Worked counts: check all gives 28 checked, and uncheck checked gives 28 normal. Two
		// checked rows are then marked done, and one more checked row is deleted.
		menu(-1, R.string.context_menu_list_check_all);
		assertEquals(28, count(listid, ItemData.STATUS_CHECKED));
		menu(-1, R.string.context_menu_list_uncheck_checked);
		assertEquals(28, count(listid, ItemData.STATUS_NORMAL));
		menu(0, R.string.context_menu_item_check);
		menu(1, R.string.context_menu_item_check);
		menu(-1, R.string.context_menu_list_done_checked);
		assertEquals(2, count(listid, ItemData.STATUS_DONE));
		menu(0, R.string.context_menu_item_check);
		menu(-1, R.string.context_menu_list_delete_checked);
		assertEquals(1, count(listid, ItemData.STATUS_CHECKED_DELETED));
		menu(-1, R.string.context_menu_list_check_all);
		menu(-1, R.string.context_menu_list_uncheck_all);
		// After check all and uncheck all, 28 minus 2 done minus 1 deleted leaves 25 normal. Done
		// all then gives 25 plus 2, which is 27 done, and the list page is empty.
		assertEquals(25, count(listid, ItemData.STATUS_NORMAL));
		menu(-1, R.string.context_menu_list_done_all);
		assertEquals(27, count(listid, ItemData.STATUS_DONE));
		assertEquals(0, rows().size());

		button(R.id.showdone);
		menu(-1, R.string.context_menu_list_undone_all);
		// Undone all returns the 27 items as checked, so the Done page shows none.
		assertEquals(27, count(listid, ItemData.STATUS_CHECKED));
		assertEquals(0, rows().size());
		button(R.id.showwish);
		menu(-1, R.string.context_menu_list_done_all);
		button(R.id.showdone);
		menu(-1, R.string.context_menu_list_delete_all);
		assertEquals(27, count(listid, ItemData.STATUS_DONE_DELETED));

		button(R.id.showrecycle);
		// The recycle bin holds 28: the 27 done items deleted from the Done page plus the one
		// checked-deleted item. Undelete all brings the 27 back as done and empties the bin.
		assertEquals(28, rows().size());
		menu(-1, R.string.context_menu_list_undelete_all);
		assertEquals(27, count(listid, ItemData.STATUS_DONE));
		assertEquals(0, rows().size());
		button(R.id.showwish);
		menu(-1, R.string.context_menu_list_delete_all);
		// Only one item remains on the lists view; delete all recycles it as checked-deleted, and
		// empty all clears the bin.
		assertEquals(1, count(listid, ItemData.STATUS_CHECKED_DELETED));
		button(R.id.showrecycle);
		menu(-1, R.string.context_menu_list_empty_all);
		confirm();
		assertEquals(0, rows().size());
		assertEquals(0, ListData.getRecycles("").size());
	}

	private static int count(int listid, int status) {
		int n = 0;
		// Joins the list's items with every done and recycled item, then filters by list id and
		// status, so items in any view are counted.
		List<ItemData> all = new ArrayList<>(ListData.getItems(listid, "", ""));
		all.addAll(ListData.getDones(""));
		all.addAll(ListData.getRecycles(""));
		for (ItemData item : all) if (item.listid == listid && item.status == status) n++;
		return n;
	}

	@Test
	public void listMenuSorts() {
		// Behaviour "all" (default): every field is offered, and the order is kept as a setting for every list.
		start();
		int listid = row(0).listid;
		menu(-1, R.string.context_menu_list_sort);
		// The "all" sort dialog offers 28 entries, and picking "itemname desc" exactly reverses
		// the ascending rows. The order is stored in the shared sort preference.
		assertEquals(28, ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getCount());
		List<String> asc = rows();
		pick("itemname desc");
		List<String> desc = new ArrayList<>(asc);
		java.util.Collections.reverse(desc);
		assertEquals(desc, rows());
		assertEquals("itemname desc", PreferenceManager.getDefaultSharedPreferences(activity).getString(Global.PREF_KEY_SORTBY, ""));

		// Behaviour "each": only the list's own fields (name; note has no order), stored on the list.
		start(Global.PREF_KEY_BEHAVIOR_SORT, "each");
		// Under the "each" behaviour the rows come back in ascending order, and the dialog offers
		// 8 entries with position 2 marked checked. The pick is stored in the list's sort_order.
		assertEquals(asc, rows());
		menu(-1, R.string.context_menu_list_sort);
		ListView sorts = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(8, sorts.getCount());
		assertTrue(((DialogData) sorts.getItemAtPosition(2)).checked);
		pick("itemname desc");
		assertEquals(desc, rows());
		assertEquals("itemname desc", ListData.getList(listid).sort_order);
	}

	@Test
	public void listMenuEditsAndDeletesTheList() {
		start();
		ItemData item = row(0);
		menu(-1, R.string.context_menu_list_edit);
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ListEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(Integer.toString(item.listid), edit.getStringExtra("listid"));

		// One item is deleted before the list is, and after the confirmed delete that item cannot
		// be found either.
		menu(0, R.string.context_menu_item_delete);
		menu(-1, R.string.context_menu_list_delete);
		// The negative button keeps the list; only the confirmed delete removes it and leaves the
		// pager with no pages.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, ListData.getLists().size());
		menu(-1, R.string.context_menu_list_delete);
		confirm();
		assertEquals(0, ListData.getLists().size());
		assertNull(ListData.getItem(item.itemid));
		assertEquals(0, ListData.getItems(item.listid, "", "").size());
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
	}
}
