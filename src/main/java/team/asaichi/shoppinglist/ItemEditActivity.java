/*
 * Shows a form for creating or editing one shopping-list item and stores it through ItemData.
 * onCreate prepares the shared Global state, inflates the layout, then runs findViews,
 * setListener, setStyle and setData in that order. setData fills the EditTexts from the Intent
 * extras (a new item, itemid -1) or from ListData.getItem, and shows only the fields the owning
 * list enables. From then on the EditTexts are the working copy of the item: click, focus,
 * context-menu and dialog handlers write into them, and CalcValue keeps the value field at (price
 * − discount) × quantity. Save builds an ItemData from their text, adds or modifies it, and sets
 * its alarm.
 */
package team.asaichi.shoppinglist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Handles its own clicks and focus changes: setListener registers this activity as the listener
 * for buttons, the rating layout, the banner and the price and quantity fields, and onClick and
 * onFocusChange dispatch on the view id.
 */
public class ItemEditActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener
{
	private View _contentView;
	/**
	 * Labels for each item field; setData hides them all and then shows only the ones the list
	 * enables.
	 */
	private TextView _label_listid,_label_itemid,_label_itemname,_label_marker,_label_category,_label_subcategory,_label_shop,_label_duedate,_label_duedate_alarm;
	private TextView _label_price,_label_discount,_label_quantity,_label_value,_label_note,_label_rating,_label_status,_label_createdate,_label_updatedate,_label_deletedate;
	/**
	 * The EditTexts hold every item field as text, including ids, marker, status and timestamps;
	 * addItem and modifyItem rebuild the item only from these, so a change that never reaches its
	 * EditText is not saved.
	 */
	private EditText _edit_listid,_edit_itemid,_edit_itemname,_edit_markerid,_edit_category,_edit_subcategory,_edit_shop,_edit_duedate,_edit_reminder;
	private EditText _edit_price,_edit_discount,_edit_quantity,_edit_value,_edit_note,_edit_status,_edit_createdate,_edit_updatedate,_edit_deletedate;
	/**
	 * The date picker, time picker and notification buttons belong to the date/time dialog and
	 * stay null until showDatePickerDialog inflates that dialog.
	 */
	private Button _button_marker,_button_quantity_plus,_button_quantity_minus,_button_duedate,_button_datepicker,_button_timepicker,_button_notification;
	private Button _button_save,_button_check,_button_cancel;
	private RatingBar _rating;
	private DatePicker _datepicker;
	private TimePicker _timepicker;
	/**
	 * Containers whose margins and weights setData adjusts, plus the rating area that opens the
	 * rating dialog and the host for the ad view.
	 */
	private LinearLayout _layout_rating,_layout_ad,_layout_label_duedate,_layout_edit_quantity,_layout_button_quantity;
	private ListAdView _ad; 
	/**
	 * Read from the "listtype" extra and returned unchanged in the Save result, so the caller can
	 * tell which list view to refresh.
	 */
	private int _listtype;
	/**
	 * Set from the "notified" extra; when true setData also shows the Check button, which marks
	 * the item done and cancels its alarm.
	 */
	private boolean _notified = false;
	
	// @formatter:off
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any exception during setup is only logged, so the activity stays open with whatever
		// views were prepared before the failure.
		try
		{
	        // The window feature has to be requested before setContentView, or Android throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Keeps the soft keyboard closed when the form opens, even though an EditText may take
			// focus.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			// Runs first so that Global has this context, a database adapter and loaded settings
			// before getThemeId and the later Global calls read them.
			initGlobal();
	        // The theme is applied before super.onCreate and before inflation, so the inflated
	        // views use its attributes.
	        setTheme(Global.getThemeId() );

	        super.onCreate(savedInstanceState);

	        // The root view is kept because setStyle puts the background drawable on it.
	        _contentView = LayoutInflater.from(this).inflate(R.layout.item_edit, null);
	        setContentView(_contentView);

	        // The order matters: setListener and setStyle use the views found here, and setData
	        // sets the visibility and margins that depend on them.
	        findViews();
	
	        setListener();
	        
	        setStyle();

	        setData();
		}
		catch(Exception e)
		{
			Log.e(this.getClass().toString(), e.toString());
		}
	}

    /**
     * Puts this activity and a new DatabaseAdapter into static Global fields; Global and ListData
     * calls made later by this class read that shared state.
     */
    protected void initGlobal()
    {
        Global.context = this;
    	// A new adapter is made on each creation, replacing whichever one Global held before.
    	Global.dbAdapter = new DatabaseAdapter(this);
        Global.loadSettings();
    }
    
	protected void findViews()
	{
		_label_listid = (TextView) findViewById(R.id.label_listid);
		_label_itemid = (TextView) findViewById(R.id.label_itemid);
		_label_itemname = (TextView) findViewById(R.id.label_itemname);
		_label_marker = (TextView) findViewById(R.id.label_marker);
		_label_category = (TextView) findViewById(R.id.label_category);
		_label_subcategory = (TextView) findViewById(R.id.label_subcategory);
		_label_shop = (TextView) findViewById(R.id.label_shop);
		_label_duedate = (TextView) findViewById(R.id.label_duedate);
		_label_duedate_alarm = (TextView) findViewById(R.id.label_duedate_alarm);
		_label_price = (TextView) findViewById(R.id.label_price);
		_label_discount = (TextView) findViewById(R.id.label_discount);
		_label_quantity = (TextView) findViewById(R.id.label_quantity);
		_label_value = (TextView) findViewById(R.id.label_value);
		_label_note = (TextView) findViewById(R.id.label_note);
		_label_rating = (TextView)findViewById(R.id.label_rating);
		_label_status = (TextView) findViewById(R.id.label_status);
		// The resource id is spelled labal_createdate, matching the layout id it looks up.
		_label_createdate = (TextView) findViewById(R.id.labal_createdate);
		_label_updatedate = (TextView)findViewById(R.id.label_updatedate);
		_label_deletedate = (TextView)findViewById(R.id.label_deletedate);		

		_edit_listid = (EditText) findViewById(R.id.edit_listid);
		_edit_itemid = (EditText) findViewById(R.id.edit_itemid);
		_edit_itemname = (EditText) findViewById(R.id.edit_itemname);
		_button_marker = (Button) findViewById(R.id.button_marker);
		_edit_markerid = (EditText) findViewById(R.id.edit_markerid);
		_edit_category = (EditText) findViewById(R.id.edit_category);
		_edit_subcategory = (EditText) findViewById(R.id.edit_subcategory);
		_edit_shop = (EditText) findViewById(R.id.edit_shop);
		_edit_duedate = (EditText) findViewById(R.id.edit_duedate);
		_edit_reminder = (EditText) findViewById(R.id.edit_reminder);
		_edit_price = (EditText) findViewById(R.id.edit_price);
		_edit_discount = (EditText) findViewById(R.id.edit_discount);
		_edit_quantity = (EditText) findViewById(R.id.edit_quantity);
		_edit_value = (EditText) findViewById(R.id.edit_value);
		_edit_note = (EditText) findViewById(R.id.edit_note);
		_rating = (RatingBar) findViewById(R.id.rating);

		_button_quantity_plus = (Button) findViewById(R.id.button_quantity_plus);
		_button_quantity_minus = (Button) findViewById(R.id.button_quantity_minus);
		_button_duedate = (Button)findViewById(R.id.button_duedate);

		_button_save = (Button)findViewById(R.id.button_save);
		_button_check = (Button)findViewById(R.id.button_check);
		_button_cancel = (Button)findViewById(R.id.button_cancel);

		_edit_status = (EditText) findViewById(R.id.edit_status);
		_edit_createdate = (EditText) findViewById(R.id.edit_createdate);
		_edit_updatedate = (EditText) findViewById(R.id.edit_updatedate);
		_edit_deletedate = (EditText) findViewById(R.id.edit_deletedate);

		// The banner layout field is declared at the end of the class; it gets a click listener
		// that opens the developer's market page.
		_layoutBanner = (LinearLayout)findViewById(R.id.layout_banner);

		_layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
		_layout_label_duedate = (LinearLayout)findViewById(R.id.layout_label_duedate);

		_layout_edit_quantity = (LinearLayout)findViewById(R.id.layout_edit_quantity);
		_layout_button_quantity = (LinearLayout)findViewById(R.id.layout_button_quantity);
		
		_layout_rating = (LinearLayout)findViewById(R.id.layout_rating);

		// The ad view is started in onResume, stopped in onPause and destroyed in onDestroy.
		_ad = new ListAdView( this, _layout_ad, 2 );	
	}
	
	/**
	 * Registers listeners after findViews has filled every field; registering a context menu on an
	 * EditText routes its long press through onCreateContextMenu.
	 */
	protected void setListener()
	{
		_layout_rating.setOnClickListener(this);

		_button_marker.setOnClickListener(this);

		_button_quantity_plus.setOnClickListener(this);
		_button_quantity_minus.setOnClickListener(this);
		
		_button_duedate.setOnClickListener(this);
		
		_button_save.setOnClickListener(this);
		_button_check.setOnClickListener(this);
		_button_cancel.setOnClickListener(this);
		
		// Only price and quantity recalculate on losing focus; a typed discount reaches the value
		// field only through Save, the +/− buttons, the discount context menu, or leaving price or
		// quantity.
		_edit_price.setOnFocusChangeListener(this);
		_edit_quantity.setOnFocusChangeListener(this);
		
		_layoutBanner.setOnClickListener(this);
		
		// These fields offer earlier values as a context menu; the menu items reuse the field's id
		// so onContextItemSelected can find the field again.
		registerForContextMenu(_edit_itemname);
		registerForContextMenu(_edit_category);
		registerForContextMenu(_edit_subcategory);
		registerForContextMenu(_edit_shop);
		registerForContextMenu(_edit_price);
		registerForContextMenu(_edit_discount);
		registerForContextMenu(_edit_quantity);
		registerForContextMenu(_edit_note);
	}
	
	/**
	 * Applies the background and the font sizes from Global in pixels, using Global's small,
	 * medium and large sizes, and chooses numeric keyboards by locale.
	 */
	protected void setStyle()
	{
		_contentView.setBackgroundDrawable(Global.getBackground(Global.getBackgroundName()));
		
		_label_listid.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_itemid.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_itemname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_marker.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_category.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_subcategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_shop.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_duedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_duedate_alarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
		_label_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_discount.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_note.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_rating.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_createdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_updatedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_label_deletedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);

		_edit_listid.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_itemid.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_itemname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_button_marker.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_edit_markerid.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_category.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_subcategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_shop.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_duedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_reminder.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_discount.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_button_quantity_plus.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_button_quantity_minus.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_button_duedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_edit_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_note.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);

		_layout_rating.setBackgroundDrawable(Global.BackgroundRatingBar);
		
		_button_save.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_button_check.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		_button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeM);
		
		_edit_createdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_updatedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);
		_edit_deletedate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeL);

		// Japan Locale / Others      
		if (Locale.getDefault().equals(Locale.JAPAN))
		{
			// Prices in the Japan branch are whole numbers, so the keyboard allows a sign but no
			// decimal point, matching the integer arithmetic in CalcValue and
			// onContextItemSelected.
			_edit_price.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
			_edit_discount.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
			_edit_value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		else
		{
			_edit_price.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			_edit_discount.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			_edit_value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
	}
	
	/**
	 * Builds the item and fills the form. Every local starts at zero or empty, so a new item takes
	 * only the extras listed below and leaves reminder and the timestamps blank.
	 */
	protected void setData()
	{
		int	listid = 0;
		int	itemid = 0;
		String	itemname = "";
		int	markerid = 0;
		String	category = "";
		String	subcategory = "";
		String	shop = "";
		String	duedate = "";
		long reminder = 0;
		double	price = 0;
		double	discount = 0;
		long quantity = 0;
		double	value = 0;
		double rating = 0;
		String	note = "";
		int	status = 0;
		String	createdate = "";
		String	updatedate = "";
		String	deletedate = "";
		
		// All optional fields and the buttons start hidden; the list's enable flags below turn on
		// only what it uses, so an unknown list leaves the form empty and without buttons.
		_label_itemname.setVisibility(View.GONE);
		_label_marker.setVisibility(View.GONE);
		_label_category.setVisibility(View.GONE);
		_label_subcategory.setVisibility(View.GONE);
		_label_shop.setVisibility(View.GONE);
		_label_duedate.setVisibility(View.GONE);
		_label_duedate_alarm.setVisibility(View.GONE);
		_label_price.setVisibility(View.GONE);
		_label_discount.setVisibility(View.GONE);
		_label_quantity.setVisibility(View.GONE);
		_label_value.setVisibility(View.GONE);
		_label_note.setVisibility(View.GONE);
		_label_rating.setVisibility(View.GONE);
		
		_edit_itemname.setVisibility(View.GONE);
		_edit_markerid.setVisibility(View.GONE);
		_button_marker.setVisibility(View.GONE);
		_edit_category.setVisibility(View.GONE);
		_edit_subcategory.setVisibility(View.GONE);
		_edit_shop.setVisibility(View.GONE);
		_edit_duedate.setVisibility(View.GONE);
		_edit_reminder.setVisibility(View.GONE);
		_button_duedate.setVisibility(View.GONE);
		_edit_price.setVisibility(View.GONE);
		_edit_discount.setVisibility(View.GONE);
		_edit_quantity.setVisibility(View.GONE);
		_button_quantity_plus.setVisibility(View.GONE);
		_button_quantity_minus.setVisibility(View.GONE);
		_edit_value.setVisibility(View.GONE);
		_layout_rating.setVisibility(View.GONE);
		_rating.setVisibility(View.GONE);
		_edit_note.setVisibility(View.GONE);
		
		_layout_label_duedate.setVisibility(View.GONE);
		_layout_edit_quantity.setVisibility(View.GONE);
		_layout_button_quantity.setVisibility(View.GONE);
		
		_button_check.setVisibility(View.GONE);
		_button_save.setVisibility(View.GONE);
		_button_cancel.setVisibility(View.GONE);

		Intent intent = getIntent();

		// The ids arrive as strings and are parsed with Integer.parseInt; text that does not parse
		// throws NumberFormatException, which ends setData and lands in onCreate's catch.
		if( intent != null )
		{
		    Bundle	bundle = intent.getExtras();
		    
		    if( bundle.containsKey("itemid") == true )
		    {
				// An itemid of -1 means a new item whose fields come from the extras; any other id
				// is loaded later from ListData. With no itemid key the id stays 0.
				itemid = Integer.parseInt( intent.getStringExtra("itemid") );

				if( itemid == -1 ) // insert new item
				{
					itemname = intent.getStringExtra("itemname");
					markerid = Integer.parseInt( intent.getStringExtra("markerid") );
					category = intent.getStringExtra("category");
					subcategory = intent.getStringExtra("subcategory");
					shop = intent.getStringExtra("shop");
					duedate = intent.getStringExtra("duedate");
					price = Global.parseDouble( intent.getStringExtra("price") );
					discount = Global.parseDouble( intent.getStringExtra("discount") );
					quantity = Global.parseLong( intent.getStringExtra("quantity") );
					value = Global.parseDouble( intent.getStringExtra("value") );
					// Global.parseDouble and parseLong handle the numeric extras, while markerid
					// and status use Integer.parseInt directly.
					rating = Global.parseDouble( intent.getStringExtra("rating") );
					note = intent.getStringExtra("note");
					status = Integer.parseInt( intent.getStringExtra("status") );
				}
		    }
		    if( bundle.containsKey("listid") == true )
		    {
				listid = Integer.parseInt( intent.getStringExtra("listid") );
		    }
		    if( bundle.containsKey("listtype") == true )
		    {
				_listtype = Integer.parseInt( intent.getStringExtra("listtype") );
		    }
		    if( bundle.containsKey("notified") == true )
		    {
		    	// The boolean is read only when the key is present, so _notified keeps its false
		    	// default otherwise.
		    	_notified = intent.getBooleanExtra("notified", false);
		    }
		}

		ItemData item = null;
		// A new item is built in memory only; nothing is stored until Save calls addItem.
		if( itemid == -1 )
		{
	    	item = new ItemData(listid,itemid,itemname,markerid,category,subcategory,shop,duedate,reminder,price,discount,quantity,value,rating,note,status,createdate,updatedate,deletedate);
		}
		else
		{
			item = ListData.getItem(itemid);
		}

		if( item != null )
		{
	    	// A positive listid extra that differs moves the loaded item to that list in memory;
	    	// the change is saved only because _edit_listid carries it into modifyItem.
	    	if( listid > 0 && listid != item.listid )
	    	{
	    		item.listid = listid;
	    	}
			_edit_listid.setText(Integer.toString(item.listid));
			_edit_itemid.setText(Integer.toString(item.itemid));
			_edit_itemname.setText(item.itemname);
			_edit_markerid.setText(Integer.toString(item.markerid));
			_button_marker.setBackgroundDrawable(Global.getMarker(item.markerid));
			_edit_category.setText(item.category);
			_edit_subcategory.setText(item.subcategory);
			_edit_shop.setText(item.shop);
			_edit_duedate.setText(item.duedate);
			// The reminder is kept as text so showDatePickerDialog can copy it into its reminder
			// label and addItem can parse it back.
			_edit_reminder.setText(Long.toString(item.reminder));
			
			// 期限表記の更新
			_label_duedate.setText(Global.res.getString(R.string.item_name_duedate));
			_label_duedate_alarm.setCompoundDrawables(null,null,null,null);
			_label_duedate_alarm.setText("");
			_label_duedate_alarm.setTextColor(Global.res.getColor(R.color.color_text_duedate_normal));
			
			// 期限を設定していた場合はオーバーかどうかを表記
			if( item.duedate.length() > 0)
			{
				int diff = 0;
				try
				{
				    // DateFormat.parse reads from the start of the text and ignores trailing
				    // characters, so a due date that also has seconds still parses here, to the
				    // minute.
				    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				    Date due = dateFormat.parse( item.duedate );
					Calendar cal_now = Calendar.getInstance();
					Calendar cal_due = Calendar.getInstance();
					cal_due.setTime(due);
					String	duedate_text = Global.getDateFormatText( cal_due.getTime() );
					duedate = duedate+duedate_text;
			
				    // Calendar.compareTo is positive when now is after the due time, which means
				    // overdue; if parsing fails, diff stays 0 and the not-overdue branch runs.
				    diff = cal_now.compareTo(cal_due);
				} 
				catch (ParseException e)
				{
				    e.printStackTrace();
				}
		        if( diff > 0 )
		        {
		        	_label_duedate_alarm.setCompoundDrawables(null,null,null,null);
		        	_label_duedate_alarm.setText(Global.res.getString(R.string.msg_overdue));
		        	_label_duedate_alarm.setTextColor(Global.res.getColor(R.color.color_text_duedate_over));
		        }
		        else
		        {
		        	// The icon is sized to the large font size in pixels; setCompoundDrawables
		        	// draws nothing unless bounds are set first.
		        	float size = Global.getFontSizeL(Global.getFontSizeName());
		        	_label_duedate_alarm.setText(Global.getReminderTextByValue(item.reminder));
		        	_label_duedate_alarm.setTextColor(Global.res.getColor(R.color.color_text_duedate_normal));
		        	// A negative reminder, such as the -1 the Clear button stores, means no alarm,
		        	// so the alarm icon is shown only for zero or above.
		        	if( item.reminder >= 0 )
		        	{
				        Drawable icon = Global.res.getDrawable(R.drawable.ic_menu_alarm);
				        icon.setBounds(0, 0, (int)size, (int)size);
		        		_label_duedate_alarm.setCompoundDrawables(icon,null,null,null);
		        	}
		        }
			}
			_button_duedate.setText(Global.getDateFormatText(item.duedate));
			
			// In Japan the amounts are shown as whole numbers: a price of 120.9 is cast to the
			// long 120, and that truncated text is what a later save stores.
			if ( Locale.getDefault().equals(Locale.JAPAN) )
			{
				_edit_price.setText(Long.toString((long)item.price));
				_edit_discount.setText(Long.toString((long)item.discount));
				_edit_quantity.setText(Long.toString(item.quantity));
				_edit_value.setText(Long.toString((long)item.value));
			}
			else
			{
				_edit_price.setText(Double.toString(item.price));
				_edit_discount.setText(Double.toString(item.discount));
				_edit_quantity.setText(Long.toString(item.quantity));
				_edit_value.setText(Double.toString(item.value));
			}
			_rating.setRating((float)item.rating);
			_edit_note.setText(item.note);
			_edit_status.setText(Integer.toString(item.status));
			_edit_createdate.setText(item.createdate);
			_edit_updatedate.setText(item.updatedate);
			_edit_deletedate.setText(item.deletedate);

			// リストの設定項目に応じて、必須項目の表示非表示を行う
			ListData	list = ListData.getList(item.listid);
			// Visibility follows the list's settings: each enable_ flag equal to 1 shows that
			// field, and any other value leaves it hidden.
			if( list != null )
			{
				// Itemname
				if( list.enable_itemname == 1 )
				{
					_label_itemname.setVisibility(View.VISIBLE);
					_edit_itemname.setVisibility(View.VISIBLE);
				}
				
				// Marker
				if( list.enable_marker == 1 )
				{
					_label_marker.setVisibility(View.VISIBLE);
					_edit_markerid.setVisibility(View.VISIBLE);
					_button_marker.setVisibility(View.VISIBLE);
					
					// These margin changes edit the existing LayoutParams objects in place; no
					// setLayoutParams call follows, and they still apply because setData runs in
					// onCreate before the first layout pass.
					if( list.enable_itemname == 0 )
					{
		            	LinearLayout.LayoutParams	param_label = (LinearLayout.LayoutParams)_label_marker.getLayoutParams();
		            	LinearLayout.LayoutParams	param_value = (LinearLayout.LayoutParams)_button_marker.getLayoutParams();
		            	param_label.setMargins(0,0,0,0);
		            	param_value.setMargins(0,0,0,0);
					}
				}
				
				// Category
				if( list.enable_category == 1 )
				{
					_label_category.setVisibility(View.VISIBLE);
					_edit_category.setVisibility(View.VISIBLE);
				}
				
				// Subcategory
				if( list.enable_subcategory == 1)
				{
					_label_subcategory.setVisibility(View.VISIBLE);
					_edit_subcategory.setVisibility(View.VISIBLE);
				}
				
				// Shop
				if( list.enable_shop == 1 )
				{
					_label_shop.setVisibility(View.VISIBLE);
					_edit_shop.setVisibility(View.VISIBLE);
				}

				// Duedate
				if( list.enable_duedate == 1 )
				{
					_layout_label_duedate.setVisibility(View.VISIBLE);
					_label_duedate.setVisibility(View.VISIBLE);
					_label_duedate_alarm.setVisibility(View.VISIBLE);
					_button_duedate.setVisibility(View.VISIBLE);
					// The due date and reminder EditTexts stay hidden even when due dates are
					// enabled; the user sets both through the button and its dialog.
					_edit_duedate.setVisibility(View.GONE);
					_edit_reminder.setVisibility(View.GONE);
				}
				
				// Price
				if( list.enable_price == 1 )
				{
					_label_price.setVisibility(View.VISIBLE);
					_edit_price.setVisibility(View.VISIBLE);
					if( list.enable_category == 0 )
					{
		            	LinearLayout.LayoutParams	param_label = (LinearLayout.LayoutParams)_label_price.getLayoutParams();
		            	LinearLayout.LayoutParams	param_value = (LinearLayout.LayoutParams)_edit_price.getLayoutParams();
		            	param_label.setMargins(0,0,0,0);
		            	param_value.setMargins(0,0,0,0);
					}
				}
				
				// Discount
				if( list.enable_discount == 1 )
				{
					_label_discount.setVisibility(View.VISIBLE);
					_edit_discount.setVisibility(View.VISIBLE);
					if( list.enable_subcategory == 0 )
					{
		            	LinearLayout.LayoutParams	param_label = (LinearLayout.LayoutParams)_label_discount.getLayoutParams();
		            	LinearLayout.LayoutParams	param_value = (LinearLayout.LayoutParams)_edit_discount.getLayoutParams();
		            	param_label.setMargins(0,0,0,0);
		            	param_value.setMargins(0,0,0,0);
					}
				}
				
				// Quantity
				if( list.enable_quantity == 1 )
				{
					_label_quantity.setVisibility(View.VISIBLE);
					_edit_quantity.setVisibility(View.VISIBLE);
					_button_quantity_plus.setVisibility(View.VISIBLE);
					_button_quantity_minus.setVisibility(View.VISIBLE);
					_layout_edit_quantity.setVisibility(View.VISIBLE);
					_layout_button_quantity.setVisibility(View.VISIBLE);
					// Without a shop field, quantity takes the row itself: its text box and +/−
					// buttons share the width 4.5 to 4.5, and the buttons get an 8dip left margin.
					if( list.enable_shop == 0 )
					{
		            	LinearLayout.LayoutParams	param_label = (LinearLayout.LayoutParams)_label_quantity.getLayoutParams();
		            	LinearLayout.LayoutParams	param_edit = (LinearLayout.LayoutParams)_layout_edit_quantity.getLayoutParams();
		            	LinearLayout.LayoutParams	param_edit_button = (LinearLayout.LayoutParams)_layout_button_quantity.getLayoutParams();
		            	param_label.setMargins(0,0,0,0);
		            	param_edit.setMargins(0,0,0,0);
		            	
		            	LinearLayout.LayoutParams	param_edit_quantity = (LinearLayout.LayoutParams)_edit_quantity.getLayoutParams();
		            	param_edit_quantity.weight = 4.5f;
		            	param_edit_button.weight = 4.5f;
		            	
		            	float leftmargin_dip = 8;
		                float scale = getResources().getDisplayMetrics().density;
		            	// Converts dips to pixels, rounding to nearest: at density 1.5, 8 × 1.5 +
		            	// 0.5 = 12.5, which casts to 12 px.
		            	int leftmargin = (int) (leftmargin_dip * scale + 0.5f);
		            	param_edit_button.setMargins(leftmargin, 0, 0, 0);
		            	
					}
				}
				
				// Value
				if( list.enable_value == 1 )
				{
					_label_value.setVisibility(View.VISIBLE);
					_edit_value.setVisibility(View.VISIBLE);
					if( list.enable_duedate == 0)
					{
		            	LinearLayout.LayoutParams	param_label = (LinearLayout.LayoutParams)_label_value.getLayoutParams();
		            	LinearLayout.LayoutParams	param_value = (LinearLayout.LayoutParams)_edit_value.getLayoutParams();
		            	param_label.setMargins(0,0,0,0);
		            	param_value.setMargins(0,0,0,0);
					}
				}

				// Rating
				if( list.enable_rating == 1 )
				{
					_label_rating.setVisibility(View.VISIBLE);
					_layout_rating.setVisibility(View.VISIBLE);
					_rating.setVisibility(View.VISIBLE);
				}
				
				// Note
				if( list.enable_note == 1 )
				{
					_label_note.setVisibility(View.VISIBLE);
					_edit_note.setVisibility(View.VISIBLE);
				}
				
				// チェックボタンが必要な場合は表示
				if( _notified == true )
				{
					_button_save.setVisibility(View.VISIBLE);
					_button_check.setVisibility(View.VISIBLE);
					_button_cancel.setVisibility(View.VISIBLE);
				}
				else
				{
					_button_save.setVisibility(View.VISIBLE);
					_button_check.setVisibility(View.GONE);
					_button_cancel.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			// With no item found, the message is shown and every field and button stays hidden, so
			// the user can only go back.
			Toast.makeText( this, Global.res.getString(R.string.msg_empty_item), Toast.LENGTH_LONG ).show();
		}
	}

	// @formatter:off
	@Override
	public void onClick( View v )
	{
		// Quantity is parsed on every click, even when not needed, so the +/− cases work from the
		// text currently in the field.
		Long quantity = 0L;
		quantity = Global.parseLong( _edit_quantity.getText().toString() );      		

		int itemid=0;
		switch( v.getId() )
		{
			// The date picker and time picker buttons exist only inside the date/time dialog, so
			// these cases run only after showDatePickerDialog has set _datepicker and _timepicker.
			case R.id.button_datepicker:
				_datepicker.setVisibility(View.VISIBLE);
				_timepicker.setVisibility(View.GONE);
				break;
			case R.id.button_timepicker:
				_datepicker.setVisibility(View.GONE);
				_timepicker.setVisibility(View.VISIBLE);
				break;
			case R.id.layout_rating:
        		showRatingDialog();
        		break;
			case R.id.button_marker:
				showDialog();
				break;
			case R.id.button_quantity_plus:
				// The plus button stops at Integer.MAX_VALUE even though quantity is a long; each
				// step recalculates the value at once.
				if( quantity < Integer.MAX_VALUE )
				{
					quantity = quantity + 1;
					_edit_quantity.setText( Long.toString(quantity) );
					CalcValue();
				}
				break;
			case R.id.button_quantity_minus:
				// The minus button never goes below 1: at quantity 1 it does nothing, although a
				// typed 0 or negative number is left as it is.
				if( quantity > 1 )
				{
					quantity = quantity - 1;
					_edit_quantity.setText( Long.toString(quantity) );
					CalcValue();
				}
				break;
			case R.id.button_duedate:
        		showDatePickerDialog();
        		break;
			case R.id.button_save:
				// Recalculates first, because a price or quantity edit still being typed may not
				// have fired the focus-change recalculation yet.
				CalcValue();
				itemid = Integer.parseInt( _edit_itemid.getText().toString() );
        		// A name made only of spaces counts as empty; the save is refused with a toast and
        		// the activity stays open.
        		if( _edit_itemname.getText().toString().trim().length() == 0 )
        		{
        			Toast.makeText(this, Global.res.getString(R.string.msg_edititeme_input_itemname), Toast.LENGTH_SHORT).show();
        		}
        		else
        		{
        			if( itemid == -1 )
        			{
        				addItem();
        				// addItem has written the stored id back into _edit_itemid, so the id is
        				// read again and Notify looks up the new item, not -1.
        				itemid = Integer.parseInt( _edit_itemid.getText().toString() );
        			}
        			else
        			{
        				modifyItem();
        			}
        			// The alarm is set from the item as stored in ListData after the add or
        			// modify, not from the form values.
        			Notify(itemid);
    				Intent intent = new Intent();
    				// listtype goes back as a string, the same form it arrived in.
    				intent.putExtra( "listtype", Integer.toString(_listtype) );
    				setResult(RESULT_OK,intent);
					finish();
        		}
				break;
			case R.id.button_check:
				// Check marks the item done, cancels its alarm and closes without setResult, so
				// the caller gets the default RESULT_CANCELED, as it does for Cancel.
				itemid = Integer.parseInt( _edit_itemid.getText().toString() );
				checkedItem();
    			UnNotify(itemid);
				finish();
				break;
			case R.id.button_cancel:
				finish();
				break;
			case R.id.layout_banner:
				Global.openMarketDeveloper();
				break;
		}
	}	// @formatter:on
	
	@Override
	public void onFocusChange( View v, boolean hasFocus )
	{
		// Recalculates the value when price or quantity loses focus, which covers edits made by
		// typing rather than with the buttons.
		switch( v.getId() )
		{
			case R.id.edit_price:
			case R.id.edit_quantity:
				if( hasFocus == false )
				{
					CalcValue();
				}
				break;
		}
	}
	
	/**
	 * Computes the value as (price − discount) × quantity and writes it to the value field. In
	 * Japan the amounts are truncated to longs first: price 120.9, discount 20, quantity 3 gives
	 * (120 − 20) × 3 = 300.
	 */
	private void CalcValue()
	{
		Double price = Global.parseDouble( _edit_price.getText().toString() );
		Double discount = Global.parseDouble( _edit_discount.getText().toString() );
		long quantity = Global.parseLong( _edit_quantity.getText().toString() );

		// Japan Locale / Others      
		if ( Locale.getDefault().equals(Locale.JAPAN) )
		{
			Long value = ( price.longValue() - discount.longValue() ) * quantity;
			_edit_value.setText( Long.toString(value) );
		}
		else
		{
			// Going through BigDecimal built from each double's string avoids binary rounding: 1.1
			// − 0.2 = 0.9 and 0.9 × 3 = 2.7, which shows as "2.7" rather than 2.7000000000000006.
			BigDecimal bd1 = new BigDecimal( Double.toString(price) );
			BigDecimal bd2 = new BigDecimal( Double.toString(discount) );
			BigDecimal bd3 = new BigDecimal( quantity );
			Double value = (bd1.subtract(bd2)).multiply(bd3).doubleValue();
			_edit_value.setText( Double.toString(value) );
		}
	}

	// 通知する
	private void Notify(int itemid)
	{        				
		// Looks the item up in ListData by id; Save calls this only after addItem or modifyItem,
		// so the lookup sees the saved state.
		ItemData item = ListData.getItem( itemid );
    	Global.setAlarm(item);
	}

	// 通知解除する
	private void UnNotify(int itemid)
	{        				
		// Looks up the item the same way before cancelling its alarm; called from Check after
		// checkedItem has run.
		ItemData item = ListData.getItem( itemid );
		Global.unsetAlarm(item);
	}
	
	/**
	 * Builds a new ItemData from the form text and adds it; text fields are trimmed, while the
	 * timestamps and the numeric fields pass through Global's parsers or Integer.parseInt as they
	 * are.
	 */
	public void addItem()
	{
        int listid = Integer.parseInt( _edit_listid.getText().toString() );
        int itemid = Integer.parseInt( _edit_itemid.getText().toString() );
        String itemname = _edit_itemname.getText().toString().trim();
        String category = _edit_category.getText().toString().trim();
        String subcategory = _edit_subcategory.getText().toString().trim();
        String shop = _edit_shop.getText().toString().trim();
        String duedate = _edit_duedate.getText().toString().trim();
        long reminder = Global.parseLong( _edit_reminder.getText().toString() );
        Double price = Global.parseDouble( _edit_price.getText().toString() );
        Double discount = Global.parseDouble( _edit_discount.getText().toString() );
        long quantity = Global.parseLong( _edit_quantity.getText().toString() );
        Double value = Global.parseDouble( _edit_value.getText().toString() );
        // The rating goes through Float.toString so that a float such as 0.1f becomes 0.1, not
        // 0.10000000149011612 as a direct widening would give.
        Double rating = Global.parseDouble( Float.toString(_rating.getRating()) );
        String note = _edit_note.getText().toString().trim();
        int status = Integer.parseInt( _edit_status.getText().toString() );
        String createdate = _edit_createdate.getText().toString();
        String updatedate = _edit_updatedate.getText().toString();
        String deletedate = _edit_deletedate.getText().toString();
        int markerid = Integer.parseInt( _edit_markerid.getText().toString() );
        
		ItemData item = new ItemData(listid,itemid,itemname,markerid,category,subcategory,shop,duedate,reminder,price,discount,quantity,value,rating,note,status,createdate,updatedate,deletedate);
		item.add();
         
        // The id set by add is written back into the form, because onClick reads it from the field
        // after this returns.
        _edit_itemid.setText( Integer.toString( item.itemid ) );
	}

	public void checkedItem()
	{
        // The id is taken from the form, so for a new item it must already hold the stored id;
        // item.check is then called on the ListData copy.
        int itemid = Integer.parseInt( _edit_itemid.getText().toString() );
		ItemData item = ListData.getItem( itemid );
        item.check();
	}

	/**
	 * Same field reading as addItem, but the rebuilt ItemData keeps the existing itemid and is
	 * passed to modifyItem, so every field, visible or not, is written from the form.
	 */
	public void modifyItem()
	{
        int listid = Integer.parseInt( _edit_listid.getText().toString() );
        int itemid = Integer.parseInt( _edit_itemid.getText().toString() );
        String itemname = _edit_itemname.getText().toString().trim();
        String category = _edit_category.getText().toString().trim();
        String subcategory = _edit_subcategory.getText().toString().trim();
        String shop = _edit_shop.getText().toString().trim();
        String duedate = _edit_duedate.getText().toString().trim();
        long reminder = Global.parseLong( _edit_reminder.getText().toString() );
        double price = Global.parseDouble( _edit_price.getText().toString() );
        Double discount = Global.parseDouble( _edit_discount.getText().toString() );
        long quantity = Global.parseLong( _edit_quantity.getText().toString() );
        double value = Global.parseDouble( _edit_value.getText().toString() );
        double rating = Global.parseDouble( Float.toString(_rating.getRating()) );
        String note = _edit_note.getText().toString().trim();
        int status = Integer.parseInt( _edit_status.getText().toString() );
        String createdate = _edit_createdate.getText().toString();
        String updatedate = _edit_updatedate.getText().toString();
        String deletedate = _edit_deletedate.getText().toString();
        int markerid = Integer.parseInt( _edit_markerid.getText().toString() );

		ItemData item = new ItemData(listid,itemid,itemname,markerid,category,subcategory,shop,duedate,reminder,price,discount,quantity,value,rating,note,status,createdate,updatedate,deletedate);
        item.modifyItem();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// The super call runs first so that groupid below is computed from whatever items are
		// already in the menu.
		super.onCreateContextMenu(menu, v, menuInfo);

		ArrayList<String> names = new ArrayList<String>();
		
		TextView view = (TextView)v;
		switch(view.getId())
		{
			case R.id.edit_itemname:
				names = ListData.getItemNames();
				break;
			case R.id.edit_category:
				names = ListData.getCategorys();
				break;
			case R.id.edit_price:
				names = ListData.getPrices();
				break;
			case R.id.edit_subcategory:
				names = ListData.getSubcategorys();
				break;
			case R.id.edit_discount:
				// Discount suggestions are fixed percentages from 1 to 99, such as "15% Off";
				// onContextItemSelected turns the chosen one into an amount based on the current
				// price.
				for( int i=1;i<=99;i++)
				{
					names.add( Integer.toString(i)+"% Off");
				}
				break;
			case R.id.edit_shop:
				names = ListData.getShops();
				break;
			case R.id.edit_quantity:
				names = ListData.getQuantities();
				break;
			case R.id.edit_note:
				names = ListData.getNotes();
				break;
		}
		
		// Every suggestion uses the field's own id as its item id and i + 1 as its order, so the
		// menu keeps the list order and the handler can find the field with findViewById.
		int groupid = menu.size() + 1;
		for( int i=0;i<names.size(); i++ )
		{
			menu.add(groupid, view.getId(), i+1, names.get(i));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id is the id of the EditText the menu was opened on, so findViewById returns
		// that field.
		TextView view = (TextView) findViewById(item.getItemId());

		if( item.getItemId() == R.id.edit_discount )
		{
			String price_text = _edit_price.getText().toString();
			// With an empty price a discount percentage is ignored, since there is nothing to take
			// it from.
			if( price_text.length() > 0 )
			{
				// The number is the title text before the "%": "15% Off" gives index 2, substring
				// "15" and off 15.
				int	index = item.getTitle().toString().indexOf("%");
				String	per = item.getTitle().toString().substring(0,index);
				int off = Integer.parseInt(per);
				if( off > 0 )
				{
					// Japan Locale / Others      
					if ( Locale.getDefault().equals(Locale.JAPAN) )
					{
						// In Japan the price text is an integer and the discount is truncated:
						// price 980 at 15% gives (int)(980 × 0.15) = 147.
						int price = Integer.parseInt(price_text);
						int	discount = (int) (price * (off/100.0));
						view.setText( Integer.toString(discount) );
					}
					else
					{
						double price = Double.parseDouble(price_text);
						// Elsewhere the discount keeps its fractions: 9.99 at 15% gives about
						// 1.4985, shown with Double.toString.
						double	discount = price * (off/100.0);
						view.setText( Double.toString(discount) );
					}
					CalcValue();
				}
			}
		}
		else
		{
			// Any other suggestion is copied into the field as it is; only the discount also
			// triggers CalcValue.
			view.setText(item.getTitle().toString());
		}
		return true;
	}

	/**
	 * Holds the marker, notification or rating dialog most recently shown; each of these replaces
	 * it, and the list click handlers dismiss whatever it holds at the time.
	 */
	private AlertDialog _dialog;
	
    /**
     * Builds the marker colour picker from two parallel string arrays of names and values, read by
     * the same index; both arrays must have at least as many entries as the names array.
     */
    private void showDialog() 
    { 
        ArrayList<DialogData>	colors = new ArrayList<DialogData>();
        
        TypedArray	color_name_entries = Global.res.obtainTypedArray(R.array.color_name_entries);
        TypedArray	color_name_entryvalues = Global.res.obtainTypedArray(R.array.color_name_entryvalues);
        
        for( int i=0;i<color_name_entries.length();i++ )
        {
        	String	name = color_name_entries.getText(i).toString();
        	String	value = color_name_entryvalues.getText(i).toString();
        	colors.add(new DialogData(name, "", value, false));
        }
        // TypedArrays are shared resources and are recycled once their strings have been copied
        // out.
        color_name_entries.recycle();
        color_name_entryvalues.recycle();
        
        ListView	listview = new ListView(this);
        listview.setCacheColorHint( Global.res.getColor(R.color.color_hint) );

		// スタイルの指定
        listview.setDivider( Global.res.getDrawable(android.R.color.transparent));
        listview.setDividerHeight(0);
        listview.setVerticalFadingEdgeEnabled(true);
        listview.setFadingEdgeLength(16);
        listview.setSelector(Global.getSelector(Global.getThemeName()));
        listview.setDrawSelectorOnTop(false);
        // Padding is given in raw pixels, 8 on the left, top and right and none at the bottom.
        listview.setPadding( 0X08, 0X08, 0X08, 0X00);
		listview.setAdapter(new ListAdapterColor(this,colors));
        listview.setScrollingCacheEnabled(false);

		// ListViewとイベント連携
        listview.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
        	public void onItemClick(AdapterView<?> items,View view, int position, long id)
        	{
        		_dialog.dismiss();
        		// The marker id is simply the row position, so the order of the colour arrays must
        		// match the ids that Global.getMarker expects.
        		int	markerid = position;
        		_edit_markerid.setText(Integer.toString(markerid));
            	_button_marker.setBackgroundDrawable(Global.getMarker(markerid));
        	}
         });
        
        _dialog = new AlertDialog.Builder(this)
            .setIcon(Global.res.getDrawable(android.R.drawable.ic_dialog_info) )
            .setTitle( Global.res.getString(R.string.dialog_title_markercolor))
    		.setNegativeButton( Global.res.getString(R.string.context_menu_item_cancel), null )
            .setView( listview )
            .create();
        _dialog.show();
    }

    /**
     * Holds the pending reminder value while the date/time dialog is open; only the Set button
     * copies it into _edit_reminder, so Cancel throws away any choice.
     */
    private TextView _label_reminder;
    
    /**
     * Inflates a new date/time dialog on each call and replaces the picker and button fields with
     * its views, so the onClick cases for those buttons always act on the newest dialog.
     */
    private void showDatePickerDialog()
    {
    	LayoutInflater	inf = LayoutInflater.from(this);
        View dateTimeView = inf.inflate(R.layout.dialog_datetime, null);
        
        _datepicker = (DatePicker)dateTimeView.findViewById(R.id.datepicker);
        _timepicker = (TimePicker)dateTimeView.findViewById(R.id.timepicker);
        _label_reminder = (TextView)dateTimeView.findViewById(R.id.label_reminder);
        _button_datepicker = (Button)dateTimeView.findViewById(R.id.button_datepicker);
        _button_timepicker = (Button)dateTimeView.findViewById(R.id.button_timepicker);
        _button_notification = (Button)dateTimeView.findViewById(R.id.button_notification);
        
        _button_datepicker.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _button_timepicker.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        _button_notification.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.FontSizeS);
        
        _button_datepicker.setOnClickListener(this);
        _button_timepicker.setOnClickListener(this);
        
        _label_reminder.setText( _edit_reminder.getText().toString());
        
        Calendar	 cal = Calendar.getInstance();
        // Starts from the current due date when one is set, otherwise from now; if parsing fails,
        // cal keeps the current time.
        if( _edit_duedate.getText().toString().length() > 0 )
        {
        	String	due = _edit_duedate.getText().toString();
		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			try
			{
				Date duedate = dateFormat.parse( due );
				cal.setTime(duedate);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
        }
        
		int year = cal.get( Calendar.YEAR );
		// Calendar months start at 0, the same as DatePicker, so the month goes into init
		// unchanged.
		int month = cal.get( Calendar.MONTH );
		int day = cal.get( Calendar.DAY_OF_MONTH );
		int hour = cal.get( Calendar.HOUR_OF_DAY );
		int minute = cal.get( Calendar.MINUTE );
		DateFormat dateFormat = DateFormat.getDateTimeInstance(
									DateFormat.SHORT, 
									DateFormat.SHORT, 
									Locale.getDefault());
		AlertDialog dlg = new AlertDialog.Builder(this)
						 .setTitle(dateFormat.format(cal.getTime()) )
						 .setView(dateTimeView)
						 .setPositiveButton(Global.res.getString(R.string.button_set),
								 new DialogInterface.OnClickListener() {
							 		// Builds the chosen date and time with seconds at 0, stores
							 		// the formatted text on the button and the value in the hidden
							 		// due date field, and copies the pending reminder; then it
							 		// repeats setData's overdue check for the new value.
							 		public void onClick(DialogInterface dialog, int which)
							 		{
							 			int	year = _datepicker.getYear();
							 			int	month = _datepicker.getMonth();
							 			int	day = _datepicker.getDayOfMonth();
							 			int	hour = _timepicker.getCurrentHour();
							 			int	minute = _timepicker.getCurrentMinute();
							 			int second = 0;
							 			cal.set(year,month,day,hour,minute,second);
										String	duedate_text = Global.getDateFormatText( cal.getTime() );
										String	duedate_value = Global.getDateFormatValue( cal.getTime() );
										String	reminder = _label_reminder.getText().toString();
							 			
										// 期限設定・アラーム時間・アラーム見出しを設定する
										_label_duedate.setText(Global.res.getString(R.string.item_name_duedate));
										_label_duedate_alarm.setCompoundDrawables(null,null,null,null);
										_label_duedate_alarm.setText("");
										_button_duedate.setText(duedate_text);
										_edit_duedate.setText(duedate_value);
							        	_edit_reminder.setText(reminder);
							        	
							        	// 期限をオーバーしているかどうかでアイコンを表示切り替えする
										int diff = 0;
										try
										{
										    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
										    Date due = dateFormat.parse( duedate_value );
											Calendar cal_now = Calendar.getInstance();
											Calendar cal_due = Calendar.getInstance();
											cal_due.setTime(due);
										    diff = cal_now.compareTo(cal_due);
										} 
										catch (ParseException e)
										{
										    e.printStackTrace();
										}
								        if( diff > 0 )
								        {
								        	_label_duedate_alarm.setText(Global.res.getString(R.string.msg_overdue));
								        	_label_duedate_alarm.setTextColor(Global.res.getColor(R.color.color_text_duedate_over));
								        }
								        else
								        {
								        	float size = Global.getFontSizeM(Global.getFontSizeName());
								        	_label_duedate_alarm.setText(Global.getReminderText(reminder));
								        	_label_duedate_alarm.setTextColor(Global.res.getColor(R.color.color_text_duedate_normal));
								        	// The reminder text must be an integer here; it comes
								        	// from _edit_reminder or from the value of the chosen
								        	// notification option.
								        	if( Integer.parseInt(reminder) >= 0 )
								        	{
										        Drawable icon = Global.res.getDrawable(R.drawable.ic_menu_alarm);
										        icon.setBounds(0, 0, (int)size, (int)size);
								        		_label_duedate_alarm.setCompoundDrawables(icon,null,null,null);
								        	}
								        }
							 		}
						        })
						 .setNeutralButton(Global.res.getString(R.string.button_clear),
								 new DialogInterface.OnClickListener() {
						        	 // Clear empties the due date through Global's formatters and
						        	 // sets the reminder to -1, which the other code treats as no
						        	 // alarm.
						        	 public void onClick(DialogInterface dialog, int which)
						        	 {
											String	duedate_text = Global.getDateFormatText( "" );
											String	duedate_value = Global.getDateFormatValue( "" );
											String	reminder = "-1";
											
											_label_duedate.setText(Global.res.getString(R.string.item_name_duedate));
											_label_duedate_alarm.setCompoundDrawables(null,null,null,null);
											_label_duedate_alarm.setText("");
								        	_label_duedate_alarm.setTextColor(Global.res.getColor(R.color.color_text_duedate_normal));
											_button_duedate.setText(duedate_text);
											_edit_duedate.setText(duedate_value);
								        	_edit_reminder.setText(reminder);
						        	 }
						         })
						 .setNegativeButton(Global.res.getString(R.string.button_cancel),
								 new DialogInterface.OnClickListener() {
						        	 public void onClick(DialogInterface dialog, int which)
						        	 {
						        	 }
						         })
						 .show();

		// The pickers are set up after show() because the change handlers need the created dialog
		// so they can retitle it.
		_datepicker.init(year, month, day, new DateChangedHandler(dlg, _timepicker, _label_reminder));
		_timepicker.setOnTimeChangedListener(new TimeChangedListener(dlg, _datepicker, _label_reminder));
		// 24-hour mode is set before the hour, so an hour such as 18 is shown as it is rather than
		// as 6 PM.
		_timepicker.setIs24HourView(true);
		_timepicker.setCurrentHour(hour);
		_timepicker.setCurrentMinute(minute);
		_button_notification.setOnClickListener(new OnChangeReminderHandler(dlg, _datepicker, _timepicker, _label_reminder));
    }
    
    /**
     * Keeps the dialog title in step with the pickers: each date change rebuilds the date and time
     * from the new date plus the time picker's hour and minute, then adds the current reminder
     * text in brackets.
     */
    private class DateChangedHandler implements DatePicker.OnDateChangedListener
    {
		private AlertDialog dialog;
		private TimePicker timepicker;
		private TextView reminder;
		
		public DateChangedHandler(AlertDialog dialog,TimePicker timepicker,TextView reminder)
		{
			this.dialog = dialog;
			this.timepicker = timepicker;
			this.reminder = reminder;
		}
	 	
    	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			Calendar	 cal = Calendar.getInstance();
			
			// The five-field set leaves the seconds from getInstance in place; only the minute is
			// shown, so this does not affect the title.
			cal.set(year,monthOfYear,dayOfMonth,timepicker.getCurrentHour(),timepicker.getCurrentMinute());
			
			DateFormat dateFormat = DateFormat.getDateTimeInstance(
					DateFormat.SHORT, 
					DateFormat.SHORT, 
					Locale.getDefault());
			dialog.setTitle(dateFormat.format(cal.getTime()) +" ("+ Global.getReminderText(reminder.getText().toString()) +")");
        }
    }

    /**
     * The time counterpart of DateChangedHandler: combines the new hour and minute with the date
     * picker's date and retitles the dialog the same way.
     */
    private class TimeChangedListener implements TimePicker.OnTimeChangedListener
    {
		private AlertDialog dialog;
		private DatePicker datepicker;
		private TextView reminder;
		
		public TimeChangedListener(AlertDialog dialog,DatePicker datepicker,TextView reminder)
		{
			this.dialog = dialog;
			this.datepicker = datepicker;
			this.reminder = reminder;
		}
	 	
    	public void onTimeChanged(TimePicker view, int hour, int minute)
		{
			Calendar cal = Calendar.getInstance();
			
			cal.set(datepicker.getYear(),datepicker.getMonth(),datepicker.getDayOfMonth(),hour,minute);
			
			DateFormat dateFormat = DateFormat.getDateTimeInstance(
					DateFormat.SHORT, 
					DateFormat.SHORT, 
					Locale.getDefault());
			dialog.setTitle(dateFormat.format(cal.getTime()) +" ("+ Global.getReminderText(reminder.getText().toString()) +")");
        }
    }

    /**
     * Opens the reminder choice list for the current dialog, pickers and reminder label; it needs
     * all four so the choice can retitle the parent dialog and update the pending reminder.
     */
    private class OnChangeReminderHandler implements View.OnClickListener
    {
		private AlertDialog dialog;
		private DatePicker datepicker;
		private TimePicker timepicker;
		private TextView reminder;
		
		public OnChangeReminderHandler(AlertDialog dialog,DatePicker datepicker,TimePicker timepicker,TextView reminder)
		{
			this.dialog = dialog;
			this.datepicker = datepicker;
			this.timepicker = timepicker;
			this.reminder = reminder;
		}
	 	
    	public void onClick(View v)
		{
    		showDialogNotify(dialog,datepicker,timepicker,reminder);
    	}
    }
    
    /**
     * Shows the reminder options from two parallel arrays of names and values. The pick is written
     * only to the reminder label and the parent's title; it reaches the item when Set is pressed.
     */
    private void showDialogNotify(AlertDialog parentdialog,DatePicker datepicker,TimePicker timepicker, TextView reminder) 
    { 
        ArrayList<DialogData>	options = new ArrayList<DialogData>();
        
        TypedArray	notification_options_entries = Global.res.obtainTypedArray(R.array.notification_options_entries);
        TypedArray	notification_options_entryvalues = Global.res.obtainTypedArray(R.array.notification_options_entryvalues);
        
        for( int i=0;i<notification_options_entries.length();i++ )
        {
        	String	name = notification_options_entries.getText(i).toString();
        	String	value = notification_options_entryvalues.getText(i).toString();
        	options.add(new DialogData(name, "", value, false));
        }
        notification_options_entries.recycle();
        notification_options_entryvalues.recycle();
        
        ListView listview = new ListView(this);
        listview.setCacheColorHint( Global.res.getColor(R.color.color_hint) );

		// スタイルの指定
        listview.setDivider( Global.res.getDrawable(android.R.color.transparent));
        listview.setDividerHeight(0);
        listview.setVerticalFadingEdgeEnabled(true);
        listview.setFadingEdgeLength(16);
        listview.setSelector(Global.getSelector(Global.getThemeName()));
        listview.setDrawSelectorOnTop(false);
        listview.setPadding( 0X08, 0X08, 0X08, 0X00);
		listview.setAdapter(new ListAdapterColor(this,options));
        listview.setScrollingCacheEnabled(false);

		// ListViewとイベント連携
        listview.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
        	public void onItemClick(AdapterView<?> items,View view, int position, long id)
        	{
        		// This dismisses the dialog in _dialog, which showDialogNotify set to this list
        		// below, so the date/time dialog underneath stays open.
        		_dialog.dismiss();
    			ListView listview = (ListView)items;
    			DialogData option = (DialogData)listview.getItemAtPosition(position);
	        	Calendar cal = Calendar.getInstance();
	        	cal.set( datepicker.getYear(),datepicker.getMonth(),datepicker.getDayOfMonth(),timepicker.getCurrentHour(),timepicker.getCurrentMinute() );
				DateFormat dateFormat = DateFormat.getDateTimeInstance(
						DateFormat.SHORT, 
						DateFormat.SHORT, 
						Locale.getDefault());
				// The title shows the option's display name, while the label keeps its value,
				// which the Set button later parses with Integer.parseInt.
				parentdialog.setTitle(dateFormat.format(cal.getTime()) +" ("+ option.name +")");
	        	reminder.setText(option.value);
        	}
         });
        
        _dialog = new AlertDialog.Builder(this)
            .setIcon(Global.res.getDrawable(android.R.drawable.ic_dialog_info) )
            .setTitle( Global.res.getString(R.string.dialog_title_list_notification))
    		.setNegativeButton( Global.res.getString(R.string.context_menu_item_cancel), null )
            .setView( listview )
            .create();
        _dialog.show();
    }
    
    /**
     * Edits the rating on a copy: the dialog's five-star, half-step bar starts at the current
     * rating, and only OK copies it back to the form.
     */
    private void showRatingDialog() 
    {
    	LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        final RatingBar	rating = new RatingBar(this);
        rating.setNumStars(5);
        rating.setStepSize(0.5f);
        rating.setRating(_rating.getRating());
        layout.addView(rating, param);

		_dialog = new AlertDialog.Builder(this)
			.setIcon( Global.res.getDrawable(android.R.drawable.ic_dialog_info) )
		    .setTitle(Global.res.getString(R.string.dialog_title_rating) )
		    .setView(layout)
		    .setPositiveButton( Global.res.getString(R.string.dialog_positive_rating_ok),
		    					new DialogInterface.OnClickListener()
		    					{
		    						public void onClick(DialogInterface dialog, int which)
		    						{
		    							_rating.setRating(rating.getRating());
		    						}
		    					}
		    )
			.setNegativeButton( Global.res.getString(R.string.dialog_negative_rating_cancel), 
							   new DialogInterface.OnClickListener()
							   {
									public void onClick(DialogInterface dialog, int which) 
									{
									}
							   }
			 )
			.create();
		_dialog.show();
    }

    @Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The ad view is started and stopped with the foreground state, so it runs only while the
		// form is visible.
		_ad.start();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		_ad.stop();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
    @Override
    public void onDestroy()
    {
        // The ad view is destroyed after the superclass has finished its own teardown.
        super.onDestroy();
        _ad.destroy();
    }
    
	/**
	 * Declared last but filled in by findViews; the banner's click opens the developer's market
	 * page through Global.
	 */
	private LinearLayout _layoutBanner = null;
}
