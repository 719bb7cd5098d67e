/*
 * Holds application-wide state in static fields and turns stored preference names into Android
 * resources. loadSettings must run after context is assigned: it fills res and metrics, reads
 * every preference into private fields with resource-string defaults, then derives the theme id,
 * three font sizes and three themed drawables from those fields; saveSettings writes the same
 * fields back. Most lookup methods match a theme name against seven theme value strings in a fixed
 * order and return the drawable for the first match. Reminder alarms are scheduled and replaced
 * through AlarmManager with one PendingIntent per item id, and small helpers convert dates,
 * numbers and check flags.
 */
package team.asaichi.shoppinglist;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Global {
	
	//--------------------------------------------------------------------------------
	// データベース
	//--------------------------------------------------------------------------------
	
	public static Context context = null;				// アプリケーションコンテキスト
	public static DatabaseAdapter dbAdapter = null;		// データベースアダプター
	/**
	 * Filled only by loadSettings, from context. Every name-to-resource lookup below dereferences
	 * it, so those methods throw NullPointerException until loadSettings has run with a non-null
	 * context.
	 */
	public static Resources res = null;					// リソース情報
	/**
	 * Also set by loadSettings. The font-size getters, getWidthPixels and getFontWidth all
	 * multiply by its scaledDensity, so they need it to be non-null.
	 */
	public static DisplayMetrics metrics = null;		// 端末データ
	
	//--------------------------------------------------------------------------------
	// ソース共通
	//--------------------------------------------------------------------------------
	
	public static final int MAX_COUNT_LIST = 5;			// 表示する最大リスト数（タブの数）
	public static final int MAX_COUNT_ITEM = 100;		// 表示する最大アイテム数
	public static final int MAX_CONTENTS_SHOW = 70;		// 表示する文字列
	
	//--------------------------------------------------------------------------------
	// リソースID
	//--------------------------------------------------------------------------------

	// メニューのテーマ
	private static int _themeId = 0;
	/**
	 * Holds the theme name exactly as stored in preferences. loadSettings compares it against the
	 * theme_*_value strings to pick the theme id and the cached drawables, and getMarker(0) reads
	 * it through getThemeName.
	 */
	private static String _themeName = "";
	private static String _backgroundName = "";
	
	// 表示設定
	private static String _fontsizeName = "";			// 文字サイズの名称
	private static String _positionTabTitle = "";		// タブタイトルの表示位置の名称

	private static String _menuButtonStyle = "";		// メニューボタンのスタイル

	private static boolean _enableVibrate = true;		 	// 動作時にブルブル震えるか否か
	private static boolean _enableVibrateNotify = true;	 	// 期限リマインド時にブルブル震えるか否か
	private static boolean _showFullContents = false;		// 全文表示が有効か無効か
	
	// 動作設定の名称
	private static String _behaviorSort = "";
	private static String _behaviorAdd = "";
	private static String _behaviorCopy = "";
	private static String _behaviorMove = "";
	private static String _behaviorTap = "";
	private static String _behaviorAnimation = "";

	/**
	 * Persisted under PREF_KEY_SORTBY. It is the only setting with a setter, so it is the one
	 * value a caller can change in memory and then write back with saveSettings.
	 */
	private static String _sortorder = "";

	public List<ItemData> dones = null;					// 完了アイテムの一覧
	public List<ItemData> recycles = null;				// 削除アイテムの一覧
	public List<ListData> lists = null;					// 存在するリストの一覧
	public List<ItemData> wishs = null;					// Wishクリップの一覧

	public static final int ITEM_ACTIVITY = 2000;
	public static final int LIST_ACTIVITY = 1000;
	public static final int LISTEDIT_ACTIVITY = 1001;
	public static final int PREF_ACTIVITY = 9000;
	public static final int VOICE_ACTIVITY = 8000;

	/**
	 * Aliases of the ViewGroup.LayoutParams constants, so layout code can write Global.FILL_PARENT
	 * and Global.WRAP_CONTENT.
	 */
	public static final int FILL_PARENT = LayoutParams.FILL_PARENT;
	public static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
	
	/**
	 * Set as the action on every alarm intent built below. Together with the DoActionReceiver
	 * component and the item id used as request code, it makes setAlarm and unsetAlarm address the
	 * same PendingIntent for an item.
	 */
	public static final String ACTION_OPEN_ITEM = "team.asaichi.shoppinglist.action.OPEN_ITEM";

	//--------------------------------------------------------------------------------
	// 設定のキー
	//--------------------------------------------------------------------------------

	public static final String PREF_KEY_THEME_NAME = "themename";					// テーマ名
	public static final String PREF_KEY_BACKGROUND_NAME = "background";				// 背景のテーマ名（パターン名）
	public static final String PREF_KEY_FONT_SIZE = "fontsize";						// 文字サイズ
	/**
	 * The stored key is position_page_title, although the field speaks of tab titles. Changing the
	 * string would leave values saved under the old key unread.
	 */
	public static final String PREF_KEY_POSITION_TAB_TITLE = "position_page_title";	// タブタイトルの表示位置
	public static final String PREF_KEY_MENU_BUTTON_STYLE = "menu_button_style";	// メニューボタンのスタイル
	public static final String PREF_KEY_ENABLE_VIBRATE = "enable_vibrate";			// 動作時にブルブルするか
	public static final String PREF_KEY_ENABLE_VIBRATE_NOTIFY = "enable_vibrate_notify";// 期限リマインド時にブルブルするか
	public static final String PREF_KEY_SHOW_FULL_CONTENTS = "show_full_contents";	// 全文表示するか
	
	public static final String PREF_KEY_BACKUP = "backup";							// バックアップ設定
	
	public static final String PREF_KEY_BEHAVIOR_SORT = "behavior_sort";			// 並び替えの動作
	public static final String PREF_KEY_BEHAVIOR_ADD = "behavior_add";				// 追加したときの動作
	public static final String PREF_KEY_BEHAVIOR_COPY = "behavior_copy";			// コピーしたときの動作
	public static final String PREF_KEY_BEHAVIOR_MOVE = "behavior_move";			// 移動したときの動作
	/**
	 * The key string carries an extra _item suffix compared with the constant name. Existing
	 * preferences are stored under the literal string, not the constant name.
	 */
	public static final String PREF_KEY_BEHAVIOR_TAP = "behavior_tap_item";			// アイテムをタップしたときの動作
	public static final String PREF_KEY_BEHAVIOR_ANIMATION = "behavior_animation";	// 終了時のアニメーション
	
	public static final String PREF_KEY_SORTBY = "sortby";							// 並び順

	//---------------------------------------------
	// 画面共通
	//---------------------------------------------
	public static float FontSizeL = 0;		
	/**
	 * FontSizeL, FontSizeM and FontSizeS stay 0 until loadSettings computes them from the
	 * font-size setting. Each one is one size step smaller than the one before it.
	 */
	public static float FontSizeM = 0;		
	public static float FontSizeS = 0;		
	/**
	 * These three are built by loadSettings from the loaded theme name and are null before it
	 * runs. The other theme lookups are instead done on every call with whatever name is passed.
	 */
	public static Drawable BackgroundEditText = null;
	public static Drawable BackgroundRatingBar = null;
	public static Drawable BackgroundButton = null;

	/*******************************************************************************
	 * テーマ情報
	 */
	public static int getThemeId(){ return _themeId; }
	public static String getThemeName(){ return _themeName; }
	public static String getBackgroundName(){ return _backgroundName; }

	/*******************************************************************************
	 * 表示設定
	 */
	public static String getFontSizeName(){ return _fontsizeName; }
	public static String getPositionTabTitle(){ return _positionTabTitle; }

	public static String getMenuButtonStyle(){ return _menuButtonStyle; }	

	public static boolean getEnableVibrate(){ return _enableVibrate; }	
	public static boolean getEnableVibrateNotify(){ return _enableVibrateNotify; }	
	public static boolean getShowFullContents(){ return _showFullContents; }	
	
	/*******************************************************************************
	 * 動作設定
	 */
	public static String getBehaviorSort(){ return _behaviorSort; }	
	public static String getBehaviorAdd(){ return _behaviorAdd; }	
	public static String getBehaviorCopy(){ return _behaviorCopy; }	
	public static String getBehaviorMove(){ return _behaviorMove; }	
	public static String getBehaviorTap(){ return _behaviorTap; }	
	public static String getBehaviorAnimation(){ return _behaviorAnimation; }	

	public static String getSortOrder(){ return _sortorder; }	
	/**
	 * Changes only the in-memory value. Nothing is persisted until saveSettings runs.
	 */
	public static void setSortOrder(String sortorder){ _sortorder = sortorder; }	

	/*******************************************************************************
	 * バイブレータ動作
	 */
	public static void vibrate(long milliseconds){
		// Does nothing when no context is set or the general vibration setting is off.
		// _enableVibrateNotify is not consulted here.
		if( context != null && _enableVibrate ){
			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(milliseconds);
		}
	}

	
	
	/*******************************************************************************
	 * 共通設定値の読み込み
	 */
	public static void loadSettings(){
		// Any exception, such as a missing string resource, is logged and swallowed. Fields
		// assigned before the failure keep their new values, and the rest keep their old ones.
		try{
			// With no context nothing is loaded and res stays null, so every resource-based getter
			// below fails afterwards.
			if( context != null ){
				
				// アプリからの情報をセット
				res = context.getResources();			// リソース情報
				metrics = res.getDisplayMetrics();		// 端末データ

				// システムからの設定情報を読み込み
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		        // Each default is a resource string from the same set the lookup methods compare
		        // against. A preference that was never stored therefore still resolves to a known
		        // entry.
		        _themeName = pref.getString(PREF_KEY_THEME_NAME, res.getString(R.string.theme_blue_value));
		        _backgroundName = pref.getString(PREF_KEY_BACKGROUND_NAME, res.getString(R.string.background_grid_blue_value));
		        _fontsizeName = pref.getString(PREF_KEY_FONT_SIZE, res.getString(R.string.fontsize_medium_value));
		        _positionTabTitle = pref.getString(PREF_KEY_POSITION_TAB_TITLE, res.getString(R.string.position_page_title_above_value));
		        _menuButtonStyle = pref.getString(PREF_KEY_MENU_BUTTON_STYLE, res.getString(R.string.style_menu_button_below_with_icon_value));
		        // This must follow the read of _themeName because getThemeId compares the
		        // _themeName field. Here the argument is that same field, so both hold the same
		        // text.
		        _themeId = getThemeId( _themeName );
		        
				_behaviorSort = pref.getString(PREF_KEY_BEHAVIOR_SORT, res.getString(R.string.behavior_sort_all_value));
				_behaviorAdd = pref.getString(PREF_KEY_BEHAVIOR_ADD, res.getString(R.string.behavior_add_edit_value));
				_behaviorCopy = pref.getString(PREF_KEY_BEHAVIOR_COPY, res.getString(R.string.behavior_copy_save_value));
				_behaviorMove = pref.getString(PREF_KEY_BEHAVIOR_MOVE, res.getString(R.string.behavior_move_save_value));
				_behaviorTap = pref.getString(PREF_KEY_BEHAVIOR_TAP, res.getString(R.string.behavior_tap_item_check_value));
				_behaviorAnimation = pref.getString(PREF_KEY_BEHAVIOR_ANIMATION, res.getString(R.string.behavior_animation_rotate_value));

				_enableVibrate = pref.getBoolean(PREF_KEY_ENABLE_VIBRATE, true);
				_enableVibrateNotify = pref.getBoolean(PREF_KEY_ENABLE_VIBRATE_NOTIFY, true);
				_showFullContents = pref.getBoolean(PREF_KEY_SHOW_FULL_CONTENTS, false);

	        	// 並び順
		        _sortorder = pref.getString(PREF_KEY_SORTBY, "itemname asc");
	        	
				// 設定値から共通項目をセット
				FontSizeL = Global.getFontSizeL(_fontsizeName);
				// The three sizes step down from one setting. With the medium setting they resolve
				// to font_size_medium, font_size_small and font_size_xsmall respectively.
				FontSizeM = Global.getFontSizeM(_fontsizeName);
				FontSizeS = Global.getFontSizeS(_fontsizeName);
				
				// These must come after _themeName is loaded. They are cached in the static fields
				// for views to reuse, while _themeId and the font sizes are likewise derived
				// rather than stored.
				BackgroundEditText = getBackgroundEditText(_themeName);
				BackgroundRatingBar = getBackgroundRatingBar(_themeName);
				BackgroundButton = getBackgroundButton(_themeName);
			}
		}catch(Exception e){
			// The log tag is the method name. No exception reaches the caller.
			Log.e("loadSettings", e.toString());
		}
	}

	/*******************************************************************************
	 * 共通設定値の書き込み
	 */
	public static void saveSettings(){
		// Writes every cached setting back under its key. Derived values such as _themeId, the
		// font sizes and the drawables are not stored; the next loadSettings rebuilds them.
		try{
			// A null context makes this throw. The catch below turns that into a log line, so
			// callers get no signal that nothing was saved.
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();
	        editor.putString(PREF_KEY_THEME_NAME, _themeName);
	        editor.putString(PREF_KEY_BACKGROUND_NAME, _backgroundName);
	        editor.putString(PREF_KEY_FONT_SIZE, _fontsizeName);
	        editor.putString(PREF_KEY_POSITION_TAB_TITLE, _positionTabTitle);
	        editor.putString(PREF_KEY_MENU_BUTTON_STYLE, _menuButtonStyle);
	        
			editor.putString(PREF_KEY_BEHAVIOR_SORT, _behaviorSort);
			editor.putString(PREF_KEY_BEHAVIOR_ADD, _behaviorAdd);
			editor.putString(PREF_KEY_BEHAVIOR_COPY, _behaviorCopy);
			editor.putString(PREF_KEY_BEHAVIOR_MOVE, _behaviorMove);
			editor.putString(PREF_KEY_BEHAVIOR_TAP, _behaviorTap);
			editor.putString(PREF_KEY_BEHAVIOR_ANIMATION, _behaviorAnimation);

			editor.putBoolean(PREF_KEY_ENABLE_VIBRATE, _enableVibrate);
			editor.putBoolean(PREF_KEY_ENABLE_VIBRATE_NOTIFY, _enableVibrateNotify);
			editor.putBoolean(PREF_KEY_SHOW_FULL_CONTENTS, _showFullContents);
			
			editor.putString(PREF_KEY_SORTBY, _sortorder);
	        
			// commit writes synchronously, and its boolean result is not checked.
			editor.commit();
		}catch(Exception e){
			Log.e("saveSettings", e.toString());
		}
	}

	//--------------------------------------------------------------------------------
	// テーマの選択
	//--------------------------------------------------------------------------------

	/*******************************************************************************
	 * テーマを取得
	 * @param themeName テーマ名
	 * @return テーマID
	 */
	private static int getThemeId( String themeName ){
		// Blue is the fallback. A name matching none of the seven values keeps R.style.theme_blue,
		// and so does any exception while reading the strings, because the catch only logs.
		int themeId = R.style.theme_blue;
		try{
			String themeName_black = res.getString(R.string.theme_black_value);
			String themeName_blue = res.getString(R.string.theme_blue_value);
			String themeName_green = res.getString(R.string.theme_green_value);
			String themeName_purple = res.getString(R.string.theme_purple_value);
			String themeName_red = res.getString(R.string.theme_red_value);
			String themeName_silver = res.getString(R.string.theme_silver_value);
			String themeName_yellow = res.getString(R.string.theme_yellow_value);
	
			// The checks run in the order black, blue, green, purple, red, silver, yellow, and the
			// first equal name wins.
			if( _themeName.equals(themeName_black) ){
				themeId = R.style.theme_black;
			}else if( _themeName.equals(themeName_blue) ){
				themeId = R.style.theme_blue;
			}else if( _themeName.equals(themeName_green) ){
				themeId = R.style.theme_green;
			}else if( _themeName.equals(themeName_purple) ){
				themeId = R.style.theme_purple;
			}else if( _themeName.equals(themeName_red) ){
				themeId = R.style.theme_red;
			}else if( _themeName.equals(themeName_silver) ){
				themeId = R.style.theme_silver;
			}else if( _themeName.equals(themeName_yellow) ){
				themeId = R.style.theme_yellow;
			}
		}catch(Exception e){
			Log.e("getThemeId", e.toString());
		}
		return themeId;
	}

	/*******************************************************************************
	 * 個別設定値の取得
	 */

	/**
	 * ヘッダにセットするDrawableを取得する
	 * @param themeName テーマ名
	 * @return Drawable
	 */
	public static Drawable getDrawableHeaderStyle( String themeName ){
		// resid stays 0 when themeName matches none of the seven names, and getDrawable(0) then
		// throws Resources.NotFoundException. A null themeName throws NullPointerException at the
		// first equals.
		int resid = 0;
		String themeName_black = res.getString(R.string.theme_black_value);
		String themeName_blue = res.getString(R.string.theme_blue_value);
		String themeName_green = res.getString(R.string.theme_green_value);
		String themeName_purple = res.getString(R.string.theme_purple_value);
		String themeName_red = res.getString(R.string.theme_red_value);
		String themeName_silver = res.getString(R.string.theme_silver_value);
		String themeName_yellow = res.getString(R.string.theme_yellow_value);

		if( themeName.equals(themeName_black) ){
			resid = R.drawable.list_header_selector_black;
		}else if( themeName.equals(themeName_blue) ){
			resid = R.drawable.list_header_selector_blue;
		}else if( themeName.equals(themeName_green) ){
			resid = R.drawable.list_header_selector_green;
		}else if( themeName.equals(themeName_purple) ){
			resid = R.drawable.list_header_selector_purple;
		}else if( themeName.equals(themeName_red) ){
			resid = R.drawable.list_header_selector_red;
		}else if( themeName.equals(themeName_silver) ){
			resid = R.drawable.list_header_selector_silver;
		}else if( themeName.equals(themeName_yellow) ){
			resid = R.drawable.list_header_selector_yellow;
		}
		return res.getDrawable(resid);
	}
	
	/**
	 * フォントサイズを取得する（大語句）
	 * @param sizeName 文字サイズの名称
	 * @return フォントサイズ
	 */
	public static float getFontSizeL( String sizeName ){
		// Starts at medium, so an unknown name yields the medium size. Each setting maps to its
		// own dimen here, one step larger than in getFontSizeM.
		int resid = R.dimen.font_size_medium;
		String sizeName_xlarge = res.getString(R.string.fontsize_xlarge_value);
		String sizeName_large = res.getString(R.string.fontsize_large_value);
		String sizeName_medium = res.getString(R.string.fontsize_medium_value);
		String sizeName_small = res.getString(R.string.fontsize_small_value);
		String sizeName_xsmall = res.getString(R.string.fontsize_xsmall_value);

		if( sizeName.equals(sizeName_xlarge) ){
			resid = R.dimen.font_size_xlarge;
		}else if( sizeName.equals(sizeName_large) ){
			resid = R.dimen.font_size_large;
		}else if( sizeName.equals(sizeName_medium) ){
			resid = R.dimen.font_size_medium;
		}else if( sizeName.equals(sizeName_small) ){
			resid = R.dimen.font_size_small;
		}else if( sizeName.equals(sizeName_xsmall) ){
			resid = R.dimen.font_size_xsmall;
		}

		// The value from getDimension is multiplied by scaledDensity. For example, a dimen read as
		// 18 with scaledDensity 2.0 gives 36.
		return res.getDimension(resid) * metrics.scaledDensity;
	}

	/**
	 * フォントサイズを取得する（中語句）
	 * @param sizeName 文字サイズの名称
	 * @return フォントサイズ
	 */
	public static float getFontSizeM( String sizeName ){
		// Falls back to small, which matches the medium row, so unknown names behave like medium.
		// The xsmall setting reaches font_size_xxsmall, a dimen that getFontSizeL never uses.
		int resid = R.dimen.font_size_small;
		String sizeName_xlarge = res.getString(R.string.fontsize_xlarge_value);
		String sizeName_large = res.getString(R.string.fontsize_large_value);
		String sizeName_medium = res.getString(R.string.fontsize_medium_value);
		String sizeName_small = res.getString(R.string.fontsize_small_value);
		String sizeName_xsmall = res.getString(R.string.fontsize_xsmall_value);

		if( sizeName.equals(sizeName_xlarge) ){
			resid = R.dimen.font_size_large;
		}else if( sizeName.equals(sizeName_large) ){
			resid = R.dimen.font_size_medium;
		}else if( sizeName.equals(sizeName_medium) ){
			resid = R.dimen.font_size_small;
		}else if( sizeName.equals(sizeName_small) ){
			resid = R.dimen.font_size_xsmall;
		}else if( sizeName.equals(sizeName_xsmall) ){
			resid = R.dimen.font_size_xxsmall;
		}

		return res.getDimension(resid) * metrics.scaledDensity;
	}

	/**
	 * フォントサイズを取得する（小語句）
	 * @param sizeName 文字サイズの名称
	 * @return フォントサイズ
	 */
	public static float getFontSizeS( String sizeName ){
		// Two steps below getFontSizeL for each setting: xlarge gives medium, medium gives xsmall,
		// and xsmall gives xxxsmall. Unknown names fall back to xsmall, the same as the medium
		// case.
		int resid = R.dimen.font_size_xsmall;
		String sizeName_xlarge = res.getString(R.string.fontsize_xlarge_value);
		String sizeName_large = res.getString(R.string.fontsize_large_value);
		String sizeName_medium = res.getString(R.string.fontsize_medium_value);
		String sizeName_small = res.getString(R.string.fontsize_small_value);
		String sizeName_xsmall = res.getString(R.string.fontsize_xsmall_value);

		if( sizeName.equals(sizeName_xlarge) ){
			resid = R.dimen.font_size_medium;
		}else if( sizeName.equals(sizeName_large) ){
			resid = R.dimen.font_size_small;
		}else if( sizeName.equals(sizeName_medium) ){
			resid = R.dimen.font_size_xsmall;
		}else if( sizeName.equals(sizeName_small) ){
			resid = R.dimen.font_size_xxsmall;
		}else if( sizeName.equals(sizeName_xsmall) ){
			resid = R.dimen.font_size_xxxsmall;
		}
		return res.getDimension(resid) * metrics.scaledDensity;
	}

	/**
	 * Edittextにセットするドローアブル
	 * @param themeName テーマ名
	 * @return Drawable
	 */
	private static Drawable getBackgroundEditText( String themeName ){
		// Called by loadSettings to fill BackgroundEditText. The same seven names apply, and any
		// other name leaves resid at 0, so getDrawable throws.
		int resid = 0;
		String themeName_black = res.getString(R.string.theme_black_value);
		String themeName_blue = res.getString(R.string.theme_blue_value);
		String themeName_green = res.getString(R.string.theme_green_value);
		String themeName_purple = res.getString(R.string.theme_purple_value);
		String themeName_red = res.getString(R.string.theme_red_value);
		String themeName_silver = res.getString(R.string.theme_silver_value);
		String themeName_yellow = res.getString(R.string.theme_yellow_value);
		
		if( themeName.equals(themeName_black) ){
			resid = R.drawable.edittext_selector_black;
		}else if( themeName.equals(themeName_blue) ){
			resid = R.drawable.edittext_selector_blue;
		}else if( themeName.equals(themeName_green) ){
			resid = R.drawable.edittext_selector_green;
		}else if( themeName.equals(themeName_purple) ){
			resid = R.drawable.edittext_selector_purple;
		}else if( themeName.equals(themeName_red) ){
			resid = R.drawable.edittext_selector_red;
		}else if( themeName.equals(themeName_silver) ){
			resid = R.drawable.edittext_selector_silver;
		}else if( themeName.equals(themeName_yellow) ){
			resid = R.drawable.edittext_selector_yellow;
		}
		return res.getDrawable(resid);
	}

	/**
	 * ドローアブルを取得する
	 * @param themeName テーマ名
	 * @return Drawable
	 */
	public static Drawable getSelector( String themeName ){
		// Reads nothing but its argument, so the selector follows whatever name is passed, not the
		// loaded setting. An unmatched name leaves resid at 0 and getDrawable throws.
		int resid = 0;
		String themeName_black = res.getString(R.string.theme_black_value);
		String themeName_blue = res.getString(R.string.theme_blue_value);
		String themeName_green = res.getString(R.string.theme_green_value);
		String themeName_purple = res.getString(R.string.theme_purple_value);
		String themeName_red = res.getString(R.string.theme_red_value);
		String themeName_silver = res.getString(R.string.theme_silver_value);
		String themeName_yellow = res.getString(R.string.theme_yellow_value);
		
		if( themeName.equals(themeName_black) ){
			resid = R.drawable.list_selector_black;
		}else if( themeName.equals(themeName_blue) ){
			resid = R.drawable.list_selector_blue;
		}else if( themeName.equals(themeName_green) ){
			resid = R.drawable.list_selector_green;
		}else if( themeName.equals(themeName_purple) ){
			resid = R.drawable.list_selector_purple;
		}else if( themeName.equals(themeName_red) ){
			resid = R.drawable.list_selector_red;
		}else if( themeName.equals(themeName_silver) ){
			resid = R.drawable.list_selector_silver;
		}else if( themeName.equals(themeName_yellow) ){
			resid = R.drawable.list_selector_yellow;
		}
		return res.getDrawable(resid);
	}

	/**
	 * レーティングバーで選択された画像のセレクタを取得する
	 * @param themeName テーマ名
	 * @return Drawable
	 */
	private static Drawable getBackgroundRatingBar( String themeName ){
		// Called by loadSettings to fill BackgroundRatingBar. Like the other theme lookups, it
		// needs one of the seven theme value strings.
		int resid = 0;
		String themeName_black = res.getString(R.string.theme_black_value);
		String themeName_blue = res.getString(R.string.theme_blue_value);
		String themeName_green = res.getString(R.string.theme_green_value);
		String themeName_purple = res.getString(R.string.theme_purple_value);
		String themeName_red = res.getString(R.string.theme_red_value);
		String themeName_silver = res.getString(R.string.theme_silver_value);
		String themeName_yellow = res.getString(R.string.theme_yellow_value);
		
		if( themeName.equals(themeName_black) ){
			resid = R.drawable.ratingbar_selector_black;
		}else if( themeName.equals(themeName_blue) ){
			resid = R.drawable.ratingbar_selector_blue;
		}else if( themeName.equals(themeName_green) ){
			resid = R.drawable.ratingbar_selector_green;
		}else if( themeName.equals(themeName_purple) ){
			resid = R.drawable.ratingbar_selector_purple;
		}else if( themeName.equals(themeName_red) ){
			resid = R.drawable.ratingbar_selector_red;
		}else if( themeName.equals(themeName_silver) ){
			resid = R.drawable.ratingbar_selector_silver;
		}else if( themeName.equals(themeName_yellow) ){
			resid = R.drawable.ratingbar_selector_yellow;
		}
		return res.getDrawable(resid);
	}

	/**
	 * 背景に配置する画像を取得する
	 * @param backgroundName 背景画像名
	 * @return Drawable
	 */
	public static Drawable getBackground( String backgroundName ){
		// Expects one of twenty-one background values, three patterns times seven colors, as
		// stored under PREF_KEY_BACKGROUND_NAME. They are checked in the order grid, polkadot,
		// checkered, and a name outside them leaves resid at 0, so getDrawable throws.
		int resid = 0;
		
		String background_grid_black = res.getString(R.string.background_grid_black_value);
		String background_grid_blue = res.getString(R.string.background_grid_blue_value);
		String background_grid_green = res.getString(R.string.background_grid_green_value);
		String background_grid_purple = res.getString(R.string.background_grid_purple_value);
		String background_grid_red = res.getString(R.string.background_grid_red_value);
		String background_grid_silver = res.getString(R.string.background_grid_silver_value);
		String background_grid_yellow = res.getString(R.string.background_grid_yellow_value);

		String background_polkadot_black = res.getString(R.string.background_polkadot_black_value);
		String background_polkadot_blue = res.getString(R.string.background_polkadot_blue_value);
		String background_polkadot_green = res.getString(R.string.background_polkadot_green_value);
		String background_polkadot_purple = res.getString(R.string.background_polkadot_purple_value);
		String background_polkadot_red = res.getString(R.string.background_polkadot_red_value);
		String background_polkadot_silver = res.getString(R.string.background_polkadot_silver_value);
		String background_polkadot_yellow = res.getString(R.string.background_polkadot_yellow_value);

		String background_checkered_black = res.getString(R.string.background_checkered_black_value);
		String background_checkered_blue = res.getString(R.string.background_checkered_blue_value);
		String background_checkered_green = res.getString(R.string.background_checkered_green_value);
		String background_checkered_purple = res.getString(R.string.background_checkered_purple_value);
		String background_checkered_red = res.getString(R.string.background_checkered_red_value);
		String background_checkered_silver = res.getString(R.string.background_checkered_silver_value);
		String background_checkered_yellow = res.getString(R.string.background_checkered_yellow_value);

		if( backgroundName.equals(background_grid_black) ){
			resid = R.drawable.background_grid_black;
		}else if( backgroundName.equals(background_grid_blue) ){
			resid = R.drawable.background_grid_blue;
		}else if( backgroundName.equals(background_grid_green) ){
			resid = R.drawable.background_grid_green;
		}else if( backgroundName.equals(background_grid_purple) ){
			resid = R.drawable.background_grid_purple;
		}else if( backgroundName.equals(background_grid_red) ){
			resid = R.drawable.background_grid_red;
		}else if( backgroundName.equals(background_grid_silver) ){
			resid = R.drawable.background_grid_silver;
		}else if( backgroundName.equals(background_grid_yellow) ){
			resid = R.drawable.background_grid_yellow;

		}else if( backgroundName.equals(background_polkadot_black) ){
			resid = R.drawable.background_polkadot_black;
		}else if( backgroundName.equals(background_polkadot_blue) ){
			resid = R.drawable.background_polkadot_blue;
		}else if( backgroundName.equals(background_polkadot_green) ){
			resid = R.drawable.background_polkadot_green;
		}else if( backgroundName.equals(background_polkadot_purple) ){
			resid = R.drawable.background_polkadot_purple;
		}else if( backgroundName.equals(background_polkadot_red) ){
			resid = R.drawable.background_polkadot_red;
		}else if( backgroundName.equals(background_polkadot_silver) ){
			resid = R.drawable.background_polkadot_silver;
		}else if( backgroundName.equals(background_polkadot_yellow) ){
			resid = R.drawable.background_polkadot_yellow;

		}else if( backgroundName.equals(background_checkered_black) ){
			resid = R.drawable.background_checkered_black;
		}else if( backgroundName.equals(background_checkered_blue) ){
			resid = R.drawable.background_checkered_blue;
		}else if( backgroundName.equals(background_checkered_green) ){
			resid = R.drawable.background_checkered_green;
		}else if( backgroundName.equals(background_checkered_purple) ){
			resid = R.drawable.background_checkered_purple;
		}else if( backgroundName.equals(background_checkered_red) ){
			resid = R.drawable.background_checkered_red;
		}else if( backgroundName.equals(background_checkered_silver) ){
			resid = R.drawable.background_checkered_silver;
		}else if( backgroundName.equals(background_checkered_yellow) ){
			resid = R.drawable.background_checkered_yellow;
		}
		return res.getDrawable(resid);
	}

	/**
	 * ボタンを取得する
	 * @param themeName テーマ名
	 * @return Drawable
	 */
	public static Drawable getBackgroundButton( String themeName ){
		// Public and also cached in BackgroundButton by loadSettings. A direct call rebuilds the
		// lookup for any theme name, not only the loaded one.
		int resid = 0;
		String themeName_black = res.getString(R.string.theme_black_value);
		String themeName_blue = res.getString(R.string.theme_blue_value);
		String themeName_green = res.getString(R.string.theme_green_value);
		String themeName_purple = res.getString(R.string.theme_purple_value);
		String themeName_red = res.getString(R.string.theme_red_value);
		String themeName_silver = res.getString(R.string.theme_silver_value);
		String themeName_yellow = res.getString(R.string.theme_yellow_value);
		
		if( themeName.equals(themeName_black) ){
			resid = R.drawable.button_selector_black;
		}else if( themeName.equals(themeName_blue) ){
			resid = R.drawable.button_selector_blue;
		}else if( themeName.equals(themeName_green) ){
			resid = R.drawable.button_selector_green;
		}else if( themeName.equals(themeName_purple) ){
			resid = R.drawable.button_selector_purple;
		}else if( themeName.equals(themeName_red) ){
			resid = R.drawable.button_selector_red;
		}else if( themeName.equals(themeName_silver) ){
			resid = R.drawable.button_selector_silver;
		}else if( themeName.equals(themeName_yellow) ){
			resid = R.drawable.button_selector_yellow;
		}
		return res.getDrawable(resid);
	}

	/**
	 * ポップアップメニューボタンを取得する
	 * @param themeName テーマ名
	 * @return Drawable
	 */
	public static Drawable getBackgroundMenuButton( String themeName ){
		// Same seven-way match as the other theme lookups, returning the menu_selector drawable
		// for the matching color.
		int resid = 0;
		String themeName_black = res.getString(R.string.theme_black_value);
		String themeName_blue = res.getString(R.string.theme_blue_value);
		String themeName_green = res.getString(R.string.theme_green_value);
		String themeName_purple = res.getString(R.string.theme_purple_value);
		String themeName_red = res.getString(R.string.theme_red_value);
		String themeName_silver = res.getString(R.string.theme_silver_value);
		String themeName_yellow = res.getString(R.string.theme_yellow_value);
		
		if( themeName.equals(themeName_black) ){
			resid = R.drawable.menu_selector_black;
		}else if( themeName.equals(themeName_blue) ){
			resid = R.drawable.menu_selector_blue;
		}else if( themeName.equals(themeName_green) ){
			resid = R.drawable.menu_selector_green;
		}else if( themeName.equals(themeName_purple) ){
			resid = R.drawable.menu_selector_purple;
		}else if( themeName.equals(themeName_red) ){
			resid = R.drawable.menu_selector_red;
		}else if( themeName.equals(themeName_silver) ){
			resid = R.drawable.menu_selector_silver;
		}else if( themeName.equals(themeName_yellow) ){
			resid = R.drawable.menu_selector_yellow;
		}
		return res.getDrawable(resid);
	}

	/**
	 * バーボタンを取得する
	 * @param themeName テーマ名
	 * @return Drawable
	 */
	public static Drawable getBarButton( String themeName ){
		// Same seven-way match, returning the bar_selector drawable. An unknown or null name fails
		// exactly as in getDrawableHeaderStyle.
		int resid = 0;
		String themeName_black = res.getString(R.string.theme_black_value);
		String themeName_blue = res.getString(R.string.theme_blue_value);
		String themeName_green = res.getString(R.string.theme_green_value);
		String themeName_purple = res.getString(R.string.theme_purple_value);
		String themeName_red = res.getString(R.string.theme_red_value);
		String themeName_silver = res.getString(R.string.theme_silver_value);
		String themeName_yellow = res.getString(R.string.theme_yellow_value);
		
		if( themeName.equals(themeName_black) ){
			resid = R.drawable.bar_selector_black;
		}else if( themeName.equals(themeName_blue) ){
			resid = R.drawable.bar_selector_blue;
		}else if( themeName.equals(themeName_green) ){
			resid = R.drawable.bar_selector_green;
		}else if( themeName.equals(themeName_purple) ){
			resid = R.drawable.bar_selector_purple;
		}else if( themeName.equals(themeName_red) ){
			resid = R.drawable.bar_selector_red;
		}else if( themeName.equals(themeName_silver) ){
			resid = R.drawable.bar_selector_silver;
		}else if( themeName.equals(themeName_yellow) ){
			resid = R.drawable.bar_selector_yellow;
		}
		return res.getDrawable(resid);
	}

	/**
	 * マーカーを取得する
	 * @param markId 色番号（0はテーマの色）
	 * @return Drawable
	 */
	public static Drawable getMarker( int markId ){
		// markId 0 follows the loaded theme through getThemeName. Ids 1 to 7 pick a fixed color in
		// the order black, blue, green, purple, red, silver, yellow, so markId 5 gives
		// marker_selector_red whatever the theme. Any other id leaves resid at 0, and getDrawable
		// throws.
		int resid = 0;
		
		switch( markId ){
		case 0:
				String themeName = Global.getThemeName();
				String themeName_black = res.getString(R.string.theme_black_value);
				String themeName_blue = res.getString(R.string.theme_blue_value);
				String themeName_green = res.getString(R.string.theme_green_value);
				String themeName_purple = res.getString(R.string.theme_purple_value);
				String themeName_red = res.getString(R.string.theme_red_value);
				String themeName_silver = res.getString(R.string.theme_silver_value);
				String themeName_yellow = res.getString(R.string.theme_yellow_value);
				if( themeName.equals(themeName_black) ){
					resid = R.drawable.marker_selector_black;
				}else if( themeName.equals(themeName_blue) ){
					resid = R.drawable.marker_selector_blue;
				}else if( themeName.equals(themeName_green) ){
					resid = R.drawable.marker_selector_green;
				}else if( themeName.equals(themeName_purple) ){
					resid = R.drawable.marker_selector_purple;
				}else if( themeName.equals(themeName_red) ){
					resid = R.drawable.marker_selector_red;
				}else if( themeName.equals(themeName_silver) ){
					resid = R.drawable.marker_selector_silver;
				}else if( themeName.equals(themeName_yellow) ){
					resid = R.drawable.marker_selector_yellow;
				}
			break;
		case 1:
			resid = R.drawable.marker_selector_black;
			break;
		case 2:
			resid = R.drawable.marker_selector_blue;
			break;
		case 3:
			resid = R.drawable.marker_selector_green;
			break;
		case 4:
			resid = R.drawable.marker_selector_purple;
			break;
		case 5:
			resid = R.drawable.marker_selector_red;
			break;
		case 6:
			resid = R.drawable.marker_selector_silver;
			break;
		case 7:
			resid = R.drawable.marker_selector_yellow;
			break;
		}
		return res.getDrawable(resid);
	}	
	/**
	 * リマインダの名称を取得する
	 * @param reminder リマインダの値（文字列）
	 * @return リマインダの名称
	 */
	public static String getReminderText( String reminder ){
		// Long.parseLong throws NumberFormatException on empty or non-numeric text, unlike
		// Global.parseLong, which maps an empty string to 0.
		long value = Long.parseLong(reminder);
		return getReminderTextByValue(value);
	}
	/**
	 * リマインダの名称を取得する
	 * @param reminder リマインダの値
	 * @return リマインダの名称
	 */
	public static String getReminderTextByValue( long reminder ){
		// Matching is by text. The long is rendered with Long.toString, so 30 becomes "30", and
		// that text is compared with each notification_options_value_* string in turn.
		String value = Long.toString(reminder);
		int resid = 0;
		String notifi_none = res.getString(R.string.notification_options_value_none);
		
		String notifi_00000 = res.getString(R.string.notification_options_value_00000);
		String notifi_00005 = res.getString(R.string.notification_options_value_00005);
		String notifi_00010 = res.getString(R.string.notification_options_value_00010);
		String notifi_00015 = res.getString(R.string.notification_options_value_00015);
		String notifi_00030 = res.getString(R.string.notification_options_value_00030);
		String notifi_00045 = res.getString(R.string.notification_options_value_00045);
		String notifi_00060 = res.getString(R.string.notification_options_value_00060);
		String notifi_00120 = res.getString(R.string.notification_options_value_00120);
		String notifi_00180 = res.getString(R.string.notification_options_value_00180);
		String notifi_00240 = res.getString(R.string.notification_options_value_00240);
		String notifi_00300 = res.getString(R.string.notification_options_value_00300);
		String notifi_00360 = res.getString(R.string.notification_options_value_00360);
		String notifi_00420 = res.getString(R.string.notification_options_value_00420);
		String notifi_00480 = res.getString(R.string.notification_options_value_00480);
		String notifi_00540 = res.getString(R.string.notification_options_value_00540);
		String notifi_00600 = res.getString(R.string.notification_options_value_00600);
		String notifi_00660 = res.getString(R.string.notification_options_value_00660);
		String notifi_00720 = res.getString(R.string.notification_options_value_00720);
		String notifi_01440 = res.getString(R.string.notification_options_value_01440);
		String notifi_02880 = res.getString(R.string.notification_options_value_02880);
		String notifi_04320 = res.getString(R.string.notification_options_value_04320);
		String notifi_05760 = res.getString(R.string.notification_options_value_05760);
		String notifi_07200 = res.getString(R.string.notification_options_value_07200);
		String notifi_08640 = res.getString(R.string.notification_options_value_08640);
		String notifi_10080 = res.getString(R.string.notification_options_value_10080); 

		// A value matching none of the twenty-six options leaves resid at 0, and getString(0) then
		// throws Resources.NotFoundException.
		if( value.equals(notifi_none) ){
			resid = R.string.notification_options_name_none;
		}else if( value.equals(notifi_00000) ){
			resid = R.string.notification_options_name_00000;
		}else if( value.equals(notifi_00005) ){
			resid = R.string.notification_options_name_00005;
		}else if( value.equals(notifi_00010) ){
			resid = R.string.notification_options_name_00010;
		}else if( value.equals(notifi_00015) ){
			resid = R.string.notification_options_name_00015;
		}else if( value.equals(notifi_00030) ){
			resid = R.string.notification_options_name_00030;
		}else if( value.equals(notifi_00045) ){
			resid = R.string.notification_options_name_00045;
		}else if( value.equals(notifi_00060) ){
			resid = R.string.notification_options_name_00060;
		}else if( value.equals(notifi_00120) ){
			resid = R.string.notification_options_name_00120;
		}else if( value.equals(notifi_00180) ){
			resid = R.string.notification_options_name_00180;
		}else if( value.equals(notifi_00240) ){
			resid = R.string.notification_options_name_00240;
		}else if( value.equals(notifi_00300) ){
			resid = R.string.notification_options_name_00300;
		}else if( value.equals(notifi_00360) ){
			resid = R.string.notification_options_name_00360;
		}else if( value.equals(notifi_00420) ){
			resid = R.string.notification_options_name_00420;
		}else if( value.equals(notifi_00480) ){
			resid = R.string.notification_options_name_00480;
		}else if( value.equals(notifi_00540) ){
			resid = R.string.notification_options_name_00540;
		}else if( value.equals(notifi_00600) ){
			resid = R.string.notification_options_name_00600;
		}else if( value.equals(notifi_00660) ){
			resid = R.string.notification_options_name_00660;
		}else if( value.equals(notifi_00720) ){
			resid = R.string.notification_options_name_00720;
		}else if( value.equals(notifi_01440) ){
			resid = R.string.notification_options_name_01440;
		}else if( value.equals(notifi_02880) ){
			resid = R.string.notification_options_name_02880;
		}else if( value.equals(notifi_04320) ){
			resid = R.string.notification_options_name_04320;
		}else if( value.equals(notifi_05760) ){
			resid = R.string.notification_options_name_05760;
		}else if( value.equals(notifi_07200) ){
			resid = R.string.notification_options_name_07200;
		}else if( value.equals(notifi_08640) ){
			resid = R.string.notification_options_name_08640;
		}else if( value.equals(notifi_10080) ){
			resid = R.string.notification_options_name_10080;
		}
		
		return res.getString(resid);
	}

	/**
	 * Date型データ文字列を表示用に整形する
	 * @param date 日付データ（yyyy/MM/dd HH:mm:ss）
	 * @return String 表示用日付データ
	 */
	public static String getDateFormatText( String date ){
		// Null or empty text gives the msg_empty_duedate resource. Other text goes through the
		// Date(String) constructor, whose IllegalArgumentException on unreadable text is thrown
		// here, outside the try of the Date overload.
		return ( date == null || date.length() == 0 ) ? res.getString(R.string.msg_empty_duedate)
				: getDateFormatText( new Date(date) );
	}
	
	/**
	 * Date型データを表示用に整形する
	 * @param d 日付データ
	 * @return String 表示用の日付
	 */
	public static String getDateFormatText( Date d ){
		// Falls back to the empty string when formatting throws, for example with a null date; the
		// exception is only printed. The output depends on the device locale, so it is meant for
		// display, not for storing.
		String date = "";
		try{
			// 日付＋時刻を端末のロケールの短い形式で整形
			DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
			date = dateFormat.format(d);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 日付データ文字列を整形する
	 * @param date 日付データ（yyyy/MM/dd HH:mm:ss）
	 * @return String 表示用の日付
	 */
	public static String getDateFormatValue( String date ){
		// Empty or null text gives "". Other text is parsed by the Date(String) constructor, which
		// throws IllegalArgumentException for text it cannot read, and nothing here catches it.
		return ( date == null || date.length() == 0 ) ? "" : getDateFormatValue( new Date(date) );
	}
	/**
	 * 日付データ文字列を整形する
	 * @param date 日付データ
	 * @return String 表示用の日付
	 */
	public static String getDateFormatValue( Date date ){

		// This is the same pattern setAlarm parses with seconds, so a value produced here can be
		// read back there. A new formatter is built on each call, using the default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dateformat = dateFormat.format(date);
		
		return dateformat;
	}


	/**
	 * 数値データを渡して、long値としてデータを返す
	 * @param val 数値の文字列
	 * @return long値（空文字の場合は0）
	 */
	public static long parseLong( String val ){
		// An empty string gives 0 instead of an exception. A null val throws NullPointerException
		// at length(), and non-numeric text throws NumberFormatException.
		return ( val.length() == 0 ) ? 0 : Long.parseLong(val);
	}

	/**
	 * 数値データを渡して、double値としてデータを返す
	 * @param val 数値の文字列
	 * @return double値（空文字の場合は0）
	 */
	public static double parseDouble( String val ){
		// An empty string gives 0.0. Double.parseDouble also accepts forms such as "1e3" and
		// surrounding whitespace, but throws NumberFormatException for other text.
		return ( val.length() == 0 ) ? 0 : Double.parseDouble(val);
	}

	/**
	 * boolean値を渡して、チェック形式が無いかチェック形式かをint型にセットする
	 * @param checked チェックされているか否か
	 * @return チェック形式が無いかチェック形式か
	 */
	public static int parseIntChecked( boolean checked ){
		// true gives 1 and false gives 0. parseBooleanChecked reverses exactly these two values.
		int value = 0;
		if( checked )
			value = 1;
		return value;
	}
	/**
	 * チェック形式が無いかチェック形式かをboolean型で取得する
	 * @param value チェック形式が無いかチェック形式か
	 * @return チェックされているか否か
	 */
	public static boolean parseBooleanChecked( int value ){
		// Only 1 maps to true. 0 and every other int, such as 2 or -1, stay false.
		boolean checked = false;
	    switch( value ){
	    case 0:
	    	checked = false;
	        break;
	    case 1:
	    	checked = true;
	        break;
	    }
		return checked;
	}
	/**
	 * チェック状態のデータを判定して、チェックONもしくはOFFを返す
	 * @param data データ
	 * @return チェックされているか否か
	 */
	public static boolean isChecked( ItemData data ){
		// A null item counts as unchecked. Only STATUS_CHECKED gives true; STATUS_NORMAL and any
		// other status give false.
		boolean checked = false;
	    if( data != null ){
	    	switch( data.status ){
		    case ItemData.STATUS_NORMAL:	// 未完了フラグ
		    	checked = false;
		        break;
		    case ItemData.STATUS_CHECKED:	// 完了フラグ
		    	checked = true;
		        break;
		    }
	    }
		return checked;
	}

	/**
	 * 開発者のページを開く
	 */
	public static void openMarketDeveloper(){
        // 開発者ページのURLをブラウザ等で表示
        Intent intentad = new Intent();
        // ACTION_VIEW with CATEGORY_BROWSABLE on the developerurl resource lets any app that views
        // that URI handle it.
        intentad.setAction(Intent.ACTION_VIEW);
        intentad.addCategory(Intent.CATEGORY_BROWSABLE);
        // NEW_TASK allows starting from a non-Activity context, but the cast below still requires
        // context to be an Activity, otherwise ClassCastException is thrown.
        intentad.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentad.setData(Uri.parse(res.getString(R.string.developerurl)));
        ((Activity)context).startActivity(intentad);
	}

	/**
     * 全ての通知を登録する
     */
    public static void setAlarmAll(){
    	// Registers every item returned by ListData.getAlarms. setAlarm applies its own status and
    	// list filters, so items that fail them are simply skipped.
    	ArrayList<ItemData> items = ListData.getAlarms();
		for( int j=0; j<items.size(); j++ ){
    		// 通知設定
    		ItemData item = items.get(j);
    		setAlarm(item);
		}
    }

    /**
     * 通知を登録する
     * @param item アイテム
     */
    public static void setAlarm( ItemData item ){
		// Each item gets one broadcast through AlarmManager, with request code item.itemid.
		// Scheduling the same item again with FLAG_UPDATE_CURRENT updates the extras of the
		// existing PendingIntent, and AlarmManager.set with it replaces the earlier alarm instead
		// of adding a second one.
		try {
			// 現在未完了所属の場合
			if (item != null && item.status == ItemData.STATUS_NORMAL) {

				// 期限チェックを行うリストの場合のみ登録する
				ListData list = ListData.getList(item.listid);
				// Lists whose enable_duedate is not 1, or an unknown listid, are skipped entirely.
				// No alarm is set and none is replaced.
				if (list != null && list.enable_duedate == 1) {
					
					Calendar cal = Calendar.getInstance();
					long when = 0;

					Intent alarmIntent = null;
					// A due date plus a non-negative reminder leads to a timed alarm. An empty due
					// date or a negative reminder takes the else branch, which schedules an
					// immediate broadcast carrying canceled=true and replaces any earlier alarm
					// for this itemid.
					if (item.duedate.length() > 0 && item.reminder >= 0) {

						// 期限日データ文字列を日付データに整形（yyyy/MM/dd HH:mm）
						try {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
							Date due = dateFormat.parse(item.duedate);

							// 現在の日付
							Calendar cal_now = Calendar.getInstance();
							// 期限切れ日付
							Calendar cal_due = Calendar.getInstance();
							cal_due.setTime(due);
							
							// 期限切れか判定（結果は未使用）
							cal_now.compareTo(cal_due);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// 期限から通知時間を引いた日時で実行
						try {
							// 期限日データ文字列を日付データに整形（yyyy/MM/dd HH:mm:ss）
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							// This parse needs the seconds field. A due date without it throws
							// ParseException, which is only printed, and alarmIntent stays null,
							// so nothing is scheduled.
							Date duedate = dateFormat.parse(item.duedate);

							// 指定日付に通知時間をセット
							cal.setTime(duedate);
							// The cast binds to item.reminder before the negation, and the
							// reminder is counted in minutes before the due time: due 18:00:00
							// with reminder 30 gives 17:30:00. If that time is already past, the
							// RTC_WAKEUP alarm fires right away.
							cal.add(Calendar.MINUTE, (int) item.reminder * -1);

							// 次回通知日時をセット
							when = cal.getTimeInMillis();

							// 通知を生成
							String contentTitle = item.getSummaryWithValue();
							String contentText = item.getDetail();
							alarmIntent = new Intent(context, DoActionReceiver.class);
							alarmIntent.putExtra("contentTitle", contentTitle);
							alarmIntent.putExtra("contentText", contentText);
							// canceled=false marks a timed reminder. The else branch below and
							// unsetAlarm send true with the same set of extras.
							alarmIntent.putExtra("canceled", false);
							alarmIntent.putExtra("itemid", item.itemid);
							alarmIntent.setAction(Global.ACTION_OPEN_ITEM);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						// 現在日時起動（即時起動・無効設定時）
						when = System.currentTimeMillis();
						String contentTitle = item.getSummaryWithValue();
						String contentText = item.getDetail();
						alarmIntent = new Intent(context, DoActionReceiver.class);
						alarmIntent.putExtra("contentTitle", contentTitle);
						alarmIntent.putExtra("contentText", contentText);
						alarmIntent.putExtra("canceled", true);
						alarmIntent.putExtra("itemid", item.itemid);
						alarmIntent.setAction(Global.ACTION_OPEN_ITEM);
					}
					// alarmIntent is null only when the seconds-format parse failed.
					if (alarmIntent != null) {
						PendingIntent sender = PendingIntent.getBroadcast(context, item.itemid, alarmIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						am.set(AlarmManager.RTC_WAKEUP, when, sender);
					}

				}
			}
		} catch (Exception e) {
			// Failures surface as a long Toast with the exception text rather than as an exception
			// to the caller.
			Toast.makeText(context, "アラーム登録失敗：" + e.toString(), Toast.LENGTH_LONG).show();
		}
    }

    /**
     * 通知を解除する
     * @param item アイテム
     */
    public static void unsetAlarm( ItemData item ){
		// Acts only on items whose status is not STATUS_NORMAL. A normal item is left untouched,
		// so the status must be changed before this call.
		try {
			// 現在未完了所属以外の場合
			if (item != null && item.status != ItemData.STATUS_NORMAL) {

				// 取り消し扱いの通知を即時に登録し直す
				long when = System.currentTimeMillis();
				String contentTitle = item.getSummaryWithValue();
				String contentText = item.getDetail();
				// Same component, action and request code as in setAlarm, so this matches the
				// PendingIntent that setAlarm created. FLAG_UPDATE_CURRENT swaps in canceled=true,
				// and the set call replaces the pending reminder with an immediate broadcast.
				Intent alarmIntent = new Intent(context, DoActionReceiver.class);
				alarmIntent.putExtra("contentTitle", contentTitle);
				alarmIntent.putExtra("contentText", contentText);
				alarmIntent.putExtra("canceled", true);
				alarmIntent.putExtra("itemid", item.itemid);
				alarmIntent.setAction(Global.ACTION_OPEN_ITEM);
				
				PendingIntent sender = PendingIntent.getBroadcast(context, item.itemid, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, when, sender);
				
			}
		} catch (Exception e) {
			Toast.makeText(context, "アラーム解除失敗：" + e.toString(), Toast.LENGTH_LONG).show();
		}
    }
    /**
     * 選択領域の横幅を取得する
     * @return 横幅（ピクセル）
     */
    public static float getWidthPixels( ){
		// Subtracts 22 scaled units of padding and stroke from the screen width. For example,
		// widthPixels 720 with scaledDensity 2.0 gives 720 - (24 + 4 + 16) = 676.
		float ListView_padding = 12 * Global.metrics.scaledDensity;
		float item_selector_stroke = 2 * Global.metrics.scaledDensity;
		float item_selector_padding = 8 * Global.metrics.scaledDensity;
		return Global.metrics.widthPixels - ( ListView_padding + item_selector_stroke + item_selector_padding );
    }
    /**
     * 文字列の表示幅を取得する
     * @param size 文字サイズ
     * @param text 文字列
     * @return 表示幅（ピクセル）
     */
    public static float getFontWidth( float size, String text ){
        // The width comes from measureText at the given size. The color has no bearing on the
        // measured width.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize( size );
        paint.setColor(Color.BLACK);
        float textwidth = paint.measureText(text);

        // 1文字あたり3px分の影の幅を加算
        float shadowwidth = 3 * metrics.scaledDensity * text.length();
        
        // Adds 3 scaled pixels per character. "abcd" at scaledDensity 1.5 adds 18 to the measured
        // width, and an empty string adds nothing.
        float totalwidth = textwidth + shadowwidth;
        
    	return totalwidth;
    }


}
