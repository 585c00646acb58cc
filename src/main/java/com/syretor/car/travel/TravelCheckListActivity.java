/*
 * Shows one travel category's checklist as check boxes built at runtime and keeps each box's state
 * in the default SharedPreferences. onCreate reads the "position" extra, adds one to get a 1-based
 * category number and loads the string array named "strArrayTravelChecklist" plus that number;
 * initForm then sets the title and builds the boxes. Each item is stored under the key category
 * number plus item text, and a counter under number plus "Count" tracks how many are checked,
 * which TravelActivity reads to show remaining items. The clear button resets both for this
 * category after a confirmation dialog.
 */
package com.syretor.car.travel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretor.Util;
import com.syretor.car.sos.R;
import com.google.analytics.tracking.android.EasyTracker;

@SuppressWarnings("deprecation")
public class TravelCheckListActivity extends Activity implements CompoundButton.OnCheckedChangeListener , View.OnClickListener{
	
	// Log tag for logs
	final static String TAG = "MainActivity";
	// Shared preferences
	SharedPreferences prefs ;
    // UI Declaration
	Button btnExit;
	Button btnClear;
	TextView lblTitle;
	LinearLayout travelCheckListLayout;
	
	/**
	 * Category number, 1-based once onCreate has run; being static, it is shared by every instance
	 * of this class, and it is set to 0 if reading the extra or the array throws.
	 */
	static int position=0;
	// Check list items
	private String[] checklist;
	// Fonts Declaration
	private Typeface tf1 ;
	private Typeface tf2 ;
	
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
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "TravelCheckListActivity started!");
		overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_checklist);
		// Init shared preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// getExtras returns null when the intent has no extras, and getStringArray throws for an
		// unknown identifier; both cases land in the catch below.
		try {
			Bundle bundle = getIntent().getExtras();
            // Get category position
			position = bundle.getInt("position");
			// The list passes a 0-based row index while array names and preference keys are
			// 1-based, e.g. row 2 becomes category 3, array strArrayTravelChecklist3 and counter
			// key "3Count".
			position+=1;
			String checklistArray = "strArrayTravelChecklist"+position;
			// Get number of checklist items by retrieving array and type "array" in previous getIdentifier function
			int id = getResources().getIdentifier(checklistArray, "array", getPackageName());	
			// Take all checkList items
			checklist = getResources().getStringArray(id);
		} catch (Exception e) {
			e.printStackTrace();
			position=0;
		}

		initForm() ;	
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
		travelCheckListLayout = (LinearLayout)findViewById(R.id.travelCheckListLayout);
		
		setTitle();	
		createCheckList();
	}
	
	/**
	 *  Set Title
	 */
	private void setTitle(){
		String[] categories = getResources().getStringArray(
				R.array.strArrayTravelCategories);
		// Category names are in the same order as the numbered checklist arrays, so the 1-based
		// number minus one selects the matching name.
		lblTitle.setText(categories[position-1]);
	}
	
	/** Create dynamic Check list items for each category
	 **/
	private void createCheckList(){
		// Existing boxes are removed first so clearHistory can rebuild the list in place without
		// duplicating rows.
		travelCheckListLayout.removeAllViews();
		int i=0;
		for (String checkItem : checklist) {
			
			CheckBox newCheckBox  = new CheckBox(this);
			newCheckBox.setText(checkItem);
			newCheckBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			newCheckBox.setPadding(10, 0, 10, 0);
			newCheckBox.setOnCheckedChangeListener(this);
			newCheckBox.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			newCheckBox.setTypeface(tf1);
			
			// Alternates translucent white and grey rows by item index, the same colours
			// TravelListAdapter uses for category rows.
			if(i%2 == 0){
				newCheckBox.setBackgroundColor(Color.argb(120, 255, 255, 255));
			}else{
				newCheckBox.setBackgroundColor(Color.argb(120, 170, 170, 170));
			}
	
			
			// The listener is already attached, so restoring a true state fires onCheckedChanged;
			// because the stored value then equals the new state, that call only recolours the
			// text and changes no count. Restoring false on a new unchecked box fires nothing.
			newCheckBox.setChecked(prefs.getBoolean(position+checkItem, false));
			if (newCheckBox.isChecked()) {
				newCheckBox.setTextColor(Color.GREEN);
			}else{
				newCheckBox.setTextColor(Color.WHITE);				
			}
			
			travelCheckListLayout.addView(newCheckBox);
			i++;
		}
	}

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = prefs.edit();
		// The key is the category number followed by the box's visible text, so items with
		// identical text in one category share a single key.
		String checkItem=position + buttonView.getText().toString();
		if(isChecked){
			buttonView.setTextColor(Color.GREEN);
			// Writes only when the stored state differs from the new one, so the counter moves by
			// exactly one per real toggle, e.g. checking an unchecked item in category 2 stores
			// true for its key and raises "2Count" from 4 to 5.
			if(prefs.getBoolean(checkItem, false) != isChecked){
				editor.putBoolean(""+position + buttonView.getText().toString(), isChecked);
				editor.putInt(position+"Count", prefs.getInt(position+"Count", 0)+1);
			}
		}else{
			buttonView.setTextColor(Color.WHITE);	
			if(prefs.getBoolean(checkItem, false) != isChecked){
				editor.putBoolean(""+position + buttonView.getText().toString(), isChecked);
				editor.putInt(position+"Count", prefs.getInt(position+"Count", 0)-1);
			}
		}	
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTravelExit: {

			Log.d(TAG, "Exit button pressed!");
			finish();
			// Applies the fade animation to the closing transition as well as the opening one set
			// in onCreate.
			overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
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
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
		super.onBackPressed();
	}

	/**
	 * Resets only the current category: every item key is set to false and the counter to 0 in one
	 * committed edit, then the boxes are rebuilt, all unchecked, so no listener writes follow.
	 */
	private void clearHistory(){
		SharedPreferences.Editor editor = prefs.edit();
		for (String checkItem : checklist) {
			editor.putBoolean(position + checkItem, false);
		}
		// Write changes to SharedPreferences
		editor.putInt(position+"Count", 0);
		editor.commit();
		
		createCheckList();	
	}
	
}
