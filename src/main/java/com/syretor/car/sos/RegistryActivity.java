/*
 * Runs a two-page registration form for a person and their car: it restores every field from
 * default shared preferences, checks input page by page, and sends the result as one text message.
 * onCreate binds the views, loads each spinner from DBhelper cursors through the inner cursor
 * adapter, restores saved values, then sets fonts. Selecting a state or car type reloads the
 * dependent city or tip spinner and reselects its saved id. Next checks the person page before the
 * view switcher moves on. Send checks the car page, asks for confirmation, builds the message
 * while writing every value back to preferences, and hands it to clsSMS.
 */
package com.syretor.car.sos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syretor.DBhelper;
import com.syretor.Util;
import com.syretor.clsSMS;
import com.syretor.clsUniqueGenerator;
import com.syretor.widgets.ArrayWheelAdapter;
import com.syretor.widgets.NumericWheelAdapter;
import com.syretor.widgets.OnWheelChangedListener;
import com.syretor.widgets.WheelView;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Acts as its own listener for clicks, spinner selections, the check box, drawer open and close,
 * wheel changes, focus and touch. Each callback either switches on the view id or reacts the same
 * way for every view it is attached to.
 */
public class RegistryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnCheckedChangeListener, OnDrawerCloseListener,OnDrawerOpenListener, OnWheelChangedListener,OnFocusChangeListener, OnTouchListener{

	// Logcat tag
    static final String TAG = "MainActivity";
    /**
     * Source of all spinner cursors; created in onCreate before any fill method runs.
     */
    private DBhelper db;
    private Button btnNextForm;
    private Button btnPreviousForm;
    private Button btnCancelForm;
    private Button btnSendForm;
    private EditText txtCarYear;
    private EditText txtCarPlate1;
    private EditText txtCarPlate2;
    private EditText txtCarPlate4;
    private EditText txtFname;
    private EditText txtLname;
    private EditText txtPhone;
    private EditText txtPhoneCode;
    private EditText txtAddress;
    private EditText txtCheckNo;
    private EditText txtCheckName;
    private TextView lblFname;
    private TextView lblLname;
    private TextView lblAddress;
    private TextView lblBirthDate;
    private TextView lblCarFule;
    private TextView lblCarColor;
    private TextView lblCarOwnership;
    private TextView lblCarTip;
    private TextView lblCarType;
    private TextView lblCarUse;
    private TextView lblCarYear;
    private TextView lblCity;
    private TextView lblCode;
    private TextView lblPhone;
    private TextView lblPlateIran;
    private TextView lblState;
    private TextView lblCheckNo;
    private TextView lblCheckName;
    private TextView help;
    private Spinner cmbxState;
    private Spinner cmbxCity;
    private Spinner cmbxCarUse;
    private Spinner cmbxCarType;
    private Spinner cmbxCarTip;
    private Spinner cmbxCarColor;
    private Spinner cmbxCarFule;
    private Spinner cmbxCarPlate;
    private Spinner cmbxCarOwnership;
    private CheckBox chbxCheck;
    private Typeface tf1;
    private Typeface tf2;
    private Typeface tf3;
    /**
     * Holds the person page and the car page; viewNext and viewPrevious move between them.
     */
    private ViewSwitcher switcher;
    private TableRow tableRowCheckNo;
    private TableRow tableRowCheckName;
    /**
     * Help drawer whose handle is restyled in onDrawerOpened and onDrawerClosed; it opens by
     * itself when the activity starts without intent extras.
     */
    private SlidingDrawer drawer;
	private Button handle;
	private Button date;
	/**
	 * Birth date dialog, built once in initialDatePage and reused by every press of the date
	 * button.
	 */
	private Dialog dialog;
	/**
	 * The wheels live inside the dialog, and each item index maps to a value by a fixed offset:
	 * the year index plus 1310, the month and day indexes plus one.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;
	/**
	 * Birth date parts chosen on the wheels start at -1, and fillFormData replaces them with the
	 * saved or default values. The day stays -1 until a date is saved or chosen.
	 */
	private int yearValue = -1;
	private int monthValue = -1;
	private int dayValue = -1;
	/**
	 * Default shared preferences. fillFormData, fillCityData and fillCarTipData read them; the
	 * date OK button and createSMSText write them.
	 */
	SharedPreferences prefs;
 
    /**
     * Preference keys. Text fields and birth date parts are stored as strings, spinner selections
     * as long row ids and the check box as a boolean; P_UNIQUEID is written but not read in this
     * class.
     */
    private static final String P_CITY = "city";
    private static final String P_STATE = "state";
    private static final String P_ADDRESS = "address";
    private static final String P_PHONE_CODE = "phoneCode";
    private static final String P_PHONE_NO = "phoneNo";
    private static final String P_LNAME = "lName";
    private static final String P_FNAME = "fName";
    private static final String P_BIRTH_DAY = "birthDay";
    private static final String P_BIRTH_MONTH = "birthMonth";
    private static final String P_BIRTH_YEAR = "birthYear";
    private static final String P_CAR_USE = "carUse";
    public static final String P_CAR_TYPE = "carType";
    public static final String P_CAR_TIP = "carTip";
    private static final String P_CAR_COLOR = "carColor";
    private static final String P_CAR_FULE = "carFule";
    private static final String P_CAR_PLATE_WORD = "carPlateWord";
    private static final String P_CAR_PLATE1 = "carPlate1";
    private static final String P_CAR_PLATE2 = "carPlate2";
    private static final String P_CAR_PLATE4 = "carPlate4";
    private static final String P_CAR_OWNERSHIP = "carOwnership";
    private static final String P_CAR_YEAR = "carYear";
    private static final String P_UNIQUEID = "uniqueID";
    private static final String P_CHECK = "check";
    private static final String P_CHECK_NAME = "checkName";
    private static final String P_CHECK_NO = "checkNo";

    /**
     * Starts analytics for this activity; onStop makes the matching activityStop call.
     */
    @Override
	protected void onStart() {
		super.onStart();

	// Start analytics tracking for this activity
	  EasyTracker.getInstance().activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	
	// Stop the analytics tracking
	 EasyTracker.getInstance().activityStop(this);
	}
	/**
	 * The order matters. findViews must run first because every later step uses its fields, and it
	 * also builds the date dialog whose wheels fillFormData positions. Spinners get their adapters
	 * before fillFormData so that saved ids can be found in them.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "RegistryActivity started!");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_registry);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        db = new DBhelper(this);
        findViews();
        fillStateData();
		fillCarUseData();
		fillCarTypeData();
		fillCarFuleData();
		fillCarColorData();
		fillCarOwnershipData();
		fillPlateWordsData();
        fillFormData();
        setupFont();
        // Opens the help drawer only when the intent carries no extras, so a caller skips it by
        // passing any extra.
        if (this.getIntent().getExtras() == null){
        	drawer.animateOpen();
        }
    }
	/**
	 * Restores each field from preferences; when nothing was saved, the defaults are empty text,
	 * the date 1310/1/1 and row id 0. Restoring the state and car type selections leads to
	 * onItemSelected, which loads and restores the city and tip spinners.
	 */
	private void fillFormData(){
		// The box is restored before the check text fields. That order keeps the restored text,
		// because onCheckedChanged clears those fields when the box turns unchecked.
		boolean check = prefs.getBoolean(P_CHECK, false);
		chbxCheck.setChecked(check);
		String checkNo = prefs.getString(P_CHECK_NO, "");
		txtCheckNo.setText(checkNo);
		String checkName = prefs.getString(P_CHECK_NAME, "");
		txtCheckName.setText(checkName);
		String fName = prefs.getString(P_FNAME, "");
		txtFname.setText(fName);
		String lName = prefs.getString(P_LNAME, "");
		txtLname.setText(lName);
		String phoneCode = prefs.getString(P_PHONE_CODE, "");
		txtPhoneCode.setText(phoneCode);
		String phone = prefs.getString(P_PHONE_NO, "");
		txtPhone.setText(phone);
		String address = prefs.getString(P_ADDRESS, "");
		txtAddress.setText(address);
		String carYear = prefs.getString(P_CAR_YEAR, "");
		txtCarYear.setText(carYear);
		String carPlate1 = prefs.getString(P_CAR_PLATE1, "");
		txtCarPlate1.setText(carPlate1);
		String carPlate2 = prefs.getString(P_CAR_PLATE2, "");
		txtCarPlate2.setText(carPlate2);
		String carPlate4 = prefs.getString(P_CAR_PLATE4, "");
		txtCarPlate4.setText(carPlate4);

		// Birth date parts are kept as strings. A saved 1365, 4, 20 puts the year wheel on item
		// 55, the month wheel on item 3 and the day wheel on item 19.
		yearValue = Integer.parseInt(prefs.getString(P_BIRTH_YEAR, "1310"));
		monthValue = Integer.parseInt(prefs.getString(P_BIRTH_MONTH, "1"));
		dayValue = Integer.parseInt(prefs.getString(P_BIRTH_DAY, "1"));
		
		year.setCurrentItem(yearValue - 1310);
		month.setCurrentItem(monthValue - 1);
		day.setCurrentItem(dayValue - 1);
		// When the date equals the default 1310/1/1, the button keeps its layout text, so that
		// default shows as no date. Any other date is shown unpadded, as 1365/4/20.
		if(yearValue != 1310 || monthValue != 1 || dayValue != 1){
			date.setText(yearValue + "/" + monthValue + "/" + dayValue);
		}
		// With no saved day the wheels still start at day 1, but dayValue goes back to -1.
		// checkPersonFormFields then asks for a birth date until one is chosen in the dialog.
		if(!prefs.contains(P_BIRTH_DAY))
			dayValue = -1;

    	// Spinner selections are restored by row id; the default 0 leaves a spinner where it is
    	// unless one of its rows has id 0.
    	long state = prefs.getLong(P_STATE, 0);
    	findSpinnerItemByID(state, cmbxState);
    	
    	long carUse = prefs.getLong(P_CAR_USE, 0);
    	findSpinnerItemByID(carUse, cmbxCarUse);

    	long carType = prefs.getLong(P_CAR_TYPE, 0);
    	findSpinnerItemByID(carType, cmbxCarType);

    	long carColor = prefs.getLong(P_CAR_COLOR, 0);
    	findSpinnerItemByID(carColor, cmbxCarColor);
    	
    	long carFule = prefs.getLong(P_CAR_FULE, 0);
    	findSpinnerItemByID(carFule, cmbxCarFule);
    	
    	long carOwnership = prefs.getLong(P_CAR_OWNERSHIP, 0);
    	findSpinnerItemByID(carOwnership, cmbxCarOwnership);
    	
    	long carPlateWord = prefs.getLong(P_CAR_PLATE_WORD, 0);
    	findSpinnerItemByID(carPlateWord, cmbxCarPlate);
		
		
	}
    /**
     * Scans positions in order and selects the first one whose adapter row id equals id. With no
     * match the selection is left unchanged; the cost is linear in the spinner's item count.
     */
    private void findSpinnerItemByID(long id, Spinner cmbxControl){
    	for(int i = 0; i < cmbxControl.getCount(); i++){
			long l = cmbxControl.getItemIdAtPosition(i);
			if (l == id) {
				cmbxControl.setSelection(i);
				break;
			}
    	}
	}
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Back first closes an open help drawer. Only when the drawer is already closed does it hide
	 * the keyboard and leave the activity.
	 */
	public void onBackPressed(){
        if(drawer.isOpened()){
        	drawer.animateClose();
        }else{
            minimizeKeyboard();
            super.onBackPressed();
        }
	}
	/**
	 * Any exception is swallowed, which covers the case where no view has focus and
	 * getCurrentFocus returns null, so callers can use this at any time.
	 */
	private void minimizeKeyboard(){
		try{
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Only the state and car type spinners get the item selected listener, since only they drive a
	 * dependent spinner. Every spinner except the plate word one gets the touch listener that
	 * hides the keyboard.
	 */
	private void findViews(){
        tableRowCheckNo = (TableRow)findViewById(R.id.tableRowCheckNo);
        tableRowCheckName = (TableRow)findViewById(R.id.tableRowCheckName);
        switcher = (ViewSwitcher)findViewById(R.id.formViewSwitcher);
    	txtCarYear = (EditText)findViewById(R.id.txtCarYear);
    	txtCarPlate1 = (EditText)findViewById(R.id.txtCarPlate1);
    	txtCarPlate2 = (EditText)findViewById(R.id.txtCarPlate2);
    	txtCarPlate4 = (EditText)findViewById(R.id.txtCarPlate4);
    	txtFname = (EditText)findViewById(R.id.txtFname);
    	txtLname = (EditText)findViewById(R.id.txtLname);
    	txtPhone = (EditText)findViewById(R.id.txtPhone);
    	txtPhoneCode = (EditText)findViewById(R.id.txtPhoneCode);
    	txtAddress = (EditText)findViewById(R.id.txtAddress);
    	txtCheckNo = (EditText)findViewById(R.id.txtCheckNo);
    	txtCheckName = (EditText)findViewById(R.id.txtCheckName);

    	
    	lblFname = (TextView)findViewById(R.id.lblFname);
    	lblLname = (TextView)findViewById(R.id.lblLname);
    	lblAddress = (TextView)findViewById(R.id.lblAddress);
    	lblBirthDate = (TextView)findViewById(R.id.lblBirthDate);
    	lblCarFule = (TextView)findViewById(R.id.lblCarFule);
    	lblCarColor = (TextView)findViewById(R.id.lblCarColor);
    	lblCarOwnership = (TextView)findViewById(R.id.lblCarOwnership);
    	lblCarTip = (TextView)findViewById(R.id.lblCarTip);
    	lblCarType = (TextView)findViewById(R.id.lblCarType);
    	lblCarUse = (TextView)findViewById(R.id.lblCarUse);
    	lblCarYear = (TextView)findViewById(R.id.lblCarYear);
    	lblCity = (TextView)findViewById(R.id.lblCity);
    	lblCode = (TextView)findViewById(R.id.lblCode);
    	lblPhone = (TextView)findViewById(R.id.lblPhone);
    	lblPlateIran = (TextView)findViewById(R.id.lblPlateIran);
    	lblState = (TextView)findViewById(R.id.lblState);
    	lblCheckNo = (TextView)findViewById(R.id.lblCheckNo);
    	lblCheckName = (TextView)findViewById(R.id.lblCheckName);

    	help=(TextView)findViewById(R.id.drawerRegistery);
    	
    	cmbxState = (Spinner)findViewById(R.id.cmbxState);
    	cmbxCity = (Spinner)findViewById(R.id.cmbxCity);
    	cmbxCarUse = (Spinner)findViewById(R.id.cmbxCarUse);
    	cmbxCarType=(Spinner)findViewById(R.id.cmbxCarType);
    	cmbxCarTip=(Spinner)findViewById(R.id.cmbxCarTip);
    	cmbxCarColor=(Spinner)findViewById(R.id.cmbxCarColor);
    	cmbxCarFule=(Spinner)findViewById(R.id.cmbxCarFule);
    	cmbxCarPlate=(Spinner)findViewById(R.id.cmbxCarPlate);
    	cmbxCarOwnership=(Spinner)findViewById(R.id.cmbxCarOwnership);

    	cmbxState.setOnItemSelectedListener(this);
    	cmbxCarType.setOnItemSelectedListener(this);
    	
        // The listener is attached here, before fillFormData restores the box, so a restored
        // checked state also shows the check rows.
        chbxCheck=(CheckBox)findViewById(R.id.chbxCheck);
        chbxCheck.setOnCheckedChangeListener(this);

    	btnNextForm = (Button)findViewById(R.id.btnNextForm);
    	btnPreviousForm = (Button)findViewById(R.id.btnPreviousForm);
    	btnCancelForm = (Button)findViewById(R.id.btnCancelForm);
    	btnSendForm = (Button)findViewById(R.id.btnSendForm);


		handle = (Button) findViewById(R.id.handle);
    	date = (Button)findViewById(R.id.date);
    	
    	btnNextForm.setOnClickListener(this);
    	btnPreviousForm.setOnClickListener(this);
    	btnCancelForm.setOnClickListener(this);
    	btnSendForm.setOnClickListener(this);
    	date.setOnClickListener(this);
    	
        drawer = (SlidingDrawer) findViewById(R.id.slidingDrawerForm);
        drawer.setOnDrawerOpenListener(this);
        drawer.setOnDrawerCloseListener(this);
        
        cmbxState.setOnTouchListener(this);
        cmbxCity.setOnTouchListener(this);
        cmbxCarType.setOnTouchListener(this);
        cmbxCarUse.setOnTouchListener(this);
        cmbxCarTip.setOnTouchListener(this);
        cmbxCarColor.setOnTouchListener(this);
        cmbxCarFule.setOnTouchListener(this);
        cmbxCarOwnership.setOnTouchListener(this);
		// The date dialog is built here so the wheels exist before fillFormData positions them.
		initialDatePage();
	}
    /**
     * Loads three typefaces from assets: tf2 for input fields and the date button, tf1 for labels
     * and the check box, and tf3 for the help drawer text. It must run after findViews, whose
     * fields it uses.
     */
    private void setupFont(){
		Log.d(TAG, "Setup Font started!");
		tf1 = Typeface.createFromAsset(getAssets(), "fonts/btitr.ttf");
		tf2 = Typeface.createFromAsset(getAssets(), "fonts/btraffic.ttf");
		tf3 = Typeface.createFromAsset(getAssets(), "fonts/bzar.ttf");
		
    	txtCarYear.setTypeface(tf2);
    	txtCarPlate1.setTypeface(tf2);
    	txtCarPlate2.setTypeface(tf2);
    	txtCarPlate4.setTypeface(tf2);
    	txtFname.setTypeface(tf2);
    	txtLname.setTypeface(tf2);
    	txtPhone.setTypeface(tf2);
    	txtPhoneCode.setTypeface(tf2);
    	txtAddress.setTypeface(tf2);
    	txtCheckName.setTypeface(tf2);
    	txtCheckNo.setTypeface(tf2);
    	date.setTypeface(tf2);

    	lblFname.setTypeface(tf1);
    	lblLname.setTypeface(tf1);
    	lblAddress.setTypeface(tf1);
    	lblBirthDate.setTypeface(tf1);
    	lblCarFule.setTypeface(tf1);
    	lblCarOwnership.setTypeface(tf1);
    	lblCarTip.setTypeface(tf1);
    	lblCarType.setTypeface(tf1);
    	lblCarColor.setTypeface(tf1);
    	lblCarUse.setTypeface(tf1);
    	lblCarYear.setTypeface(tf1);
    	lblCity.setTypeface(tf1);
    	lblCode.setTypeface(tf1);
    	lblPhone.setTypeface(tf1);
    	lblPlateIran.setTypeface(tf1);
    	lblState.setTypeface(tf1);
    	chbxCheck.setTypeface(tf1);
    	lblCheckName.setTypeface(tf1);
    	lblCheckNo.setTypeface(tf1);

    	help.setTypeface(tf3);
		// The size is in scale-independent pixels, the unit of the one-argument setTextSize.
		date.setTextSize(17);


	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_registry, menu);
        return true;
    }

    /**
     * Handles the four form buttons, the date button and the OK button of the date dialog;
     * findViews or initialDatePage registers this activity on each of them.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
    	case R.id.btnCancelForm:
    		Log.d(TAG, "Cancel button pressed!");
    		finish();
    		break;
    	case R.id.btnNextForm:
    		Log.d(TAG, "Next button pressed!");
    		// Hides the keyboard before the person page is checked, so the keyboard does not stay
    		// over the next page or the error dialog.
    		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btnNextForm.getApplicationWindowToken(), 0);
    		viewNext();break;
    	case R.id.date: 
    		dialog.show();
    		break;
    	case R.id.btnPreviousForm:
    		Log.d(TAG, "Previous button pressed!");
    		viewPrevious();break;
    	case R.id.btnSendForm:
    		Log.d(TAG, "Send button pressed!");
            minimizeKeyboard();
    		// Only the car page is checked here; the person page was checked when Next moved past
    		// it.
    		if(checkCarFormFields())
        		showDialogSend();
    		break;
		case R.id.ok:
			// Turns wheel indexes back into values: indexes 55, 3 and 19 give the label
			// 1365/04/20, with the zero padding of the format.
			yearValue = (year.getCurrentItem()) + 1310;
			monthValue = (month.getCurrentItem()) + 1;
			dayValue = (day.getCurrentItem()) + 1;
			
			String s = String.format("%d/%02d/%02d",yearValue ,monthValue, dayValue);
			date.setText(s);
			dialog.dismiss();
			// The date is saved at once, apart from the rest of the form, which is saved only when
			// the message text is built.
			Editor dateEditor = prefs.edit();
			dateEditor.putString(P_BIRTH_YEAR, String.valueOf(yearValue));
			dateEditor.putString(P_BIRTH_MONTH, String.valueOf(monthValue));
			dateEditor.putString(P_BIRTH_DAY, String.valueOf(dayValue));
			dateEditor.commit();
			break;

		default:
			break;
			}
	}
    /**
     * Gives the anonymous listener in showDialogSend a reference to this activity, since inside
     * the listener this means the listener itself.
     */
    public Context ctx() {
		return this;
	}
    
    /**
     * Asks for confirmation. On yes it builds the text, which also saves the form, and passes it
     * to clsSMS along with the registration title and the done and not-done messages from
     * resources. No does nothing beyond closing the dialog.
     */
    public void showDialogSend(){
		String title = getString(R.string.sendQuestion);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCustomTitle(Util.getTitle(this, title,"fonts/btitr.ttf", android.R.drawable.ic_dialog_alert));
			builder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						String smsText = createSMSText();
						clsSMS sms = new clsSMS(ctx(), getResources().getString(R.string.strDialogRegTitle), null, getResources().getString(R.string.strDialogRegDone), getResources().getString(R.string.strDialogRegNotDone), false, true, true);
						sms.sendSMS(smsText,true);
					}
			});

		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * Plate word rows use the centered adapter style, and in that style the height argument has no
	 * effect.
	 */
	private void fillPlateWordsData() {
		Cursor cur = db.selectAllPlates();
		// startManagingCursor ties each cursor's lifetime to the activity, so none of the fill
		// methods close their cursors themselves.
		startManagingCursor(cur);
	    cmbxAdapter mAdapter = new cmbxAdapter(this, cur,30, true);
		cmbxCarPlate.setAdapter(mAdapter);
	}
    private void fillStateData() {
		Cursor cur = db.selectAllStates();
		startManagingCursor(cur);
	    cmbxAdapter mAdapter = new cmbxAdapter(this, cur,60, false);
		cmbxState.setAdapter(mAdapter);
	}
    /**
     * Runs on every state selection with a fresh adapter, then reselects the saved city id. A
     * saved city is therefore restored once its state's rows are loaded; rows of other states
     * simply don't match.
     */
    private void fillCityData(int stateID) {
		Cursor cur = db.selectAllCityByStateID(stateID);
		startManagingCursor(cur);
	    cmbxAdapter mAdapter = new cmbxAdapter(this, cur,60, false);
	    cmbxCity.setAdapter(mAdapter);
    	long city = prefs.getLong(P_CITY, 0);
    	findSpinnerItemByID(city, cmbxCity);
	}
    private void fillCarUseData() {
		Cursor cur = db.selectAllCarUses();
		startManagingCursor(cur);
	    cmbxAdapter mAdapter = new cmbxAdapter(this, cur,60, false);
	    cmbxCarUse.setAdapter(mAdapter);
	}
    private void fillCarFuleData() {
		Cursor cur = db.selectAllCarFules();
		startManagingCursor(cur);
	    cmbxAdapter mAdapter = new cmbxAdapter(this, cur,60, false);
	    cmbxCarFule.setAdapter(mAdapter);
	}
    private void fillCarColorData() {
		Cursor cur = db.selectAllCarColors();
		startManagingCursor(cur);
	    cmbxAdapter mAdapter = new cmbxAdapter(this, cur,60, false);
	    cmbxCarColor.setAdapter(mAdapter);
	}
    private void fillCarOwnershipData() {
		Cursor cur = db.selectAllCarOwnerships();
		startManagingCursor(cur);
	    cmbxAdapter mAdapter = new cmbxAdapter(this, cur,60, false);
	    cmbxCarOwnership.setAdapter(mAdapter);
	}
    private void fillCarTypeData() {
		Cursor cur = db.selectAllCarTypes();
		startManagingCursor(cur);
	    cmbxAdapter mAdapter = new cmbxAdapter(this, cur,60, false);
	    cmbxCarType.setAdapter(mAdapter);
	}
    /**
     * Follows the same pattern as fillCityData, keyed by the car type's row id, and restores the
     * saved tip.
     */
    private void fillCarTipData(int type) {
		Cursor cur = db.selectAllCarTipsByTypeID(type);
		startManagingCursor(cur);
	    cmbxAdapter mAdapter = new cmbxAdapter(this, cur,60, false);
	    cmbxCarTip.setAdapter(mAdapter);
    	long tip = prefs.getLong(P_CAR_TIP, 0);
    	findSpinnerItemByID(tip, cmbxCarTip);
	}
	/**
	 * Checks every rule before reporting. Each failure becomes its own dash line under one
	 * heading, all shown in a single dialog, and the result is false if any rule failed.
	 */
	private Boolean checkPersonFormFields() {
    	Boolean result = true;
    	String message = getResources().getString(R.string.strDialogRegPerInfoErrorText);
    	// The check name is required only while the box is checked; the check number is not
    	// checked at all.
    	if(chbxCheck.isChecked())
        	if(txtCheckName.getText().toString().trim().length() == 0){
        		message = message + "\n-" + getResources().getString(R.string.strRegFormCheckNameError);
        		result=false;
        	}
    	// First and last names need at least two characters after trimming.
    	if(txtFname.getText().toString().trim().length() < 2){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormFnameError);
    		result=false;
    	}
    	if(txtLname.getText().toString().trim().length() < 2){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormLnameError);
    		result=false;
    	}
    	// dayValue stays -1 until a date is saved or chosen, which is how a missing birth date is
    	// detected.
    	if(dayValue==-1){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormBirthDateError);
    		result=false;
    	}
    	
        // A spinner whose selected row text is a single dash counts as unselected. The cast holds
        // because cmbxAdapter makes every row a TextView.
        TextView tempState = (TextView) cmbxState.getSelectedView();
    	if(tempState.getText().toString().equals("-")){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormStateError);
    		result=false;
        }
        TextView tempCity = (TextView) cmbxCity.getSelectedView();
    	if(tempCity.getText().toString().equals("-")){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCityError);
    		result=false;
    	}
    	if(!result){
    		showDialog(getResources().getString(R.string.strDialogRegTitle), message ,R.drawable.ic_registery_not_done, null, false, getResources().getString(R.string.strDialogCloseButton), true);
    	}
    	
    	return result;
    }
	/**
	 * Builds a dialog with custom fonts. The positive button, when shown, finishes the activity;
	 * the negative one only dismisses. Both form checkers show only the negative button, so an
	 * error dialog keeps the user on the form.
	 */
	private void showDialog(String title, String text, int icon, String buttonOkText, Boolean buttonOkVisible, String buttonCancelText, Boolean buttonCancelVisible){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setView(Util.getTextView(this, text, "fonts/bzar.ttf")).setCustomTitle(Util.getTitle(this, title, "fonts/btitr.ttf", icon));
		
		if(buttonOkVisible)
			builder.setPositiveButton(buttonOkText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		if(buttonCancelVisible)
			builder.setNegativeButton(buttonCancelText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	
	
	/**
	 * Uses the same collect-then-report scheme as checkPersonFormFields, for the car page. The
	 * four plate checks share one error string, so a plate with several bad parts lists that
	 * string more than once.
	 */
	private Boolean checkCarFormFields() {
		Boolean result = true;
		String message = getResources().getString(R.string.strDialogRegCarInfoErrorText);
        TextView tempUse = (TextView) cmbxCarUse.getSelectedView();
    	if(tempUse.getText().toString().equals("-")){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCarUseError);
    		result=false;
        }
        
        TextView tempType = (TextView) cmbxCarType.getSelectedView();
    	if(tempType.getText().toString().equals("-")){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCarTypeError);
    		result=false;
        }
        
        TextView tempColor = (TextView) cmbxCarColor.getSelectedView();
    	if(tempColor.getText().toString().equals("-")){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCarColorError);
    		result=false;
        }

        // Java's && binds tighter than ||, so the year fails when it is not four characters long,
        // or when it lies outside both 1345 to 1391 and 1965 to 2012. For example, 1390 and 2000
        // pass while 1400 fails. The length test runs first, so an empty field never reaches
        // parseInt.
        if(txtCarYear.getText().toString().trim().length() != 4 || (Integer.parseInt(txtCarYear.getText().toString().trim()) < 1345 || Integer.parseInt(txtCarYear.getText().toString().trim()) > 1391) && (Integer.parseInt(txtCarYear.getText().toString().trim()) < 1965 || Integer.parseInt(txtCarYear.getText().toString().trim()) > 2012)){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCarYearError);
    		result=false;
        }

        TextView tempFule = (TextView) cmbxCarFule.getSelectedView();
    	if(tempFule.getText().toString().equals("-")){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCarFuleError);
    		result=false;
        }
        // Plate parts need exact trimmed lengths: two characters for the first, two for the second
        // and three for the fourth, plus a chosen plate word.
        if(txtCarPlate4.getText().toString().trim().length() != 3){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCarPlateError);
    		result=false;
    	}
        TextView tempPlate = (TextView) cmbxCarPlate.getSelectedView();
    	if(tempPlate.getText().toString().equals("-")){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCarPlateError);
    		result=false;
        }
        if(txtCarPlate2.getText().toString().trim().length() != 2){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCarPlateError);
    		result=false;
        }
        if(txtCarPlate1.getText().toString().trim().length() != 2){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCarPlateError);
    		result=false;
        }
        
        TextView tempOwnership = (TextView) cmbxCarOwnership.getSelectedView();
    	if(tempOwnership.getText().toString().equals("-")){
    		message = message + "\n-" + getResources().getString(R.string.strRegFormCarOwnershipError);
    		result=false;
        }
    	if(!result){
    		showDialog(getResources().getString(R.string.strDialogRegTitle), message ,R.drawable.ic_registery_not_done, null, false, getResources().getString(R.string.strDialogCloseButton), true);
    	}
		return result;
	}
	
	/**
	 * Builds the message as tab-separated numbered lines, one per field. In the same pass it
	 * stages each value in a preferences editor that is committed at the end, so confirming a send
	 * also saves the whole form. Spinners are sent and stored by row id, except the plate word,
	 * whose display text is sent while its id is stored.
	 */
	private String createSMSText(){
		Editor editor = prefs.edit();
		// The message begins with B and a line numbered 0 holding the app name and version; the
		// same 0 line appears again after the -1 line that carries the unique id.
		String result = String.format("B\n0.\t%s - %s", getResources().getString(R.string.app_name), getResources().getString(R.string.app_version));
	
		clsUniqueGenerator cUnique = new clsUniqueGenerator(this);
		result = result + "\n";
		result = result + String.format("-1.\t%s", cUnique.getUniqueID8());
		editor.putString(P_UNIQUEID, cUnique.getUniqueID8());
		
		result = result + "\n";
		result = result + String.format("0.\t%s - %s", getResources().getString(R.string.app_name), getResources().getString(R.string.app_version));
		result = result + "\n";
		result = result + "1.\t" + txtFname.getText().toString().trim();
		editor.putString(P_FNAME, txtFname.getText().toString().trim());
		
		result = result + "\n";
		result = result + "2.\t" + txtLname.getText().toString().trim();
		editor.putString(P_LNAME, txtLname.getText().toString().trim());
		
		result = result + "\n";
		// Values here are unpadded, so a date of 1365/4/20 is sent as that text, unlike the padded
		// button label.
		result = result + "3.\t" + yearValue + "/" + monthValue + "/" + dayValue;
		editor.putString(P_BIRTH_YEAR, String.valueOf(yearValue));
		editor.putString(P_BIRTH_MONTH, String.valueOf(monthValue));
		editor.putString(P_BIRTH_DAY, String.valueOf(dayValue));
		
		result = result + "\n";
		result = result + "4.\t" + txtPhoneCode.getText().toString().trim() + "-" + txtPhone.getText().toString().trim();
		editor.putString(P_PHONE_CODE, txtPhoneCode.getText().toString().trim());
		editor.putString(P_PHONE_NO, txtPhone.getText().toString().trim());
		
		result = result + "\n";
		result = result + String.format("5.\t%s-%s", cmbxState.getSelectedItemId(), cmbxCity.getSelectedItemId());
		editor.putLong(P_STATE, cmbxState.getSelectedItemId());
		editor.putLong(P_CITY, cmbxCity.getSelectedItemId());
		
		result = result + "\n";
		result = result + "6.\t" + txtAddress.getText().toString().trim();
		editor.putString(P_ADDRESS, txtAddress.getText().toString().trim());
		
		result = result + "\n";
		if(chbxCheck.isChecked())
			result = result + "7.\t1";
		else
			result = result + "7.\t0";
		editor.putBoolean(P_CHECK, chbxCheck.isChecked());

		result = result + "\n";
		result = result + "8.\t" + txtCheckName.getText().toString().trim() + " - " + txtCheckNo.getText().toString().trim();
		editor.putString(P_CHECK_NO, txtCheckNo.getText().toString().trim());
		editor.putString(P_CHECK_NAME, txtCheckName.getText().toString().trim());
		
		result = result + "\n";
		result = result + String.format("10.\t%s", cmbxCarUse.getSelectedItemId());
		editor.putLong(P_CAR_USE, cmbxCarUse.getSelectedItemId());
		
		result = result + "\n";
		result = result + String.format("11.\t%s-%s", cmbxCarType.getSelectedItemId(), cmbxCarTip.getSelectedItemId());
		editor.putLong(P_CAR_TYPE, cmbxCarType.getSelectedItemId());
		editor.putLong(P_CAR_TIP, cmbxCarTip.getSelectedItemId());
		
		result = result + "\n";
		result = result + String.format("12.\t%s", cmbxCarColor.getSelectedItemId());
		editor.putLong(P_CAR_COLOR, cmbxCarColor.getSelectedItemId());
		
		result = result + "\n";
		result = result + "13.\t" + txtCarYear.getText().toString().trim();
		editor.putString(P_CAR_YEAR, txtCarYear.getText().toString().trim());

		result = result + "\n";
		result = result + String.format("14.\t%s", cmbxCarFule.getSelectedItemId());
		editor.putLong(P_CAR_FULE, cmbxCarFule.getSelectedItemId());

		result = result + "\n";
		// Column 1 of the selected plate cursor row is its display text, the same column
		// cmbxAdapter shows. The line therefore reads like 12-word-34-567, with the three typed
		// parts around it.
		result = result + String.format("15.\t%s-%s-%s-%s", txtCarPlate1.getText().toString().trim(), ((Cursor) cmbxCarPlate.getSelectedItem()).getString(1), txtCarPlate2.getText().toString().trim(), txtCarPlate4.getText().toString().trim());
		editor.putString(P_CAR_PLATE1, txtCarPlate1.getText().toString().trim());
		editor.putLong(P_CAR_PLATE_WORD, cmbxCarPlate.getSelectedItemId());
		editor.putString(P_CAR_PLATE2, txtCarPlate2.getText().toString().trim());
		editor.putString(P_CAR_PLATE4, txtCarPlate4.getText().toString().trim());
		
		result = result + "\n";
		result = result + String.format("19.\t%s", cmbxCarOwnership.getSelectedItemId());
		editor.putLong(P_CAR_OWNERSHIP, cmbxCarOwnership.getSelectedItemId());


		Log.d(TAG, "Generated sms text is: " + result);
		// commit writes synchronously, so the values are stored before the text is returned and
		// sent.
		editor.commit();
		return result;
	}
	/**
	 * Going back needs no check and uses the reverse animations.
	 */
	private void viewPrevious(){
		switcher.setInAnimation(this, R.anim.in_animation1);
		switcher.setOutAnimation(this, R.anim.out_animation1);
		switcher.showPrevious();
	}
	/**
	 * Moves to the car page only when the person page passes; on failure the error dialog appears
	 * and the page stays.
	 */
	private void viewNext(){
		if(checkPersonFormFields()){
			switcher.setInAnimation(this, R.anim.in_animation);
			switcher.setOutAnimation(this, R.anim.out_animation);
			switcher.showNext();
		}
	}
	/**
	 * Reloads the dependent spinner: a state loads its cities and a car type loads its tips. The
	 * row id is narrowed to int for the DBhelper query.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		
	switch (parent.getId()) {
		case R.id.cmbxState:
			fillCityData((int)id);
			break;
		case R.id.cmbxCarType:
			fillCarTipData((int)id);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	/**
	 * Shows the check number and name rows only while the box is checked. Unchecking also empties
	 * both fields, so they are then sent and saved empty.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean check) {
        if(check){
        	tableRowCheckNo.setVisibility(View.VISIBLE);
        	tableRowCheckName.setVisibility(View.VISIBLE);
        }else{
        	tableRowCheckNo.setVisibility(View.GONE);
        	tableRowCheckName.setVisibility(View.GONE);
        	txtCheckNo.setText("");
        	txtCheckName.setText("");
        }
		
	}

	// On Drawer Close
	@Override
	public void onDrawerClosed() { 
		// The closed handle shows the up icon on a transparent background and shrinks to 80 dp,
		// which Util converts to pixels.
		Drawable d = getResources().getDrawable(R.drawable.navigation_top);
		handle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		handle.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams  params = handle.getLayoutParams();
		params.width=Util.convertDpToPxl(this, 80);
		handle.setLayoutParams(params);
	}

	// On Drawer Open
	@Override
	public void onDrawerOpened() {        
		// The open handle switches to the down icon on black and stretches to the full width of
		// its parent.
		Drawable d = getResources().getDrawable(R.drawable.navigation_down);
		handle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		handle.setBackgroundColor(Color.BLACK);
		LayoutParams  params = handle.getLayoutParams();
		params.width=LayoutParams.MATCH_PARENT;
		handle.setLayoutParams(params);
	}
	/**
	 * Cursor adapter shared by every spinner here. Each row shows column 1 of its cursor row, and
	 * the spinner's item ids come from the cursor's row id column, which findSpinnerItemByID and
	 * createSMSText rely on.
	 */
	private class cmbxAdapter extends CursorAdapter {
		boolean center;
		int height;
		public cmbxAdapter(Context context, Cursor c, int height, boolean center) {
			super(context, c);
			this.center = center;
			this.height = height;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TextView) view).setText(cursor.getString(1));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			TextView view = new TextView(context);
			view.setText(cursor.getString(1));
			view.setGravity(Gravity.RIGHT);
			view.setTextSize(20);
			// Centered rows get no fixed height. Other rows are right aligned with a fixed height
			// of the given value in pixels, which is 60 for every spinner but the plate words.
			if(center)
				view.setGravity(Gravity.CENTER_HORIZONTAL);
			else
				view.setHeight(height);
			view.setTextColor(Color.BLACK);
			// The typeface is loaded from assets again each time a row view is created.
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/btraffic.ttf");
			view.setTypeface(tf);
			view.setPadding(0, 0, 17, 0);
			
			return view;

		}
	}
	/**
	 * Builds the reusable birth date dialog: a title, three wheels and an OK button whose click
	 * reaches onClick. The year wheel covers 1310 to 1374 and does not wrap. The month and day
	 * wheels wrap, and the day wheel offers 1 to 31 for every month.
	 */
	public void initialDatePage() {
		dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_date);

		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(getString(R.string.strRegFormBirthDate));
		title.setGravity(Gravity.RIGHT);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/btitr.ttf");
		title.setTypeface(typeface);
		
		year = (WheelView) dialog.findViewById(R.id.year);
        month = (WheelView) dialog.findViewById(R.id.month);
        day = (WheelView) dialog.findViewById(R.id.day);
		
		// Twelve month labels from string resources, in the order that the month index plus one
		// stores.
		final String months[] = { getString(R.string.farvardin),
				getString(R.string.ordibehesht), getString(R.string.khordad),
				getString(R.string.tir), getString(R.string.mordad),
				getString(R.string.shahrivar), getString(R.string.mehr),
				getString(R.string.aban), getString(R.string.azar),
				getString(R.string.dey), getString(R.string.bahman),
				getString(R.string.esfand) };
		
        year.setViewAdapter(new NumericWheelAdapter(this, 1310, 1374));

        month.setViewAdapter(new ArrayWheelAdapter<String>(this, months));
        day.setViewAdapter(new NumericWheelAdapter(this, 1, 31));
        
        year.setCyclic(false);
        month.setCyclic(true);
        day.setCyclic(true);

        // All three wheels report to onChanged, which plays a sound on each change.
        day.addChangingListener(this);
        month.addChangingListener(this);
        year.addChangingListener(this);
        
        year.setFont("fonts/btraffic.ttf");
        month.setFont("fonts/btraffic.ttf");
        day.setFont("fonts/btraffic.ttf");
        
		Button ok = (Button) dialog.findViewById(R.id.ok);
		ok.setOnClickListener(this);
		ok.setText(getString(R.string.ok1));
	}

	/**
	 * Plays the same sound for every wheel and ignores the values; the chosen date is read only
	 * when OK is pressed.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
		// Play sound
		Util.playSound(this, R.raw.sound6);
		
	}
	/**
	 * Hides the keyboard when a view this is attached to loses focus; gaining focus only prints an
	 * empty line to standard output.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
        	System.out.println();
        }else{
            minimizeKeyboard();
        }
	}
	/**
	 * Returning false lets the spinner handle the touch as usual and open its list after the
	 * keyboard is hidden.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        minimizeKeyboard();
		return false;
	}

	
}
