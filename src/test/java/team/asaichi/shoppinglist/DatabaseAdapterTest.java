package team.asaichi.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the menus: DatabaseAdapter's status moves, sort orders, keyword match and sum of values. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {
	private static final ListData DONE_PAGE = new ListData(2, -1, "", 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "", "", "", "");
	private ListData a, b;
	private final List<ItemData> items = new ArrayList<>();

	@Before
	public void open() {
		Global.context = RuntimeEnvironment.getApplication();
		Global.dbAdapter = new DatabaseAdapter(Global.context);
		Global.loadSettings();
		a = list("A");
		b = list("B");
	}

	private static ListData list(String name) {
		new ListData(1, -1, name, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1, "itemname asc", "", "", "").addList();
		for (ListData list : ListData.getLists()) if (list.listname.equals(name)) return list;
		return null;
	}

	private ItemData item(ListData list, String name, String category, String note, String duedate, double value, int status) {
		ItemData item = new ItemData(list.listid, -1, name, 0, category, "", "Corner", duedate, 0, 0, 0, 1, value, 0, note, status, "", "", "");
		item.add();
		items.add(item);
		return item;
	}

	/** Stored statuses of the items made, "x" for a purged one. */
	private String statuses() {
		StringBuilder s = new StringBuilder();
		for (ItemData item : items) {
			ItemData stored = ListData.getItem(item.itemid);
			s.append(stored == null ? "x" : Integer.toString(stored.status)).append(' ');
		}
		return s.toString().trim();
	}

	/** Sets the items of A to 1 2 3 -2 and of B to 1 2 3, runs the move and gives the statuses. */
	private String move(Runnable move) {
		int[] start = {1, 2, 3, -2, 1, 2, 3};
		for (int i = 0; i < items.size(); i++) {
			items.get(i).status = start[i];
			items.get(i).modifyItem();
		}
		move.run();
		return statuses();
	}

	@Test
	public void statusMoves() {
		for (int status : new int[] {1, 2, 3, -2}) item(a, "a" + status, "", "", "", 0, status);
		for (int status : new int[] {1, 2, 3}) item(b, "b" + status, "", "", "", 0, status);

		assertEquals("2 2 3 -2 1 2 3", move(a::check));
		assertEquals("1 1 3 -2 1 2 3", move(a::uncheck));
		assertEquals("3 3 3 -2 1 2 3", move(a::done));
		assertEquals("1 1 3 -2 1 2 3", move(a::uncheckChecked));
		assertEquals("1 3 3 -2 1 2 3", move(a::doneChecked));
		assertEquals("1 -2 3 -2 1 2 3", move(a::deleteChecked));
		assertEquals("-1 -2 -3 -2 1 2 3", move(a::delete));
		// listid -1: the synthetic Done and Recycle pages act on every list.
		assertEquals("1 2 2 -2 1 2 2", move(DONE_PAGE::undone));
		assertEquals("1 2 -3 -2 1 2 -3", move(DONE_PAGE::delete));
		assertEquals("1 2 3 2 1 2 3", move(DONE_PAGE::undelete));
		assertEquals("1 2 3 x 1 2 3", move(ListData::emptyRecycle));

		// One item: check, done, undone, delete (stamps the delete date), undelete (clears it), empty.
		ItemData item = items.get(4);
		item.check();
		assertEquals(ItemData.STATUS_CHECKED, ListData.getItem(item.itemid).status);
		item.done();
		item.undone();
		assertEquals(ItemData.STATUS_CHECKED, ListData.getItem(item.itemid).status);
		item.delete();
		assertEquals(ItemData.STATUS_CHECKED_DELETED, ListData.getItem(item.itemid).status);
		assertTrue(ListData.getItem(item.itemid).deletedate.length() > 0);
		item.undelete();
		assertEquals(ItemData.STATUS_CHECKED, ListData.getItem(item.itemid).status);
		assertEquals("", ListData.getItem(item.itemid).deletedate);
		item.empty();
		assertNull(ListData.getItem(item.itemid));

		// Emptying a list takes the list and all its items, the deleted ones too.
		a.empty();
		assertNull(ListData.getList(a.listid));
		assertEquals("x x x x x 2 3", statuses());
	}

	private static String names(List<ItemData> items) {
		StringBuilder s = new StringBuilder();
		for (ItemData item : items) s.append(item.itemname);
		return s.toString();
	}

	@Test
	public void sortOrders() {
		item(a, "b", "x", "", "2024/05/01 10:00", 3, 1);
		item(a, "a", "x", "", "", 3, 2);
		item(a, "c", "y", "", "2024/01/01 09:00", 1, 1);
		item(a, "d", "y", "", "", 2, 2);
		// An empty due date counts as the latest: last when ascending, first when descending; the name breaks ties.
		assertEquals("cbad", names(ListData.getItems(a.listid, "", "duedate asc")));
		assertEquals("adbc", names(ListData.getItems(a.listid, "", "duedate desc")));
		assertEquals("abcd", names(ListData.getItems(a.listid, "", "")));
		assertEquals("dcba", names(ListData.getItems(a.listid, "", "itemname desc")));
		assertEquals("abdc", names(ListData.getItems(a.listid, "", "value desc")));
		assertEquals("adbc", names(ListData.getItems(a.listid, "", "status desc")));
		assertEquals("cdab", names(ListData.getItems(a.listid, "", "category desc")));
	}

	@Test
	public void keywordMatchAndSumOfValues() {
		item(a, "Milk", "Dairy", "2 bottles", "", 100, 1);
		item(a, "Bread", "Bakery", "", "", 50.5, 2);
		item(a, "Cheese", "Dairy", "", "", 30, 3);
		item(a, "Butter", "Dairy", "", "", 20, -1);
		item(b, "Eggs", "", "", "", 7, 1);
		// Name, category and note match, without regard to case; the shop does not.
		assertEquals("Milk", names(ListData.getItems(a.listid, "milk", "")));
		assertEquals("Milk", names(ListData.getItems(a.listid, "DAIRY", "")));
		assertEquals("Milk", names(ListData.getItems(a.listid, "bottle", "")));
		assertEquals("", names(ListData.getItems(a.listid, "Corner", "")));
		assertEquals("", names(ListData.getItems(a.listid, "O'Brien", "")));
		assertEquals("Cheese", names(ListData.getDones("dairy")));
		assertEquals("Butter", names(ListData.getRecycles("dairy")));

		// The header value sums the open (unchecked and checked) items of the list only.
		assertEquals(150.5, ListData.getSumOfValue(a.listid, ""), 0.001);
		assertEquals(100, ListData.getSumOfValue(a.listid, "dairy"), 0.001);
		assertEquals(0, ListData.getSumOfValue(a.listid, "nothing"), 0.001);
	}
}
