/*
 * Holds one list's settings as public fields and sends every database action through
 * Global.dbAdapter. Each method opens the adapter, makes exactly one adapter call and closes it
 * again, so callers do not open anything beforehand and no connection stays open between calls.
 * addList and modifyList pass the whole object to the adapter. The other instance methods pass
 * only listid, and the static methods work by item ID, keyword or no argument. keyword starts as
 * "" and pageno stays 0, because the constructor sets neither of them.
 */
package team.asaichi.shoppinglist;

import java.util.ArrayList;

public class ListData {
	/**
	 * These are the values intended for listtype; the constructor stores whatever value it
	 * receives without checking it against them.
	 */
	public static final int LIST_TYPE_WISH = 1 ;
	public static final int LIST_TYPE_DONE = 2 ;
	public static final int LIST_TYPE_RECYCLE = 3 ;

	/**
	 * Never assigned in this class, so it stays 0 until a caller sets it.
	 */
	public int pageno ;
	public int listtype ;
	public int listid ;
	public String listname ;
	public int enable_itemname ;
	public int enable_marker ;
	public int enable_category ;
	public int enable_subcategory ;
	public int enable_shop ;
	public int enable_duedate ;
	public int enable_price ;
	public int enable_discount ;
	public int enable_quantity ;
	public int enable_value ;
	public int enable_rating ;
	public int enable_note ;
	public String sort_order ;
	public String createdate ;
	public String updatedate ;
	public String deletedate ;

	/**
	 * Not a constructor argument; it starts as "" so that it is never null when first read.
	 */
	public String keyword ;

	/**
	 * This constructor is package-private, so only classes in this package can create a ListData.
	 * Every argument is stored unchanged in the field of the same name.
	 */
	ListData(int listtype,
				int listid,
				String listname,
				int enable_itemname,
				int enable_marker,
				int enable_category,
				int enable_subcategory,
				int enable_shop,
				int enable_duedate,
				int enable_price,
				int enable_discount,
				int enable_quantity,
				int enable_value,
				int enable_rating,
				int enable_note,
				String sort_order,
				String createdate,
				String updatedate,
				String deletedate) {
		this.listtype = listtype ;
		this.listid = listid ;
		this.listname = listname ;

		this.enable_itemname = enable_itemname ;
		this.enable_marker = enable_marker ;
		this.enable_category = enable_category ;
		this.enable_subcategory = enable_subcategory ;
		this.enable_shop = enable_shop ;
		this.enable_duedate = enable_duedate ;
		this.enable_price = enable_price ;
		this.enable_discount = enable_discount ;
		this.enable_quantity = enable_quantity ;

		this.enable_value = enable_value ;

		this.enable_rating = enable_rating ;

		this.enable_note = enable_note ;

		this.sort_order = sort_order ;

		this.createdate = createdate ;
		this.updatedate = updatedate ;
		this.deletedate = deletedate ;

		this.keyword = "" ;
	}
/////////////////////////////////////////////////////////
	// リストを追加する
	public void addList() {
		Global.dbAdapter.open() ;
		// The whole object is passed, so the adapter reads whichever fields it needs from it;
		// changes to the fields must be made before this call.
		Global.dbAdapter.addList(this) ;
		Global.dbAdapter.close() ;
	}

	// リストを修正する
	public void modifyList() {
		Global.dbAdapter.open() ;
		// Like addList, this sends the current field values, so set them before calling.
		Global.dbAdapter.modifyList(this) ;
		Global.dbAdapter.close() ;
	}

	// リストを取得する
	public static ListData getList(int listid) {
		Global.dbAdapter.open() ;
		ListData list = Global.dbAdapter.getList(listid) ;
		Global.dbAdapter.close() ;

		return list ;
	}

	// 全リストを取得する
	public static ArrayList<ListData> getLists() {
		Global.dbAdapter.open() ;
		ArrayList<ListData> lists = Global.dbAdapter.getLists() ;
		Global.dbAdapter.close() ;

		return lists ;
	}
/////////////////////////////////////////////////////////
	// リストをチェックする
	public void check() {
		Global.dbAdapter.open() ;
		// Only listid is used here; the other fields of this object have no effect.
		Global.dbAdapter.checkList(this.listid) ;
		Global.dbAdapter.close() ;
	}

	// リストのチェックをはずす
	public void uncheck() {
		Global.dbAdapter.open() ;
		Global.dbAdapter.uncheckList(this.listid) ;
		Global.dbAdapter.close() ;
	}

	// リストを完了済みにする
	public void done() {
		Global.dbAdapter.open() ;
		Global.dbAdapter.doneList(this.listid) ;
		Global.dbAdapter.close() ;
	}

	// リストの完了済みを取り消す
	public void undone() {
		Global.dbAdapter.open() ;
		Global.dbAdapter.undoneList(this.listid) ;
		Global.dbAdapter.close() ;
	}

	// リストを削除する
	public void delete() {
		Global.dbAdapter.open() ;
		Global.dbAdapter.deleteList(this.listid) ;
		Global.dbAdapter.close() ;
	}

	// リストを削除からもどす
	public void undelete() {
		Global.dbAdapter.open() ;
		Global.dbAdapter.undeleteList(this.listid) ;
		Global.dbAdapter.close() ;
	}

	// 指定されたリストを空にする。
	public void empty() {
		Global.dbAdapter.open() ;
		// Acts on this list's ID only; emptyRecycle below takes no ID at all.
		Global.dbAdapter.emptyList(this.listid) ;
		Global.dbAdapter.close() ;
	}

	// ごみ箱を空にする。
	public static void emptyRecycle() {
		Global.dbAdapter.open() ;
		Global.dbAdapter.emptyRecycle() ;
		Global.dbAdapter.close() ;
	}
/////////////////////////////////////////////////////////
	// チェックされているItemをチェックをはずす
	public void uncheckChecked() {
		Global.dbAdapter.open() ;
		// This method and the next two act only on this list's checked items, identified by
		// listid.
		Global.dbAdapter.checkedUncheckList(this.listid) ;
		Global.dbAdapter.close() ;
	}

	// チェックされているItemを完了済みにする
	public void doneChecked() {
		Global.dbAdapter.open() ;
		Global.dbAdapter.checkedDoneList(this.listid) ;
		Global.dbAdapter.close() ;
	}

	// チェックされているItemを削除する
	public void deleteChecked() {
		Global.dbAdapter.open() ;
		Global.dbAdapter.checkedDeleteList(this.listid) ;
		Global.dbAdapter.close() ;
	}
/////////////////////////////////////////////////////////
	// itemのvalueの合計を取得する
	public static Double getSumOfValue(int listid, String keyword) {
		// The 0.0 is replaced by the adapter's result, so the value returned is exactly what the
		// adapter gives back.
		Double sum = 0.0 ;

		Global.dbAdapter.open() ;
		sum = Global.dbAdapter.getSumOfValue(listid, keyword) ;
		Global.dbAdapter.close() ;

		return sum ;
	}
/////////////////////////////////////////////////////////
	// Itemを取得する
	public static ItemData getItem(int itemid) {
		Global.dbAdapter.open() ;
		ItemData item = Global.dbAdapter.getItem(itemid) ;
		Global.dbAdapter.close() ;

		return item ;
	}

	// Itemを取得する
	public static ArrayList<ItemData> getItems(int listid, String keyword, String sortorder) {
		Global.dbAdapter.open() ;
		ArrayList<ItemData> items = Global.dbAdapter.getItems(listid, keyword, sortorder) ;
		Global.dbAdapter.close() ;

		return items ;
	}

	// 完了済みのItemを取得する
	public static ArrayList<ItemData> getDones(String keyword) {
		// Like getRecycles, this filters by keyword alone, with no list ID.
		Global.dbAdapter.open() ;
		ArrayList<ItemData> items = Global.dbAdapter.getDones(keyword) ;
		Global.dbAdapter.close() ;

		return items ;
	}

	// ごみ箱のItemを取得する
	public static ArrayList<ItemData> getRecycles(String keyword) {
		Global.dbAdapter.open() ;
		ArrayList<ItemData> items = Global.dbAdapter.getRecycles(keyword) ;
		Global.dbAdapter.close() ;

		return items ;
	}

	// アラームのItemを取得する
	public static ArrayList<ItemData> getAlarms() {
		// Takes no filter arguments; the adapter alone decides which items are returned.
		Global.dbAdapter.open() ;
		ArrayList<ItemData> items = Global.dbAdapter.getAlarms() ;
		Global.dbAdapter.close() ;

		return items ;
	}

	// 設定されているすべてのitem_nameを取得する
	public static ArrayList<String> getItemNames() {
		// Like the getters below it, this returns the adapter's string list as it is, with no
		// filtering or sorting added here.
		Global.dbAdapter.open() ;
		ArrayList<String> itemnames = Global.dbAdapter.getItemNames() ;
		Global.dbAdapter.close() ;

		return itemnames ;
	}

	// 設定されているすべてのcategoryを取得する
	public static ArrayList<String> getCategorys() {
		Global.dbAdapter.open() ;
		ArrayList<String> categorys = Global.dbAdapter.getCategorys() ;
		Global.dbAdapter.close() ;

		return categorys ;
	}

	// 設定されているすべてのsubcategoryを取得する
	public static ArrayList<String> getSubcategorys() {
		Global.dbAdapter.open() ;
		ArrayList<String> subcategorys = Global.dbAdapter.getSubcategorys() ;
		Global.dbAdapter.close() ;

		return subcategorys ;
	}

	// 設定されているすべてのshopを取得する
	public static ArrayList<String> getShops() {
		Global.dbAdapter.open() ;
		ArrayList<String> shops = Global.dbAdapter.getShops() ;
		Global.dbAdapter.close() ;

		return shops ;
	}

	// 設定されているすべてのpriceを取得する
	public static ArrayList<String> getPrices() {
		Global.dbAdapter.open() ;
		ArrayList<String> prices = Global.dbAdapter.getPrices() ;
		Global.dbAdapter.close() ;

		return prices ;
	}

	// 設定されているすべてのquantityを取得する
	public static ArrayList<String> getQuantities() {
		Global.dbAdapter.open() ;
		ArrayList<String> quantitys = Global.dbAdapter.getQuantities() ;
		Global.dbAdapter.close() ;

		return quantitys ;
	}

	// 設定されているすべてのnoteを取得する
	public static ArrayList<String> getNotes() {
		Global.dbAdapter.open() ;
		ArrayList<String> notes = Global.dbAdapter.getNotes() ;
		Global.dbAdapter.close() ;

		return notes ;
	}
}
