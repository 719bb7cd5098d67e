/*
 * Shows the app's settings screen and keeps each list setting's summary in step with the stored
 * value. onCreate loads the saved settings and applies the theme before the preference hierarchy
 * is inflated. It then builds value-to-label maps from paired resource arrays and writes each
 * summary from Global's current value. While the screen is visible, a shared-preference listener
 * reloads Global and refreshes the summary and visuals for the changed key. Backup and restore
 * rows open confirmation dialogs that call DbExportImport and report the outcome in a Toast, and
 * the back row finishes with RESULT_OK.
 */
package team.asaichi.shoppinglist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 設定画面
 *
 */
public class PrefActivity extends PreferenceActivity {

	/**
	 * Each map goes from a stored preference value (entryvalues array) to its display label
	 * (entries array), so the summary shows the label rather than the raw value.
	 */
	private Map<String, String> _themeMap = new HashMap<String, String>();
	private Map<String, String> _backgroundMap = new HashMap<String, String>();
	private Map<String, String> _fontsizeMap = new HashMap<String, String>();
	private Map<String, String> _positionTabTitleMap = new HashMap<String, String>();
	private Map<String, String> _menuButtonStyleMap = new HashMap<String, String>();
	private Map<String, String> _behaviorSortMap = new HashMap<String, String>();
	private Map<String, String> _behaviorAddMap = new HashMap<String, String>();
	private Map<String, String> _behaviorCopyMap = new HashMap<String, String>();
	private Map<String, String> _behaviorMoveMap = new HashMap<String, String>();
	private Map<String, String> _behaviorTapMap = new HashMap<String, String>();
	private Map<String, String> _behaviorAnimMap = new HashMap<String, String>();
	/**
	 * Holds this activity so the dialog callbacks, which run inside anonymous listeners, can pass
	 * it to Toast.
	 */
	private Context _context;
	private Preference _themePref;
	private Preference _backgroundPref;
	private Preference _fontsizePref;
	private Preference _positionTabTitlePref;
	private Preference _menuButtonStylePref;
	private Preference _behaviorSortPref;
	private Preference _behaviorAddPref;
	private Preference _behaviorCopyPref;
	private Preference _behaviorMovePref;
	private Preference _behaviorTapPref;
	private Preference _behaviorAnimPref;
	private Preference _backupPref;
	private Preference _vibratePref;
	private Preference _notifyPref;
	private Preference _showFullNotesPref;
	/**
	 * The preference screen's list view, reused by the change listener to swap selector and
	 * background when the theme or background changes.
	 */
	private ListView _listview;

	/**
	 * 設定画面初期化処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception in the setup below is only logged, and the steps after the failing one do
		// not run.
		try {
			// Window features must be requested before any content is added, so this comes first.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Settings are loaded before getThemeId so that the theme reflects the saved value,
			// and setTheme precedes super.onCreate so it applies to the inflated views.
			Global.loadSettings();
			this.setTheme(Global.getThemeId());
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.layout.pref);
			// Runs after the preferences are inflated, because findPreference only finds keys
			// present in the loaded hierarchy.
			findViews();
			setListener_backup();
			setListener_restore();
			setListener_backkey();
			// Keys and labels are paired by index, so both arrays must list entries in the same
			// order. If the label array is shorter, the index throws and the catch ends setup. A
			// duplicate key keeps the label of its later entry.
			String[] themeNameKeys = getResources().getStringArray(R.array.themes_entryvalues);
			String[] themeNameValues = getResources().getStringArray(R.array.themes_entries);
			for (int i = 0; i < themeNameKeys.length; i++) {
				_themeMap.put(themeNameKeys[i], themeNameValues[i]);
			}
			String[] backgroundNameKeys = getResources().getStringArray(R.array.background_entryvalues);
			String[] backgroundNameValues = getResources().getStringArray(R.array.background_entries);
			for (int i = 0; i < backgroundNameKeys.length; i++) {
				_backgroundMap.put(backgroundNameKeys[i], backgroundNameValues[i]);
			}
			String[] fontsizeNameKeys = getResources().getStringArray(R.array.fontsizes_entryvalues);
			String[] fontsizeNameValues = getResources().getStringArray(R.array.fontsizes_entries);
			for (int i = 0; i < fontsizeNameKeys.length; i++) {
				_fontsizeMap.put(fontsizeNameKeys[i], fontsizeNameValues[i]);
			}
			String[] tabPositionKeys = getResources().getStringArray(R.array.position_page_title_entryvalues);
			String[] tabPositionValues = getResources().getStringArray(R.array.position_page_title_entries);
			for (int i = 0; i < tabPositionKeys.length; i++) {
				_positionTabTitleMap.put(tabPositionKeys[i], tabPositionValues[i]);
			}
			String[] menuButtonStyleKeys = getResources().getStringArray(R.array.style_menu_button_entryvalues);
			String[] menuButtonStyleValues = getResources().getStringArray(R.array.style_menu_button_entries);
			for (int i = 0; i < menuButtonStyleKeys.length; i++) {
				_menuButtonStyleMap.put(menuButtonStyleKeys[i], menuButtonStyleValues[i]);
			}
			String[] behaviorSortNameKeys = getResources().getStringArray(R.array.behavior_sort_entryvalues);
			String[] behaviorSortNameValues = getResources().getStringArray(R.array.behavior_sort_entries);
			for (int i = 0; i < behaviorSortNameKeys.length; i++) {
				_behaviorSortMap.put(behaviorSortNameKeys[i], behaviorSortNameValues[i]);
			}
			String[] behaviorAddNameKeys = getResources().getStringArray(R.array.behavior_add_entryvalues);
			String[] behaviorAddNameValues = getResources().getStringArray(R.array.behavior_add_entries);
			for (int i = 0; i < behaviorAddNameKeys.length; i++) {
				_behaviorAddMap.put(behaviorAddNameKeys[i], behaviorAddNameValues[i]);
			}
			String[] behaviorCopyNameKeys = getResources().getStringArray(R.array.behavior_copy_entryvalues);
			String[] behaviorCopyNameValues = getResources().getStringArray(R.array.behavior_copy_entries);
			for (int i = 0; i < behaviorCopyNameKeys.length; i++) {
				_behaviorCopyMap.put(behaviorCopyNameKeys[i], behaviorCopyNameValues[i]);
			}
			String[] behaviorMoveNameKeys = getResources().getStringArray(R.array.behavior_move_entryvalues);
			String[] behaviorMoveNameValues = getResources().getStringArray(R.array.behavior_move_entries);
			for (int i = 0; i < behaviorMoveNameKeys.length; i++) {
				_behaviorMoveMap.put(behaviorMoveNameKeys[i], behaviorMoveNameValues[i]);
			}
			String[] behaviorTapNameKeys = getResources().getStringArray(R.array.behavior_tap_item_entryvalues);
			String[] behaviorTapNameValues = getResources().getStringArray(R.array.behavior_tap_item_entries);
			for (int i = 0; i < behaviorTapNameKeys.length; i++) {
				_behaviorTapMap.put(behaviorTapNameKeys[i], behaviorTapNameValues[i]);
			}
			String[] behaviorAnimNameKeys = getResources().getStringArray(R.array.behavior_animation_entryvalues);
			String[] behaviorAnimNameValues = getResources().getStringArray(R.array.behavior_animation_entries);
			for (int i = 0; i < behaviorAnimNameKeys.length; i++) {
				_behaviorAnimMap.put(behaviorAnimNameKeys[i], behaviorAnimNameValues[i]);
			}
			// The maps must be filled before this point. A stored value that has no entry in its
			// map yields null as the summary.
			_themePref.setSummary(_themeMap.get(Global.getThemeName()));
			_backgroundPref.setSummary(_backgroundMap.get(Global.getBackgroundName()));
			_fontsizePref.setSummary(_fontsizeMap.get(Global.getFontSizeName()));
			_positionTabTitlePref.setSummary(_positionTabTitleMap.get(Global.getPositionTabTitle()));
			_menuButtonStylePref.setSummary(_menuButtonStyleMap.get(Global.getMenuButtonStyle()));
			_behaviorSortPref.setSummary(_behaviorSortMap.get(Global.getBehaviorSort()));
			_behaviorAddPref.setSummary(_behaviorAddMap.get(Global.getBehaviorAdd()));
			_behaviorCopyPref.setSummary(_behaviorCopyMap.get(Global.getBehaviorCopy()));
			_behaviorMovePref.setSummary(_behaviorMoveMap.get(Global.getBehaviorMove()));
			_behaviorTapPref.setSummary(_behaviorTapMap.get(Global.getBehaviorTap()));
			_behaviorAnimPref.setSummary(_behaviorAnimMap.get(Global.getBehaviorAnimation()));
			// Shows the last-modified information of the backup as reported by DbExportImport.
			_backupPref.setSummary(DbExportImport.getLastModified());
		} catch (Exception e) {
			Log.e("onCreate", e.toString());
		}
	}

	/**
	 * 各ビューへの関連付け処理。各ビューの取得、各ビューの設定を行う
	 */
	protected void findViews() {
		_context = this;
		// Styles the list to match the current theme and background.
		_listview = getListView();
		// 指定色「ヒントテキスト」をリストのキャッシュカラーとする
		_listview.setCacheColorHint(Global.res.getColor(R.color.color_hint));
		// リストの区切り線を変更
		_listview.setDivider(Global.res.getDrawable(android.R.drawable.divider_horizontal_textfield));
		// The divider height is given in pixels, not dp.
		_listview.setDividerHeight(2);
		_listview.setSelector(Global.getSelector(Global.getThemeName()));
		// セレクタを項目の下に描画する
		_listview.setDrawSelectorOnTop(false);
		_listview.setBackgroundDrawable(Global.getBackground(Global.getBackgroundName()));
		_themePref = findPreference("themename");
		_backgroundPref = findPreference("background");
		_fontsizePref = findPreference("fontsize");
		_positionTabTitlePref = findPreference("position_page_title");
		_menuButtonStylePref = findPreference("menu_button_style");
		_behaviorSortPref = findPreference("behavior_sort");
		_behaviorAddPref = findPreference("behavior_add");
		_behaviorCopyPref = findPreference("behavior_copy");
		_behaviorMovePref = findPreference("behavior_move");
		_behaviorTapPref = findPreference("behavior_tap_item");
		_behaviorAnimPref = findPreference("behavior_animation");
		// These rows are cast to CheckBoxPreference, so the keys must be declared as checkbox
		// preferences in the layout.
		_vibratePref = (CheckBoxPreference)findPreference("enable_vibrate");
		_notifyPref = (CheckBoxPreference)findPreference("enable_vibrate_notify");
		_showFullNotesPref = (CheckBoxPreference)findPreference("show_full_contents");
		_backupPref = findPreference("backup");
	}

	/**
	 * データベースバックアップボタン押下アクション設定
	 */
	protected void setListener_backup() {
		// The click listener is attached here rather than through the cached fields, so it works
		// even if findViews has not run.
		Preference prefBackup = this.findPreference("backup");
		prefBackup.setOnPreferenceClickListener(new PreferenceClickListenerBackup());
	}

	/**
	 * データベースリストアボタン押下アクション設定
	 */
	protected void setListener_restore() {
		Preference prefRestore = this.findPreference("restore");
		prefRestore.setOnPreferenceClickListener(new PreferenceClickListenerRestore());
	}

	/**
	 *  戻るボタン押下アクション設定
	 */
	protected void setListener_backkey() {
		Preference prefBack = this.findPreference("backkey");
		prefBack.setOnPreferenceClickListener(new PreferenceClickListener());
	}

	/*
	 *  (non-Javadoc)
	 * @see
	 * android.preference.PreferenceActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// The listener is registered only while the screen is in the foreground and removed in
		// onPause. SharedPreferences keeps listeners by weak reference, so the listener field
		// keeps it alive.
		super.onResume();
		// OnSharedPreferenceChangeListerの登録
		getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(listener);
	}

	/*
	 *  (non-Javadoc)
	 * @see
	 * android.preference.PreferenceActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// OnSharedPreferenceChangeListerの解除
		getPreferenceScreen().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 設定変更通知用リスナー
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener listener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
		// Reloads Global first so that its getters return the new values, which serve as
		// getString's fallback and drive the theme and background lookups. Each key is tested
		// separately, but a single call matches at most one branch.
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// 保持している設定値を更新する。
			Global.loadSettings();
			// On a theme change, each category header only stores the new theme name here. The bar
			// drawable is applied when the category's view is next bound.
			if (key.equals("themename")) {
				_themePref.setSummary(_themeMap.get(sharedPreferences.getString(key, Global.getThemeName())));
				PrefCategory generalCategory = (PrefCategory)findPreference("general");
				PrefCategory listCategory = (PrefCategory)findPreference("list");
				PrefCategory itemCategory = (PrefCategory)findPreference("item");
				PrefCategory backupsCategory = (PrefCategory)findPreference("backups");
				PrefCategory otherCategory = (PrefCategory)findPreference("other");
				generalCategory.setBackgroundTheme(Global.getThemeName());
				listCategory.setBackgroundTheme(Global.getThemeName());
				itemCategory.setBackgroundTheme(Global.getThemeName());
				backupsCategory.setBackgroundTheme(Global.getThemeName());
				otherCategory.setBackgroundTheme(Global.getThemeName());
				_listview.setSelector(Global.getSelector(Global.getThemeName()));
			}
			if (key.equals("background")) {
				// The background is applied immediately from the freshly reloaded Global value.
				_listview.setBackgroundDrawable(Global.getBackground(Global.getBackgroundName()));
				_backgroundPref.setSummary(_backgroundMap.get(sharedPreferences.getString(key, Global.getBackgroundName())));
			}
			if (key.equals("fontsize")) {
				_fontsizePref.setSummary(_fontsizeMap.get(sharedPreferences.getString(key, Global.getFontSizeName())));
			}
			if (key.equals("position_page_title")) {
				_positionTabTitlePref.setSummary(_positionTabTitleMap.get(sharedPreferences.getString(key, Global.getPositionTabTitle())));
			}
			if (key.equals("menu_button_style")) {
				_menuButtonStylePref.setSummary(_menuButtonStyleMap.get(sharedPreferences.getString(key, Global.getMenuButtonStyle())));
			}
			if (key.equals("behavior_sort")) {
				_behaviorSortPref.setSummary(_behaviorSortMap.get(sharedPreferences.getString(key, Global.getBehaviorSort())));
			}
			if (key.equals("behavior_add")) {
				_behaviorAddPref.setSummary(_behaviorAddMap.get(sharedPreferences.getString(key, Global.getBehaviorAdd())));
			}
			if (key.equals("behavior_copy")) {
				_behaviorCopyPref.setSummary(_behaviorCopyMap.get(sharedPreferences.getString(key, Global.getBehaviorCopy())));
			}
			if (key.equals("behavior_move")) {
				_behaviorMovePref.setSummary(_behaviorMoveMap.get(sharedPreferences.getString(key, Global.getBehaviorMove())));
			}
			if (key.equals("behavior_tap_item")) {
				_behaviorTapPref.setSummary(_behaviorTapMap.get(sharedPreferences.getString(key, Global.getBehaviorTap())));
			}
			if (key.equals("behavior_animation")) {
				_behaviorAnimPref.setSummary(_behaviorAnimMap.get(sharedPreferences.getString(key, Global.getBehaviorAnimation())));
			}
		}
	};

	/**
	 * <PRE>
	 * 設定画面を終了してメインに戻るための PreferenceClickListener を実現するクラス
	 * </PRE>
	 */
	private class PreferenceClickListener implements Preference.OnPreferenceClickListener {
		/**
		 * Sets an empty OK result before finishing so the caller receives RESULT_OK. Returning
		 * true marks the click as handled.
		 */
		public boolean onPreferenceClick(Preference preference) {
			// インテントのインスタンス生成、戻り値のセット、設定画面終了
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
	}

	/**
	 * <PRE>
	 * データベースバックアップボタン押下アクション
	 * </PRE>
	 */
	private class PreferenceClickListenerBackup implements Preference.OnPreferenceClickListener {
		/**
		 * Returning true marks the click as handled.
		 */
		public boolean onPreferenceClick(Preference preference) {
			// ダイアログを表示する
			showDialogBackup();
			return true;
		}
	}

	/**
	 * <PRE>
	 * データベースリストアボタン押下アクション
	 * </PRE>
	 */
	private class PreferenceClickListenerRestore implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// ダイアログを表示する
			showDialogRestore();
			return true;
		}
	}

	/**
	 * <PRE>
	 * バックアップ確認ダイアログの表示
	 * </PRE>
	 */
	private void showDialogBackup() {
		// The backup runs only when the positive button is pressed. The negative listener does
		// nothing, so that button just closes the dialog.
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(Global.res.getString(R.string.dialog_title_backup))
		.setMessage(Global.res.getString(R.string.dialog_message_backup))
		.setPositiveButton(Global.res.getString(R.string.dialog_positive_backup_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				boolean result = DbExportImport.exportDb();
				String msg;
				if (result) {
					msg = Global.res.getString(R.string.msg_backup_success);
				} else {
					msg = Global.res.getString(R.string.msg_backup_failure);
				}
				// Refreshes the backup summary after both success and failure, so it always
				// reflects what DbExportImport reports now.
				_backupPref.setSummary(DbExportImport.getLastModified());
				Toast.makeText(_context, msg, Toast.LENGTH_LONG).show();
			}
		})
		.setNegativeButton(Global.res.getString(R.string.dialog_negative_backup_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}

	/**
	 * <PRE>
	 * リストア確認ダイアログを表示
	 * </PRE>
	 */
	private void showDialogRestore() {
		// Confirms before restoring. Unlike backup, this path does not refresh any summary.
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(Global.res.getString(R.string.dialog_title_restore))
		.setMessage(Global.res.getString(R.string.dialog_message_restore))
		.setPositiveButton(Global.res.getString(R.string.dialog_positive_restore_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				boolean result = DbExportImport.restoreDb();
				String msg;
				if (result) {
					msg = Global.res.getString(R.string.msg_restore_success);
				} else {
					msg = Global.res.getString(R.string.msg_restore_failure);
				}
				Toast.makeText(_context, msg, Toast.LENGTH_LONG).show();
			}
		})
		.setNegativeButton(Global.res.getString(R.string.dialog_negative_restore_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}

}
