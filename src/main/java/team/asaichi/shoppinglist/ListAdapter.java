/*
 * Binds each ItemData to a row inflated from R.layout.item and caches the row's child views in a
 * ViewHolder stored in the row's tag, so recycled rows skip the view lookups. getView first hides
 * every optional view. It then builds the summary, due date, alarm and detail strings from the
 * enable_* flags of the item's own ListData, and shows only the views whose text is non-empty.
 * Next it sizes the value column from the pixel width of the formatted amount. Finally it picks
 * paint flags, colors and background from the item status, reading fonts, settings and resources
 * from Global.
 */
package team.asaichi.shoppinglist;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//----
// データアダプタ(リスト系)
//----
public class ListAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views together with the ListData whose enable_* flags decide which
	 * parts of the row are shown; list is replaced on every bind.
	 */
	public static class ViewHolder {
		TextView listid;
		TextView itemid;
		TextView itemname;
		ImageView  marker;
		TextView category;
		TextView subcategory;
		TextView price;
		TextView quantity;
		TextView value;
		RatingBar rating;
		TextView note;
		TextView status;
		TextView summary;
		TextView detail;
		TextView duedate;
		TextView duedate_alarm;
		ListData list;
	}

	private LayoutInflater _inflater;
	/**
	 * Held by reference, not copied, so getCount and getItem always read the caller's current list
	 * contents.
	 */
	private List<ItemData> _items;

	//---コンストラクタ---
	public ListAdapter(Context context, List<ItemData> items) {
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_items = items;
	}

	//---アイテム数を取得---
	@Override
	public int getCount() {
		return _items.size();
	}

	//---インデックスを指定してアイテムを取得---
	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	//---アイテムのIDを取得---
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows move and does not identify an item.
		return position;
	}

	//---各アイテムのビューを取得---
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A null entry skips all binding below, so a recycled row would keep showing the previous
		// item's content.
		ItemData item = (ItemData) getItem(position);
		ViewHolder holder;
		// Stays 0 when there is no due date or it fails to parse, which keeps the normal colors
		// and suppresses the overdue message.
		int diff = 0;
		int paintFlags = 0;
		int txtcolor_summary = 0;
		int txtcolor_summary_shadow = 0;
		int txtcolor_detail = 0;
		int txtcolor_detail_shadow = 0;
		int txtcolor_value = 0;
		int txtcolor_value_shadow = 0;
		int txtcolor_duedate = 0;
		int txtcolor_duedate_shadow = 0;
		int txtcolor_duedate_alarm = 0;
		int txtcolor_duedate_alarm_shadow = 0;
		String summary = "";
		String detail = "";
		String value = "";
		String duedate = "";
		String duedate_alarm = "";
		ListData list;

		if (convertView == null) {
			v = _inflater.inflate(R.layout.item, parent, false);
			// The parent must be a ListView whose tag holds a ListData, or this cast throws; the
			// value is only a first guess that is overwritten at bind time.
			ListView listview = (ListView) parent;
			list = (ListData) listview.getTag();

			//---ホルダー構造体にビュー(リスト用)を設定---
			holder = new ViewHolder();
			holder.listid = (TextView) v.findViewById(R.id.listid);
			holder.itemid = (TextView) v.findViewById(R.id.itemid);
			holder.itemname = (TextView) v.findViewById(R.id.itemname);
			holder.marker = (ImageView) v.findViewById(R.id.marker);
			holder.category = (TextView) v.findViewById(R.id.category);
			holder.subcategory = (TextView) v.findViewById(R.id.subcategory);
			holder.price = (TextView) v.findViewById(R.id.price);
			holder.quantity = (TextView) v.findViewById(R.id.quantity);
			holder.value = (TextView) v.findViewById(R.id.value);
			holder.rating = (RatingBar) v.findViewById(R.id.rating);
			holder.note = (TextView) v.findViewById(R.id.note);
			holder.status = (TextView) v.findViewById(R.id.status);
			holder.summary = (TextView) v.findViewById(R.id.summary);
			holder.detail = (TextView) v.findViewById(R.id.detail);
			holder.duedate = (TextView) v.findViewById(R.id.duedate);
			holder.duedate_alarm = (TextView) v.findViewById(R.id.duedate_alarm);
			holder.list = list;

			//---ホルダー構造体をセット---
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		if (item != null) {
			// The flags come from the item's own list rather than the ListView's tag, so rows from
			// different lists each follow their own settings.
			list = ListData.getList(item.listid);
			holder.list = list;

			//---共通情報の前処理---
			//--ビューにデータを設定---
			//-最初に不要なビュー/レイアウトを隠す-
			ViewGroup parent_itemname = (ViewGroup) holder.itemname.getParent();
			// Everything starts hidden because a recycled row keeps the visibility, alarm icon and
			// text of the item it showed before; later steps re-show only what this item needs.
			holder.itemname.setVisibility(View.GONE);
			ViewGroup parent_marker = (ViewGroup) holder.marker.getParent();
			parent_marker.setVisibility(View.GONE);
			holder.category.setVisibility(View.GONE);
			holder.subcategory.setVisibility(View.GONE);
			holder.price.setVisibility(View.GONE);
			holder.quantity.setVisibility(View.GONE);
			ViewGroup parent_value = (ViewGroup) holder.value.getParent();
			parent_value.setVisibility(View.GONE);
			holder.rating.setVisibility(View.GONE);
			holder.note.setVisibility(View.GONE);
			holder.summary.setVisibility(View.GONE);
			holder.detail.setVisibility(View.GONE);
			holder.duedate.setVisibility(View.GONE);
			holder.duedate_alarm.setVisibility(View.GONE);
			holder.duedate_alarm.setCompoundDrawables(null, null, null, null);
			holder.duedate_alarm.setText("");

			//-マーカーがonになっているときのマーカーのレイアウトを設定-
			if (holder.list.enable_marker == 1) {
				parent_marker.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent_marker.getLayoutParams();
				// The marker column gets weight 0.5; together with the 9.5 shared by summary and
				// value below, the row totals 10.
				params.weight = 0.5f;
			}

			//-項目名を作成-
			if (holder.list.enable_itemname == 1) {
				// Summary is the name followed by the quantity in parentheses, e.g. "Milk (2)";
				// with the name disabled it is just " (2)".
				summary += item.itemname;
			}
			if (holder.list.enable_quantity == 1) {
				summary += " (" + item.quantity + ")";
			}

			//-納期を作成-
			if (holder.list.enable_duedate == 1 && item.duedate.length() > 0) {
				if (duedate.length() > 0) {
					duedate += ", ";
				}

				try {
					//--納期日付文字列を日付型に変換---
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					Date due = dateFormat.parse(item.duedate);

					//--現在日付(システム日付)を取得--
					Calendar cal_now = Calendar.getInstance();

					//--納期日付を設定--
					Calendar cal_due = Calendar.getInstance();
					cal_due.setTime(due);

					//--納期日付の文字列を作成(書式設定に応じて)--
					String duedate_text = Global.getDateFormatText(cal_due.getTime());
					duedate += duedate_text;

					//--現在日付と納期日付を比較--
					diff = cal_now.compareTo(cal_due);

				} catch (ParseException e) {
					// On a parse failure duedate stays empty, so the alarm block below is skipped
					// and diff remains 0.
					e.printStackTrace();
				}
				if (duedate.length() > 0) {
					//--アラーム日付--
					if (diff > 0) {
						// Overdue items show only the overdue message; otherwise a reminder value
						// of 0 or more shows an alarm icon and its text, and a negative value
						// shows no alarm.
						duedate_alarm += Global.res.getString(R.string.msg_overdue);
					} else {
						if (item.reminder >= 0) {
							Drawable icon = Global.res.getDrawable(R.drawable.ic_menu_alarm);
							float size = Global.getFontSizeM(Global.getFontSizeName());
							// setCompoundDrawables draws the drawable using its own bounds, so
							// they are set to a square the size of the medium font to match the
							// text height.
							icon.setBounds(0, 0, (int)size, (int)size);
							holder.duedate_alarm.setCompoundDrawables(icon, null, null, null);
							duedate_alarm += Global.getReminderTextByValue(item.reminder);
						}
					}
				}
			}

			//-詳細内容を作成-
			if (holder.list.enable_category == 1 && item.category.length() > 0) {
				// Detail joins the enabled, non-empty fields in the order category, subcategory,
				// shop, note, with ", " between them, e.g. "Food, Dairy, Corner store".
				if (detail.length() > 0) {
					detail += ", ";
				}
				detail += item.category;
			}
			if (holder.list.enable_subcategory == 1 && item.subcategory.length() > 0) {
				if (detail.length() > 0) {
					detail += ", ";
				}
				detail += item.subcategory;
			}
			if (holder.list.enable_shop == 1 && item.shop.length() > 0) {
				if (detail.length() > 0) {
					detail += ", ";
				}
				detail += item.shop;
			}
			if (holder.list.enable_note == 1 && item.note.length() > 0) {
				if (detail.length() > 0) {
					detail += ", ";
				}
				detail += item.note;
			}

			//-合計を作成-
			if (holder.list.enable_value == 1 || (holder.list.enable_price == 1 && holder.list.enable_quantity == 0)) {
				// Formats item.value as currency for the default locale; for Locale.JAPAN the
				// fraction digits are dropped, so 1500.0 prints without decimals.
				NumberFormat nf = NumberFormat.getCurrencyInstance();
				if (Locale.getDefault().equals(Locale.JAPAN)) {
					nf.setMaximumFractionDigits(0);
				}
				value = nf.format(item.value);

				//-上記の合計データの前処理-
				//--合計用のレイアウト調整--
				parent_value.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params_summary = (LinearLayout.LayoutParams) parent_itemname.getLayoutParams();
				LinearLayout.LayoutParams params_value = (LinearLayout.LayoutParams) parent_value.getLayoutParams();
				// The value column weight is its text width measured in tenths of the screen
				// width, rounded up to one decimal place. For example, 90 px of text on a 1080 px
				// screen gives 90/108 = 0.833 → 0.9, and the summary gets 9.5 − 0.9 = 8.6.
				float value_width = Global.getFontWidth(Global.FontSizeM, value);
				float x = (Global.getWidthPixels() / 10f);
				float weight_unit = value_width / x;
				BigDecimal bd = new BigDecimal(weight_unit);
				BigDecimal bd2 = bd.setScale(1, BigDecimal.ROUND_UP);
				float value_weight = bd2.floatValue();
				float summary_weight = 9.5f - value_weight;
				params_summary.weight = summary_weight;
				params_value.weight = value_weight;
			}

			//-項目の全文表示フラグが無効で文字列がバッファサイズを超えた場合、先頭から指定サイズだけ取得-
			if (Global.getShowFullContents() == false) {
				if (detail.length() > Global.MAX_CONTENTS_SHOW) {
					// Once the text is longer than Global.MAX_CONTENTS_SHOW, it keeps the first 69
					// characters and appends "...".
					detail = detail.substring(0, 69) + "...";
				}
			}

			//-項目が空の場合、ビューを隠す-
			if (summary.length() > 0) {
				holder.summary.setVisibility(View.VISIBLE);
			}

			if (detail.length() > 0) {
				holder.detail.setVisibility(View.VISIBLE);
			}

			if (duedate.length() > 0) {
				holder.duedate.setVisibility(View.VISIBLE);
			}

			if (duedate_alarm.length() > 0) {
				holder.duedate_alarm.setVisibility(View.VISIBLE);
			}
			
			if (holder.list.enable_rating == 1) {
				holder.rating.setVisibility(View.VISIBLE);
			}
			
			// Every field gets text, even hidden ones, so these views always reflect the current
			// item rather than a recycled one.
			holder.listid.setText(Integer.toString(item.listid));
			holder.itemid.setText(Integer.toString(item.itemid));
			holder.itemname.setText(item.itemname);
			holder.marker.setImageDrawable(Global.getMarker(item.markerid));
			holder.category.setText(item.category);
			holder.subcategory.setText(item.subcategory);
			holder.price.setText(Double.toString(item.price));
			holder.quantity.setText(Long.toString(item.quantity));
			holder.value.setText(value);
			holder.rating.setRating((float) item.rating);
			holder.note.setText(item.note);
			holder.status.setText(Integer.toString(item.status));
			holder.summary.setText(summary);
			holder.detail.setText(detail);
			holder.duedate.setText(duedate);
			holder.duedate_alarm.setText(duedate_alarm);

			// ステータスの値に応じて描画色を変えるための準備(色コードを設定)
			switch(item.status) {
			case ItemData.STATUS_NORMAL_DELETED:
			case ItemData.STATUS_NORMAL:
				// A fresh flag set without strike-through replaces any strike-through left by a
				// checked item that previously used this row.
				paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG;
				txtcolor_summary = Global.res.getColor(R.color.color_text_summary_normal);
				txtcolor_summary_shadow = Global.res.getColor(R.color.color_text_summary_normal_shadow);
				txtcolor_detail = Global.res.getColor(R.color.color_text_detail_normal);
				txtcolor_detail_shadow = Global.res.getColor(R.color.color_text_detail_normal_shadow);
				txtcolor_value = Global.res.getColor(R.color.color_text_value_normal);
				txtcolor_value_shadow = Global.res.getColor(R.color.color_text_value_normal_shadow);
				// Overdue colors apply only to normal items; checked or done items use the checked
				// colors even when past due.
				if (diff > 0) {
					txtcolor_duedate = Global.res.getColor(R.color.color_text_duedate_over);
					txtcolor_duedate_shadow = Global.res.getColor(R.color.color_text_duedate_over_shadow);
					txtcolor_duedate_alarm = Global.res.getColor(R.color.color_text_duedate_over);
					txtcolor_duedate_alarm_shadow = Global.res.getColor(R.color.color_text_duedate_over_shadow);
				} else {
					txtcolor_duedate = Global.res.getColor(R.color.color_text_duedate_normal);
					txtcolor_duedate_shadow = Global.res.getColor(R.color.color_text_duedate_normal_shadow);
					txtcolor_duedate_alarm = Global.res.getColor(R.color.color_text_duedate_normal);
					txtcolor_duedate_alarm_shadow = Global.res.getColor(R.color.color_text_duedate_normal_shadow);
				}
				v.setBackgroundResource(R.drawable.list_item_selector_normal);
				break;
			case ItemData.STATUS_CHECKED:
			case ItemData.STATUS_DONE:
			case ItemData.STATUS_CHECKED_DELETED:
			case ItemData.STATUS_DONE_DELETED:
				// Strike-through is added on top of the status view's current flags, and the same
				// flags are then applied to every styled view below.
				paintFlags = holder.status.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
				txtcolor_summary = Global.res.getColor(R.color.color_text_summary_checked);
				txtcolor_summary_shadow = Global.res.getColor(R.color.color_text_summary_checked_shadow);
				txtcolor_detail = Global.res.getColor(R.color.color_text_detail_checked);
				txtcolor_detail_shadow = Global.res.getColor(R.color.color_text_detail_checked_shadow);
				txtcolor_value = Global.res.getColor(R.color.color_text_value_checked);
				txtcolor_value_shadow = Global.res.getColor(R.color.color_text_value_checked_shadow);
				txtcolor_duedate = Global.res.getColor(R.color.color_text_duedate_checked);
				txtcolor_duedate_shadow = Global.res.getColor(R.color.color_text_duedate_checked_shadow);
				txtcolor_duedate_alarm = Global.res.getColor(R.color.color_text_duedate_checked);
				txtcolor_duedate_alarm_shadow = Global.res.getColor(R.color.color_text_duedate_checked_shadow);
				v.setBackgroundResource(R.drawable.list_item_selector_checked);
				break;
			}

			// 項目名, 詳細, 納期, アラーム, 合計に相当するテキストビューのプロパティを設定
			holder.summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
			holder.summary.setPaintFlags(paintFlags);
			holder.summary.setTextColor(txtcolor_summary);
			holder.summary.setShadowLayer(2, 1, 1, txtcolor_summary_shadow);
			holder.detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
			holder.detail.setPaintFlags(paintFlags);
			holder.detail.setTextColor(txtcolor_detail);
			holder.detail.setShadowLayer(2, 1, 1, txtcolor_detail_shadow);
			holder.duedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
			holder.duedate.setPaintFlags(paintFlags);
			holder.duedate.setTextColor(txtcolor_duedate);
			holder.duedate.setShadowLayer(2, 1, 1, txtcolor_duedate_shadow);
			holder.duedate_alarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
			holder.duedate_alarm.setPaintFlags(paintFlags);
			holder.duedate_alarm.setTextColor(txtcolor_duedate_alarm);
			holder.duedate_alarm.setShadowLayer(2, 1, 1, txtcolor_duedate_alarm_shadow);
			holder.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
			holder.value.setPaintFlags(paintFlags);
			holder.value.setTextColor(txtcolor_value);
			holder.value.setShadowLayer(2, 1, 1, txtcolor_value_shadow);
		}

		return v;
	}
}
