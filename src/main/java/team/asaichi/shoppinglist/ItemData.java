/*
 * Holds one shopping-list item as public fields and saves each change to the database through
 * Global.dbAdapter. Every write opens the adapter, makes one call, and closes it. The status codes
 * come in pairs: negating a live status (1, 2, 3) gives its deleted form (-1, -2, -3), and delete
 * and undelete rely on this. The text getters read the owning list's enable flags through
 * ListData.getList to choose which fields to show. A missing list gives empty text.
 */
package team.asaichi.shoppinglist;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ItemData {

	public int listid;
	public int itemid;
	public String itemname;
	public int markerid;
	public String category;
	public String subcategory;
	public String shop;
	public String duedate;
	public long reminder;
	public double price;
	public double discount;
	public long quantity;
	public double value;
	public double rating;
	public String note;
	public int status;
	public String createdate;
	public String updatedate;
	public String deletedate;

	/**
	 * Each live status is the negative of its deleted counterpart below. The sign flip in delete
	 * and undelete depends on this pairing.
	 */
	public static final int STATUS_NORMAL = 1;
	public static final int STATUS_CHECKED = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_NORMAL_DELETED = -1;
	public static final int STATUS_CHECKED_DELETED = -2;
	public static final int STATUS_DONE_DELETED = -3;

	ItemData(
			int listid,
			int itemid,
			String itemname,
			int markerid,
			String category,
			String subcategory,
			String shop,
			String duedate,
			long reminder,
			double price,
			double discount,
			long quantity,
			double value,
			double rating,
			String note,
			int status,
			String createdate,
			String updatedate,
			String deletedate
	){
		this.listid = listid;
		this.itemid = itemid;
		this.itemname = itemname;
		this.markerid = markerid;
		this.category = category;
		this.subcategory = subcategory;
		this.shop = shop;
		this.duedate = duedate;
		this.reminder = reminder;
		this.price = price;
		this.discount = discount;
		this.quantity = quantity;
		this.value = value;
		this.rating = rating;
		this.note = note;
		this.status = status;
		this.createdate = createdate;
		this.updatedate = updatedate;
		this.deletedate = deletedate;
	}

	public void add(){

		Global.dbAdapter.open();
		Global.dbAdapter.addItem(this);
		Global.dbAdapter.close();
	}

	public void modifyItem(){
		Global.dbAdapter.open();
		Global.dbAdapter.modifyItem(this);
		Global.dbAdapter.close();
	}

	/**
	 * Changes this object in place into a fresh item in the target list: status normal, id -1, and
	 * due date, reminder and rating cleared. It is then inserted, so the caller's instance no
	 * longer describes the source item.
	 */
	public void copy(int listid){
		status = STATUS_NORMAL;
		this.listid = listid;
		itemid = -1;
		duedate = "";
		reminder = 0;
		rating = 0.0;

		Global.dbAdapter.open();
		Global.dbAdapter.addItem(this);
		Global.dbAdapter.close();
	}

	public void move(int listid){
		this.listid = listid;
		Global.dbAdapter.open();
		Global.dbAdapter.modifyItem(this);
		Global.dbAdapter.close();
	}

	public void check(){
		status = STATUS_CHECKED;
		Global.dbAdapter.open();
		Global.dbAdapter.modifyItem(this);
		Global.dbAdapter.close();
	}

	public void uncheck(){
		status = STATUS_NORMAL;
		Global.dbAdapter.open();
		Global.dbAdapter.modifyItem(this);
		Global.dbAdapter.close();
	}

	public void done(){
		status = STATUS_DONE;
		Global.dbAdapter.open();
		Global.dbAdapter.modifyItem(this);
		Global.dbAdapter.close();
	}

	public void undone(){
		// Going back from done lands on checked, not normal.
		status = STATUS_CHECKED;
		Global.dbAdapter.open();
		Global.dbAdapter.modifyItem(this);
		Global.dbAdapter.close();
	}

	public void delete(){
		// Negation maps checked (2) to checked-deleted (-2) and keeps which state the item was in,
		// so undelete can restore it.
		status *= -1;
		Global.dbAdapter.open();
		Global.dbAdapter.deleteItem(this);
		Global.dbAdapter.close();
	}

	public void undelete(){
		status *= -1;
		Global.dbAdapter.open();
		Global.dbAdapter.undeleteItem(this);
		Global.dbAdapter.close();
	}

	public void empty(){
		Global.dbAdapter.open();
		Global.dbAdapter.emptyItem(this);
		Global.dbAdapter.close();
	}

	/**
	 * A space is appended only when the summary part is non-empty. For example, "Milk (2)" with
	 * value text "$3.00" gives "Milk (2) $3.00", and an empty summary yields only the value.
	 */
	public String getSummaryWithValue(){
		StringBuilder summary_value = new StringBuilder();

		String summary = this.getSummary();
		if( summary_value.length() > 0 )
		{
			summary_value.append(", ");
		}
		summary_value.append(summary);

		String value = this.getValue();
		if( summary_value.length() > 0 )
		{
			summary_value.append(" ");
		}
		summary_value.append(value);

		return summary_value.toString();
	}

	public String getSummary(){
		StringBuilder summary = new StringBuilder();

		ListData list = ListData.getList(this.listid);
		if( list != null ){

			if( list.enable_itemname == 1 ){
				summary.append(this.itemname);
			}
			if( list.enable_quantity == 1 ){
				// The quantity is shown in parentheses after the name, for example " (3)".
				summary.append(" (" + this.quantity + ")");
			}
		}

		return summary.toString();
	}

	public String getValue(){
		StringBuilder val = new StringBuilder();

		ListData list = ListData.getList(this.listid);
		if( list != null && list.enable_value == 1 ){
			NumberFormat numberformat = NumberFormat.getCurrencyInstance();
			// Under the Japanese locale the currency is shown with no fraction digits, so 1234.0
			// prints without decimals.
			if( Locale.getDefault().equals(Locale.JAPAN) ){
				numberformat.setMaximumFractionDigits(0);
			}
			val.append(numberformat.format(this.value));
		}

		return val.toString();
	}

	/**
	 * Joins the enabled, non-empty fields with ", " in this order: due date, category,
	 * subcategory, shop, note. For example, category "Food", an empty subcategory and shop
	 * "Market" give "Food, Market". The string fields must not be null, because length() is called
	 * on each.
	 */
	public String getDetail(){
		StringBuilder detail = new StringBuilder();

		ListData list = ListData.getList(this.listid);
		if( list != null ){

			if( list.enable_duedate == 1 && this.duedate.length() > 0 ){
				if( detail.length() > 0 ){
					detail.append(", ");
				}
				try {
					Calendar cal = Calendar.getInstance();
					// The due date is stored as "yyyy/MM/dd HH:mm" text. If it fails to parse, the
					// date is skipped and the other fields are still appended.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					Date d = dateFormat.parse(this.duedate);
					cal.setTime(d);
					String duedate_text = Global.getDateFormatText(cal.getTime());
					detail.append(duedate_text);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			if( list.enable_category == 1 && this.category.length() > 0 ){
				if( detail.length() > 0 ){
					detail.append(", ");
				}
				detail.append(this.category);
			}
			if( list.enable_subcategory == 1 && this.subcategory.length() > 0 ){
				if( detail.length() > 0 ){
					detail.append(", ");
				}
				detail.append(this.subcategory);
			}
			if( list.enable_shop == 1 && this.shop.length() > 0 ){
				if( detail.length() > 0 ){
					detail.append(", ");
				}
				detail.append(this.shop);
			}
			if( list.enable_note == 1 && this.note.length() > 0 ){
				if( detail.length() > 0 ){
					detail.append(", ");
				}
				detail.append(this.note);
			}
		}

		return detail.toString();
	}
}
