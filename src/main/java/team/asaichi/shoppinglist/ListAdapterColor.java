/*
 * Fills a color-choice list in which each DialogData row shows its name as bold, white,
 * black-shadowed text on a button-style background. The background is chosen from the row's value,
 * and "default" resolves to the background of the current theme. Rows are inflated from
 * R.layout.dialog_color and reuse a ViewHolder kept in the row's tag.
 */
package team.asaichi.shoppinglist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

//----
//データアダプタ(一覧表示系)
//----
public class ListAdapterColor extends BaseAdapter {

	/**
	 * Holds only the label, which carries both the color name and the sample background.
	 */
	public static class ViewHolder {
		TextView label_colorname;		/* 色名ラベル   */
	}

	private LayoutInflater _inflater;
	/**
	 * Held by reference; count and lookup read it directly.
	 */
	private ArrayList<DialogData> _items;

	//---コンストラクタ---
	public ListAdapterColor(Context context, ArrayList<DialogData> items) {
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
		// Position doubles as the id, so callers should read the chosen color via getItem.
		return position;
	}

	//---各アイテムのビューを取得---
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		DialogData color = (DialogData) getItem(position);
		ViewHolder holder;
	
		// A new row is inflated only when no recycled view is supplied; otherwise the cached
		// holder is reused.
		if (v == null) {
			v = _inflater.inflate(R.layout.dialog_color, parent, false);

			//---ホルダー構造体にビューを設定(データ行用)---
			holder = new ViewHolder();
			holder.label_colorname = (TextView) v.findViewById(R.id.color_name);

			//---ホルダー構造体をセット---
			v.setTag(holder);
		} else {
			//---ホルダー構造体を取り出す---
			holder = (ViewHolder) v.getTag();
		}

		//---ビューにデータを設定---
		holder.label_colorname.setText(color.name);
		// Text style is reapplied on every bind, so recycled rows always match.
		holder.label_colorname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		holder.label_colorname.setTextColor(Global.res.getColor(R.color.color_text_white));
		holder.label_colorname.setTypeface(Typeface.DEFAULT_BOLD);
		holder.label_colorname.setShadowLayer(2, 1, 1, Global.res.getColor(R.color.color_text_black));
		// The "default" entry uses the background of the active theme, found by comparing the
		// theme name with each theme_*_value string resource; an unmatched name sets nothing,
		// leaving a recycled row's previous background.
		if (color.value.equals("default")) {
			String themeName = Global.getThemeName();
			if (themeName.equals(Global.res.getString(R.string.theme_black_value))) {
				holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_black));
			} else if (themeName.equals(Global.res.getString(R.string.theme_blue_value))) {
				holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_blue));
			} else if (themeName.equals(Global.res.getString(R.string.theme_green_value))) {
				holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_green));
			} else if (themeName.equals(Global.res.getString(R.string.theme_red_value))) {
				holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_red));
			} else if (themeName.equals(Global.res.getString(R.string.theme_purple_value))) {
				holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_purple));
			} else if (themeName.equals(Global.res.getString(R.string.theme_silver_value))) {
				holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_silver));
			} else if (themeName.equals(Global.res.getString(R.string.theme_yellow_value))) {
				holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_yellow));
			}
		} else if (color.value.equals("black")) {
			// Explicit values map one to one onto button_selector drawables; any other value sets
			// no background and leaves a recycled row's previous one in place.
			holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_black));
		} else if (color.value.equals("blue")) {
			holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_blue));
		} else if (color.value.equals("green")) {
			holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_green));
		} else if (color.value.equals("purple")) {
			holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_purple));
		} else if (color.value.equals("red")) {
			holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_red));
		} else if (color.value.equals("silver")) {
			holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_silver));
		} else if (color.value.equals("yellow")) {
			holder.label_colorname.setBackgroundDrawable(Global.res.getDrawable(R.drawable.button_selector_yellow));
		}
		return v;
	}
}
