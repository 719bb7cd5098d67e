/*
 * Creates and migrates the app's SQLite database, which holds a List table and an Item table. The
 * List table stores each list's name, per-field enable flags and a sort order. The Item table
 * stores the items, each tied to its list by a plain listid value. On a fresh install onCreate
 * builds both tables at the current schema and seeds one tutorial list with 28 tutorial items, in
 * Japanese or English depending on the default locale. On an older database onUpgrade walks each
 * version step in turn and adds only the columns that step introduced. The List table must be
 * created and seeded before the Item table, because item seeding reads the new list's id back from
 * sqlite_sequence.
 */
package team.asaichi.shoppinglist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * Database Helper
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes the next open call onUpgrade
     * with the stored version as oldVersion. Any column added for a new version needs two changes:
     * a matching case in onUpgrade, and the column in createTableList or createTableItem so fresh
     * installs get it too.
     */
    private static final int DB_VERSION = 3;
    /**
     * Package-visible file name of the database, created under the app's private database
     * directory by SQLiteOpenHelper.
     */
    static final String DATABASE_NAME = "shoppinglist.db";

    /**
     * Only records the name and version; the database file is not opened or created until
     * getReadableDatabase or getWritableDatabase is first called.
     */
    public DatabaseHelper(Context context) {
        // A null CursorFactory makes queries return the platform's default cursor type.
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not yet exist, and SQLiteOpenHelper wraps it in a
     * transaction, so a failure in either create call leaves no partial schema behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /* Create a table */
        createTableList(db);
        // Must come after createTableList: item seeding looks up the 'List' row in
        // sqlite_sequence, which exists only once a List row has been inserted, and swapping the
        // calls would seed every item with listid 0.
        createTableItem(db);
    }

    /**
     * Called when the stored version is lower than DB_VERSION. Each step only adds columns, so
     * existing lists and items keep their data; columns added here hold their DEFAULT value in
     * every row that existed before the upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper sends downgrades to onDowngrade instead, so in practice this check only
        // guards the loop against a range that does not rise.
        if (oldVersion < newVersion) {
            // Apply every intermediate schema step so that skipped versions are not lost.
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                // Example: oldVersion 1 and newVersion 3 run case 2 and then case 3, adding six
                // columns and then two; oldVersion 2 runs only case 3.
                switch (version) {
                    // The version-2 step adds the due date and discount features: their enable
                    // flags and sort_order on List, and duedate, reminder and discount on Item.
                    case 2 :
                        // SQLite refuses to add a NOT NULL column without a non-null DEFAULT, so
                        // each ALTER here supplies one; 0 leaves the new feature switched off for
                        // every existing list.
                        db.execSQL("ALTER TABLE List ADD COLUMN enable_duedate INTEGER NOT NULL DEFAULT 0;");
                        db.execSQL("ALTER TABLE List ADD COLUMN enable_discount INTEGER NOT NULL DEFAULT 0;");
                        // The default sort matches the DEFAULT in createTableList, so upgraded and
                        // freshly created lists start with the same ordering by item name.
                        db.execSQL("ALTER TABLE List ADD COLUMN sort_order TEXT NOT NULL DEFAULT 'itemname asc';");
                        // An empty string, not NULL, stands for an unset due date, in keeping with
                        // the NOT NULL rule on every text column in both tables.
                        db.execSQL("ALTER TABLE Item ADD COLUMN duedate TEXT NOT NULL DEFAULT '';");
                        db.execSQL("ALTER TABLE Item ADD COLUMN reminder REAL NOT NULL DEFAULT 0;");
                        db.execSQL("ALTER TABLE Item ADD COLUMN discount REAL NOT NULL DEFAULT 0;");
                        // Without this break the step would fall through into case 3 and add the
                        // version-3 columns twice, making the second ALTER fail because the column
                        // already exists.
                        break;
                    // The version-3 step adds the rating feature: an enable flag per list and a
                    // rating value per item.
                    case 3 :
                        // Stored as INTEGER like the other enable flags, with 0 meaning the rating
                        // field starts disabled on upgraded lists.
                        db.execSQL("ALTER TABLE List ADD COLUMN enable_rating INTEGER NOT NULL DEFAULT 0;");
                        db.execSQL("ALTER TABLE Item ADD COLUMN rating REAL NOT NULL DEFAULT 0;");
                        break;
                    // Versions with no schema change of their own fall here and do nothing, so
                    // skipping them in the loop is harmless.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * List table
     **/
    private void createTableList(SQLiteDatabase db) {
        // Create list table.
        db.execSQL("DROP TABLE IF EXISTS List");
        // The CREATE statement is assembled piece by piece; each piece after the first starts with
        // a comma so a column can be moved or removed as a single line.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE List (");
        // AUTOINCREMENT makes SQLite record the highest issued listid in sqlite_sequence, which
        // createTableItem relies on to find the seeded list.
        sb.append("  listid INTEGER PRIMARY KEY AUTOINCREMENT");
        sb.append(" ,listname TEXT NOT NULL");
        // Each enable_ flag is 1 or 0 in the inserts here and the ALTERs in onUpgrade, switching
        // one item field on or off for that list.
        sb.append(" ,enable_itemname INTEGER NOT NULL");
        sb.append(" ,enable_markerid INTEGER NOT NULL");
        sb.append(" ,enable_category INTEGER NOT NULL");
        sb.append(" ,enable_subcategory INTEGER NOT NULL");
        sb.append(" ,enable_shop INTEGER NOT NULL");
        // Unlike the columns added in onUpgrade, these flags have no DEFAULT here, so every INSERT
        // into a freshly created List table must name each of them or it fails the NOT NULL check.
        sb.append(" ,enable_duedate INTEGER NOT NULL");
        sb.append(" ,enable_price INTEGER NOT NULL");
        sb.append(" ,enable_discount INTEGER NOT NULL");
        sb.append(" ,enable_quantity INTEGER NOT NULL");
        sb.append(" ,enable_value INTEGER NOT NULL");
        // Freshly created tables list enable_rating directly, so onUpgrade's case 3 is never
        // needed for a new install.
        sb.append(" ,enable_rating INTEGER NOT NULL");
        sb.append(" ,enable_memo INTEGER NOT NULL");
        // The only List column with a DEFAULT on a fresh table; the seed insert leaves it out and
        // so gets 'itemname asc'.
        sb.append(" ,sort_order TEXT NOT NULL DEFAULT 'itemname asc'");
        // The three date columns are TEXT; the seed row fills createdate from SQLite's
        // DATETIME('now', 'localtime'), which yields a 'YYYY-MM-DD HH:MM:SS' string in
        // device-local time.
        sb.append(" ,createdate TEXT NOT NULL");
        sb.append(" ,updatedate TEXT NOT NULL");
        // NOT NULL means that an unset date has to be stored as an empty string; the seed row does
        // this for updatedate and deletedate.
        sb.append(" ,deletedate TEXT NOT NULL");
        sb.append(");");
        // Runs after the DROP above, so the CREATE never fails on an existing table; dropping an
        // AUTOINCREMENT table also removes its sqlite_sequence row, so the seed list gets listid
        // 1.
        db.execSQL(sb.toString());

        // Add a default list.
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            // Locale.equals needs language, country, script, variant and extensions to all match
            // ja_JP; a default of plain Japanese with no country, or with extra extensions, takes
            // the English branch. The seed list enables only the item name and memo fields, which
            // are the only two fields its tutorial items fill with text.
            db.execSQL("INSERT INTO List(listname, enable_itemname, enable_markerid, enable_category, enable_subcategory, enable_shop, enable_duedate, enable_price, enable_discount, enable_quantity, enable_value, enable_rating, enable_memo, createdate, updatedate, deletedate) VALUES ('使い方', 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, DATETIME('now', 'localtime'), '', '');");
        } else {
            // Identical to the Japanese row except for the list name, so both locales get the same
            // flags, sort order and dates.
            db.execSQL("INSERT INTO List(listname, enable_itemname, enable_markerid, enable_category, enable_subcategory, enable_shop, enable_duedate, enable_price, enable_discount, enable_quantity, enable_value, enable_rating, enable_memo, createdate, updatedate, deletedate) VALUES ('How to use', 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, DATETIME('now', 'localtime'), '', '');");
        }
    }

    /**
     * Item table
     **/
    private void createTableItem(SQLiteDatabase db) {
        // Create item table.
        db.execSQL("DROP TABLE IF EXISTS Item");
        // The Item table is built the same way as the List table; its column order need not match
        // the INSERT column lists, since those name each column explicitly.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE Item (");
        // listid links an item to its list by value only; no foreign key is declared, so SQLite
        // does not check that the list exists or remove items when a list is deleted.
        sb.append("  listid INTEGER NOT NULL");
        // itemid is the row key; listid comes first in the column order but is not part of the
        // key.
        sb.append(" ,itemid INTEGER PRIMARY KEY AUTOINCREMENT");
        sb.append(" ,itemname TEXT NOT NULL");
        sb.append(" ,markerid INTEGER NOT NULL");
        sb.append(" ,category TEXT NOT NULL");
        sb.append(" ,subcategory TEXT NOT NULL");
        sb.append(" ,shop TEXT NOT NULL");
        sb.append(" ,duedate TEXT NOT NULL");
        // reminder is REAL, like the numeric price, discount, quantity, value and rating columns;
        // the seed rows store 0 in all of these except quantity.
        sb.append(" ,reminder REAL NOT NULL");
        sb.append(" ,price REAL NOT NULL");
        sb.append(" ,discount REAL NOT NULL");
        sb.append(" ,quantity REAL NOT NULL");
        sb.append(" ,value REAL NOT NULL");
        // As with List, these columns have no DEFAULT on a fresh table, so every INSERT must
        // supply all of them; on an upgraded table the columns added by onUpgrade would fall back
        // to 0 or ''.
        sb.append(" ,rating REAL NOT NULL");
        sb.append(" ,memo TEXT NOT NULL");
        // status is an INTEGER and every seeded item is written with status 1.
        sb.append(" ,status INTEGER NOT NULL");
        sb.append(" ,createdate TEXT NOT NULL");
        sb.append(" ,updatedate TEXT NOT NULL");
        // Follows the same empty-string convention as List for dates that are not set.
        sb.append(" ,deletedate TEXT NOT NULL");
        sb.append(");");
        // After this the StringBuilder is cleared and reused for the lookup query instead of
        // making a new one.
        db.execSQL(sb.toString());

        // Get a listid of a default list.
        sb.delete(0, sb.length());
        // sqlite_sequence keeps one row per AUTOINCREMENT table, holding the largest id issued so
        // far, so this returns the listid that createTableList just inserted.
        sb.append("SELECT seq FROM sqlite_sequence WHERE name = 'List'");
        // Stays 0 when the query finds no row, which happens only if the List table has not been
        // seeded yet; the items are then still inserted, under listid 0.
        int listid = 0;
        // A raw query with no bind arguments, since the table name is a fixed literal.
        Cursor c = db.rawQuery(sb.toString(), null);
        // moveToFirst returns false on an empty result, which skips the loop and keeps the
        // fallback of 0.
        if (c.moveToFirst()) {
            do {
                // The loop reads every row and keeps the last one; sqlite_sequence has at most one
                // row per table name, so in practice it reads a single value.
                listid = c.getInt(0);
            } while (c.moveToNext());
        }
        // The cursor is closed before the inserts below. Each locale branch then inserts 28
        // tutorial rows under the listid found above. Every row has markerid 0, empty category,
        // subcategory, shop and duedate, quantity 1, status 1, zero for the other numbers, and an
        // instruction in memo. Only the integer listid is joined into the SQL; the text values are
        // fixed literals, and the escaped double quotes inside them are ordinary characters within
        // SQL single-quoted strings.
        c.close();

        // Add default items.
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            // 1. Add an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'アイテムを追加する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, '追加ボタンをタップ。', 1, DATETIME('now', 'localtime'), '', '');");
            // 2. Edit an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'アイテムを編集する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'アイテムの長押し後に\"編集\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 3. Copy an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'アイテムをコピーする', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'アイテムの長押し後に\"コピー\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 4. Move an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'アイテムを移動する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'アイテムの長押し後に\"移動\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 5. Delete an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'アイテムを削除する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'アイテムの長押し後に\"削除\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 6. Check an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'アイテムをチェックする', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'アイテムをタップ。', 1, DATETIME('now', 'localtime'), '', '');");
            // 7. Uncheck an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'アイテムをアンチェックする', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'アイテムをタップ。', 1, DATETIME('now', 'localtime'), '', '');");
            // 8. Get the item done.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'アイテムを完了する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'アイテムの長押し後に\"完了\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 9. Sort items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'アイテムを並べ替える', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト名の長押し後に\"並べ替え\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");

            // 10. Add a list.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'リストを追加する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト追加ボタンをタップ。', 1, DATETIME('now', 'localtime'), '', '');");
            // 11. Edit a list.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'リストを編集する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト名の長押し後に\"リスト編集\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 12. Delete a list.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'リストを削除する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト名の長押し後に\"リスト削除\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 13. Swipe a list.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'リストを切替する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リストをスワイプする。', 1, DATETIME('now', 'localtime'), '', '');");
            // 14. Check all items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'すべてのアイテムをチェックする', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト名の長押し後に\"すべてチェック\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 15. Uncheck all items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'すべてのアイテムをアンチェックする', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト名の長押し後に\"すべてアンチェック\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 16. Get all items done.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'すべてのアイテムを完了する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト名の長押し後に\"すべて完了\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 17. Delete all items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'すべてのアイテムを削除する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト名の長押し後に\"すべて削除\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 18. Uncheck all checked items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'すべてのチェック済みアイテムをアンチェックする', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト名の長押し後に\"チェック済みアンチェック\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 19. Get all checked items done.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'すべてのチェック済みアイテムを完了する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト名の長押し後に\"チェック済み完了\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 20. Delete all checked items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'すべてのチェック済みアイテムを削除する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'リスト名の長押し後に\"チェック済み削除\"を選択。', 1, DATETIME('now', 'localtime'), '', '');");

            // 21. Enter an item name from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'アイテム名を履歴から入力する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, '\"アイテム名\"項目の長押し後にお好みの文字を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 22. Enter a category from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'カテゴリを履歴から入力する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, '\"カテゴリ\"項目の長押し後にお好みの文字を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 23. Enter a subcategory from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'サブカテゴリを履歴から入力する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, '\"サブカテゴリ\"項目の長押し後にお好みの文字を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 24. Enter a shop from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'ショップを履歴から入力する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, '\"ショップ\"項目の長押し後にお好みの文字を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 25. Enter a price from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", '価格を履歴から入力する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, '\"価格\"項目の長押し後にお好みの文字を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 26. Enter a discount from percentage.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", '値引を割合から入力する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, '\"値引\"項目の長押し後にお好みの割合を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 27. Enter a quantity from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", '数量を履歴から入力する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, '\"数量\"項目の長押し後にお好みの文字を選択。', 1, DATETIME('now', 'localtime'), '', '');");
            // 28. Enter a memo from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'メモを履歴から入力する', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, '\"メモ\"項目の長押し後にお好みの文字を選択。', 1, DATETIME('now', 'localtime'), '', '');");
        } else {
            // 1. Add an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to add items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Tap the \"Add\" button.', 1, DATETIME('now', 'localtime'), '', '');");
            // 2. Edit an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to edit items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press an item and select \"Edit\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 3. Copy an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to copy items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press an item and select \"Copy\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 4. Move an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to move items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press an item and select \"Move\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 5. Delete an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to delete items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press an item and select \"Delete\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 6. Check an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to check items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Tap an item or Long-press an item and select \"Check\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 7. Uncheck an item.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to uncheck items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Tap an item or Long-press an item and select \"Uncheck\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 8. Get the item done.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to get items done', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press an item and select \"Done\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 9. Sort items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to sort items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a list name and select \"Sorting\".', 1, DATETIME('now', 'localtime'), '', '');");

            // 10. Add a list.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to add a list', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Tap the \"New List\" button.', 1, DATETIME('now', 'localtime'), '', '');");
            // 11. Edit a list.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to edit a list', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a list name and select \"Edit List\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 12. Delete a list.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to delete a list', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a list name and select \"Delete List\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 13. Swipe a list.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to change a list', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Swipe a list or tap a tab title.', 1, DATETIME('now', 'localtime'), '', '');");
            // 14. Check all items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to check all items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a list name and select \"Check All\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 15. Uncheck all items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to uncheck all items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a list name and select \"Uncheck All\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 16. Get all items done.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to get all items done', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a list name and select \"Done All\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 17. Delete all items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to delete all items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a list name and select \"Delete All\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 18. Uncheck all checked items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to uncheck all checked items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a list name and select \"Uncheck Checked\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 19. Get all checked items done.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to get all checked items done', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a list name and select \"Done Checked\".', 1, DATETIME('now', 'localtime'), '', '');");
            // 20. Delete all checked items.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to delete all checked items', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a list name and select \"Delete Checked\".', 1, DATETIME('now', 'localtime'), '', '');");

            // 21. Enter an item name from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to enter a field \"Item Name\" from history.', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a field \"Item Name\" and choose your favorite text.', 1, DATETIME('now', 'localtime'), '', '');");
            // 22. Enter a category from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to enter a field \"Category\" from history.', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a field \"Category\" and choose your favorite text.', 1, DATETIME('now', 'localtime'), '', '');");
            // 23. Enter a subcategory from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to enter a field \"Subcategory\" from history.', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a field \"Subcategory\" and choose your favorite text.', 1, DATETIME('now', 'localtime'), '', '');");
            // 24. Enter a shop from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to enter a field \"Shop\" from history.', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a field \"Shop\" and choose your favorite text.', 1, DATETIME('now', 'localtime'), '', '');");
            // 25. Enter a price from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to enter a field \"Price\" from history.', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a field \"Price\" and choose your favorite text.', 1, DATETIME('now', 'localtime'), '', '');");
            // 26. Enter a discount from percentage.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to enter a field \"Dicount\" from percentage.', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a field \"Discount\" and choose your favorite percentage.', 1, DATETIME('now', 'localtime'), '', '');");
            // 27. Enter a quantity from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to enter a field \"Quantity\" from history.', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a field \"Quantity\" and choose your favorite text.', 1, DATETIME('now', 'localtime'), '', '');");
            // 28. Enter a memo from history.
            db.execSQL("INSERT INTO Item(listid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, memo "
                    + ",status, createdate, updatedate, deletedate)"
                    + " VALUES ("
                    + listid + ", 'How to enter a field \"Notes\" from history.', 0, '', '', '', '', 0, 0, 0, 1, 0, 0, 'Long-press a field \"Notes\" and choose your favorite text.', 1, DATETIME('now', 'localtime'), '', '');");
        }
    }
}
