/*
 * Checks what DatabaseHelper leaves in the database file, mostly by reading it back through
 * ListData. Each pass of each test deletes the file first, so the next ListData call opens a new
 * or hand-built file and the helper's create or upgrade path runs on it. The seeding test repeats
 * under two default locales, and the upgrade test under two older schemas written with raw SQLite.
 * The upgrade test then reopens the file directly to check what reached the disk.
 */
package team.asaichi.shoppinglist;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DatabaseHelper's first-run rows and its upgrade of older files, read back through ListData. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private Context app;

	@Before
	public void setUp() {
		// Before each test, points Global at the test application and a new DatabaseAdapter, and
		// runs loadSettings only after Global.context is set, so the ListData calls below can
		// reach a database.
		app = RuntimeEnvironment.getApplication();
		Global.context = app;
		Global.dbAdapter = new DatabaseAdapter(app);
		Global.loadSettings();
	}

	@Test
	public void firstOpenSeedsTheHowToUseListInEnglishOrUnderJaJpInJapanese() {
		// The JVM default locale is changed inside the loop, so it is saved here and put back in
		// finally; otherwise later tests in the same JVM would run under the last locale set.
		Locale saved = Locale.getDefault();
		try {
			for (Locale locale : new Locale[] {Locale.US, Locale.JAPAN}) {
				// Deleting first means the getLists call below opens a new file and seeds it under
				// the locale set on the next line; setting the locale after that read would not
				// change the seeded text.
				app.deleteDatabase(DatabaseHelper.DATABASE_NAME);
				Locale.setDefault(locale);
				boolean japanese = locale.equals(Locale.JAPAN);
				ArrayList<ListData> lists = ListData.getLists();
				assertEquals(1, lists.size());
				assertEquals(japanese ? "使い方" : "How to use", lists.get(0).listname);
				ArrayList<ItemData> items = ListData.getItems(lists.get(0).listid, "", "itemid asc");
				// The seeded list holds 28 items read in id order; the first item's name depends
				// on the locale, and the last one, index 27, has status 1.
				assertEquals(28, items.size());
				assertEquals(japanese ? "アイテムを追加する" : "How to add items", items.get(0).itemname);
				assertEquals(1, items.get(27).status);
			}
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void upgradeFromVersionsOneAndTwoKeepsTheRowsAndAddsTheNewColumns() {
		// Each pass writes a version 1 or version 2 file by hand, stamps its version, closes it,
		// and then lets ListData open it so that the helper upgrades it.
		for (int version = 1; version <= 2; version++) {
			app.deleteDatabase(DatabaseHelper.DATABASE_NAME);
			File file = app.getDatabasePath(DatabaseHelper.DATABASE_NAME);
			file.getParentFile().mkdirs();
			// The schema that onUpgrade expects: version 2 added the due date, discount and sort order.
			boolean two = version == 2;
			// Opened directly rather than through the helper, so no create or upgrade step runs
			// while the old schema is written.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
			db.execSQL("CREATE TABLE List (listid INTEGER PRIMARY KEY AUTOINCREMENT, listname TEXT NOT NULL, enable_itemname INTEGER NOT NULL,"
					+ " enable_markerid INTEGER NOT NULL, enable_category INTEGER NOT NULL, enable_subcategory INTEGER NOT NULL,"
					+ " enable_shop INTEGER NOT NULL, enable_price INTEGER NOT NULL, enable_quantity INTEGER NOT NULL,"
					+ " enable_value INTEGER NOT NULL, enable_memo INTEGER NOT NULL,"
					+ (two ? " enable_duedate INTEGER NOT NULL, enable_discount INTEGER NOT NULL, sort_order TEXT NOT NULL," : "")
					+ " createdate TEXT NOT NULL, updatedate TEXT NOT NULL, deletedate TEXT NOT NULL)");
			db.execSQL("CREATE TABLE Item (listid INTEGER NOT NULL, itemid INTEGER PRIMARY KEY AUTOINCREMENT, itemname TEXT NOT NULL,"
					+ " markerid INTEGER NOT NULL, category TEXT NOT NULL, subcategory TEXT NOT NULL, shop TEXT NOT NULL,"
					+ " price REAL NOT NULL, quantity REAL NOT NULL, value REAL NOT NULL, memo TEXT NOT NULL, status INTEGER NOT NULL,"
					+ (two ? " duedate TEXT NOT NULL, reminder REAL NOT NULL, discount REAL NOT NULL," : "")
					+ " createdate TEXT NOT NULL, updatedate TEXT NOT NULL, deletedate TEXT NOT NULL)");
			// VALUES follow the column order of the CREATE statements above; for version 2 the
			// extra list columns come after the flags and before the three date columns, and the
			// same holds for the item row.
			db.execSQL("INSERT INTO List VALUES (1, 'Old', 1, 1, 1, 1, 1, 1, 1, 1, 1," + (two ? " 1, 1, 'price desc'," : "") + " 'c', '', '')");
			db.execSQL("INSERT INTO Item VALUES (1, 7, 'Milk', 2, 'Dairy', '', 'Shop', 1.5, 2, 3, 'note', 2,"
					+ (two ? " '2024/03/05 07:08:09', 30, 0.5," : "") + " 'c', '', '')");
			// The stored version decides which upgrade steps run when the file is next opened;
			// closing releases the file before ListData opens it.
			db.setVersion(version);
			db.close();

			ListData list = ListData.getLists().get(0);
			assertEquals("Old", list.listname);
			// Columns missing from version 1 read back as 0 or empty, the rating columns missing
			// from both versions read as 0, and the values present in version 2 survive the
			// upgrade.
			assertEquals(two ? 1 : 0, list.enable_duedate);
			assertEquals(two ? 1 : 0, list.enable_discount);
			assertEquals(0, list.enable_rating);
			ItemData item = ListData.getItems(1, "", "itemid asc").get(0);
			assertEquals("Milk", item.itemname);
			assertEquals(7, item.itemid);
			assertEquals(2, item.status);
			assertEquals(1.5, item.price, 0);
			assertEquals(two ? "2024/03/05 07:08:09" : "", item.duedate);
			assertEquals(two ? 30 : 0, item.reminder);
			assertEquals(two ? 0.5 : 0, item.discount, 0);
			assertEquals(0, item.rating, 0);

			// Reopened read-only to check the disk directly: the version is now 3, and sort_order
			// is either kept from version 2 or filled with "itemname asc" for version 1.
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			assertEquals(3, db.getVersion());
			Cursor c = db.rawQuery("SELECT sort_order FROM List", null);
			c.moveToFirst();
			assertEquals(two ? "price desc" : "itemname asc", c.getString(0));
			c.close();
			db.close();
		}
	}
}
