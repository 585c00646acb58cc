/*
 * Serves as the app's home screen: it builds the button grid and sliding help drawer, applies
 * bundled fonts, and sends each tap to another screen or a dialog. Registration state is read from
 * default SharedPreferences on every focus gain and every click, so a change made elsewhere is
 * picked up without restarting. Emergency, Travel and Gas open only when that state is Registered
 * and otherwise lead to a prompt to register. onCreate must run findViews before setupFont,
 * because the font step writes to the view fields that findViews fills. On the very first launch
 * it also sends a one-time new-user SMS.
 */
package com.syretor.car.sos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.syretor.BankGateway;
import com.syretor.Util;
import com.syretor.car.gas.GasActivity;
import com.syretor.car.gps.GPSActivity;
import com.syretor.car.knowledge.KnowledgeActivity;
import com.syretor.car.travel.TravelActivity;
import com.syretor.clsSMS;
import com.syretor.enumAppState;
import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends Activity implements View.OnClickListener,
		SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {

	private Context context;
	private SlidingDrawer drawer;
	/**
	 * Two layout buttons can act as the registry button; btnRegistery is reassigned between them,
	 * and only the one it currently holds is left visible.
	 */
	private static Button btnExit, btnRegistery, btnEmergency, btnTravel,
			btnGas, btnCheckup, btnKnowledge, btnPhone, btnAbout, btnGPS;
	private static Button handle;
	private static TextView title, help, help2, help3;
	/**
	 * Refreshed by checkAppState in onWindowFocusChanged and at the start of onClick; it stays
	 * null until the first of those runs.
	 */
	private enumAppState appState;
	private Typeface titleTypeface, labelTypeface, bodyTypeface;
	SharedPreferences prefs;
	public static final String KEY_APPSTATE = "appState";
	public static final String KEY_ACTIVATIONSTATE = "activationState";
	static final String TAG = "MainActivity";
	/**
	 * Preference key of the stored ID that is shown on the registry button once the user is
	 * registered.
	 */
	private static final String P_UNIQUEID = "uniqueID";

	@Override
	public void onBackPressed() {
		// With the drawer open, Back only closes it; only with the drawer closed does Back ask to
		// confirm quitting, and the "no" button has no listener, so it just dismisses the dialog.
		if (drawer.isOpened())
			drawer.animateClose();
		else
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(getResources().getString(R.string.str_msg_exit_title))
					.setMessage(getResources().getString(R.string.str_msg_exit))
					.setPositiveButton(getResources().getString(R.string.str_msg_btn_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setNegativeButton(getResources().getString(R.string.str_msg_btn_no), null).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "MainActivity started!");

		// Loaded first because newUserSMS, called at the end of onCreate, reads the firstTime flag
		// from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		context = this;

		Log.d(TAG, "Database created!");

		setContentView(R.layout.activity_main);
		// Must come before setupFont, which sets typefaces on the fields found here and would hit
		// null views otherwise.
		findViews();
		setupFont();
		newUserSMS();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			appState = checkAppState();

			// The button held so far is hidden before the field is reassigned; otherwise both
			// registry buttons could end up shown after the state changes.
			btnRegistery.setVisibility(View.GONE);
			if (appState == enumAppState.Registered) {
				btnRegistery = (Button) findViewById(R.id.btnRegistery1);
			} else {
				btnRegistery = (Button) findViewById(R.id.btnRegistery);
			}
			btnRegistery.setVisibility(View.VISIBLE);
			btnRegistery.setOnClickListener(this);
			btnRegistery.setTypeface(labelTypeface);
			// Runs after the swap so the ID text lands on the button that is now visible.
			setUniqueID();
		}
		minimizeKeyboard();
	}

	private void setUniqueID() {
		// In any other state the button keeps its layout text; a missing stored ID shows as "-".
		if (appState == enumAppState.Registered)
			btnRegistery.setText(String.format("%s: %s", getResources().getString(R.string.strUniqueID),
					prefs.getString(P_UNIQUEID, "-")));

	}

	private enumAppState checkAppState() {
		enumAppState state = null;
		try {
			// The default is the name of NonRegistered, so an app that has never saved a state
			// counts as not registered.
			state = enumAppState.fromString(prefs.getString(KEY_APPSTATE, enumAppState.NonRegistered.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			state = enumAppState.NonRegistered;
		}
		return state;
	}

	private void findViews() {
		help2 = (TextView) findViewById(R.id.drawerMain2);
		help3 = (TextView) findViewById(R.id.drawerMain3);
		title = (TextView) findViewById(R.id.tvTitle);
		help = (TextView) findViewById(R.id.tvHelp);
		btnExit = (Button) findViewById(R.id.btnExit);
		// When onCreate calls this, appState has not been assigned yet, so the else branch
		// applies; onWindowFocusChanged later picks the button that matches the stored state.
		if (appState == enumAppState.Registered) {
			btnRegistery = (Button) findViewById(R.id.btnRegistery1);
		} else {
			btnRegistery = (Button) findViewById(R.id.btnRegistery);
		}
		btnEmergency = (Button) findViewById(R.id.btnEmergency);
		btnAbout = (Button) findViewById(R.id.btnAbout);
		btnCheckup = (Button) findViewById(R.id.btnCheckup);
		btnGas = (Button) findViewById(R.id.btnGas);
		btnKnowledge = (Button) findViewById(R.id.btnKnowledge);
		btnTravel = (Button) findViewById(R.id.btnTravel);
		btnPhone = (Button) findViewById(R.id.btnPhone);
		handle = (Button) findViewById(R.id.handle);
		btnGPS = (Button) findViewById(R.id.aboutGPS);
		drawer = (SlidingDrawer) findViewById(R.id.slidingDrawerMain);

		btnExit.setOnClickListener(this);
		btnRegistery.setOnClickListener(this);
		btnEmergency.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnCheckup.setOnClickListener(this);
		btnGas.setOnClickListener(this);
		btnKnowledge.setOnClickListener(this);
		btnTravel.setOnClickListener(this);
		btnPhone.setOnClickListener(this);
		drawer.setOnDrawerCloseListener(this);
		drawer.setOnDrawerOpenListener(this);
		btnGPS.setOnClickListener(this);
	}

	// Set app fonts.
	private void setupFont() {

		Log.d(TAG, "Setup Font started!");

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The body font goes to the drawer body text, the label font to buttons and headings, and
		// the title font to the drawer heading.
		bodyTypeface = Typeface.createFromAsset(getAssets(), "fonts/bzar.ttf");
		labelTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/btraffic.ttf");
		titleTypeface = Typeface
				.createFromAsset(getAssets(), "fonts/btitr.ttf");

		btnEmergency.setTypeface(labelTypeface);
		btnExit.setTypeface(labelTypeface);
		btnRegistery.setTypeface(labelTypeface);
		btnEmergency.setTypeface(labelTypeface);
		btnCheckup.setTypeface(labelTypeface);
		btnGas.setTypeface(labelTypeface);
		btnKnowledge.setTypeface(labelTypeface);
		btnTravel.setTypeface(labelTypeface);
		btnPhone.setTypeface(labelTypeface);
		btnGPS.setTypeface(labelTypeface);
		btnAbout.setTypeface(labelTypeface);

		help2.setTypeface(titleTypeface);
		help3.setTypeface(bodyTypeface);

		title.setTypeface(labelTypeface);
		help.setTypeface(labelTypeface);
	}

	private void newUserSMS() {
		// A missing key means this is the first run, so the default is true.
		boolean firstTime = prefs.getBoolean("firstTime", true);

		if (firstTime) {
			// The flag is committed before sending, so the SMS is attempted at most once, whether
			// or not the send succeeds.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstTime", false);
			editor.commit();

			// Code A message: "A", then "0.<tab><app name> - <version>", then "1.<tab>New User",
			// each on its own line.
			String message = String.format("A\n0.\t%s - %s\n1.\tNew User", getResources().getString(R.string.app_name),
					getResources().getString(R.string.app_version));
			clsSMS sms = new clsSMS(this, null, null, null, null, false, false, false);
			sms.sendSMS(message, false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	// check whenever a button in main activity is clicked
	@Override
	public void onClick(View v) {

		// Read again on every click so that a registration done in another activity takes effect
		// when the user comes back here.
		appState = checkAppState();

		switch (v.getId()) {

		// When about us has been pushed.
		case R.id.btnAbout:
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
			break;

		// When exit button has been pushed.
		case R.id.btnExit:

			Log.d(TAG, "Exit button pressed!");

			finish();

			break;
		// When emergency button has been pushed.
		case R.id.btnEmergency:

			Log.d(TAG, "Emergency button pressed!");

			if (appState == enumAppState.Registered) {
				// Open emergency page.
				Intent emergencyIntent = new Intent(v.getContext(),
						EmergencyActivity.class);
				startActivity(emergencyIntent);
			} else {
				showNotRegisteredMessage(R.id.btnEmergency);
			}
			break;
		// When registery button has been pushed.
		case R.id.btnRegistery:
		// Both registry button ids share this branch because either one may be the visible button.
		case R.id.btnRegistery1:
			Log.d(TAG, "Registry button pressed!");

			if (appState == enumAppState.Registered) {
				// Users who are already registered get a dialog whose positive button still opens
				// the registry screen, so they can change their details.
				showRegisteredMessage();
			} else {
				// Open registery page.
				Intent registryIntent = new Intent(v.getContext(), RegistryActivity.class);
				if (appState == enumAppState.Registered)
					registryIntent.putExtra("Registered", true);
				startActivity(registryIntent);
			}
			break;

		// When travel button has been pushed.
		case R.id.btnTravel:
			Log.d(TAG, "Travel button pressed!");

			if (appState == enumAppState.Registered) {
				// Open travel page.
				Intent travelIntent = new Intent(v.getContext(),
						TravelActivity.class);
				startActivity(travelIntent);
			} else {
				showNotRegisteredMessage(R.id.btnTravel);
			}
			break;

		// When gas button has been pushed.
		case R.id.btnGas:
			Log.d(TAG, "Gas button pressed!");

			if (appState == enumAppState.Registered) {
				Intent gasIntent = new Intent(v.getContext(),
						GasActivity.class);
				startActivity(gasIntent);
			} else {
				showNotRegisteredMessage(R.id.btnGas);
			}
			break;

		// When car checkup button has been pushed.
		case R.id.btnCheckup:

			Log.d(TAG, "Checkup button pressed!");

			// Checkup has no screen of its own; it only shows an informational dialog.
			showNextVersionMessage();

			break;

		// When knowledge button has been pushed.
		case R.id.btnKnowledge:
			Log.d(TAG, "Knowledge button pressed!");

			// open insurance info page.
			Intent knowledgeIntent = new Intent(v.getContext(), KnowledgeActivity.class);
			startActivity(knowledgeIntent);

			break;

		// When reach us button has been pushed.
		case R.id.btnPhone:
			Log.d(TAG, "Phone button pressed!");
			showHowToContact();

			break;

			// When About GPS button has been pushed.
		case R.id.aboutGPS:
			Log.d(TAG, "Knowledge button pressed!");

			// open gps info page.
			Intent gpsIntent = new Intent(v.getContext(), GPSActivity.class);
			startActivity(gpsIntent);

			break;
		default:
			break;
		}
	}

	private void showHowToContact() {
		// Offers three actions: a direct call, a screen for messaging the center, or cancel, which
		// has no listener and only closes the dialog.
		new AlertDialog.Builder(this)
				.setCustomTitle(
						Util.getTitle(this, getString(// customized alert
																			// dialog title.
								R.string.contactDialogTitle), "fonts/btitr.ttf", android.R.drawable.ic_dialog_info))
				.setView(Util.getTextView(
						this,
						getResources().getString(// alert dialog message.
								R.string.contactDialogMessage),
						"fonts/bzar.ttf"))
				.setNeutralButton(getResources().getString(R.string.call),
						new DialogInterface.OnClickListener() {

							// Call the voice call center.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL starts the call at once instead of opening the
								// dialer, and Android allows this only when the app holds the
								// CALL_PHONE permission.
								Intent call = new Intent(Intent.ACTION_CALL);
								call.setData(Uri
										.parse("tel:"
												+ getString(R.string.alborzVoiceCallCenter)));
								startActivity(call);
							}
						})
				.setNegativeButton(getResources().getString(R.string.sms),
						new DialogInterface.OnClickListener() {

							// Open activity to message the call center.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Uses the stored activity context because this inside the
								// listener refers to the anonymous class, not the activity.
								Intent intent = new Intent(context,
										CallToCenterActivity.class);
								startActivity(intent);
							}
						})
				.setPositiveButton(
						getResources().getString(R.string.cancel),
						null).show();

	}

	private void showNextVersionMessage() {
		new AlertDialog.Builder(this)
				.setCustomTitle(
						Util.getTitle(this, getResources().getString(R.string.strCheckup), "fonts/btitr.ttf",
								android.R.drawable.ic_dialog_info))
				.setView(Util.getTextView(this, getResources().getString(R.string.str_msg_next_version),
						"fonts/bzar.ttf"))
				.setNegativeButton(getResources().getString(R.string.str_msg_btn_close), null).show();

	}

	private void showBuyMessage() {
		// The title is the inactive string and the only button starts the payment screen through
		// startBankActivity; there is no cancel button.
		new AlertDialog.Builder(this)
				.setCustomTitle(
						Util.getTitle(this, getString(R.string.inactive), "fonts/btitr.ttf", android.R.drawable.ic_dialog_info))
				.setView(Util.getTextView(this, getResources().getString(R.string.buyDialogMessage),
						"fonts/bzar.ttf"))
				.setPositiveButton(
						getResources().getString(R.string.buy),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startBankActivity();
							}

						}).show();

	}

	private void showRegisteredMessage() {
		new AlertDialog.Builder(this)
				.setCustomTitle(
						Util.getTitle(this, getResources().getString(R.string.str_msg_registered_before_title),
								"fonts/btitr.ttf", android.R.drawable.ic_dialog_info))
				.setView(Util.getTextView(this, getResources().getString(R.string.str_msg_registered_before),
						"fonts/bzar.ttf"))
				.setPositiveButton(getResources().getString(R.string.str_msg_btn_register_change),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent registryIntent = new Intent(context, RegistryActivity.class);
								startActivity(registryIntent);
							}

						}).setNegativeButton(getResources().getString(R.string.str_msg_btn_cancle), null).show();

	}

	private void showNotRegisteredMessage(int id) {

		String title = "";
		// Picks the dialog title from the gated button that was tapped; any other id keeps the
		// initial empty title.
		switch (id) {
		case R.id.btnEmergency:
			title = getString(R.string.strRequest);
			break;
		case R.id.btnTravel:
			title = getString(R.string.strTravel);
			break;
		case R.id.btnGas:
			title = getString(R.string.strGas);
			break;

		default:
			break;
		}

		// All three gated features share the same not-registered message and a register button
		// that opens RegistryActivity.
		new AlertDialog.Builder(this)
				.setCustomTitle(Util.getTitle(this, title, "fonts/btitr.ttf", android.R.drawable.ic_dialog_info))
				.setView(Util.getTextView(this, getResources().getString(R.string.str_msg_not_registered),
						"fonts/bzar.ttf"))
				.setPositiveButton(getResources().getString(R.string.str_msg_btn_register),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent registryIntent = new Intent(context, RegistryActivity.class);
								startActivity(registryIntent);
							}

						}).setNegativeButton(getResources().getString(R.string.str_msg_btn_cancle), null).show();

	}

	@Override
	public void onDrawerClosed() {
		/*
		 * first set compound Drawable TOP, make background transparent and
		 * finally set button width to 80dp.
		 */
		Drawable d = getResources().getDrawable(R.drawable.navigation_top);
		handle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		// The closed handle shows only its arrow icon.
		handle.setBackgroundColor(Color.TRANSPARENT);

		// set button width to 80dp
		ViewGroup.LayoutParams params = handle.getLayoutParams();
		// LayoutParams.width is in pixels; the 80 passed to Util.convertDpToPxl is the width in
		// dp.
		params.width = Util.convertDpToPxl(this, 80);
		// Assigning the params back is what makes the view lay out again with the new width;
		// changing the object alone does not request a new layout.
		handle.setLayoutParams(params);
	}

	@Override
	public void onDrawerOpened() {
		/*
		 * first set compound Drawable DOWN, make background OPAQUE and
		 * finally set button width to LayoutParams.MATCH_PARENT.
		 */
		Drawable d = getResources().getDrawable(R.drawable.navigation_down);
		handle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		// The open handle is opaque black.
		handle.setBackgroundColor(Color.BLACK);

		// set button width to MATCH_PARENT
		ViewGroup.LayoutParams params = handle.getLayoutParams();
		// The open handle stretches across the full width of its parent.
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		handle.setLayoutParams(params);
	}

	public void startInactivePage() {
		// Shows a long toast with fixed text.
		Toast.makeText(this, "INACTIVE", Toast.LENGTH_LONG).show();
	}

	// Open payment activity with the travel app code.
	private void startBankActivity() {
		Intent i = new Intent(this, BankGateway.class);
		// Passes the product code under the appCode extra key.
		i.putExtra("appCode", getString(R.string.appCode_travel));
		startActivity(i);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics tracks the span during which this screen
		// is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	// This method will hide soft input keyboard from view .
	private void minimizeKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the catch then swallows the
			// resulting exception and leaves the keyboard as it is.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
}
