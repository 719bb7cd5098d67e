/*
 * Fills a list-choice view with one label per ListData showing its listname in bold white text
 * with a black shadow. Rows are inflated from R.layout.dialog_list and reuse a ViewHolder kept in
 * the row's tag, so recycled rows skip the lookup.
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
public class ListAdapterList extends BaseAdapter {

	public static class ViewHolder {
		TextView label_listname;		/* リスト名        */
	}

	private LayoutInflater _inflater;
	/**
	 * Held by reference, not copied.
	 */
	private ArrayList<ListData> _lists;

	//---コンストラクタ---
	public ListAdapterList(Context context, ArrayList<ListData> lists) {
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_lists = lists;
	}

	//---アイテム数を取得---
	@Override
	public int getCount() {
		return _lists.size();
	}

	//---インデックスを指定してアイテムを取得---
	@Override
	public Object getItem(int position) {
		return _lists.get(position);
	}

	//---アイテムのIDを取得---
	@Override
	public long getItemId(int position) {
		// Position serves as the id, so the chosen list is read via getItem.
		return position;
	}

	//---各アイテムのビューを取得---
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ListData list = (ListData) getItem(position);
		ViewHolder holder;
	
		if (v == null) {
			v = _inflater.inflate(R.layout.dialog_list, parent, false);

			//---ホルダー構造体にビューを設定(データ行用)---
			holder = new ViewHolder();
			holder.label_listname = (TextView) v.findViewById(R.id.listname);

			//---ホルダー構造体をセット---
			v.setTag(holder);
		} else {
			//---ホルダー構造体を取り出す---
			holder = (ViewHolder) v.getTag();
		}

		//---ビューにデータを設定---
		holder.label_listname.setText(list.listname);
		// Style is set on every bind so recycled rows match new ones.
		holder.label_listname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		holder.label_listname.setTextColor(Global.res.getColor(R.color.color_text_white));
		holder.label_listname.setTypeface(Typeface.DEFAULT_BOLD);
		holder.label_listname.setShadowLayer(2, 1, 1, Global.res.getColor(R.color.color_text_black));

		return v;
	}
}
