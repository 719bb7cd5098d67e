/*
 * Lets the user create or edit one shopping list's settings: its name, twelve per-field enable
 * flags, a sort order and three date strings. onCreate loads global settings and the theme,
 * inflates the layout, then runs findViews, setListener, setStyle and setData in that order,
 * because each later step uses the view fields that findViews fills. setData reads a "listid"
 * string extra, where -1 means a new list with defaults and any other id is loaded through
 * ListData.getList. Save checks the name, calls addList or ModifyList to build a ListData from the
 * widgets, and returns RESULT_OK with a "key" extra of "OK".
 */
package team.asaichi.shoppinglist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ListEditActivity extends Activity implements View.OnClickListener {
	/**
	 * Clicks on the banner layout are routed to onClick, which opens the developer's market page.
	 */
	private LinearLayout _layoutBanner = null;
	private LinearLayout _layout_ad = null;
	private ListAdView _ad;

	// レイアウト要素
	private View _contentView;

	private TextView _label_listid;
	private TextView _label_listname;
	private TextView _label_createdate;
	private TextView _label_updatedate;
	private TextView _label_deletedate;

	private EditText _edit_listid;
	private EditText _edit_listname;

	private CheckBox _check_enable_itemname;
	private CheckBox _check_enable_marker;
	private CheckBox _check_enable_category;
	private CheckBox _check_enable_subcategory;
	private CheckBox _check_enable_shop;
	private CheckBox _check_enable_duedate;
	private CheckBox _check_enable_price;
	private CheckBox _check_enable_discount;
	private CheckBox _check_enable_quantity;
	private CheckBox _check_enable_value;
	private CheckBox _check_enable_rating;
	private CheckBox _check_enable_note;

	private EditText _edit_sortorder;
	private EditText _edit_createdate;
	private EditText _edit_updatedate;
	private EditText _edit_deletedate;

	private Button _button_save;
	private Button _button_cancel;

	/**
	 * requestWindowFeature must run before any content is set, and setTheme before views are
	 * inflated, so both come ahead of super.onCreate and setContentView; otherwise the title bar
	 * and theme would not apply.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 設定値の読み込み
		Global.loadSettings();

		// テーマの設定
		setTheme(Global.getThemeId());

		super.onCreate(savedInstanceState);

		// The root view is inflated with no parent and kept in _contentView so setStyle can later
		// replace its background.
		_contentView = LayoutInflater.from(this).inflate(R.layout.list_edit,
				null);
		setContentView(_contentView);

		findViews();
		setListener();
		setStyle();
		setData();
	}

	/**
	 * Every other setup method and click handler dereferences these fields, so this must run
	 * before setListener, setStyle and setData.
	 */
	protected void findViews() {
		_layoutBanner = (LinearLayout) findViewById(R.id.layout_banner);

		_layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
		// The ad is created right after its container is found. onResume, onPause and onDestroy
		// start, stop and destroy it, so it must exist before the first resume.
		_ad = new ListAdView(this, _layout_ad, 3);

		_label_listid = (TextView) findViewById(R.id.label_listid);
		_label_listname = (TextView) findViewById(R.id.label_listname);
		_label_createdate = (TextView) findViewById(R.id.labal_createdate);
		_label_updatedate = (TextView) findViewById(R.id.label_updatedate);
		_label_deletedate = (TextView) findViewById(R.id.label_deletedate);

		_edit_listid = (EditText) findViewById(R.id.edit_listid);
		_edit_listname = (EditText) findViewById(R.id.edit_listname);
		_check_enable_itemname = (CheckBox) findViewById(R.id.check_enable_itemname);
		_check_enable_marker = (CheckBox) findViewById(R.id.check_enable_marker);
		_check_enable_category = (CheckBox) findViewById(R.id.check_enable_category);
		_check_enable_subcategory = (CheckBox) findViewById(R.id.check_enable_subcategory);
		_check_enable_shop = (CheckBox) findViewById(R.id.check_enable_shop);
		_check_enable_duedate = (CheckBox) findViewById(R.id.check_enable_duedate);
		_check_enable_price = (CheckBox) findViewById(R.id.check_enable_price);
		_check_enable_discount = (CheckBox) findViewById(R.id.check_enable_discount);
		_check_enable_quantity = (CheckBox) findViewById(R.id.check_enable_quantity);
		_check_enable_value = (CheckBox) findViewById(R.id.check_enable_value);
		_check_enable_rating = (CheckBox) findViewById(R.id.check_enable_rating);
		_check_enable_note = (CheckBox) findViewById(R.id.check_enable_note);
		_edit_sortorder = (EditText) findViewById(R.id.edit_sortorder);
		_edit_createdate = (EditText) findViewById(R.id.edit_createdate);
		_edit_updatedate = (EditText) findViewById(R.id.edit_updatedate);
		_edit_deletedate = (EditText) findViewById(R.id.edit_deletedate);
		_button_save = (Button) findViewById(R.id.button_save);
		_button_cancel = (Button) findViewById(R.id.button_cancel);
	}

	/**
	 * The activity itself is the click listener for save, cancel and the banner, and onClick tells
	 * them apart by view id.
	 */
	protected void setListener() {
		_button_save.setOnClickListener(this);
		_button_cancel.setOnClickListener(this);
		_layoutBanner.setOnClickListener(this);

		// A long press on the list name field calls onCreateContextMenu with that field as the
		// view.
		registerForContextMenu(_edit_listname);

		// キーボードを表示しない
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Sizes use COMPLEX_UNIT_PX, so Global.FontSizeM and FontSizeL are taken as raw pixels. The id
	 * and name fields get the larger L size and every other widget gets M.
	 */
	protected void setStyle() {
		_contentView.setBackgroundDrawable(Global
				.getBackground(Global.getBackgroundName()));

		_label_listid.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_listname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_createdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_updatedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_deletedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);

		_edit_listid.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_listname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);

		_check_enable_itemname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_marker.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_category.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_subcategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_shop.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_duedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_discount.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_rating.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_check_enable_note.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);


		_edit_sortorder.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_edit_createdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_edit_updatedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_edit_deletedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);

		_button_save.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
	}

	/**
	 * The id travels as a string extra and is parsed here, so the caller must pass a numeric
	 * string; Integer.parseInt throws NumberFormatException on null or non-numeric text.
	 */
	protected void setData() {
		ListData list = null;
		int listid = 0;

		Intent intent = getIntent();
		if (intent != null) {
			listid = Integer.parseInt(intent.getStringExtra("listid"));
		}

		// For a new list, the defaults are type LIST_TYPE_WISH, id -1, an empty name and 1 in the
		// first flag slot, which is enable_itemname by the argument order used in addList. As a
		// result, the item name box starts checked, the other eleven start unchecked, and the text
		// fields are empty.
		if (listid == -1) {
			//-1:追加
			list = new ListData(ListData.LIST_TYPE_WISH, listid, "", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", "", "");
		} else {
			// When getList returns null, the check below skips filling, and every field keeps its
			// layout default.
			list = ListData.getList(listid);
		}

		if (list != null) {
			// The id, including -1 for a new list, is written into the edit field because onClick,
			// addList and ModifyList read it back from there rather than from a field of the
			// activity.
			_edit_listid.setText(Integer.toString(list.listid));
			_edit_listname.setText(list.listname);

			// Stored int flags become checkbox states here; addList and ModifyList convert them
			// back with Global.parseIntChecked.
			_check_enable_itemname.setChecked(Global.parseBooleanChecked(list.enable_itemname));
			_check_enable_marker.setChecked(Global.parseBooleanChecked(list.enable_marker));
			_check_enable_category.setChecked(Global.parseBooleanChecked(list.enable_category));
			_check_enable_subcategory.setChecked(Global.parseBooleanChecked(list.enable_subcategory));
			_check_enable_shop.setChecked(Global.parseBooleanChecked(list.enable_shop));
			_check_enable_duedate.setChecked(Global.parseBooleanChecked(list.enable_duedate));
			_check_enable_price.setChecked(Global.parseBooleanChecked(list.enable_price));
			_check_enable_discount.setChecked(Global.parseBooleanChecked(list.enable_discount));
			_check_enable_quantity.setChecked(Global.parseBooleanChecked(list.enable_quantity));
			_check_enable_value.setChecked(Global.parseBooleanChecked(list.enable_value));
			_check_enable_rating.setChecked(Global.parseBooleanChecked(list.enable_rating));
			_check_enable_note.setChecked(Global.parseBooleanChecked(list.enable_note));

			_edit_sortorder.setText(list.sort_order);
			_edit_createdate.setText(list.createdate);
			_edit_updatedate.setText(list.updatedate);
			_edit_deletedate.setText(list.deletedate);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_banner:
				Global.openMarketDeveloper();
				break;
			case R.id.button_save:
				// The id is read back from the field, so -1 selects addList and any other value
				// selects ModifyList.
				int listid = Integer.parseInt(_edit_listid.getText().toString());

				// The name is trimmed first, so a name of only spaces counts as empty; the toast
				// shows and the activity stays open with nothing saved.
				if (_edit_listname.getText().toString().trim().length() == 0) {
					Toast.makeText(this, Global.res.getString(R.string.msg_edititeme_input_listname),
							Toast.LENGTH_SHORT).show();
				} else {


					if (listid == -1) {
						addList();
					} else {
						ModifyList();
					}

					// A result is set only after a save; the cancel path calls finish without
					// setResult, so the caller gets the Activity default, RESULT_CANCELED.
					Intent intent = new Intent();
					intent.putExtra("key", "OK");
					setResult(RESULT_OK, intent);
					finish();

				}
				break;
			case R.id.button_cancel:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * The new list is built from the current widget values, with the id still -1 and the name
	 * trimmed as in the check in onClick. Storing it is left to ListData.addList.
	 */
	public void addList () {
		int listid = Integer.parseInt(_edit_listid.getText().toString());
		String listname = _edit_listname.getText().toString().trim();
		int enabled_itemname = Global.parseIntChecked(_check_enable_itemname.isChecked());
		int enabled_marker = Global.parseIntChecked(_check_enable_marker.isChecked());
		int enabled_category = Global.parseIntChecked(_check_enable_category.isChecked());
		int enabled_subcategory = Global.parseIntChecked(_check_enable_subcategory.isChecked());
		int enabled_shop = Global.parseIntChecked(_check_enable_shop.isChecked());
		int enabled_duedate = Global.parseIntChecked(_check_enable_duedate.isChecked());
		int enabled_price = Global.parseIntChecked(_check_enable_price.isChecked());
		int enabled_discount = Global.parseIntChecked(_check_enable_discount.isChecked());
		int enabled_quantity = Global.parseIntChecked(_check_enable_quantity.isChecked());
		int enabled_value = Global.parseIntChecked(_check_enable_value.isChecked());
		int enabled_rating = Global.parseIntChecked(_check_enable_rating.isChecked());
		int enabled_note = Global.parseIntChecked(_check_enable_note.isChecked());
		// Sort order and the three dates pass through as the raw text of their fields, without
		// parsing or checks.
		String sort_order = _edit_sortorder.getText().toString();
		String createdate = _edit_createdate.getText().toString();
		String updatedate = _edit_updatedate.getText().toString();
		String deletedate = _edit_deletedate.getText().toString();

		ListData list = new ListData(ListData.LIST_TYPE_WISH, listid, listname, enabled_itemname, enabled_marker,
				enabled_category, enabled_subcategory, enabled_shop, enabled_duedate,
				enabled_price, enabled_discount, enabled_quantity, enabled_value,
				enabled_rating, enabled_note,sort_order, createdate, updatedate, deletedate);

		list.addList();
	}

	/**
	 * This collects the same values in the same order as addList and differs only in the final
	 * call, modifyList, which works on the existing id.
	 */
	public void ModifyList() {
		int listid = Integer.parseInt(_edit_listid.getText().toString());
		String listname = _edit_listname.getText().toString().trim();
		int enabled_itemname = Global.parseIntChecked(_check_enable_itemname.isChecked());
		int enabled_marker = Global.parseIntChecked(_check_enable_marker.isChecked());
		int enabled_category = Global.parseIntChecked(_check_enable_category.isChecked());
		int enabled_subcategory = Global.parseIntChecked(_check_enable_subcategory.isChecked());
		int enabled_shop = Global.parseIntChecked(_check_enable_shop.isChecked());
		int enabled_duedate = Global.parseIntChecked(_check_enable_duedate.isChecked());
		int enabled_price = Global.parseIntChecked(_check_enable_price.isChecked());
		int enabled_discount = Global.parseIntChecked(_check_enable_discount.isChecked());
		int enabled_quantity = Global.parseIntChecked(_check_enable_quantity.isChecked());
		int enabled_value = Global.parseIntChecked(_check_enable_value.isChecked());
		int enabled_rating = Global.parseIntChecked(_check_enable_rating.isChecked());
		int enabled_note = Global.parseIntChecked(_check_enable_note.isChecked());
		String sort_order = _edit_sortorder.getText().toString();
		String createdate = _edit_createdate.getText().toString();
		String updatedate = _edit_updatedate.getText().toString();
		String deletedate = _edit_deletedate.getText().toString();

		ListData list = new ListData(ListData.LIST_TYPE_WISH, listid, listname, enabled_itemname, enabled_marker,
				enabled_category, enabled_subcategory, enabled_shop, enabled_duedate,
				enabled_price, enabled_discount, enabled_quantity, enabled_value,
				enabled_rating, enabled_note,sort_order, createdate, updatedate, deletedate);

		list.modifyList();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		ArrayList<String> datas = new ArrayList<String>();
		TextView edit = (TextView) v;

		// The group id is taken after super has run, so it is one more than the number of items
		// already in the menu.
		int groupid = menu.size() + 1;

		// 候補を項目としてメニューに追加(項目IDは長押しされたViewのID)
		for (int i = 0; i < datas.size(); i++) {
			// The view's own id is used as the item id, so onContextItemSelected can find the
			// field again, and the order starts at 1 in list order.
			menu.add(groupid, edit.getId(), i + 1, datas.get(i));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// クリックされた項目を識別

		TextView edit = (TextView) findViewById(item.getItemId());

		// The chosen item's title replaces the field's text.
		edit.setText(item.getTitle().toString());

		// Returning true marks the selection as handled.
		return true;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starting here and stopping in onPause keeps the ad running only while the activity is in
		// the foreground.
		_ad.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		_ad.stop();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ad is destroyed last, after super.onDestroy, and it is never used again after this
		// point.
		_ad.destroy();
	}
}
