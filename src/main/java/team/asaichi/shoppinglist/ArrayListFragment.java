/*
 * Shows one list page (a stored wish list, the completed items or the recycle bin) with a header
 * giving the list name, item count and, for wish lists, an optional total value. newInstance packs
 * the list parameters into arguments, and onCreate reads them back. onCreateView loads _items and
 * lays out the header, and onActivityCreated then wraps those same _items in the adapter, so that
 * order is required. Tapping a row either toggles its checked state, with an out/in animation pair
 * around updateItem, and then reports the item to the host activity, or it opens ItemEditActivity,
 * depending on the tap preference.
 */
package team.asaichi.shoppinglist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ArrayListFragment extends ListFragment {

    /**
     * Created in onActivityCreated over _items. It is public so the host can reach the adapter
     * after the fragment is built.
     */
    public ListAdapter _adapter;

    private ListView _listview;

    /**
     * Filled in onCreateView from the list type, keyword and sort order. It is the same list
     * object handed to the adapter.
     */
    private ArrayList<ItemData> _items;
    /**
     * listid, keyword, sort order and list type come from the arguments written by newInstance.
     */
    public int _listid;
    private String _keyword;
    private String _sortby;
    private int _listtype;

    /**
     * The row and item from the most recent tap. onListItemClick and updateItem both overwrite
     * them, so the animation callbacks use final copies captured at tap time instead.
     */
    private LinearLayout _layout_item;
    private ItemData _item;

    /**
     * Re-read from preferences on every tap, so a settings change applies to the next tap without
     * rebuilding the fragment.
     */
    private String _behaviorTap;
    /**
     * Computed per toggle in updateItem and applied to all five text views of the row.
     */
    private int _paintFlags;
    private TextView _text_summary;
    private TextView _text_detail;
    private TextView _text_duedate;
    private TextView _text_duedate_alarm;
    private TextView _text_value;
    private TextView _text_status;

    /**
     * Working colours that updateItem's switch fills and then applies to the row. They start at 0
     * and are only written for the NORMAL and CHECKED statuses.
     */
    private int _text_summary_color = 0;
    private int _text_summary_color_shadow = 0;
    private int _text_detail_color = 0;
    private int _text_detail_color_shadow = 0;
    private int _text_duedate_color = 0;
    private int _text_duedate_color_shadow = 0;
    private int _text_duedate_alarm_color = 0;
    private int _text_duedate_alarm_color_shadow = 0;
    private int _text_value_color = 0;
    private int _text_value_color_shadow = 0;

    /**
     * Preference values compared against Global.getBehaviorTap(). These initialisers run at
     * construction, so Global.res must already be set when the fragment is instantiated.
     */
    private String _behaviorTap_item_check = Global.res.getString(R.string.behavior_tap_item_check_value);
    private String _behaviorTap_item_edit  = Global.res.getString(R.string.behavior_tap_item_edit_value);

    // アクティビティに実装させるインターフェース
    public interface OnListItemClickListener  {
        /**
         * Called once a tap has finished toggling an item, after any animation has ended.
         */
        public void onListItemClick(ItemData item);
    }
    // アクティビティが実装したインターフェースのインスタンスを保持する
    public OnListItemClickListener _onListItemClickListener;

    // フラグメントがアクティビティに貼り付けられた時に呼び出される
    @Override
    public void onAttach(Activity activity) {
        // Captures the host as the click listener; a host that does not implement the interface
        // fails here with a ClassCastException naming the activity.
        super.onAttach(activity);

        try {
            // OnListItemClickListenerを実装しているかチェック
            // 実装していなければClassCastExceptionが投げられる
            _onListItemClickListener = (OnListItemClickListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnListItemClickListener");
        }
    }

    /**
     * Replaces the listener taken from the activity in onAttach. A later re-attach overwrites it
     * again with the activity.
     */
    public void setOnListItemClickListener(OnListItemClickListener listener) {
        _onListItemClickListener = listener;
    }

    /**
     * Builds a page for one list. The argument keys must match the ones onCreate reads.
     */
    static ArrayListFragment newInstance(ListData list) {
        ArrayListFragment f = new ArrayListFragment();

        Bundle args = new Bundle();
        args.putInt(   "listtype",  list.listtype);
        args.putInt(   "listid",    list.listid);
        args.putString("keyword",   list.keyword);
        args.putString("sortby",    list.sort_order);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the numeric fields default to 0 and the strings to empty.
        _listtype   = getArguments() != null ? getArguments().getInt(   "listtype") : 0;
        _listid     = getArguments() != null ? getArguments().getInt(   "listid")   : 0;
        _keyword    = getArguments() != null ? getArguments().getString("keyword")  : "";
        _sortby     = getArguments() != null ? getArguments().getString("sortby")   : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is shown and the total-value area starts hidden. It is only made visible
        // further down when a sum is to be displayed.
        View v = inflater.inflate(R.layout.pager, container, false);

        LinearLayout layout_header = (LinearLayout)v.findViewById(R.id.layout_header);
        LinearLayout layout_listname = (LinearLayout)v.findViewById(R.id.layout_listname);
        LinearLayout layout_value = (LinearLayout)v.findViewById(R.id.layout_value);
        TextView listname   = (TextView)v.findViewById(R.id.listname);
        TextView value = (TextView)v.findViewById(R.id.value);
        TextView empty = (TextView)v.findViewById(android.R.id.empty);
        layout_header.setVisibility(View.VISIBLE);
        layout_listname.setVisibility(View.VISIBLE);
        layout_value.setVisibility(View.GONE);
        layout_header.setBackgroundDrawable(Global.getDrawableHeaderStyle(Global.getThemeName()));
        listname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
        empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
        LinearLayout.LayoutParams params_listname   = (LinearLayout.LayoutParams)layout_listname.getLayoutParams();
        LinearLayout.LayoutParams params_value      = (LinearLayout.LayoutParams)layout_value.getLayoutParams();

        ListData list = null;
        Double sum = 0.0;

        // Wish lists load their stored ListData, keyword-filtered and sorted items, and value sum.
        // Done and recycle pages build a ListData in memory, with a name from resources and every
        // flag set to 1, load keyword-filtered items, and keep the sum at 0.
        switch (_listtype) {
            case ListData.LIST_TYPE_WISH:
                list = ListData.getList(_listid);
                _items = ListData.getItems(_listid, _keyword, _sortby);
                sum = ListData.getSumOfValue(_listid, _keyword);
                break;
            case ListData.LIST_TYPE_DONE:
                list = new ListData(ListData.LIST_TYPE_DONE, _listid, Global.res.getString(R.string.list_name_done), 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "", "", "", "");
                _items = ListData.getDones(_keyword);
                break;
            case ListData.LIST_TYPE_RECYCLE:
                list = new ListData(ListData.LIST_TYPE_RECYCLE, _listid, Global.res.getString(R.string.list_name_recycle), 1 , 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "", "", "", "");
                _items = ListData.getRecycles(_keyword);
                break;
            default:
                break;
        }

        // The title shows the name with the item count, for example a list of five items appears
        // as "name (5)". An empty name leaves the title untouched.
        if (list.listname.length() > 0) listname.setText(list.listname + " (" + Integer.toString(_items.size()) + ")");

        // 合計金額の表示
        if (list.listtype == ListData.LIST_TYPE_WISH && (list.enable_value == 1 || list.enable_price == 1 && list.enable_quantity == 0)) {

            // 合計
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            // Reached only for wish lists whose value display is on, or whose price display is on
            // with quantity off (&& binds tighter than ||). Under a Japanese default locale the
            // currency has no fraction digits, so 1234.5 formats as 1,234 with half-even rounding.
            if (Locale.getDefault().equals(Locale.JAPAN)) nf.setMaximumFractionDigits(0);
            String sum_formt = nf.format(sum);
            value.setText(sum_formt);

            // The pixel width the formatted sum needs at the medium font size is compared with one
            // tenth of the screen width.
            float value_width = Global.getFontWidth(Global.FontSizeM, sum_formt);
            float x = Global.getWidthPixels() / 10.0f;

            // 利用可能な領域の横幅を 10 分割して、合計金額の表示に必要な分を割り当てる
            // 1つの領域を 0.1 単位で割り当てる
            float weight_unit = value_width / x;

            // Rounds the share up to one decimal place. For example, a 1080 px screen gives x =
            // 108, and a 250 px sum gives 250/108 ≈ 2.31, which rounds up to 2.4, leaving 7.6 for
            // the name.
            BigDecimal bd = new BigDecimal(weight_unit);
            float value_weight = bd.setScale(1, BigDecimal.ROUND_UP).floatValue();
            float listname_weight = 10.0f - value_weight;

            // layout_weight を設定する
            params_listname.weight = listname_weight;
            // The two weights always add up to 10, so the name and the sum split the header in
            // proportion.
            params_value.weight = value_weight;

            layout_value.setVisibility(View.VISIBLE);
        }

        // context menu
        registerForContextMenu(layout_header);

        // listview
        _listview = (ListView)v.findViewById(android.R.id.list);
        // The ListView carries this page's ListData as its tag, so code that receives the view can
        // recover which list it shows.
        _listview.setTag(list);
        // The row-press selector follows the current theme.
        _listview.setSelector(Global.getSelector(Global.getThemeName()));
        // context menu
        registerForContextMenu(_listview);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on _items having been filled in onCreateView, which runs before this callback.
        _adapter = new ListAdapter(getActivity(), _items);
        setListAdapter(_adapter);
    }

    @Override
    public void onListItemClick(ListView listview, View view, int position, long id) {
        // Rows are LinearLayouts. Final copies are taken because the fields can be overwritten by
        // another tap while an animation is still running.
        _layout_item = (LinearLayout)view;
        _item = (ItemData)listview.getItemAtPosition(position);
        final LinearLayout layout_item = _layout_item;
        final ItemData item = _item;
        _behaviorTap = Global.getBehaviorTap();
        // Only NORMAL and CHECKED items react to a tap; any other status is ignored.
        switch (_item.status) {
            case ItemData.STATUS_NORMAL:
            case ItemData.STATUS_CHECKED:

                // A 30 ms vibration gives tactile feedback before either tap behaviour runs.
                Global.vibrate(30L);
                if (_behaviorTap.equals(_behaviorTap_item_check)) {

                    // The outgoing half of the animation follows the animation preference.
                    // Rotation is the fallback, the slide direction depends on the current status,
                    // and the "none" setting yields 0, which skips animation.
                    int animId = R.anim.rotate_front;

                    // 外側の回転アニメーション
                    if (Global.getBehaviorAnimation().equals(Global.res.getString(R.string.behavior_animation_rotate_value))) {
                        animId = R.anim.rotate_front;
                    }
                    // 外側のスライドアニメーション
                    else if (Global.getBehaviorAnimation().equals(Global.res.getString(R.string.behavior_animation_translate_value))) {
                        if (_item.status == ItemData.STATUS_NORMAL) {
                            animId = R.anim.translate_normal_out;
                        } else {
                            animId = R.anim.translate_checked_out;
                        }
                    }
                    // 外側の透過アニメーション
                    else if (Global.getBehaviorAnimation().equals(Global.res.getString(R.string.behavior_animation_alpha_value))) {
                        animId = R.anim.alpha_front;
                    }
                    // なしアニメーション
                    else if (Global.getBehaviorAnimation().equals(Global.res.getString(R.string.behavior_animation_none_value))) {
                        animId = 0;
                    }
                    // With an animation, the toggle runs in two phases. When the outgoing
                    // animation ends, updateItem flips the state and restyles the row, an incoming
                    // animation plays, and only when that ends is the host notified.
                    if (animId > 0) {
                        Animation _anime_change_check = AnimationUtils.loadAnimation(Global.context, animId);
                        _anime_change_check.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation){}
                            public void onAnimationRepeat(Animation animation){}
                            public void onAnimationEnd(Animation animation) {

                                // The toggle happens at the midpoint of the animation, so the
                                // restyled row is what the incoming animation reveals.
                                updateItem(view, listview, position);

                                int animId = R.anim.rotate_back;

                                // 内側の回転アニメーション
                                if (Global.getBehaviorAnimation().equals(Global.res.getString(R.string.behavior_animation_rotate_value))) {
                                    animId = R.anim.rotate_back;
                                }
                                // 内側のスライドアニメーション
                                else if (Global.getBehaviorAnimation().equals(Global.res.getString(R.string.behavior_animation_translate_value))) {
                                    // item.status is read at the end of the outgoing animation,
                                    // after updateItem has run, and it picks the matching incoming
                                    // slide.
                                    if (item.status == ItemData.STATUS_NORMAL) {
                                        animId = R.anim.translate_normal_in;
                                    } else {
                                        animId = R.anim.translate_checked_in;
                                    }
                                }
                                // 内側の透過アニメーション
                                else if (Global.getBehaviorAnimation().equals(Global.res.getString(R.string.behavior_animation_alpha_value))) {
                                    animId = R.anim.alpha_back;
                                }
                                // なしアニメーション
                                else if (Global.getBehaviorAnimation().equals(Global.res.getString(R.string.behavior_animation_alpha_value))) {
                                    animId = 0;
                                }
                                if (animId > 0)
                                {
                                    Animation _anime_change_check = AnimationUtils.loadAnimation(Global.context, animId);
                                    _anime_change_check.setAnimationListener(new Animation.AnimationListener() {
                                        public void onAnimationStart(Animation animation){}
                                        public void onAnimationRepeat(Animation animation){}
                                        public void onAnimationEnd(Animation animation){
                                            // ショートクリックで実行すする処理をコールバックする
                                            _onListItemClickListener.onListItemClick(item);
                                        }
                                    });
                                    // Runs on the captured layout_item, so a newer tap that
                                    // reassigned _layout_item does not redirect this animation.
                                    layout_item.startAnimation(_anime_change_check);
                                }else{
                                    // ショートクリックで実行すする処理をコールバックする
                                    _onListItemClickListener.onListItemClick(item);
                                }
                            }
                        });
                        _layout_item.startAnimation(_anime_change_check);
                    }
                    // アニメーションがないときは即座に更新
                    else
                    {
                        // Without an animation, the toggle and the host callback happen at once,
                        // in that order.
                        updateItem(view, listview, position);

                        // ショートクリックで実行すする処理をコールバックする
                        _onListItemClickListener.onListItemClick(_item);
                    }
                    // Ends the check behaviour. The edit branch below has its own break, and any
                    // other tap value does nothing.
                    break;
                } else if(_behaviorTap.equals(_behaviorTap_item_edit)) {
                    // Opens the editor with every item field as an extra. Numbers are sent as
                    // strings, so the editor has to parse them back.
                    Intent intent = new Intent(Global.context, ItemEditActivity.class);
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The list type comes from this fragment, while listid comes from the tapped
                    // item itself.
                    intent.putExtra("listtype",    Integer.toString(_listtype));
                    intent.putExtra("listid",      Integer.toString(_item.listid));
                    intent.putExtra("itemid",      Integer.toString(_item.itemid));
                    intent.putExtra("itemname",    _item.itemname);
                    intent.putExtra("markerid",    Integer.toString(_item.markerid));
                    intent.putExtra("category",    _item.category);
                    intent.putExtra("subcategory", _item.subcategory);
                    intent.putExtra("shop",        _item.shop);
                    intent.putExtra("duedate",     _item.duedate);
                    intent.putExtra("price",       Double.toString(_item.price));
                    intent.putExtra("discount",    Double.toString(_item.discount));
                    intent.putExtra("quantity",    Long.toString(_item.quantity));
                    intent.putExtra("value",       Double.toString(_item.value));
                    intent.putExtra("rating",      Double.toString(_item.rating));
                    intent.putExtra("note",        _item.note);
                    intent.putExtra("status",      Integer.toString(_item.status));
                    // Started through the activity, so the result with request code
                    // Global.ITEM_ACTIVITY is delivered to the activity's onActivityResult, not to
                    // this fragment.
                    getActivity().startActivityForResult(intent, Global.ITEM_ACTIVITY);
                    break;
                }
        }
    }

    // アイテムリスト更新処理
    private void updateItem(View view, ListView listview, int position) {
        // Looks up the text views inside the given row and re-reads its item, then flips the
        // item's checked state and restyles the row to match.
        _layout_item = (LinearLayout)view;
        _text_summary   = (TextView)_layout_item.findViewById(R.id.summary);
        _text_detail    = (TextView)_layout_item.findViewById(R.id.detail);
        _text_duedate   = (TextView)_layout_item.findViewById(R.id.duedate);
        _text_duedate_alarm   = (TextView)_layout_item.findViewById(R.id.duedate_alarm);
        _text_value     = (TextView)_layout_item.findViewById(R.id.value);
        _text_status    = (TextView)_layout_item.findViewById(R.id.status);
        _item = (ItemData)listview.getItemAtPosition(position);
        _behaviorTap = Global.getBehaviorTap();
        switch (_item.status) {
            // A NORMAL item becomes checked. Strike-through is added to the existing paint flags,
            // and the checked colours are used.
            case ItemData.STATUS_NORMAL:

                // 取消し線をセット
                _item.check();
                _paintFlags = _text_summary.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                _text_summary_color = Global.res.getColor(R.color.color_text_summary_checked);
                _text_summary_color_shadow = Global.res.getColor(R.color.color_text_summary_checked_shadow);
                _text_detail_color = Global.res.getColor(R.color.color_text_detail_checked);
                _text_detail_color_shadow = Global.res.getColor(R.color.color_text_detail_checked_shadow);
                _text_duedate_color = Global.res.getColor(R.color.color_text_duedate_checked);
                _text_duedate_color_shadow = Global.res.getColor(R.color.color_text_duedate_checked_shadow);
                _text_duedate_alarm_color = Global.res.getColor(R.color.color_text_duedate_checked);
                _text_duedate_alarm_color_shadow = Global.res.getColor(R.color.color_text_duedate_checked_shadow);
                _text_value_color = Global.res.getColor(R.color.color_text_value_checked);
                _text_value_color_shadow = Global.res.getColor(R.color.color_text_value_checked_shadow);

                break;

            // A CHECKED item becomes normal again. The paint flags are replaced with kerning and
            // anti-aliasing only, which drops the strike-through, and the normal colours are used.
            case ItemData.STATUS_CHECKED:

                // 取消し線をはずす
                _item.uncheck();
                _paintFlags = Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
                _text_summary_color = Global.res.getColor(R.color.color_text_summary_normal);
                _text_summary_color_shadow = Global.res.getColor(R.color.color_text_summary_normal_shadow);
                _text_detail_color = Global.res.getColor(R.color.color_text_detail_normal);
                _text_detail_color_shadow = Global.res.getColor(R.color.color_text_detail_normal_shadow);
                _text_duedate_color = Global.res.getColor(R.color.color_text_duedate_normal);
                _text_duedate_color_shadow = Global.res.getColor(R.color.color_text_duedate_normal_shadow);
                _text_duedate_alarm_color = Global.res.getColor(R.color.color_text_duedate_normal);
                _text_duedate_alarm_color_shadow = Global.res.getColor(R.color.color_text_duedate_normal_shadow);
                _text_value_color = Global.res.getColor(R.color.color_text_value_normal);
                _text_value_color_shadow = Global.res.getColor(R.color.color_text_value_normal_shadow);

                // 期日の色
                if (_item.duedate.length() > 0) {

                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

                        // 期日
                        Date due = dateFormat.parse(_item.duedate);

                        Calendar cal_now = Calendar.getInstance();
                        Calendar cal_due = Calendar.getInstance();

                        // Date -> Calendar
                        cal_due.setTime(due);

                        // 期日を過ぎていたら色を変える
                        int diff = cal_now.compareTo(cal_due);
                        // A positive compareTo means the current time is past the due time. A due
                        // time still in the future, or equal to now, keeps the normal colours.
                        if (diff > 0) {
                            _text_duedate_color = Global.res.getColor(R.color.color_text_duedate_over);
                            _text_duedate_color_shadow = Global.res.getColor(R.color.color_text_duedate_over_shadow);
                            _text_duedate_alarm_color = Global.res.getColor(R.color.color_text_duedate_over);
                            _text_duedate_alarm_color_shadow = Global.res.getColor(R.color.color_text_duedate_over_shadow);
                        }
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        // The background is picked after the toggle, so it reflects the item's new state.
        _layout_item.setBackgroundResource(Global.isChecked(_item) ? R.drawable.list_item_selector_checked : R.drawable.list_item_selector_normal);
        _text_summary.setTextColor(_text_summary_color);
        // Each text view gets a shadow with radius 2 and offset (1, 1) in its chosen shadow
        // colour.
        _text_summary.setShadowLayer(2, 1, 1, _text_summary_color_shadow);
        _text_summary.setPaintFlags(_paintFlags);
        _text_detail.setTextColor(_text_detail_color);
        _text_detail.setShadowLayer(2, 1, 1, _text_detail_color_shadow);
        _text_detail.setPaintFlags(_paintFlags);
        _text_duedate.setTextColor(_text_duedate_color);
        _text_duedate.setShadowLayer(2, 1, 1, _text_duedate_color_shadow);
        _text_duedate.setPaintFlags(_paintFlags);
        _text_duedate_alarm.setTextColor(_text_duedate_alarm_color);
        _text_duedate_alarm.setShadowLayer(2, 1, 1, _text_duedate_color_shadow);
        _text_duedate_alarm.setPaintFlags(_paintFlags);
        _text_value.setTextColor(_text_value_color);
        _text_value.setShadowLayer(2, 1, 1, _text_value_color_shadow);
        _text_value.setPaintFlags(_paintFlags);
        // The status view shows the raw numeric status code after the toggle.
        _text_status.setText(Integer.toString(_item.status));
    }
}
