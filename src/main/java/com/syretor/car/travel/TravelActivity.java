package com.syretor.car.travel;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syretor.BankGateway;
import com.syretor.Util;
import com.syretor.car.sos.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class TravelActivity extends ListActivity implements View.OnClickListener {

	// Log tag for logs
	final static String TAG = "MainActivity";

	// UI Declaration
	Button btnExit;
	Button btnClear;
	TextView lblTitle;

	// Fonts Declaration
	private Typeface tf1 ;
	private Typeface tf2 ;

	// Shared Preferences
	public static final String KEY_APPSTATE = "appState";
	SharedPreferences prefs;
	// Category list adapter
	private TravelListAdapter adapter;
	// Context
	private Context context;
	
	
	// Dynamic Fill Data 
	private ArrayList<HashMap<String, String>> fillM;
	

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Every activity must implement this to log its status!
		EasyTracker.getInstance().activityStart(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Every activity must implement this to log its status!
		EasyTracker.getInstance().activityStop(this);
	}

	/* (non-Javadoc)
	 * @see android.app.ListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "TravelActivity started!");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel);

		// Init shared preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Assign context
		context = this;
		// Init Form object
		initForm();

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Fill Category list on each focus changed to correct data after each
		// checklist use
		if (hasFocus) {
			// Focus returns when the checklist screen finishes or a dialog closes, so reloading
			// here shows counts changed elsewhere. No result callback refreshes the list.
			fillCategoryList();
		}
	}
	
	/**
	 * Fill Categories defined in string.xml
	 */
	private void fillCategoryList(){		
		
		// Rebuilds every row from scratch on each call. Category n is 1-based, so list position
		// n-1 maps to it. It reads its items from the array strArrayTravelChecklist<n> and its
		// checked count from the preference "<n>Count". The checklist screen writes the same keys.
		fillM = new ArrayList<HashMap<String, String>>();
		String[] allCategories = getResources().getStringArray(
				R.array.strArrayTravelCategories);
        int i=0;
        
		for (String category : allCategories) {
			i++;
			String checklistArray = "strArrayTravelChecklist" + i;
			HashMap<String, String> mapCategory = new HashMap<String, String>();
			mapCategory.put(TravelListAdapter.KEY_CATEGORY, category);
			// Get number of checklist items by retrieving array and type "array"
			// in previous getIdentifier function
			int id = getResources().getIdentifier(checklistArray, "array",
					getPackageName()); 
			// If the array is missing, getIdentifier returns 0 and getStringArray then throws, so
			// every category needs a matching checklist array.
			String[] temp = getResources().getStringArray(id);
			int countChecklist = temp.length;	

			mapCategory.put(TravelListAdapter.KEY_COUNT,
					String.valueOf(countChecklist));
			// Remaining is items minus checked: 8 items with "1Count" = 3 shows 5. A missing key
			// counts as 0 checked.
			int countDoneChecklist = prefs.getInt(i + "Count", 0);
			mapCategory.put(TravelListAdapter.KEY_REMAINS,
					String.valueOf(countChecklist - countDoneChecklist));
			
			// Icons alternate by parity: i=1 uses ic_travel_category2 and i=2 uses
			// ic_travel_category1. The resource id is stored as a decimal string, and the adapter
			// parses it back.
			mapCategory.put(TravelListAdapter.KEY_ICON,
					String.valueOf(getResources().getIdentifier("ic_travel_category"+((i%2)+1), "drawable", getPackageName())));

			// Add Category to dynamic data
			fillM.add(mapCategory);
		}
		
		// Initiate the Adapter
		adapter = new TravelListAdapter(this, fillM);
		// Load ListView from List Fill
		setListAdapter(adapter);
	}
	
	/**
	 * Initialize Form UI objects
	 */
	private void initForm(){

		tf2 = Typeface.createFromAsset(getAssets(), "fonts/btraffic.ttf");
		tf1 = Typeface.createFromAsset(getAssets(), "fonts/btitr.ttf");
		// Init UI objects
		btnClear = (Button)findViewById(R.id.btnTravelClear);
		btnExit = (Button) findViewById(R.id.btnTravelExit);



		// Set Listeners for the objects
		btnClear.setOnClickListener(this);
		btnExit.setOnClickListener(this);

		// Set TypeFace of UI objects
		btnClear.setTypeface(tf2);
		btnExit.setTypeface(tf2);
		lblTitle = (TextView) findViewById(R.id.lblTravelTitle);
		lblTitle.setTypeface(tf1);

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTravelExit: {

			Log.d(TAG, "Exit button pressed!");
			finish();
			break;
		}
		case R.id.btnTravelClear:{

			Log.d(TAG, "Clear button pressed!");

			// Make the dialog fonts in custom type face
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);  
			dialog.setCustomTitle(Util.getTitle(this, getResources().getString(R.string.strTravel),"fonts/btitr.ttf",android.R.drawable.ic_dialog_info));
			dialog.setView(Util.getTextView(this,getResources().getString(R.string.strDialogTravelClear),"fonts/bzar.ttf"));
			dialog.setPositiveButton(getResources().getString(R.string.str_msg_btn_yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing happens only on the positive button; the negative button just
					// closes the dialog.
					clearHistory();

				}
			});

			dialog.setNegativeButton(getResources().getString(R.string.str_msg_btn_no), null);
			dialog.show();
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Shows the message suggests buying the application
	 */
	private void showBuyMessage(){
		new AlertDialog.Builder(this)
		.setCustomTitle(Util.getTitle(this, getString(R.string.inactive),"fonts/btitr.ttf",android.R.drawable.ic_dialog_info))
		.setView(Util.getTextView(this,getResources().getString(R.string.buyDialogMessageTravel),"fonts/bzar.ttf"))
		.setPositiveButton(getResources().getString(R.string.buy), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startBankActivity();
			}

		}).show();
	}
	
	/**
	 * Starts BankActivity
	 */
	private void startBankActivity() {
		Intent i = new Intent(TravelActivity.this, BankGateway.class);
		i.putExtra("appCode", getString(R.string.appCode_travel));
		startActivity(i);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// If the application is inactive (not purchased/trial)
		// stop proceedings and suggest buying the application
		boolean activeTravel =BankGateway.isActive(this, getString(R.string.appCode_travel));
		// The checklist opens only when the travel app code is active; otherwise the buy dialog is
		// shown.
		if (activeTravel) {
			Intent myIntent = new Intent(l.getContext(),
					TravelCheckListActivity.class);

			Bundle bundle = new Bundle();
			// This is the 0-based list position; the checklist screen adds 1 to get its array and
			// key number.
			bundle.putInt("position", position);
			myIntent.putExtras(bundle);

			startActivityForResult(myIntent, 0);
		}else{
			showBuyMessage();
		}

	}

	/**
	 * Clears history of user checked items 
	 * Unchecks all checklist items for each category
	 */
	private void clearHistory(){
		// Take the category names
		String[] categories = getResources().getStringArray(
				R.array.strArrayTravelCategories);

		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < categories.length; i++) {
			// Gets check items array name for each category
			String checklistArray = "strArrayTravelChecklist" + (i + 1);
			// Get number of checklist items by retrieving array and type "array"
			// in previous getIdentifier function
			int id = getResources().getIdentifier(checklistArray, "array",
					getPackageName()); 
			// Take all checkList items
			String[] temp = getResources().getStringArray(id);
			// Unchecking all checklist items for each category
			for (String checkListItem : temp) {
				// These keys must match the checklist screen: "<n><item text>" for each flag and
				// "<n>Count" for the total.
				editor.putBoolean((i + 1) + checkListItem, false);
			}
			// Delete count of checked items
			editor.putInt((i + 1) + "Count", 0);
		}
		// Write changes to SharedPreferences
		editor.commit();

		// Runs after the commit, so the rows read the zeroed counts.
		fillCategoryList();
	}
	
}
