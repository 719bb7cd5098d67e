/*
 * Drives the main shopping-list screen: a ViewPager whose pages are rebuilt from ListData, a
 * keyword bar for adding and filtering items, and two rows of menu buttons of which setStyle shows
 * one. Clicks, context-menu picks and dialog choices change data through ListData or ItemData and
 * then call searchItem, which replaces _lists, sets a fresh PagerAdapter and reselects
 * _currentPosition. _currentPosition, kept in step by onPageSelected, is the shared index into
 * _lists that list and item actions read. Editing happens in separate activities started for a
 * result, and onActivityResult reloads the page type they report back. Global is initialised by
 * initGlobal before any styling or data call, which is why onCreate runs it first.
 */
package team.asaichi.shoppinglist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Main screen: a pager with one page per shopping list, plus a search/add bar and a row of menu
 * buttons. listtype 1 shows the regular lists, one page each; 2 shows a single Done page; 3 shows
 * a single Recycle page. Request codes: Global.LISTEDIT_ACTIVITY list editor, ITEM_ACTIVITY item
 * editor, VOICE_ACTIVITY speech recognition, PREF_ACTIVITY preferences.
 */
public class ListActivity extends FragmentActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, ArrayListFragment.OnListItemClickListener {
    // ---- const ----
    private static final int CONTEXT_MENU_ID_LIST_SORT = 0;
    /**
     * List-level entries (ids 0 to 13) are added by addContextMenuList and handled in
     * onContextItemSelected only when the picked entry carries no menu info, that is, when the
     * long-press was not on a row.
     */
    private static final int CONTEXT_MENU_ID_LIST_EDIT = 1;
    private static final int CONTEXT_MENU_ID_LIST_DELETE = 2;

    /**
     * These ids do not set display order: addContextMenuList passes its own order values, so
     * DONE_CHECKED (id 4) is listed before UNCHECK_CHECKED (id 3) on a Wish page.
     */
    private static final int CONTEXT_MENU_ID_LIST_UNCHECK_CHECKED = 3;
    private static final int CONTEXT_MENU_ID_LIST_DONE_CHECKED = 4;
    private static final int CONTEXT_MENU_ID_LIST_DELETE_CHECKED = 5;
    private static final int CONTEXT_MENU_ID_LIST_CHECK_ALL = 6;
    private static final int CONTEXT_MENU_ID_LIST_UNCHECK_ALL = 7;
    private static final int CONTEXT_MENU_ID_LIST_DONE_ALL = 8;
    private static final int CONTEXT_MENU_ID_LIST_UNDONE_ALL = 9;
    private static final int CONTEXT_MENU_ID_LIST_DELETE_ALL = 10;
    private static final int CONTEXT_MENU_ID_LIST_UNDELETE_ALL = 11;
    private static final int CONTEXT_MENU_ID_LIST_EMPTY_ALL = 12;

    private static final int CONTEXT_MENU_ID_LIST_CANCEL = 13;
    /**
     * Item-level entries (ids 14 to 24) are added by addContextMenuItem for a long-pressed row and
     * are read only when the menu info is non-null, with the row looked up again by adapter
     * position.
     */
    private static final int CONTEXT_MENU_ID_ITEM_EDIT = 14;
    private static final int CONTEXT_MENU_ID_ITEM_CHECK = 15;
    private static final int CONTEXT_MENU_ID_ITEM_UNCHECK = 16;
    private static final int CONTEXT_MENU_ID_ITEM_DONE = 17;
    private static final int CONTEXT_MENU_ID_ITEM_UNDONE = 18;
    private static final int CONTEXT_MENU_ID_ITEM_COPY = 19;
    private static final int CONTEXT_MENU_ID_ITEM_DELETE = 20;
    private static final int CONTEXT_MENU_ID_ITEM_UNDELETE = 21;

    private static final int CONTEXT_MENU_ID_ITEM_EMPTY = 22;
    private static final int CONTEXT_MENU_ID_ITEM_MOVE = 23;
    private static final int CONTEXT_MENU_ID_ITEM_CANCEL = 24;

    // ---- layout ---
    private View _contentView;

    /**
     * A click on _layoutBanner as a whole calls Global.openMarketDeveloper; _layoutAd is the
     * container that the ListAdView renders into.
     */
    private LinearLayout _layoutBanner;
    private LinearLayout _layoutAd;
    private ListAdView _ad;

    /**
     * _strip is the pager's tab title strip; setStyle recolours it per theme and moves it above or
     * below the pages, or hides it, according to the tab-title position setting.
     */
    private ViewPager _pager;
    private PagerTabStrip _strip;

    /**
     * _edit_keyword holds the text used both as the name of a new item and as the search filter;
     * each handler reads it, trimmed, at the moment it runs.
     */
    private EditText _edit_keyword;

    /**
     * _button_add is hidden while the Done or Recycle view is shown, because only regular lists
     * accept new items; it is shown again when the Wish view returns.
     */
    private Button _button_voice;
    private Button _button_add;
    private Button _button_search;

    /**
     * Two parallel rows of the same five menu buttons share click handling in onClick; for each of
     * the four known menu button styles, setStyle shows one row and hides the other.
     */
    private Button _button_addList_h;
    private Button _button_showWish_h;
    private Button _button_showDone_h;
    private Button _button_showRecycle_h;
    private Button _button_showPref_h;

    private Button _button_addList;
    private Button _button_showWish;
    private Button _button_showDone;
    private Button _button_showRecycle;
    private Button _button_showPref;

    // ---- object ----
    private AlertDialog _dialog = null;

    // ---- collection, array ----
    private static ArrayList<ListData> _lists;
    /**
     * _lists and _fragments are static, so every instance of this activity shares them. _lists is
     * the data behind the current pager pages and is replaced by searchItem; _fragments is handed
     * to each new PagerAdapter together with _lists.
     */
    private static ArrayList<ArrayListFragment> _fragments;

    // ---- adapter ----
    private PagerAdapter _adapter;

    /**
     * Index into _lists of the page in view. onPageSelected updates it on swipes; searchItem (for
     * Done and Recycle) and the list-delete dialog set it to 0 when the set of pages changes.
     * Every _lists.get(_currentPosition) relies on it being within the current _lists.
     */
    private int _currentPosition;

    /**
     * Order matters here: requestWindowFeature must come before any content is set, initGlobal
     * must precede Global.getThemeId and every later Global call, and setTheme must precede
     * super.onCreate and the inflation so the inflated views take the theme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initGlobal();

        setTheme(Global.getThemeId());
        super.onCreate(savedInstanceState);

        _contentView = LayoutInflater.from(this).inflate(R.layout.main, null);
        setContentView(_contentView);

        // The default uncaught-exception handler is set for the whole process and is given the
        // application context rather than this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getApplicationContext()));

        findViews();

        setListener();

        setStyle();

        _lists = ListData.getLists();
        _fragments = new ArrayList<ArrayListFragment>();
        _adapter = new PagerAdapter(getSupportFragmentManager(), _lists, _fragments);
        _pager.setAdapter(_adapter);

        // Registers this activity as the row-click listener on each fragment present in _fragments
        // at this point, so onListItemClick receives row clicks from those pages.
        for (int i = 0; i < _fragments.size(); i++) {
            ArrayListFragment f = _fragments.get(i);

            f.setOnListItemClickListener(this);
        }

        // Rebuilds the pager again as the Wish view with no keyword; on a fresh instance
        // _currentPosition is 0, so the first list gets the empty keyword.
        searchItem(ListData.LIST_TYPE_WISH, "");

        Global.setAlarmAll();
    }

    /**
     * Publishes this activity as Global.context, opens a new DatabaseAdapter on it and then loads
     * settings; these are static, so a later instance of the activity replaces them.
     */
    protected void initGlobal() {
        Global.context = this;
        Global.dbAdapter = new DatabaseAdapter(this);

        Global.loadSettings();
    }

    /**
     * Looks up every view once. setListener and setStyle use all of these without null checks, so
     * the layout must contain each id.
     */
    protected void findViews() {
        _layoutBanner = (LinearLayout) findViewById(R.id.layout_banner);
        _layoutAd = (LinearLayout) findViewById(R.id.layout_ad);
        // The ad view wraps layout_ad. It is started in onResume, stopped in onPause and destroyed
        // in onDestroy before the superclass runs.
        _ad = new ListAdView(this, _layoutAd, 1);

        _pager = (ViewPager) findViewById(R.id.pager);
        _strip = (PagerTabStrip) findViewById(R.id.strip);

        _edit_keyword = (EditText) findViewById(R.id.edit_keyword);
        _button_voice = (Button) findViewById(R.id.button_voice);
        _button_add = (Button) findViewById(R.id.button_add);
        _button_search = (Button) findViewById(R.id.button_search);

        _button_addList_h = (Button) findViewById(R.id.addlist_h);
        _button_showWish_h = (Button) findViewById(R.id.showwish_h);
        _button_showDone_h = (Button) findViewById(R.id.showdone_h);
        _button_showRecycle_h = (Button) findViewById(R.id.showrecycle_h);
        _button_showPref_h = (Button) findViewById(R.id.showpreferences_h);

        _button_addList = (Button) findViewById(R.id.addlist);
        _button_showWish = (Button) findViewById(R.id.showwish);
        _button_showDone = (Button) findViewById(R.id.showdone);
        _button_showRecycle = (Button) findViewById(R.id.showrecycle);
        _button_showPref = (Button) findViewById(R.id.showpreferences);
    }

    /**
     * Routes all button and banner clicks to onClick and page changes to onPageSelected. Only the
     * keyword field is registered for a context menu here; the list and header ids handled in
     * onCreateContextMenu belong to views inside the pager pages.
     */
    protected void setListener() {
        _layoutBanner.setOnClickListener(this);

        _pager.setOnPageChangeListener(this);

        _button_voice.setOnClickListener(this);
        _button_add.setOnClickListener(this);
        _button_search.setOnClickListener(this);

        _button_addList_h.setOnClickListener(this);
        _button_showWish_h.setOnClickListener(this);
        _button_showDone_h.setOnClickListener(this);
        _button_showRecycle_h.setOnClickListener(this);
        _button_showPref_h.setOnClickListener(this);

        _button_addList.setOnClickListener(this);
        _button_showWish.setOnClickListener(this);
        _button_showDone.setOnClickListener(this);
        _button_showRecycle.setOnClickListener(this);
        _button_showPref.setOnClickListener(this);

        // Long-pressing the keyword field offers stored item names as quick input; see the
        // edit_keyword case in onCreateContextMenu.
        registerForContextMenu(_edit_keyword);

        // Keeps the soft keyboard closed when the screen opens, even though the keyword field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Applies theme and layout settings. It runs from onCreate and again on return from
     * preferences (PREF_ACTIVITY). That is why every branch sets both button rows completely
     * instead of relying on layout defaults.
     */
    protected void setStyle() {
        _contentView.setBackgroundDrawable(Global.getBackground(Global.getBackgroundName()));

        // The header and empty-text views live inside pager pages, so looking them up through the
        // pager finds them only once a page view exists; before that both are null, hence the
        // guards below.
        LinearLayout layout_header = (LinearLayout) _pager.findViewById(R.id.layout_header);
        TextView empty = (TextView) _pager.findViewById(android.R.id.empty);

        if (layout_header != null) {
            layout_header.setBackgroundDrawable(Global.getDrawableHeaderStyle(Global.getThemeName()));
        }

        if (empty != null) {
            empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
        }

        // Strip spacing and padding are given in pixels, and its text uses the same pixel-based
        // small font size as the menu buttons.
        _strip.setTextSpacing(30);
        _strip.setDrawFullUnderline(true);
        _strip.setPadding(0, 8, 0, 0);
        _strip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _strip.setNonPrimaryAlpha(0.4f);

        // Each theme sets text and indicator colour together; silver is the one theme whose text
        // colour differs from its indicator colour. A theme name matching none of these leaves the
        // strip colours as the previous call set them.
        String themename = Global.getThemeName();
        if (themename.equals(Global.res.getString(R.string.theme_black_value))) {
            _strip.setTextColor(Global.res.getColor(R.color.black_neutral));
            _strip.setTabIndicatorColor(Global.res.getColor(R.color.black_neutral));
        }
        else if (themename.equals(Global.res.getString(R.string.theme_blue_value))) {
            _strip.setTextColor(Global.res.getColor(R.color.blue_neutral));
            _strip.setTabIndicatorColor(Global.res.getColor(R.color.blue_neutral));
        }
        else if (themename.equals(Global.res.getString(R.string.theme_green_value))) {
            _strip.setTextColor(Global.res.getColor(R.color.green_neutral));
            _strip.setTabIndicatorColor(Global.res.getColor(R.color.green_neutral));
        }
        else if (themename.equals(Global.res.getString(R.string.theme_purple_value))) {
            _strip.setTextColor(Global.res.getColor(R.color.purple_neutral));
            _strip.setTabIndicatorColor(Global.res.getColor(R.color.purple_neutral));
        }
        else if (themename.equals(Global.res.getString(R.string.theme_red_value))) {
            _strip.setTextColor(Global.res.getColor(R.color.red_neutral));
            _strip.setTabIndicatorColor(Global.res.getColor(R.color.red_neutral));
        }
        else if (themename.equals(Global.res.getString(R.string.theme_silver_value))) {
            _strip.setTextColor(Global.res.getColor(R.color.color_text_gray));
            _strip.setTabIndicatorColor(Global.res.getColor(R.color.silver_neutral));
        }
        else if (themename.equals(Global.res.getString(R.string.theme_yellow_value))) {
            _strip.setTextColor(Global.res.getColor(R.color.yellow_neutral));
            _strip.setTabIndicatorColor(Global.res.getColor(R.color.yellow_neutral));
        }

        // The params are cast to ViewPager.LayoutParams and may be null, so only the gravity write
        // is guarded while visibility is set regardless. Hiding uses GONE so the pages take the
        // freed space. A position value matching none of the three leaves the strip as it was.
        ViewPager.LayoutParams param = (ViewPager.LayoutParams) _strip.getLayoutParams();
        if (Global.getPositionTabTitle().equals(Global.res.getString(R.string.position_page_title_above_value))) {
            if (param != null) {
                param.gravity = Gravity.TOP;
            }
            _strip.setVisibility(View.VISIBLE);
        }
        else if (Global.getPositionTabTitle().equals(Global.res.getString(R.string.position_page_title_below_value))) {
            if (param != null) {
                param.gravity = Gravity.BOTTOM;
            }
            _strip.setVisibility(View.VISIBLE);
        }
        else if (Global.getPositionTabTitle().equals(Global.res.getString(R.string.position_page_title_hide_value))) {
            _strip.setVisibility(View.GONE);
        }

        // The keyword bar views take the shared edit-text and button backgrounds and the medium
        // font size.
        _edit_keyword.setBackgroundDrawable(Global.BackgroundEditText);
        _edit_keyword.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);

        _button_voice.setBackgroundDrawable(Global.BackgroundButton);
        _button_voice.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);

        _button_add.setBackgroundDrawable(Global.BackgroundButton);
        _button_add.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);

        _button_search.setBackgroundDrawable(Global.BackgroundButton);
        _button_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);

        // Both rows get sizes and labels even when hidden, so a later style change only has to
        // swap icons and visibility.
        _button_addList_h.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _button_showWish_h.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _button_showDone_h.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _button_showRecycle_h.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _button_showPref_h.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);

        _button_addList.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _button_showWish.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _button_showDone.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _button_showRecycle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _button_showPref.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);

        _button_addList_h.setText(Global.res.getString(R.string.action_name_add));
        _button_showWish_h.setText(Global.res.getString(R.string.action_name_list));
        _button_showDone_h.setText(Global.res.getString(R.string.action_name_done));
        _button_showRecycle_h.setText(Global.res.getString(R.string.action_name_recycle));
        _button_showPref_h.setText(Global.res.getString(R.string.action_name_pref));

        _button_addList.setText(Global.res.getString(R.string.action_name_add));
        _button_showWish.setText(Global.res.getString(R.string.action_name_list));
        _button_showDone.setText(Global.res.getString(R.string.action_name_done));
        _button_showRecycle.setText(Global.res.getString(R.string.action_name_recycle));
        _button_showPref.setText(Global.res.getString(R.string.action_name_pref));

        // Above or below picks which row is visible (the _h row for above, the plain row for
        // below), and with or without icon decides whether that visible row gets top icons. In
        // each branch the other row has its icons cleared, so no row keeps icons from an earlier
        // style.
        String menuButtonStyle = Global.getMenuButtonStyle();
        if (menuButtonStyle.equals(Global.res.getString(R.string.style_menu_button_above_with_icon_value))) {
            _button_addList_h.setCompoundDrawablesWithIntrinsicBounds(null, Global.res.getDrawable(android.R.drawable.ic_menu_add), null, null);
            _button_showWish_h.setCompoundDrawablesWithIntrinsicBounds(null, Global.res.getDrawable(android.R.drawable.ic_menu_agenda), null, null);
            _button_showDone_h.setCompoundDrawablesWithIntrinsicBounds(null, Global.res.getDrawable(android.R.drawable.ic_menu_recent_history), null, null);
            _button_showRecycle_h.setCompoundDrawablesWithIntrinsicBounds(null, Global.res.getDrawable(android.R.drawable.ic_menu_delete), null, null);
            _button_showPref_h.setCompoundDrawablesWithIntrinsicBounds(null, Global.res.getDrawable(android.R.drawable.ic_menu_preferences), null, null);

            _button_addList.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showWish.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showDone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showRecycle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showPref.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            _button_addList_h.setVisibility(View.VISIBLE);
            _button_showWish_h.setVisibility(View.VISIBLE);
            _button_showDone_h.setVisibility(View.VISIBLE);
            _button_showRecycle_h.setVisibility(View.VISIBLE);
            _button_showPref_h.setVisibility(View.VISIBLE);

            _button_addList.setVisibility(View.GONE);
            _button_showWish.setVisibility(View.GONE);
            _button_showDone.setVisibility(View.GONE);
            _button_showRecycle.setVisibility(View.GONE);
            _button_showPref.setVisibility(View.GONE);
        }
        else if (menuButtonStyle.equals(Global.res.getString(R.string.style_menu_button_above_without_icon_value))) {
            _button_addList_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showWish_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showDone_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showRecycle_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showPref_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            _button_addList.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showWish.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showDone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showRecycle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showPref.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            _button_addList_h.setVisibility(View.VISIBLE);
            _button_showWish_h.setVisibility(View.VISIBLE);
            _button_showDone_h.setVisibility(View.VISIBLE);
            _button_showRecycle_h.setVisibility(View.VISIBLE);
            _button_showPref_h.setVisibility(View.VISIBLE);

            _button_addList.setVisibility(View.GONE);
            _button_showWish.setVisibility(View.GONE);
            _button_showDone.setVisibility(View.GONE);
            _button_showRecycle.setVisibility(View.GONE);
            _button_showPref.setVisibility(View.GONE);
        }
        else if (menuButtonStyle.equals(Global.res.getString(R.string.style_menu_button_below_with_icon_value))) {
            _button_addList_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showWish_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showDone_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showRecycle_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showPref_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            _button_addList.setCompoundDrawablesWithIntrinsicBounds(null, Global.res.getDrawable(android.R.drawable.ic_menu_add), null, null);
            _button_showWish.setCompoundDrawablesWithIntrinsicBounds(null, Global.res.getDrawable(android.R.drawable.ic_menu_agenda), null, null);
            _button_showDone.setCompoundDrawablesWithIntrinsicBounds(null, Global.res.getDrawable(android.R.drawable.ic_menu_recent_history), null, null);
            _button_showRecycle.setCompoundDrawablesWithIntrinsicBounds(null, Global.res.getDrawable(android.R.drawable.ic_menu_delete), null, null);
            _button_showPref.setCompoundDrawablesWithIntrinsicBounds(null, Global.res.getDrawable(android.R.drawable.ic_menu_preferences), null, null);

            _button_addList_h.setVisibility(View.GONE);
            _button_showWish_h.setVisibility(View.GONE);
            _button_showDone_h.setVisibility(View.GONE);
            _button_showRecycle_h.setVisibility(View.GONE);
            _button_showPref_h.setVisibility(View.GONE);

            _button_addList.setVisibility(View.VISIBLE);
            _button_showWish.setVisibility(View.VISIBLE);
            _button_showDone.setVisibility(View.VISIBLE);
            _button_showRecycle.setVisibility(View.VISIBLE);
            _button_showPref.setVisibility(View.VISIBLE);
        }
        else if (menuButtonStyle.equals(Global.res.getString(R.string.style_menu_button_below_without_icon_value))) {
            _button_addList_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showWish_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showDone_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showRecycle_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showPref_h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            _button_addList.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showWish.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showDone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showRecycle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            _button_showPref.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            _button_addList_h.setVisibility(View.GONE);
            _button_showWish_h.setVisibility(View.GONE);
            _button_showDone_h.setVisibility(View.GONE);
            _button_showRecycle_h.setVisibility(View.GONE);
            _button_showPref_h.setVisibility(View.GONE);

            _button_addList.setVisibility(View.VISIBLE);
            _button_showWish.setVisibility(View.VISIBLE);
            _button_showDone.setVisibility(View.VISIBLE);
            _button_showRecycle.setVisibility(View.VISIBLE);
            _button_showPref.setVisibility(View.VISIBLE);
        }

        // Menu button backgrounds are fetched per theme on every call, with
        // Global.getBackgroundMenuButton called separately for each of the ten buttons.
        _button_addList_h.setBackgroundDrawable(Global.getBackgroundMenuButton(Global.getThemeName()));
        _button_showWish_h.setBackgroundDrawable(Global.getBackgroundMenuButton(Global.getThemeName()));
        _button_showDone_h.setBackgroundDrawable(Global.getBackgroundMenuButton(Global.getThemeName()));
        _button_showRecycle_h.setBackgroundDrawable(Global.getBackgroundMenuButton(Global.getThemeName()));
        _button_showPref_h.setBackgroundDrawable(Global.getBackgroundMenuButton(Global.getThemeName()));

        _button_addList.setBackgroundDrawable(Global.getBackgroundMenuButton(Global.getThemeName()));
        _button_showWish.setBackgroundDrawable(Global.getBackgroundMenuButton(Global.getThemeName()));
        _button_showDone.setBackgroundDrawable(Global.getBackgroundMenuButton(Global.getThemeName()));
        _button_showRecycle.setBackgroundDrawable(Global.getBackgroundMenuButton(Global.getThemeName()));
        _button_showPref.setBackgroundDrawable(Global.getBackgroundMenuButton(Global.getThemeName()));
    }

    /**
     * Each time the screen becomes visible, ExceptionHandler.SendBugReport is given this activity.
     */
    @Override
    public void onStart() {
        super.onStart();

        ExceptionHandler.SendBugReport(this);
    }

    /**
     * The ad runs only while the activity is in the foreground: it is started after super.onResume
     * and stopped after super.onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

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

    /**
     * The ad is destroyed before super.onDestroy, while the activity is still fully in place.
     */
    @Override
    public void onDestroy() {
        _ad.destroy();

        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The only pager callback with an effect: it records the selected page so that actions and
     * refreshes work on the list the user sees. Example: swiping to the third of three lists sets
     * _currentPosition to 2, and the add button then adds to _lists.get(2).
     */
    @Override
    public void onPageSelected(int position) {
        _currentPosition = position;
    }

    /**
     * The keyword is read before dispatch so that a list edit can restore the Wish view with the
     * same filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String keyword = _edit_keyword.getText().toString().trim();

        switch (requestCode) {
            // After a list is added or edited, the Wish view is rebuilt with the current keyword.
            // The add button is shown again because the editor can be opened while Done or Recycle
            // is displayed.
            case Global.LISTEDIT_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    _lists = ListData.getLists();
                    _button_add.setVisibility(View.VISIBLE);
                    searchItem(ListData.LIST_TYPE_WISH, keyword);
                }
                break;
            // The result intent carries 'listtype' as a string; it is parsed and that page type is
            // reloaded with an empty keyword.
            case Global.ITEM_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    int listtype = Integer.parseInt(data.getStringExtra("listtype"));
                    searchItem(listtype, "");
                }
                break;
            // The recognizer returns candidate phrases under EXTRA_RESULTS; they are turned into
            // an array and offered in a choice dialog.
            case Global.VOICE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> candidates = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    final CharSequence[] texts = candidates.toArray(new CharSequence[0]);
                    showDialogVoice(texts);
                }
                break;
            // Runs whatever the result code. Styling is reapplied, then the page type of the list
            // in view is reloaded; the size check keeps _lists.get from failing when there are no
            // pages.
            case Global.PREF_ACTIVITY:
                setStyle();
                if (_lists.size() > 0) {
                    ListData list = _lists.get(_currentPosition);
                    if (list != null) {
                        searchItem(list.listtype, "");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * One handler for the banner and all buttons, dispatched on view id; each _h button shares a
     * case with its plain twin. The keyword is read trimmed up front.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String keyword = _edit_keyword.getText().toString().trim();

        switch (v.getId()) {
            case R.id.layout_banner:
                Global.openMarketDeveloper();
                break;
            case R.id.addlist_h:
            case R.id.addlist:
                // Counts the stored lists fresh from ListData rather than _lists, because _lists
                // may hold only the single Done or Recycle page.
                ArrayList<ListData> wishs = ListData.getLists();
                if (wishs.size() < Global.MAX_COUNT_LIST) {
                    addList();
                }
                else {
                    Toast.makeText(this, Global.res.getString(R.string.msg_max_count_list), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.showwish_h:
            case R.id.showwish:
                // Switching page type clears the filter, and the add button is shown only for the
                // Wish view, since Done and Recycle cannot take new items.
                keyword = "";
                _button_add.setVisibility(View.VISIBLE);
                searchItem(ListData.LIST_TYPE_WISH, keyword);
                break;
            case R.id.showdone_h:
            case R.id.showdone:
                keyword = "";
                _button_add.setVisibility(View.GONE);
                searchItem(ListData.LIST_TYPE_DONE, keyword);
                break;
            case R.id.showrecycle_h:
            case R.id.showrecycle:
                keyword = "";
                _button_add.setVisibility(View.GONE);
                searchItem(ListData.LIST_TYPE_RECYCLE, keyword);
                break;
            case R.id.showpreferences_h:
            case R.id.showpreferences:
                Intent intent = new Intent(this, PrefActivity.class);
                startActivityForResult(intent, Global.PREF_ACTIVITY);
                break;
            // Starting speech recognition throws when no activity handles ACTION_RECOGNIZE_SPEECH;
            // the exception text is shown as a toast instead of the screen failing.
            case R.id.button_voice:
                try {
                    Intent intentvoice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                    intentvoice.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                    startActivityForResult(intentvoice, Global.VOICE_ACTIVITY);
                } catch (Exception e) {
                    Toast.makeText(Global.context, e.toString(), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.button_add: { // ADD
                // Hides the keyboard before anything else so the refreshed pages are not covered.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (_lists.size() == 0) {
                    Toast.makeText(this, Global.res.getString(R.string.msg_empty_list), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Only a Wish page accepts items; on the Done or Recycle page, where this button
                // is normally hidden, the click does nothing further.
                ListData list = _lists.get(_currentPosition);

                if (list.listtype == ListData.LIST_TYPE_WISH) {
                    // The limit is checked against all items of the list with an empty keyword, so
                    // an active search filter does not hide items from the count against
                    // Global.MAX_COUNT_ITEM.
                    ArrayList<ItemData> dest_items = ListData.getItems(list.listid, "", list.sort_order);
                    if (dest_items.size() < Global.MAX_COUNT_ITEM) {
                        // In save mode an empty keyword is refused with a message; otherwise the
                        // item is stored and the page reloaded without filter. Any other mode
                        // hands the keyword, even empty, to addItem; in edit mode that opens the
                        // editor, and the page is reloaded when it returns under ITEM_ACTIVITY.
                        if (Global.getBehaviorAdd().equals(Global.res.getString(R.string.behavior_add_save_value))) {
                            if (keyword.length() > 0) {
                                addItem(keyword);

                                _edit_keyword.setText("");
                                searchItem(ListData.LIST_TYPE_WISH, "");
                            }
                            else {
                                Toast.makeText(this, Global.res.getString(R.string.msg_edititeme_input_itemname), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            addItem(keyword);

                            _edit_keyword.setText("");
                        }
                    }
                    else {
                        Toast.makeText(this, Global.res.getString(R.string.msg_max_count_item), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // Search applies the keyword to the page type currently shown and rebuilds the pager
            // with it.
            case R.id.button_search: //SEARCH
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (_lists.size() > 0) {
                    ListData list = _lists.get(_currentPosition);
                    searchItem(list.listtype, keyword);
                }
                else {
                    Toast.makeText(this, Global.res.getString(R.string.msg_empty_list), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by a page fragment when a row is clicked. The page is reloaded only when the sort
     * order begins with 'status' (the 'status asc' and 'status desc' choices of the sort dialog),
     * so rows re-sort by status; under any other order the page is left as it is.
     */
    @Override
    public void onListItemClick(ItemData item) {
        String keyword = _edit_keyword.getText().toString().trim();

        ListData list = _lists.get(_currentPosition);
        if (list.sort_order.startsWith("status")) {
            searchItem(list.listtype, keyword);
        }
    }

    /**
     * Finds the fragment at _currentPosition through the pager adapter and returns its list
     * adapter. Any failure, such as a missing fragment or a different adapter type, is logged and
     * yields null, which callers have to check.
     */
    private ListAdapter getCurrentListAdapter() {
        ListAdapter adapter = null;

        try {
            ArrayListFragment alf = (ArrayListFragment) _adapter.getFragment(_currentPosition);

            adapter = (ListAdapter) alf.getListAdapter();
        } catch (Exception e) {
            Log.e("error!!", e.toString());
        }

        return adapter;
    }

    /**
     * Three sources share this method. For a page's list or header, a null menuInfo means the
     * long-press was not on a row (a ListView supplies an AdapterContextMenuInfo for rows), so
     * list actions are offered; otherwise the actions for that row's item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        switch (v.getId()) {
            case android.R.id.list:
            case R.id.layout_header:
                if (menuInfo == null) {
                    addContextMenuList(menu);
                }
                else {
                    addContextMenuItem(menu, menuInfo);
                }
                break;
            case R.id.edit_keyword:
                // Every stored item name becomes an entry whose item id is the keyword field's id,
                // which is how onContextItemSelected recognises these and copies the chosen title
                // into the field. The group is one past the current menu size, e.g. 1 on an empty
                // menu, and orders run 1 to n in name order.
                ArrayList<String> names = ListData.getItemNames();

                int groupid = menu.size() + 1;

                for (int i = 0; i < names.size(); i++) {
                    menu.add(groupid, v.getId(), i + 1, names.get(i));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Titles the menu with the current list's name and offers only the actions valid for its type;
     * a type other than the three handled here gets a titled menu with no entries.
     */
    private void addContextMenuList(ContextMenu menu) {
        ListData list = _lists.get(_currentPosition);

        menu.setHeaderTitle(list.listname);
        menu.setHeaderIcon(android.R.drawable.ic_dialog_info);

        switch (list.listtype) {
            case ListData.LIST_TYPE_WISH:
                menu.add(0, CONTEXT_MENU_ID_LIST_SORT, 1, Global.res.getString(R.string.context_menu_list_sort));
                menu.add(0, CONTEXT_MENU_ID_LIST_EDIT, 2, Global.res.getString(R.string.context_menu_list_edit));
                menu.add(0, CONTEXT_MENU_ID_LIST_DELETE, 3, Global.res.getString(R.string.context_menu_list_delete));
                menu.add(0, CONTEXT_MENU_ID_LIST_DONE_CHECKED, 4, Global.res.getString(R.string.context_menu_list_done_checked));
                menu.add(0, CONTEXT_MENU_ID_LIST_UNCHECK_CHECKED, 5, Global.res.getString(R.string.context_menu_list_uncheck_checked));
                menu.add(0, CONTEXT_MENU_ID_LIST_DELETE_CHECKED, 6, Global.res.getString(R.string.context_menu_list_delete_checked));
                menu.add(0, CONTEXT_MENU_ID_LIST_CHECK_ALL, 7, Global.res.getString(R.string.context_menu_list_check_all));
                menu.add(0, CONTEXT_MENU_ID_LIST_UNCHECK_ALL, 8, Global.res.getString(R.string.context_menu_list_uncheck_all));
                menu.add(0, CONTEXT_MENU_ID_LIST_DONE_ALL, 9, Global.res.getString(R.string.context_menu_list_done_all));
                menu.add(0, CONTEXT_MENU_ID_LIST_DELETE_ALL, 10, Global.res.getString(R.string.context_menu_list_delete_all));
                menu.add(0, CONTEXT_MENU_ID_LIST_CANCEL, 11, Global.res.getString(R.string.context_menu_list_cancel));
                break;
            // The Done page offers undone-all and delete-all; the Recycle page offers undelete-all
            // and empty-all. Delete-all appears on both Wish and Done pages, so its handler
            // reloads list.listtype rather than a fixed type.
            case ListData.LIST_TYPE_DONE:
                menu.add(0, CONTEXT_MENU_ID_LIST_UNDONE_ALL, 1, Global.res.getString(R.string.context_menu_list_undone_all));
                menu.add(0, CONTEXT_MENU_ID_LIST_DELETE_ALL, 2, Global.res.getString(R.string.context_menu_list_delete_all));
                menu.add(0, CONTEXT_MENU_ID_LIST_CANCEL, 3, Global.res.getString(R.string.context_menu_list_cancel));
                break;
            case ListData.LIST_TYPE_RECYCLE:
                menu.add(0, CONTEXT_MENU_ID_LIST_UNDELETE_ALL, 1, Global.res.getString(R.string.context_menu_list_undelete_all));
                menu.add(0, CONTEXT_MENU_ID_LIST_EMPTY_ALL, 2, Global.res.getString(R.string.context_menu_list_empty_all));
                menu.add(0, CONTEXT_MENU_ID_LIST_CANCEL, 3, Global.res.getString(R.string.context_menu_list_cancel));
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the long-pressed row through the current page's adapter and builds the menu from
     * the item's status. It returns without adding entries when no adapter is available.
     */
    private void addContextMenuItem(ContextMenu menu, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ListAdapter adapter = getCurrentListAdapter();

        if (adapter == null || adapter.getCount() < info.position) return;

        ItemData item = (ItemData) adapter.getItem(info.position);

        menu.setHeaderTitle(item.itemname);
        menu.setHeaderIcon(android.R.drawable.ic_dialog_info);

        // Normal items can be checked, checked items can be done or unchecked, and done items can
        // be undone; all three can be copied and deleted, and only normal and checked items can be
        // edited or moved. The three deleted statuses share undelete and empty. Orders are fixed
        // per entry, leaving 3 unused for normal items.
        switch (item.status) {
            case ItemData.STATUS_NORMAL:
                menu.add(0, CONTEXT_MENU_ID_ITEM_EDIT, 1, Global.res.getString(R.string.context_menu_item_edit));
                menu.add(0, CONTEXT_MENU_ID_ITEM_CHECK, 2, Global.res.getString(R.string.context_menu_item_check));
                menu.add(0, CONTEXT_MENU_ID_ITEM_COPY, 4, Global.res.getString(R.string.context_menu_item_copy));
                menu.add(0, CONTEXT_MENU_ID_ITEM_MOVE, 5, Global.res.getString(R.string.context_menu_item_move));
                menu.add(0, CONTEXT_MENU_ID_ITEM_DELETE, 6, Global.res.getString(R.string.context_menu_item_delete));
                menu.add(0, CONTEXT_MENU_ID_ITEM_CANCEL, 7, Global.res.getString(R.string.context_menu_item_cancel));
                break;
            case ItemData.STATUS_CHECKED:
                menu.add(0, CONTEXT_MENU_ID_ITEM_EDIT, 1, Global.res.getString(R.string.context_menu_item_edit));
                menu.add(0, CONTEXT_MENU_ID_ITEM_DONE, 2, Global.res.getString(R.string.context_menu_item_done));
                menu.add(0, CONTEXT_MENU_ID_ITEM_UNCHECK, 3, Global.res.getString(R.string.context_menu_item_uncheck));
                menu.add(0, CONTEXT_MENU_ID_ITEM_COPY, 4, Global.res.getString(R.string.context_menu_item_copy));
                menu.add(0, CONTEXT_MENU_ID_ITEM_MOVE, 5, Global.res.getString(R.string.context_menu_item_move));
                menu.add(0, CONTEXT_MENU_ID_ITEM_DELETE, 6, Global.res.getString(R.string.context_menu_item_delete));
                menu.add(0, CONTEXT_MENU_ID_ITEM_CANCEL, 7, Global.res.getString(R.string.context_menu_item_cancel));
                break;
            case ItemData.STATUS_DONE:
                menu.add(0, CONTEXT_MENU_ID_ITEM_UNDONE, 1, Global.res.getString(R.string.context_menu_item_undone));
                menu.add(0, CONTEXT_MENU_ID_ITEM_COPY, 2, Global.res.getString(R.string.context_menu_item_copy));
                menu.add(0, CONTEXT_MENU_ID_ITEM_DELETE, 3, Global.res.getString(R.string.context_menu_item_delete));
                menu.add(0, CONTEXT_MENU_ID_ITEM_CANCEL, 4, Global.res.getString(R.string.context_menu_item_cancel));
                break;
            case ItemData.STATUS_NORMAL_DELETED:
            case ItemData.STATUS_CHECKED_DELETED:
            case ItemData.STATUS_DONE_DELETED:
                menu.add(0, CONTEXT_MENU_ID_ITEM_UNDELETE, 1, Global.res.getString(R.string.context_menu_item_undelete));
                menu.add(0, CONTEXT_MENU_ID_ITEM_EMPTY, 2, Global.res.getString(R.string.context_menu_item_empty));
                menu.add(0, CONTEXT_MENU_ID_ITEM_CANCEL, 3, Global.res.getString(R.string.context_menu_item_cancel));
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches picks from all three context menus. The keyword is captured first so most
     * refreshes keep the current filter. Item handlers return false for edit, check, uncheck,
     * done, undone and copy and true for the rest; under the Android contract, false lets normal
     * processing of the pick continue.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuitem) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuitem.getMenuInfo();
        String keyword = _edit_keyword.getText().toString().trim();

        ItemData item;
        ListData list;
        ListAdapter adapter = getCurrentListAdapter();

        switch (menuitem.getItemId()) {
            // Entries built from item names carry the keyword field's id; picking one only fills
            // the field and does not search.
            case R.id.edit_keyword: //KeyWord
                _edit_keyword.setText(menuitem.getTitle().toString());
                break;
            default:
                // No menu info means a list-level menu; each action works on the list in view and
                // then rebuilds the pager for the matching page type.
                if (info == null) {
                    list = _lists.get(_currentPosition);
                    switch (menuitem.getItemId()) {
                        case CONTEXT_MENU_ID_LIST_SORT: //List Sort
                            sortItem();
                            return true;
                        case CONTEXT_MENU_ID_LIST_EDIT: //List Edit
                            editList(list);
                            return true;
                        case CONTEXT_MENU_ID_LIST_DELETE: //List Delete
                            deleteList(list);
                            return true;
                        // Bulk status changes are offered only on a Wish page, so they refresh the
                        // Wish view with the same keyword.
                        case CONTEXT_MENU_ID_LIST_UNCHECK_CHECKED: //Uncheck selected Items
                            list.uncheckChecked();
                            searchItem(ListData.LIST_TYPE_WISH, keyword);
                            return true;
                        case CONTEXT_MENU_ID_LIST_DONE_CHECKED: //Done selected Items
                            list.doneChecked();
                            searchItem(ListData.LIST_TYPE_WISH, keyword);
                            return true;
                        case CONTEXT_MENU_ID_LIST_DELETE_CHECKED: //Delete selected Items
                            list.deleteChecked();
                            searchItem(ListData.LIST_TYPE_WISH, keyword);
                            return true;
                        case CONTEXT_MENU_ID_LIST_CHECK_ALL: // Check all Items
                            list.check();
                            searchItem(ListData.LIST_TYPE_WISH, keyword);
                            return true;
                        case CONTEXT_MENU_ID_LIST_UNCHECK_ALL: // Uncheck all Items
                            list.uncheck();
                            searchItem(ListData.LIST_TYPE_WISH, keyword);
                            return true;
                        case CONTEXT_MENU_ID_LIST_DONE_ALL: // Done all Items
                            list.done();
                            searchItem(ListData.LIST_TYPE_WISH, keyword);
                            return true;
                        // Undone-all and undelete-all refresh the page type they were offered on,
                        // since those menus exist only on the Done and Recycle pages respectively.
                        case CONTEXT_MENU_ID_LIST_UNDONE_ALL: // Undone all Items
                            list.undone();
                            searchItem(ListData.LIST_TYPE_DONE, keyword);
                            return true;
                        case CONTEXT_MENU_ID_LIST_DELETE_ALL: // Delete all Items
                            list.delete();
                            searchItem(list.listtype, keyword);
                            return true;
                        case CONTEXT_MENU_ID_LIST_UNDELETE_ALL: // Undelete all Items
                            list.undelete();
                            searchItem(ListData.LIST_TYPE_RECYCLE, keyword);
                            return true;
                        // Emptying the recycle bin asks for confirmation first; the data change
                        // and refresh happen in the dialog's positive handler.
                        case CONTEXT_MENU_ID_LIST_EMPTY_ALL: // Empty all Items
                            emptyRecycle();
                            return true;
                        case CONTEXT_MENU_ID_LIST_CANCEL:
                            return true;
                        default:
                            return super.onContextItemSelected(menuitem);
                    }
                }
                else {
                    // The row is read again at the menu's position; the check against the
                    // adapter's count skips the action when the page now holds fewer rows than
                    // that position.
                    list = _lists.get(_currentPosition);
                    if (info.position < adapter.getCount()) {
                        item = (ItemData) adapter.getItem(info.position);
                        switch (menuitem.getItemId()) {
                            case CONTEXT_MENU_ID_ITEM_EDIT: //Edit Item
                                editItem(list, item);
                                return false;
                            case CONTEXT_MENU_ID_ITEM_CHECK: //Check Item
                                item.check();
                                searchItem(ListData.LIST_TYPE_WISH, keyword);
                                return false;
                            case CONTEXT_MENU_ID_ITEM_UNCHECK: //Uncheck Item
                                item.uncheck();
                                searchItem(ListData.LIST_TYPE_WISH, keyword);
                                return false;
                            case CONTEXT_MENU_ID_ITEM_DONE: //Done Item
                                item.done();
                                searchItem(ListData.LIST_TYPE_WISH, keyword);
                                return false;
                            // Before undoing, the item's own list must have room: its items are
                            // counted unfiltered against Global.MAX_COUNT_ITEM. Whether or not the
                            // item was restored, the final call leaves the Done view displayed.
                            case CONTEXT_MENU_ID_ITEM_UNDONE: // Undone Item
                                ArrayList<ItemData> dest_items = ListData.getItems(item.listid, "", list.sort_order);
                                if (dest_items.size() < Global.MAX_COUNT_ITEM) {
                                    item.undone();
                                    searchItem(ListData.LIST_TYPE_RECYCLE, keyword);
                                }
                                else {
                                    Toast.makeText(this, Global.res.getString(R.string.msg_max_count_item), Toast.LENGTH_SHORT).show();
                                }
                                searchItem(ListData.LIST_TYPE_DONE, keyword);
                                return false;
                            // Copy and move open a destination picker; the data change happens
                            // when a list is chosen there.
                            case CONTEXT_MENU_ID_ITEM_COPY: //Copy Item
                                copyItem(list, item, keyword);
                                return false;
                            case CONTEXT_MENU_ID_ITEM_DELETE: //Delete Item
                                item.delete();
                                searchItem(list.listtype, keyword);
                                return true;
                            // Undelete also checks the room in the item's own list before
                            // restoring it, and reloads the Recycle view only when it was
                            // restored.
                            case CONTEXT_MENU_ID_ITEM_UNDELETE: //Undelete Item
                                ArrayList<ItemData> dest_items2 = ListData.getItems(item.listid, "", list.sort_order);
                                if (dest_items2.size() < Global.MAX_COUNT_ITEM) {
                                    item.undelete();
                                    searchItem(ListData.LIST_TYPE_RECYCLE, keyword);
                                }
                                else {
                                    Toast.makeText(this, Global.res.getString(R.string.msg_max_count_item), Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            // Permanently removing one item asks for confirmation first, in
                            // emptyItem.
                            case CONTEXT_MENU_ID_ITEM_EMPTY: //Empty Item
                                emptyItem(item, keyword);
                                return true;
                            case CONTEXT_MENU_ID_ITEM_MOVE: //Move Item
                                moveItem(item, keyword);
                                return true;
                            case CONTEXT_MENU_ID_ITEM_CANCEL:
                            default:
                                return true;
                        }
                    }
                }
                return super.onContextItemSelected(menuitem);
        }

        return super.onContextItemSelected(menuitem);
    }

    /**
     * Opens the list editor for a new list; listid -1 marks it as new. Ids travel as strings, and
     * the result arrives under LISTEDIT_ACTIVITY.
     */
    private void addList() {
        int listid = -1;

        Intent intent = new Intent(this, ListEditActivity.class);

        // With FLAG_ACTIVITY_CLEAR_TOP, if a list editor is already in the task, the activities
        // above it are cleared and that editor is reused rather than a second one stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("listid", Integer.toString(listid));

        startActivityForResult(intent, Global.LISTEDIT_ACTIVITY);
    }

    /**
     * Uses the same editor as addList, but with the existing listid. The result also arrives under
     * LISTEDIT_ACTIVITY.
     */
    private void editList(ListData list) {
        Intent intent = new Intent(this, ListEditActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("listid", Integer.toString(list.listid));

        startActivityForResult(intent, Global.LISTEDIT_ACTIVITY);
    }

    /**
     * Asks before removing the list through list.empty(). On confirmation the stored lists are
     * reloaded, the view returns to the first page and a fresh adapter is set. The reset matters:
     * deleting the last of three lists at index 2 leaves only indices 0 and 1. The negative button
     * only closes the dialog.
     */
    private void deleteList(final ListData list) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(Global.res.getString(R.string.dialog_title_list_delete))
                .setMessage(Global.res.getString(R.string.dialog_message_list_delete))
                .setPositiveButton(Global.res.getString(R.string.dialog_positive_list_delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                list.empty();

                                _lists = ListData.getLists();

                                _currentPosition = 0;

                                _adapter = new PagerAdapter(getSupportFragmentManager(), _lists, _fragments);
                                _pager.setAdapter(_adapter);
                                _pager.setCurrentItem(_currentPosition);
                            }
                        }
                )
                .setNegativeButton(Global.res.getString(R.string.dialog_negative_list_delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .show();
    }

    /**
     * Asks before permanently removing one item; on confirmation the Recycle view is rebuilt with
     * the keyword that was active when the menu entry was picked.
     */
    private void emptyItem(final ItemData item, final String keyword) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(Global.res.getString(R.string.dialog_title_item_empty))
                .setMessage(Global.res.getString(R.string.dialog_message_item_empty))
                .setPositiveButton(Global.res.getString(R.string.dialog_positive_item_empty),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                item.empty();
                                searchItem(ListData.LIST_TYPE_RECYCLE, keyword);
                            }
                        }
                )
                .setNegativeButton(Global.res.getString(R.string.dialog_negative_item_empty),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .show();
    }

    /**
     * Confirms, then calls the static ListData.emptyRecycle and reloads the Recycle view with no
     * filter; the negative button only closes the dialog.
     */
    private void emptyRecycle() {
        // After checking with an alert dialog
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(Global.res.getString(R.string.dialog_title_recycle_empty))
                .setMessage(Global.res.getString(R.string.dialog_message_recycle_empty))
                .setPositiveButton(Global.res.getString(R.string.dialog_positive_recycle_empty),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ListData.emptyRecycle();
                                searchItem(ListData.LIST_TYPE_RECYCLE, "");
                            }
                        }
                )
                .setNegativeButton(Global.res.getString(R.string.dialog_negative_recycle_empty),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .show(); // Show dialog
    }

    /**
     * Central refresh used after almost every change. It empties the current _lists, rebuilds it
     * for the requested page type, then replaces the pager adapter and reselects _currentPosition.
     * Example: on the third Wish page (position 2), showing Done gives a _lists of size 1 at
     * position 0, and returning to Wish then opens the first list. A type not handled below leaves
     * _lists empty and the pager without pages.
     */
    private void searchItem(int listType, String keyword) {
        _lists.clear();

        switch (listType) {
            case ListData.LIST_TYPE_WISH:
                _lists = ListData.getLists();

                // With no stored lists a toast explains it, and the pager is still rebuilt, empty.
                if (_lists.size() == 0) {
                    Toast.makeText(this, Global.res.getString(R.string.msg_empty_list), Toast.LENGTH_SHORT).show();
                }
                else {
                    // Only the list at _currentPosition has its keyword set here, so the filter
                    // applies to the page in view.
                    ListData list = _lists.get(_currentPosition);

                    list.keyword = keyword;
                }
                break;
            case ListData.LIST_TYPE_DONE: // Done
                // The Done view is a single page built in memory with listid -1 and fixed
                // arguments, rather than a list loaded from ListData.getLists; the position is
                // reset to 0 because _lists now has one entry.
                ListData list2 = new ListData(ListData.LIST_TYPE_DONE, -1, Global.res.getString(R.string.list_name_done), 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "", "", "", "");

                list2.keyword = keyword;

                _lists.add(list2);

                _currentPosition = 0;
                break;
            case ListData.LIST_TYPE_RECYCLE: // Recycle
                // The Recycle view is built the same way as Done, as one in-memory page at
                // position 0.
                ListData list3 = new ListData(ListData.LIST_TYPE_RECYCLE, -1, Global.res.getString(R.string.list_name_recycle), 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "", "", "", "");

                list3.keyword = keyword;

                _lists.add(list3);

                _currentPosition = 0;
                break;
            default:
                break;
        }

        // A new adapter is made each time rather than updating the old one, so the pager takes its
        // pages from the new _lists; setCurrentItem then restores the page index.
        _adapter = new PagerAdapter(getSupportFragmentManager(), _lists, _fragments);
        _pager.setAdapter(_adapter);
        _pager.setCurrentItem(_currentPosition);
    }

    /**
     * Builds a new item in the current list, named by the trimmed keyword, with quantity 1, status
     * 1 and itemid -1 (not yet stored). In 'edit' mode it opens the item editor prefilled with
     * these values (result ITEM_ACTIVITY); otherwise the item is stored directly.
     */
    private void addItem(String keyword) {
        // Uses the list in view, so the caller must already have checked that _lists is non-empty
        // and that a Wish page is shown, as onClick does.
        ListData list = _lists.get(_currentPosition);

        int listid = list.listid;
        int itemid = -1;
        String itemname = keyword.trim();
        int markerid = 0;
        String category = "";
        String subcategory = "";
        String shop = "";
        String duedate = "";
        long reminder = 0;
        double price = 0;
        double discount = 0;
        long quantity = 1;
        double value = 0;
        double rating = 0;
        String note = "";
        int status = ItemData.STATUS_NORMAL;

        ItemData item = new ItemData(listid, itemid, itemname, markerid, category, subcategory, shop, duedate, reminder, price, discount, quantity, value, rating, note, status, "", "", "");

        // Only the edit value of the add behavior opens the editor; any other value stores the
        // item at once through item.add(), and reloading the page is left to the caller.
        if (Global.getBehaviorAdd().equals(Global.res.getString(R.string.behavior_add_edit_value))) {
            Intent intent = new Intent(this, ItemEditActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // All extras are passed as strings, and the editor's result is handled under request
            // code ITEM_ACTIVITY.
            intent.putExtra("listtype", Integer.toString(list.listtype));
            intent.putExtra("listid", Integer.toString(item.listid));
            intent.putExtra("itemid", Integer.toString(item.itemid));
            intent.putExtra("itemname", item.itemname);
            intent.putExtra("markerid", Integer.toString(0));
            intent.putExtra("category", item.category);
            intent.putExtra("subcategory", item.subcategory);
            intent.putExtra("shop", item.shop);
            intent.putExtra("duedate", item.duedate);
            intent.putExtra("price", Double.toString(item.price));
            intent.putExtra("discount", Double.toString(item.discount));
            intent.putExtra("quantity", Long.toString(item.quantity));
            intent.putExtra("value", Double.toString(item.value));
            intent.putExtra("rating", Double.toString(item.rating));
            intent.putExtra("note", item.note);
            intent.putExtra("status", Integer.toString(item.status));

            startActivityForResult(intent, Global.ITEM_ACTIVITY);
        }
        else {
            item.add();
        }
    }

    /**
     * Opens the editor on an existing item, sending every field as a string together with the
     * listtype of the page in view; onActivityResult reloads that page type when the editor
     * returns OK. Unlike addItem, the stored itemid and markerid are sent, so the editor receives
     * the existing ids.
     */
    private void editItem(ListData list, ItemData item) {
        Intent intent = new Intent(this, ItemEditActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("listtype", Integer.toString(list.listtype));
        intent.putExtra("listid", Integer.toString(item.listid));
        intent.putExtra("itemid", Integer.toString(item.itemid));
        intent.putExtra("itemname", item.itemname);
        intent.putExtra("markerid", Integer.toString(item.markerid));
        intent.putExtra("category", item.category);
        intent.putExtra("subcategory", item.subcategory);
        intent.putExtra("shop", item.shop);
        intent.putExtra("duedate", item.duedate);
        intent.putExtra("price", Double.toString(item.price));
        intent.putExtra("discount", Double.toString(item.discount));
        intent.putExtra("quantity", Long.toString(item.quantity));
        intent.putExtra("value", Double.toString(item.value));
        intent.putExtra("rating", Double.toString(item.rating));
        intent.putExtra("note", item.note);
        intent.putExtra("status", Integer.toString(item.status));

        startActivityForResult(intent, Global.ITEM_ACTIVITY);
    }

    /**
     * Each of these three wrappers only opens its dialog; the data change happens in the dialog's
     * handlers.
     */
    private void sortItem() {
        showDialogSort();
    }

    private void copyItem(ListData list, ItemData item, String keyword) {
        showDialogCopy(list, item, keyword);
    }

    private void moveItem(ItemData item, String keyword) {
        showDialogMove(item, keyword);
    }

    /**
     * Offers the recognizer's candidates as a list; choosing one replaces the keyword text but
     * neither searches nor adds, which is left to the user. Cancel has no listener and just closes
     * the dialog.
     */
    private void showDialogVoice(final CharSequence[] texts) {
        new AlertDialog.Builder(this)
                .setIcon(Global.res.getDrawable(android.R.drawable.ic_menu_more))
                .setTitle(Global.res.getString(R.string.dialog_title_voice))
                .setNegativeButton(Global.res.getString(R.string.context_menu_item_cancel), null)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        _edit_keyword.setText(texts[whichButton].toString());
                    }
                })
                .create()
                .show();
    }

    /**
     * Builds the sort choices for the list in view. Each DialogData carries the field's display
     * name, a direction label and the order string stored as sort_order, e.g. 'price asc'. Status,
     * creation date and update date are always offered; every other field pair appears only when
     * the list enables that field or the sort behavior is the 'all' value.
     */
    private void showDialogSort() {
        final ListData list = _lists.get(_currentPosition);

        ArrayList<DialogData> sorts = new ArrayList<DialogData>();

        String behaviorSort = Global.getBehaviorSort();
        String behaviorSortDefault = Global.res.getString(R.string.behavior_sort_all_value);

        sorts.add(new DialogData(Global.res.getString(R.string.item_name_check), Global.res.getString(R.string.sort_order_status_asc), "status asc", false));
        sorts.add(new DialogData(Global.res.getString(R.string.item_name_check), Global.res.getString(R.string.sort_order_status_desc), "status desc", false));

        // Example: with a per-list sort behavior and only enable_price set to 1, the dialog shows
        // status asc/desc, price asc/desc, createdate asc/desc and updatedate asc/desc, eight
        // entries in all.
        if (list.enable_itemname == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_itemname), Global.res.getString(R.string.sort_order_string_asc), "itemname asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_itemname), Global.res.getString(R.string.sort_order_string_desc), "itemname desc", false));
        }
        if (list.enable_marker == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_marker), Global.res.getString(R.string.sort_order_string_asc), "markerid asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_marker), Global.res.getString(R.string.sort_order_string_desc), "markerid desc", false));
        }
        if (list.enable_category == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_category), Global.res.getString(R.string.sort_order_string_asc), "category asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_category), Global.res.getString(R.string.sort_order_string_desc), "category desc", false));
        }
        if (list.enable_subcategory == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_subcategory), Global.res.getString(R.string.sort_order_string_asc), "subcategory asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_subcategory), Global.res.getString(R.string.sort_order_string_desc), "subcategory desc", false));
        }
        if (list.enable_shop == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_shop), Global.res.getString(R.string.sort_order_string_asc), "shop asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_shop), Global.res.getString(R.string.sort_order_string_desc), "shop desc", false));
        }
        if (list.enable_duedate == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_duedate), Global.res.getString(R.string.sort_order_datetime_asc), "duedate asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_duedate), Global.res.getString(R.string.sort_order_datetime_desc), "duedate desc", false));
        }
        if (list.enable_price == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_price), Global.res.getString(R.string.sort_order_number_asc), "price asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_price), Global.res.getString(R.string.sort_order_number_desc), "price desc", false));
        }
        if (list.enable_discount == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_discount), Global.res.getString(R.string.sort_order_number_asc), "discount asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_discount), Global.res.getString(R.string.sort_order_number_desc), "discount desc", false));
        }
        if (list.enable_quantity == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_quantity), Global.res.getString(R.string.sort_order_quantity_asc), "quantity asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_quantity), Global.res.getString(R.string.sort_order_quantity_desc), "quantity desc", false));
        }
        if (list.enable_rating == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_rating), Global.res.getString(R.string.sort_order_number_asc), "rating asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_rating), Global.res.getString(R.string.sort_order_number_desc), "rating desc", false));
        }
        if (list.enable_value == 1 || behaviorSort.equals(behaviorSortDefault)) {
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_value), Global.res.getString(R.string.sort_order_number_asc), "value asc", false));
            sorts.add(new DialogData(Global.res.getString(R.string.item_name_value), Global.res.getString(R.string.sort_order_number_desc), "value desc", false));
        }

        sorts.add(new DialogData(Global.res.getString(R.string.item_name_createdate), Global.res.getString(R.string.sort_order_datetime_asc), "createdate asc", false));
        sorts.add(new DialogData(Global.res.getString(R.string.item_name_createdate), Global.res.getString(R.string.sort_order_datetime_desc), "createdate desc", false));
        sorts.add(new DialogData(Global.res.getString(R.string.item_name_updatedate), Global.res.getString(R.string.sort_order_datetime_asc), "updatedate asc", false));
        sorts.add(new DialogData(Global.res.getString(R.string.item_name_updatedate), Global.res.getString(R.string.sort_order_datetime_desc), "updatedate desc", false));

        // Marks the entry whose order string equals the list's current sort_order; if none
        // matches, for instance when that field is not offered for this list, no entry is marked.
        for (int i = 0; i < sorts.size(); i++) {
            DialogData sort = sorts.get(i);

            if (list.sort_order.equals(sort.value)) {
                sort.checked = true;
            }
            else {
                sort.checked = false;
            }
        }

        // The picker ListView is styled in code the same way in all three picker dialogs:
        // transparent zero-height dividers, the theme's selector drawn behind rows, 8-pixel
        // padding and a 16-pixel fading edge.
        ListView listview = new ListView(this);
        listview.setCacheColorHint(Global.res.getColor(R.color.color_hint));
        listview.setDivider(Global.res.getDrawable(android.R.color.transparent));
        listview.setDividerHeight(0);
        listview.setVerticalFadingEdgeEnabled(true);
        listview.setFadingEdgeLength(16);
        listview.setSelector(Global.getSelector(Global.getThemeName()));
        listview.setDrawSelectorOnTop(false);
        listview.setPadding(8, 8, 8, 0);
        listview.setAdapter(new ListAdapterSort(this, sorts));
        listview.setScrollingCacheEnabled(false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> items, View view, int position, long id) {
                // _dialog already refers to this dialog when a row is clicked, because it is
                // assigned below before show; dismissing first closes the picker before the pager
                // is rebuilt.
                _dialog.dismiss();

                ListView listview = (ListView) items;
                DialogData sort = (DialogData) listview.getItemAtPosition(position);

                // With the 'all' behavior the order becomes the saved global setting and is
                // applied to this list only in memory; otherwise it is written to this list alone
                // through modifyList. Either way the page type is reloaded without a keyword.
                if (Global.getBehaviorSort().equals(Global.res.getString(R.string.behavior_sort_all_value))) {
                    Global.setSortOrder(sort.value);
                    Global.saveSettings();

                    list.sort_order = sort.value;
                }
                else {
                    list.sort_order = sort.value;
                    list.modifyList();
                }

                searchItem(list.listtype, "");
            }
        });

        // Cancel has no listener and simply closes the dialog; _dialog keeps the reference that
        // the row handler dismisses.
        _dialog = new AlertDialog.Builder(this)
                .setIcon(Global.res.getDrawable(android.R.drawable.ic_dialog_info))
                .setTitle(Global.res.getString(R.string.dialog_title_list_sort))
                .setNegativeButton(Global.res.getString(R.string.context_menu_item_cancel), null)
                .setView(listview)
                .create();
        _dialog.show();
    }

    /**
     * Lets the user pick a destination list. The destination may hold at most 100 items, all
     * counted whatever the current keyword. In 'edit' mode the editor opens with itemid -1
     * and status 1, so a new item is created in the destination; otherwise the item is copied
     * directly.
     */
    private void showDialogCopy(final ListData list, final ItemData item, final String keyword) {
        // Offers every stored list, the current one included, as a destination.
        ArrayList<ListData> lists = ListData.getLists();

        ListView listview = new ListView(this);
        listview.setCacheColorHint(Global.res.getColor(R.color.color_hint));
        listview.setDivider(Global.res.getDrawable(android.R.color.transparent));
        listview.setDividerHeight(0);
        listview.setVerticalFadingEdgeEnabled(true);
        listview.setFadingEdgeLength(16);
        listview.setSelector(Global.getSelector(Global.getThemeName()));
        listview.setDrawSelectorOnTop(false);
        listview.setPadding(8, 8, 8, 0);
        listview.setAdapter(new ListAdapterList(this, lists));
        listview.setScrollingCacheEnabled(false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> items, View view, int position, long id) {
                _dialog.dismiss();

                ListView listview = (ListView) items;
                ListData destlist = (ListData) listview.getItemAtPosition(position);

                // The room check counts the destination's items unfiltered, so the limit applies
                // to the destination list and not to the page in view.
                ArrayList<ItemData> dest_items = ListData.getItems(destlist.listid, "", destlist.sort_order);
                if (dest_items.size() < Global.MAX_COUNT_ITEM) {
                    if (Global.getBehaviorCopy().equals(Global.res.getString(R.string.behavior_copy_edit_value))) {
                        Intent intent = new Intent(ListActivity.this, ItemEditActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // listtype comes from the source page while listid is the destination, so
                        // when the editor returns OK the source page type is reloaded.
                        intent.putExtra("listtype", Integer.toString(list.listtype));
                        intent.putExtra("listid", Integer.toString(destlist.listid));
                        intent.putExtra("itemid", Integer.toString(-1));
                        intent.putExtra("itemname", item.itemname);
                        intent.putExtra("markerid", Integer.toString(item.markerid));
                        intent.putExtra("category", item.category);
                        intent.putExtra("subcategory", item.subcategory);
                        intent.putExtra("shop", item.shop);
                        intent.putExtra("duedate", item.duedate);
                        intent.putExtra("price", Double.toString(item.price));
                        intent.putExtra("discount", Double.toString(item.discount));
                        intent.putExtra("quantity", Long.toString(item.quantity));
                        intent.putExtra("value", Double.toString(item.value));
                        intent.putExtra("rating", Double.toString(item.rating));
                        intent.putExtra("note", item.note);
                        intent.putExtra("status", Integer.toString(ItemData.STATUS_NORMAL));

                        startActivityForResult(intent, Global.ITEM_ACTIVITY);
                    }
                    else {
                        // A direct copy reloads the source page type with the keyword that was
                        // active when the menu entry was picked.
                        item.copy(destlist.listid);
                        searchItem(list.listtype, keyword);
                    }
                }
                else {
                    Toast.makeText(ListActivity.this, Global.res.getString(R.string.msg_max_count_item), Toast.LENGTH_SHORT).show();
                }
            }
        });

        _dialog = new AlertDialog.Builder(this)
                .setIcon(Global.res.getDrawable(android.R.drawable.ic_dialog_info))
                .setTitle(Global.res.getString(R.string.dialog_title_list_copy))
                .setNegativeButton(Global.res.getString(R.string.context_menu_item_cancel), null)
                .setView(listview)
                .create();
        _dialog.show();
    }

    /**
     * Works like showDialogCopy, but the picked list becomes the item's new list and, in edit
     * mode, the item keeps its own id.
     */
    private void showDialogMove(final ItemData item, final String keyword) {
        ArrayList<ListData> lists = ListData.getLists();

        ListView listview = new ListView(this);
        listview.setCacheColorHint(Global.res.getColor(R.color.color_hint));
        listview.setDivider(Global.res.getDrawable(android.R.color.transparent));
        listview.setDividerHeight(0);
        listview.setVerticalFadingEdgeEnabled(true);
        listview.setFadingEdgeLength(16);
        listview.setSelector(Global.getSelector(Global.getThemeName()));
        listview.setDrawSelectorOnTop(false);
        listview.setPadding(8, 8, 8, 0);
        listview.setAdapter(new ListAdapterList(this, lists));
        listview.setScrollingCacheEnabled(false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> items, View view, int position, long id) {
                _dialog.dismiss();

                ListView listview = (ListView) items;
                ListData list = (ListData) listview.getItemAtPosition(position);

                // As with copy, the destination's items are counted unfiltered against
                // Global.MAX_COUNT_ITEM before anything is moved.
                ArrayList<ItemData> dest_items = ListData.getItems(list.listid, "", list.sort_order);
                if (dest_items.size() < Global.MAX_COUNT_ITEM) {
                    if (Global.getBehaviorMove().equals(Global.res.getString(R.string.behavior_move_edit_value))) {
                        Intent intent = new Intent(ListActivity.this, ItemEditActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Here listtype and listid both come from the destination, and itemid is
                        // the item's existing id, so the editor receives the existing item with
                        // the new list id and its status set to normal.
                        intent.putExtra("listtype", Integer.toString(list.listtype));
                        intent.putExtra("listid", Integer.toString(list.listid));
                        intent.putExtra("itemid", Integer.toString(item.itemid));
                        intent.putExtra("itemname", item.itemname);
                        intent.putExtra("markerid", Integer.toString(item.markerid));
                        intent.putExtra("category", item.category);
                        intent.putExtra("subcategory", item.subcategory);
                        intent.putExtra("shop", item.shop);
                        intent.putExtra("duedate", item.duedate);
                        intent.putExtra("price", Double.toString(item.price));
                        intent.putExtra("discount", Double.toString(item.discount));
                        intent.putExtra("quantity", Long.toString(item.quantity));
                        intent.putExtra("value", Double.toString(item.value));
                        intent.putExtra("rating", Double.toString(item.rating));
                        intent.putExtra("note", item.note);
                        intent.putExtra("status", Integer.toString(ItemData.STATUS_NORMAL));

                        startActivityForResult(intent, Global.ITEM_ACTIVITY);
                    }
                    else {
                        // A direct move reloads the destination's page type with the keyword that
                        // was active when the menu entry was picked.
                        item.move(list.listid);
                        searchItem(list.listtype, keyword);
                    }
                }
                else {
                    Toast.makeText(ListActivity.this, Global.res.getString(R.string.msg_max_count_item), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // _dialog is assigned before show so the row handler above can dismiss this picker.
        _dialog = new AlertDialog.Builder(this)
                .setIcon(Global.res.getDrawable(android.R.drawable.ic_dialog_info))
                .setTitle(Global.res.getString(R.string.dialog_title_list_move))
                .setNegativeButton(Global.res.getString(R.string.context_menu_item_cancel), null)
                .setView(listview)
                .create();
        _dialog.show();
    }
}
