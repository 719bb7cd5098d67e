/*
 * Shows a list of sort options as rows with a radio button, a name, a direction and a sort key.
 * Tapping a row's radio button makes that option the only checked one. getView inflates
 * R.layout.dialog_sort only when no recycled view is passed in, keeps the four child views in a
 * ViewHolder stored as the view's tag, and restyles and refills them on every call. The adapter
 * keeps the caller's list by reference, so the checked flags it changes are visible to the code
 * that passed the list in.
 */
package team.asaichi.shoppinglist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterSort extends BaseAdapter {
	private LayoutInflater _inflater ;			// レイアウトインフレータ
	/**
	 * This is the caller's own list, not a copy; onClick writes the checked flags straight into
	 * its elements.
	 */
	private ArrayList<DialogData> _lists ;		// ソート選択肢のリスト

	public static class ViewHolder {
		RadioButton selected ;					// チェック印
		TextView listname ;						// リストの名前
		TextView direction ;					// ソート方向
		TextView listvalue ;					// ソート基準
	} ;

	// コンストラクタ
	public ListAdapterSort(Context context, ArrayList<DialogData> lists) {
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		_lists = lists ;
	}
 
	// データの個数を返す
	@Override
	public int getCount() {
		return _lists.size() ;
	}

	// 指定の位置のデータを返す
	@Override
	public Object getItem(int position) {
		return _lists.get(position) ;
	}

	// 指定の位置のデータのIDを返す
	@Override
	public long getItemId(int position) {
		// The position is used as the ID, so an ID names a slot rather than a particular option,
		// and it changes if the list is reordered.
		return position ;
	}

	// 指定の位置のItem Viewを返す
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView ;
		final DialogData sort = (DialogData)getItem(position) ;

		// 再利用できるViewがない時だけインフレート
		if (v == null) {
			v = _inflater.inflate(R.layout.dialog_sort, parent, false) ;
			ViewHolder holder = new ViewHolder() ;
			holder.selected = (RadioButton)v.findViewById(R.id.selected) ;
			holder.listname = (TextView)v.findViewById(R.id.listname) ;
			holder.direction = (TextView)v.findViewById(R.id.direction) ;
			holder.listvalue = (TextView)v.findViewById(R.id.listvalue) ;

			v.setTag(holder) ;
		}

		// This works for new and recycled views alike, because every view this adapter inflates
		// has its holder stored as its tag.
		final ViewHolder holder = (ViewHolder)v.getTag() ;

		// The radio button shows only its indicator; the option's name goes into listname.
		holder.selected.setText("") ;
		holder.selected.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL) ;
		holder.selected.setTextColor(Global.res.getColor(R.color.color_text_normal)) ;
		holder.selected.setTypeface(Typeface.DEFAULT_BOLD) ;
		holder.selected.setShadowLayer(2.f, 1.f, 1.f, Global.res.getColor(R.color.color_text_black)) ;
		// The checked state comes from the data on every bind, because a recycled view still holds
		// the previous row's state.
		holder.selected.setChecked(sort.checked) ;
		// A new listener is attached on each bind so that it captures this row's sort object; a
		// listener left over from a recycled view would check the wrong option.
		holder.selected.setOnClickListener(new View.OnClickListener() {
			// ソート選択 : 選ばれたものだけにチェックをつける
			@Override
			public void onClick(View v) {
				// All flags are cleared first and then one is set. For example, with options 0, 1
				// and 2 and option 0 checked, tapping option 2 leaves only option 2 checked, and
				// notifyDataSetChanged redraws the rows so option 0's button shows as cleared.
				for (int i=0; i<_lists.size(); i++) {
					_lists.get(i).checked = false ;
				}
				sort.checked = true ;
				notifyDataSetChanged() ;
			}
		}) ;

		// A " : " separator is appended so the name reads as a label for the direction and key
		// that follow.
		holder.listname.setText(sort.name + " : ") ;							// リストの名前
		holder.listname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL) ;
		holder.listname.setTextColor(Global.res.getColor(R.color.color_text_white)) ;
		holder.listname.setTypeface(Typeface.DEFAULT_BOLD) ;
		holder.listname.setShadowLayer(2.f, 1.f, 1.f, Global.res.getColor(R.color.color_text_black)) ;

		holder.direction.setText(sort.direction) ;								// ソート方向
		holder.direction.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL) ;
		holder.direction.setTextColor(Global.res.getColor(R.color.color_text_gray)) ;
		holder.direction.setTypeface(Typeface.DEFAULT_BOLD) ;
		holder.direction.setShadowLayer(2.f, 1.f, 1.f, Global.res.getColor(R.color.color_text_black)) ;

		holder.listvalue.setText(sort.value) ;									// ソート基準
		holder.listvalue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL) ;
		holder.listvalue.setTextColor(Global.res.getColor(R.color.color_text_white)) ;
		holder.listvalue.setTypeface(Typeface.DEFAULT_BOLD) ;
		holder.listvalue.setShadowLayer(2.f, 1.f, 1.f, Global.res.getColor(R.color.color_text_black)) ;

		return v ;
	}
}
