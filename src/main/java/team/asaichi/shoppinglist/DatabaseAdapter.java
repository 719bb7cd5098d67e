/*
 * Wraps the app's SQLite database for a shopping list. List rows hold per-list settings whose
 * enable_* flags switch item fields on, and Item rows hold entries whose status encodes their
 * state: 1 and 2 for open items, 3 for done ones, and negative values for items in the recycle
 * bin. Each method builds SQL text, runs it on the handle that open() stores, and maps cursor rows
 * to ListData or ItemData through the column index constants, so each SELECT's column order and
 * those constants must stay in step. Bulk methods move whole sets of items between states by
 * rewriting status, and the suggestion queries rank past values by how often they occur. open()
 * must run before any other method, and close() ends use of the handle.
 */
package team.asaichi.shoppinglist;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One instance owns one DatabaseHelper. Callers call open() once, then any number of queries or
 * updates, then close(). No method checks that open() was called, so a call made before it throws
 * a NullPointerException on the null handle.
 */
public class DatabaseAdapter {
    /**
     * Kept only to build the helper in the constructor.
     */
    private final Context _context;
    /**
     * Creates and caches the database; close() goes through the helper rather than through _db.
     */
    private DatabaseHelper _dbHelper;
    /**
     * Null until open() runs, then shared by every query and update below.
     */
    private SQLiteDatabase _db;

    /**
     * Row cap for each suggestion query, such as getItemNames, so each returns at most 50 distinct
     * values.
     */
    public static final int LIMIT_COUNT = 50;
    /**
     * Cursor indexes for the List SELECTs in getList and getLists. They follow the order of the
     * selected columns, so adding or moving a column there means renumbering these.
     */
    public static final int LIST_COL_LISTID = 0;
    public static final int LIST_COL_LISTNAME = 1;
    public static final int LIST_COL_ENABLE_ITEMNAME = 2;
    public static final int LIST_COL_ENABLE_MARKERID = 3;
    public static final int LIST_COL_ENABLE_CATEGORY = 4;
    public static final int LIST_COL_ENABLE_SUBCATEGORY = 5;
    public static final int LIST_COL_ENABLE_SHOP = 6;
    public static final int LIST_COL_ENABLE_DUEDATE = 7;
    public static final int LIST_COL_ENABLE_PRICE = 8;
    public static final int LIST_COL_ENABLE_DISCOUNT = 9;
    public static final int LIST_COL_ENABLE_QUANTITY = 10;
    public static final int LIST_COL_ENABLE_VALUE = 11;
    public static final int LIST_COL_ENABLE_RATING = 12;
    public static final int LIST_COL_ENABLE_MEMO = 13;
    public static final int LIST_COL_SORT_ORDER = 14;
    public static final int LIST_COL_CREATEDATE = 15;
    public static final int LIST_COL_UPDATEDATE = 16;
    public static final int LIST_COL_DELETEDATE = 17;
    /**
     * These indexes must match the column order of the Item SELECTs in getItem, getItems, getDones,
     * getRecycles and getAlarms.
     */
    public static final int ITEM_COL_LISTID = 0;
    public static final int ITEM_COL_ITEMID = 1;
    public static final int ITEM_COL_ITEMNAME = 2;
    public static final int ITEM_COL_MARKERID = 3;
    public static final int ITEM_COL_CATEGORY = 4;
    public static final int ITEM_COL_SUBCATEGORY = 5;
    public static final int ITEM_COL_SHOP = 6;
    public static final int ITEM_COL_DUEDATE = 7;
    /**
     * Read with getLong; getAlarms keeps only rows where this value is zero or more.
     */
    public static final int ITEM_COL_REMINDER = 8;
    public static final int ITEM_COL_PRICE = 9;
    public static final int ITEM_COL_DISCOUNT = 10;
    public static final int ITEM_COL_QUANTITY = 11;
    public static final int ITEM_COL_VALUE = 12;
    public static final int ITEM_COL_RATING = 13;
    public static final int ITEM_COL_MEMO = 14;
    /**
     * Status values used across this class: 1 is unchecked, 2 is checked (set by checkList), 3 is
     * done, and deletion negates the value, so -1, -2 and -3 keep the state an item had before it
     * went to the recycle bin.
     */
    public static final int ITEM_COL_STATUS = 15;
    public static final int ITEM_COL_CREATEDATE = 16;
    public static final int ITEM_COL_UPDATEDATE = 17;
    public static final int ITEM_COL_DELETEDATE = 18;

    /**
     * Only creates the helper; no database file is opened until open().
     */
    public DatabaseAdapter(Context context) {
        _context = context;
        _dbHelper = new DatabaseHelper(_context);
    }

    // DBを開く
    public DatabaseAdapter open() {
        // getWritableDatabase lets the helper create or upgrade the database on first use, so this
        // call can be slow; the handle it returns is reused by all methods.
        _db = _dbHelper.getWritableDatabase();
        // Returning this lets a caller chain, as in new DatabaseAdapter(ctx).open().
        return this;
    }

    // DBを閉じる
    public void close() {
        // Closing the helper also closes the handle it gave out, so _db must not be used again
        // until open() runs.
        _dbHelper.close();
    }

    // ListDataを取得
    public ListData getList(int listid) {
        // Returns null when no List row has this id; a found row is always tagged LIST_TYPE_WISH.
        StringBuilder sb = new StringBuilder();
        ListData list = null;
        // When the app-wide sort behavior equals the "sort all" resource value, the global sort
        // order replaces the list's own sort_order in the returned object; the stored row is not
        // changed.
        boolean isSortAll = Global.getBehaviorSort().equals(Global.res.getString(R.string.behavior_sort_all_value));
        String sort_order = Global.getSortOrder();
        sb.append("SELECT ");
        sb.append("  listid ");
        sb.append(" ,listname ");
        sb.append(" ,enable_itemname ");
        sb.append(" ,enable_markerid ");
        sb.append(" ,enable_category ");
        sb.append(" ,enable_subcategory ");
        sb.append(" ,enable_shop ");
        sb.append(" ,enable_duedate ");
        sb.append(" ,enable_price ");
        sb.append(" ,enable_discount ");
        sb.append(" ,enable_quantity ");
        sb.append(" ,enable_value ");
        sb.append(" ,enable_rating ");
        sb.append(" ,enable_memo ");
        sb.append(" ,sort_order ");
        sb.append(" ,createdate ");
        sb.append(" ,updatedate ");
        sb.append(" ,deletedate ");
        sb.append("FROM ");
        sb.append("  List ");
        sb.append("WHERE ");
        // listid is an int, so the quoted literal only ever holds digits and an optional minus
        // sign.
        sb.append("  listid = '" + listid + "'; ");

        Cursor c = _db.rawQuery(sb.toString(), null);
        // listid should match at most one row; if several matched, the loop would keep the last
        // one.
        if (c.moveToFirst()) {
            do {
                list = new ListData(
                    ListData.LIST_TYPE_WISH,
                    c.getInt(LIST_COL_LISTID),
                    c.getString(LIST_COL_LISTNAME),
                    c.getInt(LIST_COL_ENABLE_ITEMNAME),
                    c.getInt(LIST_COL_ENABLE_MARKERID),
                    c.getInt(LIST_COL_ENABLE_CATEGORY),
                    c.getInt(LIST_COL_ENABLE_SUBCATEGORY),
                    c.getInt(LIST_COL_ENABLE_SHOP),
                    c.getInt(LIST_COL_ENABLE_DUEDATE),
                    c.getInt(LIST_COL_ENABLE_PRICE),
                    c.getInt(LIST_COL_ENABLE_DISCOUNT),
                    c.getInt(LIST_COL_ENABLE_QUANTITY),
                    c.getInt(LIST_COL_ENABLE_VALUE),
                    c.getInt(LIST_COL_ENABLE_RATING),
                    c.getInt(LIST_COL_ENABLE_MEMO),
                    c.getString(LIST_COL_SORT_ORDER),
                    c.getString(LIST_COL_CREATEDATE),
                    c.getString(LIST_COL_UPDATEDATE),
                    c.getString(LIST_COL_DELETEDATE)
                );
                // Applies the override decided above, so the row's own sort order is ignored while
                // the global setting is on.
                if (isSortAll) {
                    list.sort_order = sort_order;
                }
            } while (c.moveToNext());
        }
        // The cursor is closed before returning so it does not keep the query's resources.
        c.close();

        return list;
    }

    // ListDataを全件取得
    public ArrayList<ListData> getLists() {
        // Returns an empty list, not null, when the table has no rows.
        ArrayList<ListData> lists = new ArrayList<>();
        boolean isSortAll = Global.getBehaviorSort().equals(Global.res.getString(R.string.behavior_sort_all_value));
        String sort_order = Global.getSortOrder();
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT ");
        sb.append("  listid ");
        sb.append(" ,listname ");
        sb.append(" ,enable_itemname ");
        sb.append(" ,enable_markerid ");
        sb.append(" ,enable_category ");
        sb.append(" ,enable_subcategory ");
        sb.append(" ,enable_shop ");
        sb.append(" ,enable_duedate ");
        sb.append(" ,enable_price ");
        sb.append(" ,enable_discount ");
        sb.append(" ,enable_quantity ");
        sb.append(" ,enable_value ");
        sb.append(" ,enable_rating ");
        sb.append(" ,enable_memo ");
        sb.append(" ,sort_order ");
        sb.append(" ,createdate ");
        sb.append(" ,updatedate ");
        sb.append(" ,deletedate ");
        sb.append("FROM ");
        sb.append("  List ");
        sb.append("ORDER BY ");
        // Sorted by name only, so lists with equal names come back in no defined order.
        sb.append("  listname ");

        Cursor c = _db.rawQuery(sb.toString(), null);
        if (c.moveToFirst()) {
            do {
                ListData list = new ListData(
                    ListData.LIST_TYPE_WISH,
                    c.getInt(LIST_COL_LISTID),
                    c.getString(LIST_COL_LISTNAME),
                    c.getInt(LIST_COL_ENABLE_ITEMNAME),
                    c.getInt(LIST_COL_ENABLE_MARKERID),
                    c.getInt(LIST_COL_ENABLE_CATEGORY),
                    c.getInt(LIST_COL_ENABLE_SUBCATEGORY),
                    c.getInt(LIST_COL_ENABLE_SHOP),
                    c.getInt(LIST_COL_ENABLE_DUEDATE),
                    c.getInt(LIST_COL_ENABLE_PRICE),
                    c.getInt(LIST_COL_ENABLE_DISCOUNT),
                    c.getInt(LIST_COL_ENABLE_QUANTITY),
                    c.getInt(LIST_COL_ENABLE_VALUE),
                    c.getInt(LIST_COL_ENABLE_RATING),
                    c.getInt(LIST_COL_ENABLE_MEMO),
                    c.getString(LIST_COL_SORT_ORDER),
                    c.getString(LIST_COL_CREATEDATE),
                    c.getString(LIST_COL_UPDATEDATE),
                    c.getString(LIST_COL_DELETEDATE)
                );
                // Same override as in getList, so every list sorts its items the same way while
                // the global setting is on.
                if (isSortAll) {
                    list.sort_order = sort_order;
                }
                lists.add(list);
            } while (c.moveToNext());
        }
        c.close();

        return lists;
    }

    // アイテムをチェックする
    public void checkList(int listid) {
        // Moves each unchecked item (status 1) of the list to checked (status 2) and stamps
        // updatedate; done and deleted items keep their status.
        String where = "  listid = '" + listid + "' ";

        _db.execSQL(
            "UPDATE Item SET "
                + "  status = '2' "
                + " ,updatedate = DATETIME('now', 'localtime') "
                + "WHERE "
                + where
                + "AND "
                + "  status = '1' "
        );
    }

    // アイテムのチェックを外す
    public void uncheckList(int listid) {
        // Inverse of checkList: each checked item (status 2) of the list returns to unchecked
        // (status 1).
        String where = "  listid = '" + listid + "' ";

        _db.execSQL(
            "UPDATE Item SET "
            + "  status = '1' "
            + " ,updatedate = DATETIME('now', 'localtime') "
            + "WHERE "
            + where
            + "AND "
            + "  status = '2' "
        );
    }

    // アイテムを完了状態にする
    public void doneList(int listid) {
        // Both unchecked and checked items of the list become done (status 3); done and deleted
        // items are left as they are.
        String where = "  listid = '" + listid + "' ";

        _db.execSQL(
            "UPDATE Item SET "
            + "  status = '3' "
            + " ,updatedate = DATETIME('now', 'localtime') "
            + "WHERE "
            + where
            + "AND "
            + "  status IN ('1', '2') "
        );
    }

    // アイテムの完了状態を戻す
    public void undoneList(int listid) {
        // Turns each item with status 3 back into checked (status 2) and stamps updatedate.
        StringBuilder sb = new StringBuilder();

        sb.append("UPDATE Item SET ");
        sb.append("  status = '2' ");
        sb.append(" ,updatedate = DATETIME('now', 'localtime') ");
        sb.append("WHERE ");
        sb.append("  status = '3' ");

        _db.execSQL(sb.toString());
    }

    // ListDataを追加
    public void addList(ListData list) {
        // listid is not in the column list, so SQLite assigns it; the new id is not read back,
        // unlike in addItem.
        StringBuilder sb = new StringBuilder();

        sb.append("INSERT INTO List (");
        sb.append("  listname ");
        sb.append(" ,enable_itemname ");
        sb.append(" ,enable_markerid ");
        sb.append(" ,enable_category ");
        sb.append(" ,enable_subcategory ");
        sb.append(" ,enable_shop ");
        sb.append(" ,enable_duedate ");
        sb.append(" ,enable_price ");
        sb.append(" ,enable_discount ");
        sb.append(" ,enable_quantity ");
        sb.append(" ,enable_value ");
        sb.append(" ,enable_rating ");
        sb.append(" ,enable_memo ");
        sb.append(" ,sort_order ");
        sb.append(" ,createdate ");
        sb.append(" ,updatedate ");
        sb.append(" ,deletedate ");
        sb.append(") VALUES ( ");
        sb.append("  ? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        // SQLite stamps createdate with local time, and updatedate and deletedate start as empty
        // strings rather than NULL.
        sb.append(" ,DATETIME('now', 'localtime') ");
        sb.append(" ,'' ");
        sb.append(" ,'' ");
        sb.append(") ");

        // The 14 bindings below must follow the placeholder order: listname first, sort_order
        // last. The markerid and memo columns are filled from fields named enable_marker and
        // enable_note.
        SQLiteStatement stmt = _db.compileStatement(sb.toString());
        stmt.bindString(1, list.listname);
        stmt.bindLong(2, list.enable_itemname);
        stmt.bindLong(3, list.enable_marker);
        stmt.bindLong(4, list.enable_category);
        stmt.bindLong(5, list.enable_subcategory);
        stmt.bindLong(6, list.enable_shop);
        stmt.bindLong(7, list.enable_duedate);
        stmt.bindLong(8, list.enable_price);
        stmt.bindLong(9, list.enable_discount);
        stmt.bindLong(10, list.enable_quantity);
        stmt.bindLong(11, list.enable_value);
        stmt.bindLong(12, list.enable_rating);
        stmt.bindLong(13, list.enable_note);
        stmt.bindString(14, list.sort_order);
        // bindString rejects null, so listname and sort_order must be set before this call.
        stmt.execute();
    }

    // ListDataを変更
    public void modifyList(ListData list) {
        // Writes the same columns as addList and refreshes updatedate; createdate and deletedate
        // are not touched. The WHERE uses list.listid, so the object must carry the id of an
        // existing row.
        String where = "  listid = '" + list.listid + "' ";

        SQLiteStatement stmt = _db.compileStatement(
            "UPDATE List SET "
            + "  listname = ? "
            + " ,enable_itemname = ? "
            + " ,enable_markerid = ? "
            + " ,enable_category = ? "
            + " ,enable_subcategory = ? "
            + " ,enable_shop = ? "
            + " ,enable_duedate = ? "
            + " ,enable_price = ? "
            + " ,enable_discount = ? "
            + " ,enable_quantity = ? "
            + " ,enable_value = ? "
            + " ,enable_rating = ? "
            + " ,enable_memo = ? "
            + " ,sort_order = ? "
            + " ,updatedate = DATETIME('now', 'localtime') "
            + "WHERE "
            + where
        );
        stmt.bindString(1, list.listname);
        stmt.bindLong(2, list.enable_itemname);
        stmt.bindLong(3, list.enable_marker);
        stmt.bindLong(4, list.enable_category);
        stmt.bindLong(5, list.enable_subcategory);
        stmt.bindLong(6, list.enable_shop);
        stmt.bindLong(7, list.enable_duedate);
        stmt.bindLong(8, list.enable_price);
        stmt.bindLong(9, list.enable_discount);
        stmt.bindLong(10, list.enable_quantity);
        stmt.bindLong(11, list.enable_value);
        stmt.bindLong(12, list.enable_rating);
        stmt.bindLong(13, list.enable_note);
        stmt.bindString(14, list.sort_order);
        stmt.execute();
    }

    // ItemDataを削除 (statusを負数にする、listidが-1なら完了アイテムが対象)
    public void deleteList(int listid) {
        StringBuilder sb = new StringBuilder();

        sb.append("UPDATE Item SET ");
        // ABS(status) * -1 forces a negative value whatever the current sign, so repeating the
        // call leaves -2 at -2 instead of flipping it back to 2. This stamps updatedate but leaves
        // deletedate as it was.
        sb.append("  status = ABS(status) * -1 ");
        sb.append(" ,updatedate = DATETIME('now', 'localtime') ");
        sb.append("WHERE ");

        // With -1 the scope is each done item (status 3) in every list; any other value takes
        // every item of that list, whatever its state.
        if (listid == -1) {
            sb.append("  status = '3' ");
        } else {
            sb.append("  listid = '" + listid + "' ");
        }

        _db.execSQL(sb.toString());
    }

    // ItemDataを削除取消
    public void undeleteList(int listid) {
        StringBuilder sb = new StringBuilder();

        sb.append("UPDATE Item SET ");
        // Negating status restores the state held before deletion: -2 becomes 2 and -3 becomes 3.
        sb.append("  status = status * -1 ");
        sb.append(" ,updatedate = DATETIME('now', 'localtime') ");
        // deletedate is cleared so restored items carry no deletion time.
        sb.append(" ,deletedate = '' ");
        sb.append("WHERE ");
        sb.append("  status < '1' ");

        _db.execSQL(sb.toString());
    }

    // 選択中のアイテムのチェックを外す
    public void checkedUncheckList(int listid) {
        // Runs the same statement as uncheckList: checked items (status 2) of the list return to
        // unchecked (status 1).
        String where = "  listid = '" + listid + "' ";

        _db.execSQL(
            "UPDATE Item SET "
                + "  status = '1' "
                + " ,updatedate = DATETIME('now', 'localtime') "
                + "WHERE "
                + where
                + "AND "
                + "  status = '2' "
        );
    }

    // 選択中のアイテムを完了状態にする
    public void checkedDoneList(int listid) {
        // Only checked items (status 2) become done, unlike doneList, which also takes unchecked
        // ones.
        String where = "  listid = '" + listid + "' ";

        _db.execSQL(
            "UPDATE Item SET "
                + "  status = '3' "
                + " ,updatedate = DATETIME('now', 'localtime') "
                + "WHERE "
                + where
                + "AND "
                + "  status = '2' "
        );
    }

    // 選択中のアイテムを削除
    public void checkedDeleteList(int listid) {
        String where = "  listid = '" + listid + "' ";

        // Plain negation is enough here because only status 2 is matched, so each hit row becomes
        // -2. This stamps deletedate but leaves updatedate, the opposite of deleteList.
        _db.execSQL(
            "UPDATE Item SET "
                + "  status = status * -1 "
                + " ,deletedate = DATETIME('now', 'localtime') "
                + "WHERE "
                + where
                + "AND "
                + "  status = '2' "
        );
    }

    // リストと全アイテムを消去
    public void emptyList(int listid) {
        // Hard delete: the list's items are removed first, then the List row itself.
        StringBuilder sb = new StringBuilder();

        sb.append("DELETE FROM Item ");
        sb.append("WHERE ");
        sb.append("  listid = '" + listid + "' ");

        _db.execSQL(sb.toString());

        // Empties the builder so the second statement can reuse it.
        sb.delete(0, sb.length());

        sb.append("DELETE FROM List ");
        sb.append("WHERE ");
        sb.append("  listid = '" + listid + "' ");

        _db.execSQL(sb.toString());
    }

    // 未完了アイテムの金額合計を取得
    public Double getSumOfValue(int listid, String keyword) {
        // Stays 0.0 only if the cursor has no row.
        Double value = 0.0;
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT ");
        // Sums value over open items (status 1 or 2) of one list; done and deleted items are left
        // out.
        sb.append("  SUM(value) AS val ");
        sb.append("FROM ");
        sb.append("  item ");
        sb.append("WHERE ");
        sb.append("  listid = '" + listid + "' ");
        sb.append("AND ");
        sb.append("  status IN ('1', '2') ");

        // keyword must not be null; an empty string turns the filter off.
        if (keyword.length() > 0) {
            sb.append("AND ");
            // sqlEscapeString wraps the pattern in single quotes and doubles any quote inside it,
            // while % and _ typed by the user still act as LIKE wildcards. The four fields are
            // joined before matching, so a match may span fields: itemname "tea" plus category
            // "pot" gives "teapot", which matches keyword "apo". A NULL in any of them makes the
            // whole join NULL, so that row does not match.
            sb.append("  itemname || category || subcategory || memo LIKE " + DatabaseUtils.sqlEscapeString("%" + keyword + "%"));
        }
        Cursor c = _db.rawQuery(sb.toString(), null);
        if (c.moveToFirst()) {
            do {
                value = c.getDouble(0);
            } while(c.moveToNext());
        }
        c.close();

        return value;
    }

    // 削除済みItemを消去
    public void emptyRecycle() {
        StringBuilder sb = new StringBuilder();

        sb.append("DELETE FROM Item ");
        sb.append("WHERE ");
        // Permanently removes items in the recycle bin, across all lists, so they can no longer be
        // restored by undeleteList.
        sb.append("  status < '1' ");

        _db.execSQL(sb.toString());
    }

    // ItemDataを取得
    public ItemData getItem(int itemid) {
        StringBuilder sb = new StringBuilder();
        // Returns null when no Item has this id.
        ItemData item = null;

        sb.append("SELECT ");
        sb.append("  listid ");
        sb.append(" ,itemid ");
        sb.append(" ,itemname ");
        sb.append(" ,markerid ");
        sb.append(" ,category ");
        sb.append(" ,subcategory ");
        sb.append(" ,shop ");
        sb.append(" ,duedate ");
        sb.append(" ,reminder ");
        sb.append(" ,price ");
        sb.append(" ,discount ");
        sb.append(" ,quantity ");
        sb.append(" ,value ");
        sb.append(" ,rating ");
        sb.append(" ,memo ");
        sb.append(" ,status ");
        sb.append(" ,createdate ");
        sb.append(" ,updatedate ");
        sb.append(" ,deletedate ");
        sb.append("FROM ");
        sb.append("  Item ");
        sb.append("WHERE ");
        sb.append("  itemid = '" + itemid + "'; ");

        Cursor c = _db.rawQuery(sb.toString(), null);
        if (c.moveToFirst()) {
            do {
                item = new ItemData(
                        c.getInt(ITEM_COL_LISTID),
                        c.getInt(ITEM_COL_ITEMID),
                        c.getString(ITEM_COL_ITEMNAME),
                        c.getInt(ITEM_COL_MARKERID),
                        c.getString(ITEM_COL_CATEGORY),
                        c.getString(ITEM_COL_SUBCATEGORY),
                        c.getString(ITEM_COL_SHOP),
                        c.getString(ITEM_COL_DUEDATE),
                        c.getLong(ITEM_COL_REMINDER),
                        c.getDouble(ITEM_COL_PRICE),
                        c.getDouble(ITEM_COL_DISCOUNT),
                        c.getLong(ITEM_COL_QUANTITY),
                        c.getDouble(ITEM_COL_VALUE),
                        c.getDouble(ITEM_COL_RATING),
                        c.getString(ITEM_COL_MEMO),
                        c.getInt(ITEM_COL_STATUS),
                        c.getString(ITEM_COL_CREATEDATE),
                        c.getString(ITEM_COL_UPDATEDATE),
                        c.getString(ITEM_COL_DELETEDATE)
                );
            } while (c.moveToNext());
        }
        c.close();

        return item;
    }

    // Item全件取得
    public ArrayList<ItemData> getItems(int listid, String keyword, String sortorder) {
        // Returns open items (status 1 or 2) of one list, optionally filtered by keyword, in the
        // order that sortorder names.
        ArrayList<ItemData> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT ");
        sb.append("  listid ");
        sb.append(" ,itemid ");
        sb.append(" ,itemname ");
        sb.append(" ,markerid ");
        sb.append(" ,category ");
        sb.append(" ,subcategory ");
        sb.append(" ,shop ");
        sb.append(" ,duedate ");
        sb.append(" ,reminder ");
        sb.append(" ,price ");
        sb.append(" ,discount ");
        sb.append(" ,quantity ");
        sb.append(" ,value ");
        sb.append(" ,rating ");
        sb.append(" ,memo ");
        sb.append(" ,status ");
        sb.append(" ,createdate ");
        sb.append(" ,updatedate ");
        sb.append(" ,deletedate ");
        sb.append("FROM ");
        sb.append("  Item ");
        sb.append("WHERE ");
        // Here listid and the statuses are compared as bare numbers, while most other methods
        // quote them as strings.
        sb.append("  listid = " + listid + " ");
        sb.append("AND ");
        sb.append("  status IN (1, 2) ");

        if (keyword.length() > 0) {
            sb.append("AND ");
            sb.append("  itemname || category || subcategory || memo LIKE " + DatabaseUtils.sqlEscapeString("%" + keyword + "%"));
        }

        // sortorder is placed into the SQL as it stands, so it must be a column name optionally
        // followed by a direction.
        if (sortorder.length() > 0) {
            sb.append("ORDER BY ");

            // A due-date order must be "column direction" with one space between, since order[1]
            // is read without a check. Empty due dates become '9999/12/31 23:59:59', so they sort
            // after dates written in the same year/month/day form when ascending and before them
            // when descending. For "duedate ASC" this yields CASE WHEN duedate = '' THEN
            // '9999/12/31 23:59:59' ELSE duedate END ASC.
            if (sortorder.startsWith("duedate")) {
                String[] order = sortorder.split(" ");
                sb.append("  CASE WHEN duedate = '' THEN '9999/12/31 23:59:59' ELSE " + order[0] + " END " + order[1] + " ");
            } else {
                sb.append("  " + sortorder + " ");
            }

            // itemname is added as a tie-breaker unless it is already the main key; "shop" gives
            // ORDER BY shop, itemname.
            if (!sortorder.startsWith("itemname")) {
                sb.append(" ,itemname ");
            }
        } else {
            // Default order when sortorder is empty.
            sb.append("ORDER BY ");
            sb.append("  itemname ");
        }

        Cursor c = _db.rawQuery(sb.toString(), null);
        if (c.moveToFirst()) {
            do {
                items.add(new ItemData(
                        c.getInt(ITEM_COL_LISTID),
                        c.getInt(ITEM_COL_ITEMID),
                        c.getString(ITEM_COL_ITEMNAME),
                        c.getInt(ITEM_COL_MARKERID),
                        c.getString(ITEM_COL_CATEGORY),
                        c.getString(ITEM_COL_SUBCATEGORY),
                        c.getString(ITEM_COL_SHOP),
                        c.getString(ITEM_COL_DUEDATE),
                        c.getLong(ITEM_COL_REMINDER),
                        c.getDouble(ITEM_COL_PRICE),
                        c.getDouble(ITEM_COL_DISCOUNT),
                        c.getLong(ITEM_COL_QUANTITY),
                        c.getDouble(ITEM_COL_VALUE),
                        c.getDouble(ITEM_COL_RATING),
                        c.getString(ITEM_COL_MEMO),
                        c.getInt(ITEM_COL_STATUS),
                        c.getString(ITEM_COL_CREATEDATE),
                        c.getString(ITEM_COL_UPDATEDATE),
                        c.getString(ITEM_COL_DELETEDATE)
                ));
            } while (c.moveToNext());
        }
        c.close();

        return items;
    }

    // 完了Item全件取得
    public ArrayList<ItemData> getDones(String keyword) {
        // Returns done items (status 3) from all lists, optionally filtered by keyword, sorted by
        // name.
        ArrayList<ItemData> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT ");
        sb.append("  listid ");
        sb.append(" ,itemid ");
        sb.append(" ,itemname ");
        sb.append(" ,markerid ");
        sb.append(" ,category ");
        sb.append(" ,subcategory ");
        sb.append(" ,shop ");
        sb.append(" ,duedate ");
        sb.append(" ,reminder ");
        sb.append(" ,price ");
        sb.append(" ,discount ");
        sb.append(" ,quantity ");
        sb.append(" ,value ");
        sb.append(" ,rating ");
        sb.append(" ,memo ");
        sb.append(" ,status ");
        sb.append(" ,createdate ");
        sb.append(" ,updatedate ");
        sb.append(" ,deletedate ");
        sb.append("FROM ");
        sb.append("  Item ");
        sb.append("WHERE ");
        sb.append("  status IN (3) ");

        if (keyword.length() > 0) {
            sb.append("AND ");
            sb.append("  itemname || category || subcategory || memo LIKE " + DatabaseUtils.sqlEscapeString("%" + keyword + "%"));
        }
        sb.append("ORDER BY ");
        sb.append("  itemname ");

        Cursor c = _db.rawQuery(sb.toString(), null);
        if (c.moveToFirst()) {
            do {
                items.add(new ItemData(
                        c.getInt(ITEM_COL_LISTID),
                        c.getInt(ITEM_COL_ITEMID),
                        c.getString(ITEM_COL_ITEMNAME),
                        c.getInt(ITEM_COL_MARKERID),
                        c.getString(ITEM_COL_CATEGORY),
                        c.getString(ITEM_COL_SUBCATEGORY),
                        c.getString(ITEM_COL_SHOP),
                        c.getString(ITEM_COL_DUEDATE),
                        c.getLong(ITEM_COL_REMINDER),
                        c.getDouble(ITEM_COL_PRICE),
                        c.getDouble(ITEM_COL_DISCOUNT),
                        c.getLong(ITEM_COL_QUANTITY),
                        c.getDouble(ITEM_COL_VALUE),
                        c.getDouble(ITEM_COL_RATING),
                        c.getString(ITEM_COL_MEMO),
                        c.getInt(ITEM_COL_STATUS),
                        c.getString(ITEM_COL_CREATEDATE),
                        c.getString(ITEM_COL_UPDATEDATE),
                        c.getString(ITEM_COL_DELETEDATE)
                ));
            } while (c.moveToNext());
        }
        c.close();

        return items;
    }

    // 削除Item全件取得
    public ArrayList<ItemData> getRecycles(String keyword) {
        // Returns recycle-bin items with status -1, -2 or -3 from all lists, optionally filtered
        // by keyword, sorted by name.
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT ");
        sb.append("  listid ");
        sb.append(" ,itemid ");
        sb.append(" ,itemname ");
        sb.append(" ,markerid ");
        sb.append(" ,category ");
        sb.append(" ,subcategory ");
        sb.append(" ,shop ");
        sb.append(" ,duedate ");
        sb.append(" ,reminder ");
        sb.append(" ,price ");
        sb.append(" ,discount ");
        sb.append(" ,quantity ");
        sb.append(" ,value ");
        sb.append(" ,rating ");
        sb.append(" ,memo ");
        sb.append(" ,status ");
        sb.append(" ,createdate ");
        sb.append(" ,updatedate ");
        sb.append(" ,deletedate ");
        sb.append("FROM ");
        sb.append("  Item ");
        sb.append("WHERE ");
        sb.append("  status IN (-1, -2, -3) ");

        if (keyword.length() > 0) {
            sb.append("AND ");
            sb.append("  itemname || category || subcategory || memo LIKE " + DatabaseUtils.sqlEscapeString("%" + keyword + "%"));
        }
        sb.append("ORDER BY ");
        sb.append("  itemname ");

        ArrayList<ItemData> items = new ArrayList<>();
        Cursor c = _db.rawQuery(sb.toString(), null);
        if (c.moveToFirst()) {
            do {
                items.add(new ItemData(
                        c.getInt(ITEM_COL_LISTID),
                        c.getInt(ITEM_COL_ITEMID),
                        c.getString(ITEM_COL_ITEMNAME),
                        c.getInt(ITEM_COL_MARKERID),
                        c.getString(ITEM_COL_CATEGORY),
                        c.getString(ITEM_COL_SUBCATEGORY),
                        c.getString(ITEM_COL_SHOP),
                        c.getString(ITEM_COL_DUEDATE),
                        c.getLong(ITEM_COL_REMINDER),
                        c.getDouble(ITEM_COL_PRICE),
                        c.getDouble(ITEM_COL_DISCOUNT),
                        c.getLong(ITEM_COL_QUANTITY),
                        c.getDouble(ITEM_COL_VALUE),
                        c.getDouble(ITEM_COL_RATING),
                        c.getString(ITEM_COL_MEMO),
                        c.getInt(ITEM_COL_STATUS),
                        c.getString(ITEM_COL_CREATEDATE),
                        c.getString(ITEM_COL_UPDATEDATE),
                        c.getString(ITEM_COL_DELETEDATE)
                ));
            } while (c.moveToNext());
        }
        c.close();

        return items;
    }

    // 通知Item全件取得
    public ArrayList<ItemData> getAlarms() {
        // Returns items that may need a reminder: unchecked items (status 1) with a non-empty due
        // date and a reminder of zero or more, in lists whose due-date field is enabled, earliest
        // due date first.
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT ");
        // Columns are qualified with Item. because List has columns of the same names, such as
        // listid and createdate; their order must still match the ITEM_COL_ indexes.
        sb.append("  Item.listid ");
        sb.append(" ,Item.itemid ");
        sb.append(" ,Item.itemname ");
        sb.append(" ,Item.markerid ");
        sb.append(" ,Item.category ");
        sb.append(" ,Item.subcategory ");
        sb.append(" ,Item.shop ");
        sb.append(" ,Item.duedate ");
        sb.append(" ,Item.reminder ");
        sb.append(" ,Item.price ");
        sb.append(" ,Item.discount ");
        sb.append(" ,Item.quantity ");
        sb.append(" ,Item.value ");
        sb.append(" ,Item.rating ");
        sb.append(" ,Item.memo ");
        sb.append(" ,Item.status ");
        sb.append(" ,Item.createdate ");
        sb.append(" ,Item.updatedate ");
        sb.append(" ,Item.deletedate ");
        sb.append("FROM ");
        sb.append("  List ");
        sb.append("INNER JOIN ");
        sb.append("  Item ");
        sb.append("ON ");
        sb.append("  List.listid = Item.listid ");
        sb.append("WHERE ");
        sb.append("  List.enable_duedate = '1' ");
        sb.append("AND ");
        sb.append("  Item.status IN (1) ");
        sb.append("AND ");
        sb.append("  Item.duedate != '' ");
        sb.append("AND ");
        // A negative reminder leaves the item out of the result.
        sb.append("  Item.reminder >= 0 ");
        sb.append("ORDER BY ");
        sb.append("  Item.duedate ");

        ArrayList<ItemData> items = new ArrayList<>();
        Cursor c = _db.rawQuery(sb.toString(), null);
        if (c.moveToFirst()) {
            do {
                items.add(new ItemData(
                        c.getInt(ITEM_COL_LISTID),
                        c.getInt(ITEM_COL_ITEMID),
                        c.getString(ITEM_COL_ITEMNAME),
                        c.getInt(ITEM_COL_MARKERID),
                        c.getString(ITEM_COL_CATEGORY),
                        c.getString(ITEM_COL_SUBCATEGORY),
                        c.getString(ITEM_COL_SHOP),
                        c.getString(ITEM_COL_DUEDATE),
                        c.getLong(ITEM_COL_REMINDER),
                        c.getDouble(ITEM_COL_PRICE),
                        c.getDouble(ITEM_COL_DISCOUNT),
                        c.getLong(ITEM_COL_QUANTITY),
                        c.getDouble(ITEM_COL_VALUE),
                        c.getDouble(ITEM_COL_RATING),
                        c.getString(ITEM_COL_MEMO),
                        c.getInt(ITEM_COL_STATUS),
                        c.getString(ITEM_COL_CREATEDATE),
                        c.getString(ITEM_COL_UPDATEDATE),
                        c.getString(ITEM_COL_DELETEDATE)
                ));
            } while (c.moveToNext());
        }
        c.close();

        return items;
    }

    // ItemDataを追加
    public void addItem(ItemData item) {
        // Inserts the item and then writes the id SQLite gave it into item.itemid, so the caller's
        // object is changed.
        StringBuilder sb = new StringBuilder();

        sb.append("INSERT INTO Item (");
        sb.append("  listid ");
        sb.append(" ,itemname ");
        sb.append(" ,markerid ");
        sb.append(" ,category ");
        sb.append(" ,subcategory ");
        sb.append(" ,shop ");
        sb.append(" ,duedate ");
        sb.append(" ,reminder ");
        sb.append(" ,price ");
        sb.append(" ,discount ");
        sb.append(" ,quantity ");
        sb.append(" ,value ");
        sb.append(" ,rating ");
        sb.append(" ,memo ");
        sb.append(" ,status ");
        sb.append(" ,createdate ");
        sb.append(" ,updatedate ");
        sb.append(" ,deletedate ");
        sb.append(") VALUES ( ");
        sb.append("  ? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        sb.append(" ,? ");
        // createdate is stamped with local time; updatedate and deletedate start as empty strings.
        sb.append(" ,DATETIME('now', 'localtime') ");
        sb.append(" ,'' ");
        sb.append(" ,'' ");
        sb.append(")");

        SQLiteStatement stmt = _db.compileStatement(sb.toString());
        // The 15 bindings follow the placeholder order, and memo is filled from item.note.
        // bindString rejects null, so every string field must be set.
        stmt.bindLong(1, item.listid);
        stmt.bindString(2, item.itemname);
        stmt.bindLong(3, item.markerid);
        stmt.bindString(4, item.category);
        stmt.bindString(5, item.subcategory);
        stmt.bindString(6, item.shop);
        stmt.bindString(7, item.duedate);
        stmt.bindLong(8, item.reminder);
        stmt.bindDouble(9, item.price);
        stmt.bindDouble(10, item.discount);
        stmt.bindLong(11, item.quantity);
        stmt.bindDouble(12, item.value);
        stmt.bindDouble(13, item.rating);
        stmt.bindString(14, item.note);
        stmt.bindLong(15, item.status);
        stmt.execute();

        sb.delete(0, sb.length());
        // sqlite_sequence holds the largest AUTOINCREMENT value used for each such table, so right
        // after the insert the Item row gives the id just assigned. If no such row came back,
        // item.itemid would keep its old value.
        sb.append("SELECT seq FROM sqlite_sequence WHERE name = 'Item'");
        Cursor c = _db.rawQuery(sb.toString(), null);
        if (c.moveToFirst()) {
            do {
                item.itemid = c.getInt(0);
            } while(c.moveToNext());
        }
        c.close();
    }

    // ItemDataを変更
    public void modifyItem(ItemData item) {
        // Overwrites every column except itemid, createdate and deletedate from the object,
        // including listid and status, so this call can also move an item to another list or
        // change its state.
        String where = "  itemid = '" + item.itemid + "' ";

        SQLiteStatement stmt = _db.compileStatement(
            "UPDATE Item SET "
            + "  listid = ? "
            + " ,itemname = ? "
            + " ,markerid = ? "
            + " ,category = ? "
            + " ,subcategory = ? "
            + " ,shop = ? "
            + " ,duedate = ? "
            + " ,reminder = ? "
            + " ,price = ? "
            + " ,discount = ? "
            + " ,quantity = ? "
            + " ,value = ? "
            + " ,rating = ? "
            + " ,memo = ? "
            + " ,status = ? "
            + " ,updatedate = DATETIME('now', 'localtime') "
            + "WHERE "
            + where
        );
        stmt.bindLong(1, item.listid);
        stmt.bindString(2, item.itemname);
        stmt.bindLong(3, item.markerid);
        stmt.bindString(4, item.category);
        stmt.bindString(5, item.subcategory);
        stmt.bindString(6, item.shop);
        stmt.bindString(7, item.duedate);
        stmt.bindLong(8, item.reminder);
        stmt.bindDouble(9, item.price);
        stmt.bindDouble(10, item.discount);
        stmt.bindLong(11, item.quantity);
        stmt.bindDouble(12, item.value);
        stmt.bindDouble(13, item.rating);
        stmt.bindString(14, item.note);
        stmt.bindLong(15, item.status);
        stmt.execute();
    }

    // ItemDataを削除
    public void deleteItem(ItemData item) {
        // Writes whatever status the caller put in item.status and stamps deletedate; this method
        // does not negate the value itself.
        String set = "  status = '" + item.status + "' ";
        String where = "  itemid = '" + item.itemid + "' ";

        _db.execSQL(
            "UPDATE Item SET "
            + set
            + " ,deletedate = DATETIME('now', 'localtime') "
            + "WHERE "
            + where
        );
    }

    // ItemDataを削除取消
    public void undeleteItem(ItemData item) {
        // Also takes status from the object, refreshes updatedate and clears deletedate.
        String set = "  status = '" + item.status + "' ";
        String where = "  itemid = '" + item.itemid + "' ";

        _db.execSQL(
            "UPDATE Item SET "
            + set
            + " ,updatedate = DATETIME('now', 'localtime') "
            + " ,deletedate = '' "
            + "WHERE "
            + where
        );
    }

    // ItemDataを消去
    public void emptyItem(ItemData item) {
        // Hard delete of one item by id, regardless of its status.
        String where = "  itemid = '" + item.itemid + "' ";

        _db.execSQL(
            "DELETE FROM Item WHERE "
            + where
        );
    }

    // 実績の多い順候補名称を取得
    public ArrayList<String> getItemNames() {
        // Builds name suggestions: distinct non-empty names from items not deleted (status above
        // 0), most frequent first, ties in name order, at most LIMIT_COUNT. A name used 5 times
        // comes before one used 3 times.
        ArrayList<String> names = new ArrayList<>();
        // LIMIT_COUNT is a compile-time int, so only digits enter the SQL here.
        String limit = "  " + LIMIT_COUNT + " ";
        Cursor c = _db.rawQuery(
            "SELECT "
                + "  itemname "
                + "FROM "
                + "  Item "
                + "WHERE "
                + "  itemname != '' "
                + "AND "
                + "  status > 0 "
                + "GROUP BY "
                + "  itemname "
                + "ORDER BY "
                + "  COUNT(*) DESC "
                + " ,itemname "
                + "LIMIT "
                + limit,
            null
        );
        if (c.moveToFirst()) {
            do {
                names.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();

        return names;
    }

    // 実績の多い順候補カテゴリーを取得
    public ArrayList<String> getCategorys() {
        // Same ranking as getItemNames, applied to non-empty categories.
        ArrayList<String> names = new ArrayList<>();
        String limit = "  " + LIMIT_COUNT + " ";
        Cursor c = _db.rawQuery(
            "SELECT "
                + "  category "
                + "FROM "
                + "  Item "
                + "WHERE "
                + "  category != '' "
                + "AND "
                + "  status > 0 "
                + "GROUP BY "
                + "  category "
                + "ORDER BY "
                + "  COUNT(*) DESC "
                + " ,category "
                + "LIMIT "
                + limit,
            null
        );
        if (c.moveToFirst()) {
            do {
                names.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();

        return names;
    }

    // 実績の多い順候補サブカテゴリーを取得
    public ArrayList<String> getSubcategorys() {
        // Same ranking as getItemNames, applied to non-empty subcategories.
        ArrayList<String> names = new ArrayList<>();
        String limit = "  " + LIMIT_COUNT + " ";
        Cursor c = _db.rawQuery(
            "SELECT "
                + "  subcategory "
                + "FROM "
                + "  Item "
                + "WHERE "
                + "  subcategory != '' "
                + "AND "
                + "  status > 0 "
                + "GROUP BY "
                + "  subcategory "
                + "ORDER BY "
                + "  COUNT(*) DESC "
                + " ,subcategory "
                + "LIMIT "
                + limit,
            null
        );
        if (c.moveToFirst()) {
            do {
                names.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();

        return names;
    }

    // 実績の多い順候補購入店を取得
    public ArrayList<String> getShops() {
        // Same ranking as getItemNames, applied to non-empty shop names.
        ArrayList<String> names = new ArrayList<>();
        String limit = "  " + LIMIT_COUNT + " ";
        Cursor c = _db.rawQuery(
            "SELECT "
                + "  shop "
                + "FROM "
                + "  Item "
                + "WHERE "
                + "  shop != '' "
                + "AND "
                + "  status > 0 "
                + "GROUP BY "
                + "  shop "
                + "ORDER BY "
                + "  COUNT(*) DESC "
                + " ,shop "
                + "LIMIT "
                + limit,
            null
        );
        if (c.moveToFirst()) {
            do {
                names.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();

        return names;
    }

    // 実績の多い順候補価格を取得
    public ArrayList<String> getPrices() {
        // Ranks non-zero prices of items not deleted by how often each exact value occurs, so 100
        // and 100.5 are counted apart.
        ArrayList<String>  numbers = new ArrayList<>();
        String limit = "  " + LIMIT_COUNT + " ";
        Cursor c = _db.rawQuery(
            "SELECT "
                + "  price "
                + "FROM "
                + "  Item "
                + "WHERE "
                + "  price != 0 "
                + "AND "
                + "  status > 0 "
                + "GROUP BY "
                + "  price "
                + "ORDER BY "
                + "  COUNT(*) DESC "
                + " ,price "
                + "LIMIT "
                + limit,
            null
        );
        if (c.moveToFirst()) {
            do {
                // Under Locale.JAPAN the value is cast to long, which drops any fraction: 198.0
                // and 198.7 both become "198". Other locales get Double.toString, as in "198.0".
                // Locale.JAPAN is ja_JP, so a default of plain Japanese without a region takes the
                // second branch.
                if (Locale.getDefault().equals(Locale.JAPAN)) {
                    numbers.add(Long.toString((long) c.getDouble(0)));
                } else {
                    numbers.add(Double.toString(c.getDouble(0)));
                }
            } while (c.moveToNext());
        }
        c.close();

        return numbers;
    }

    // 実績の多い順候補数量を取得
    public ArrayList<String> getQuantities() {
        // Ranks non-zero quantities of items not deleted, most frequent first, each read as a
        // whole number.
        ArrayList<String> numbers = new ArrayList<>();
        String limit = "  " + LIMIT_COUNT + " ";
        Cursor c = _db.rawQuery(
            "SELECT "
                + "  quantity "
                + "FROM "
                + "  Item "
                + "WHERE "
                + "  quantity != 0 "
                + "AND "
                + "  status > 0 "
                + "GROUP BY "
                + "  quantity "
                + "ORDER BY "
                + "  COUNT(*) DESC "
                + " ,quantity "
                + "LIMIT "
                + limit,
            null
        );
        if (c.moveToFirst()) {
            do {
                numbers.add(Long.toString(c.getLong(0)));
            } while (c.moveToNext());
        }
        c.close();

        return numbers;
    }

    // 実績の多い順候補メモを取得
    public ArrayList<String> getNotes() {
        // Same ranking as getItemNames, applied to non-empty memo texts.
        ArrayList<String> notes = new ArrayList<>();
        String limit = "  " + LIMIT_COUNT + " ";
        Cursor c = _db.rawQuery(
            "SELECT "
                + "  memo "
                + "FROM "
                + "  Item "
                + "WHERE "
                + "  memo != '' "
                + "AND "
                + "  status > 0 "
                + "GROUP BY "
                + "  memo "
                + "ORDER BY "
                + "  COUNT(*) DESC "
                + " ,memo "
                + "LIMIT "
                + limit,
            null
        );
        if (c.moveToFirst()) {
            do {
                notes.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();

        return notes;
    }

}
