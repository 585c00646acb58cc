/*
 * Collects a GPS fix for a roadside-help request, then lets the user pick a problem and send it by
 * SMS. onCreate disables the form and calls startGPS, which registers for GPS updates and starts a
 * per-attempt countdown. Each fix updates the best reading kept so far. Either a fix inside the
 * attempt's accuracy goal or the countdown running out opens a dialog, and its buttons either
 * retry once more (attempt goes from 0 to 1) or call viewNext to unlock the form. Send runs
 * checkForm, then a confirmation dialog that builds the numbered SMS body from the best fix and
 * the form fields.
 */
package com.syretor.car.sos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.syretor.DBhelper;
import com.syretor.Util;
import com.syretor.clsSMS;
import com.syretor.widgets.ArrayWheelAdapter;
import com.syretor.widgets.OnWheelChangedListener;
import com.syretor.widgets.WheelView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own location listener, click listener, drawer listener and problem-wheel
 * listener, so one instance routes all of these callbacks.
 */
public class EmergencyActivity extends Activity implements LocationListener,
		View.OnClickListener, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener,OnWheelChangedListener {

	static final String TAG = "EmergencyActivity";

	private static final String P_FNAME = "fName";
	private static final String P_LNAME = "lName";
	/**
	 * Countdown length in seconds, indexed by attempt; attempt only reaches 1, because the retry
	 * button is offered only when attempt is 0.
	 */
	private static final int[] attemptTimeArray = { 40, 60 };
	/**
	 * Accuracy goal in metres for each attempt, compared against Location.getAccuracy(): 10 m on
	 * the first try, 15 m on the retry.
	 */
	private static final int[] goalAccuracy = { 10, 15 };
	private static AnimationDrawable animation;
	private static int attempt;
	private static TextView lblProblem;
	private static TextView lblComments;
	private static TextView txtStatus;
	private static TextView txtComments;
	private static TextView txtProblemComments;
	private static TextView txtCounter;
	private static ImageView imageViewRadar;
	private static Handler handler;
	private static Button btnGPSSetting;
	private static Button btnCancelGPS;
	private static Button btnSend;
	private static Button cmbxProblem;
	private static TextView help;
	private Typeface bodyTypeface,labelTypeface,titleTypeface;
	private Dialog dialog;
	private WheelView problem;
	public double bestLatitude;
	public double bestLongitude;
	/**
	 * Holds -1 until the first fix arrives; timerFinished and onLocationChanged test for that
	 * value to tell "no fix yet" from a real radius.
	 */
	public double bestAccuracy;
	public double latitude;
	public double longitude;
	public double accuracy;
	private static LocationManager mlocManager;
	private static LocationListener mlocListener;
	Timer gpsTimer;
	SharedPreferences prefs;
	/**
	 * Reset to false by startGPS and set to true when the countdown ends without a fix inside the
	 * goal; viewNext picks the radar image from it.
	 */
	private Boolean doneWithError;
	/**
	 * Seconds left on screen; it is decremented only on the UI thread inside the posted Runnable.
	 */
	int tick;
	Timer countdownTimer;
	private Context context;
	private static Button handle;
	private SlidingDrawer drawer;
	private DBhelper db;
	@Override
	protected void onStart() {
	    // Marks the activity as visible for Google Analytics; onStop reports the matching stop.
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this); 

	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "EmergencyActivity started!");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency);
		context = this;
		db = new DBhelper(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		handler = new Handler();
		// Each new screen starts at the first attempt, with no best fix recorded yet.
		attempt = 0;
		bestAccuracy = -1;
		// findViews also builds the problem dialog, which must exist before formState(true) clicks
		// cmbxProblem and shows it.
		findViews();
		formState(false);
		setupFont();
		startGPS();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open help drawer first; only a second press leaves the screen.
		if (drawer.isOpened())
			drawer.animateClose();
		else		
			super.onBackPressed();

	}

	public void startTimer() {
		countdownTimer = new Timer();
		gpsTimer = new Timer();
		// For attempt 0 this sets 40, so "40" is shown at t=0 and "1" at t=39 s. The run at t=40 s
		// finds tick at 0 and calls timerFinished.
		tick = attemptTimeArray[attempt];
		txtCounter.setVisibility(View.VISIBLE);
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on a background thread. The handler was created on the main
				// thread in onCreate, so the view updates and timerFinished run there.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (tick > 0)
							txtCounter.setText(String.format("%02d " + getResources().getString(R.string.strSeconds),
									tick--));
						else {
							countdownTimer.cancel();
							timerFinished();
						}
					}
				});
			}
		};
		countdownTimer.scheduleAtFixedRate(tt, 0, 1000);
	}

	public void timerFinished() {
		animation.stop();
		// On the first attempt no dialog appears here when bestAccuracy is within the goal, since
		// onLocationChanged has already shown the success dialog and stopped GPS.
		if (attempt == 0) {
			// No fix at all: the only button is Retry, which increments attempt and restarts GPS.
			if (bestAccuracy == -1.0) // Accuracy is not taken
				showDialog(getResources().getString(R.string.strDialogGPSTitle),
						getResources().getString(R.string.strDialogGPSReplaceText), R.drawable.ic_radar_not_done,
						null, false, getResources().getString(R.string.strDialogRetryButton), true, false, false);
			else if (bestAccuracy > goalAccuracy[attempt]) { // Accuracy not good enough
				// For example, a best radius of 23 m against the 10 m goal shows that number,
				// rounded, and offers both the form and a retry.
				showDialog(getResources().getString(R.string.strDialogGPSTitle), String.format("%s %.0f %s",
						getResources().getString(R.string.strDialogGPSDoneWithErrorText1), bestAccuracy,
						getResources().getString(R.string.strDialogGPSDoneWithErrorText2)), R.drawable.ic_radar_done,
						getResources().getString(R.string.strDialogFormButton), true, getResources().getString(
								R.string.strDialogRetryButton), true, false, false);
				doneWithError = true;
			}
		} else {
			// The second attempt is final, so updates stop whatever the outcome, and the dialogs
			// offer only the form button.
			stopGPS();
			if (bestAccuracy == -1) { // Accuracy is not taken
				showDialog(getResources().getString(R.string.strDialogGPSTitle),
						getResources().getString(R.string.strDialogGPSNotFinishedText), R.drawable.ic_radar_not_done,
						getResources().getString(R.string.strDialogFormButton), true, null, false, false, false);
				doneWithError = true;
			} else if (bestAccuracy > goalAccuracy[attempt]) { // Accuracy not good enough
				showDialog(getResources().getString(R.string.strDialogGPSTitle), String.format("%s %.0f %s",
						getResources().getString(R.string.strDialogGPSDoneWithErrorText1), bestAccuracy,
						getResources().getString(R.string.strDialogGPSDoneWithErrorText3)), R.drawable.ic_radar_done,
						getResources().getString(R.string.strDialogFormButton), true, null, false, false, false);
				doneWithError = true;
			}
		}
	}

	public void viewNext() {
		animation.stop();
		// After a successful fix doneWithError stays false and the OK image is shown.
		if (doneWithError)
			imageViewRadar.setImageDrawable(getResources().getDrawable(R.drawable.ic_radar_not_found));

		else
			imageViewRadar.setImageDrawable(getResources().getDrawable(R.drawable.ic_radar_ok));
		txtCounter.setVisibility(View.INVISIBLE);
		txtComments.setText(R.string.strGPSDone);
		// Enabling the form also clicks the problem button, so the problem picker opens right
		// away.
		formState(true);

		// On attempt 1, GPS was already stopped by timerFinished or onLocationChanged.
		if (attempt == 0)
			stopGPS();
	}

	private void findViews() {
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		txtComments = (TextView) findViewById(R.id.txtComments);
		txtProblemComments = (TextView) findViewById(R.id.txtProblemComments);
		lblComments = (TextView) findViewById(R.id.lblComments);
		lblProblem = (TextView) findViewById(R.id.lblProblem);
		help = (TextView) findViewById(R.id.drawerEmergency);
		txtCounter = (TextView) findViewById(R.id.txtCounter);

		imageViewRadar = (ImageView) findViewById(R.id.imageViewRadar);
		// Assumes the layout's radar image is an animation drawable; onWindowFocusChanged starts
		// it.
		animation = (AnimationDrawable) imageViewRadar.getDrawable();

		btnCancelGPS = (Button) findViewById(R.id.btnCancelGPS);
		btnCancelGPS.setOnClickListener(this);
		btnGPSSetting = (Button) findViewById(R.id.btnGPSSetting);
		btnGPSSetting.setOnClickListener(this);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		
		handle=(Button)findViewById(R.id.handle);
		drawer=(SlidingDrawer)findViewById(R.id.slidingDrawerMain);
		cmbxProblem = (Button) findViewById(R.id.cmbxProblem);
		cmbxProblem.setOnClickListener(this);
		drawer.setOnDrawerCloseListener(this);
		drawer.setOnDrawerOpenListener(this);
		initialProblemPage();

	}

	private void formState(Boolean enabled) {
		btnSend.setEnabled(enabled);
		txtProblemComments.setEnabled(enabled);
		cmbxProblem.setEnabled(enabled);
		// Opening the picker relies on dialog having been built by initialProblemPage.
		if(enabled)
		cmbxProblem.performClick();
		
	}

	public void startGPS() {
		doneWithError = false;
		mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mlocListener = this;
		// Updates are requested before the provider check. With a minimum time and distance of 0,
		// every GPS fix is delivered to onLocationChanged.
		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
		if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			startTimer();
			// accuracy stays 0.0 until the first fix, so "-" is shown. On a retry the last
			// received radius is shown instead.
			if(accuracy == 0.0)
				txtStatus.setText(String.format("%s -", getResources().getString(R.string.strGPSAccurecy)));
			else
			txtStatus.setText(String.format("%s %.0f", getResources().getString(R.string.strGPSAccurecy), accuracy));
			playSound(R.raw.bleep);

		}
		else {
			txtStatus.setText(getResources().getString(R.string.strGPSError));
			animation.stop();
			imageViewRadar.setImageDrawable(getResources().getDrawable(R.drawable.ic_radar_error));
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/btitr.ttf");
			btnGPSSetting.setTypeface(tf);
			btnGPSSetting.setVisibility(View.VISIBLE);
			txtComments.setVisibility(View.INVISIBLE);
			txtCounter.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void finish() {
		// countdownTimer is only created by startTimer, which is skipped when GPS is off. In that
		// case the call fails and the exception is caught here.
		try {
			countdownTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Removes the location listener so no fixes arrive after the activity is gone.
		stopGPS();
		super.finish();
	}

	private void setupFont() {
		Log.d(TAG, "Setup Font started!");

		bodyTypeface = Typeface.createFromAsset(getAssets(), "fonts/bzar.ttf");
		labelTypeface = Typeface.createFromAsset(getAssets(), "fonts/btraffic.ttf");
		titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/btitr.ttf");
		txtStatus.setTypeface(titleTypeface);
		txtComments.setTypeface(titleTypeface);
		txtCounter.setTypeface(titleTypeface);
		lblProblem.setTypeface(labelTypeface);
		lblComments.setTypeface(labelTypeface);
		cmbxProblem.setTypeface(bodyTypeface);
		txtProblemComments.setTypeface(bodyTypeface);
		cmbxProblem.setTextSize(20);
		txtProblemComments.setTextSize(18);
		help.setTypeface(bodyTypeface);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_emergency, menu);
		return true;
	}

	@Override
	public void onLocationChanged(Location loc) {
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();
		accuracy = loc.getAccuracy();

		// Keeps the smallest radius seen. With readings of 30, 12 and 18 m, the best stays at 12 m
		// and its coordinates.
		if (accuracy < bestAccuracy || bestAccuracy == -1) {
			bestLatitude = latitude;
			bestLongitude = longitude;
			bestAccuracy = accuracy;
		}

		txtStatus.setText(String.format("%s %.0f", getResources().getString(R.string.strGPSAccurecy), accuracy));
		// Above the goal only a warning beep plays. Within it the success dialog opens and updates
		// stop, though the countdown keeps running.
		if (accuracy > goalAccuracy[attempt])
			playSound(R.raw.beep2);
		else {
			playSound(R.raw.beep);
			showDialog(getResources().getString(R.string.strDialogGPSTitle),
					getResources().getString(R.string.strDialogGPSDoneText), R.drawable.ic_radar_done,
					getResources().getString(R.string.strDialogFormButton), true, null, false, false, false);
			stopGPS();
		}

	}

	public void stopGPS() {
		// gpsTimer is created in startTimer, but no task is ever scheduled on it; this cancel only
		// releases its thread.
		if (gpsTimer != null)
			gpsTimer.cancel();
		if (mlocManager != null)
			mlocManager.removeUpdates(mlocListener);
	}

	private void showDialog(String title, String text, int icon, String buttonOkText, Boolean buttonOkVisible,
			String buttonCancelText, Boolean buttonCancelVisible, Boolean closeDialog, final Boolean finishForm) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Util builds the body and title views with the app's fonts. Which buttons appear is
		// decided by the flags below.
		builder.setView(Util.getTextView(this, text, "fonts/bzar.ttf")).setCustomTitle(
				Util.getTitle(this, title, "fonts/btitr.ttf", icon));
		builder.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back inside any of these dialogs closes the whole activity. Returning false
				// leaves the key to the dialog's normal handling.
				if (keyCode == KeyEvent.KEYCODE_BACK)
					finish();
				return false;
			}
		});
		// For the positive button, closeDialog wins over finishForm; with neither set, the button
		// moves on to the form via viewNext.
		if (buttonOkVisible)
			if (closeDialog)
				builder.setPositiveButton(buttonOkText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			else if (finishForm)
				builder.setPositiveButton(buttonOkText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
			else
				builder.setPositiveButton(buttonOkText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						viewNext();
					}
				});

		if (buttonCancelVisible)
			builder.setNegativeButton(buttonCancelText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// Retry: attempt moves to 1, so startGPS uses the 60 s countdown and the 15 m
					// goal.
					attempt++;
					startGPS();

				}
			});

		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void playSound(int resID) {
		// A new player is made for each sound and released when it completes, so overlapping beeps
		// do not share one player.
		MediaPlayer mp = MediaPlayer.create(this, resID);
		mp.setVolume(5, 5);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mp.start();

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The radar animation is started once the window has focus. Losing focus, for example when
		// a dialog opens, hides the soft keyboard.
		if (hasFocus)
			animation.start();
		else
			minimizeKeyboard();
	}

	private void minimizeKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can be null when nothing is focused; the empty catch ignores that
			// and any other failure.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancelGPS:
			Log.d(TAG, "Cancel button pressed!");
			finish();
			break;
		case R.id.btnGPSSetting:
			Log.d(TAG, "GPS Setting button pressed!");
			startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
			// The activity closes after opening the location settings, so the user has to start
			// the emergency screen again once GPS is on.
			finish();
			break;
			
		case R.id.cmbxProblem:
			dialog.show();
			break;	
		case R.id.btnSend:
			if(checkForm()){
			showSendConfirmDialog();
			}
			break;
		case R.id.ok:
			// Copies the label at the wheel's current index from the same string array that fills
			// the wheel.
			cmbxProblem.setText(getResources().getStringArray(R.array.strArrayProblems)[problem.getCurrentItem()]);
			dialog.dismiss();
			break;
		
		default:
			break;
		}
	}
	private void showSendConfirmDialog() {
		new AlertDialog.Builder(this)
		.setCustomTitle(Util.getTitle(getApplicationContext(),getResources().getString(R.string.str_msg_send_sos_title),"fonts/btitr.ttf",android.R.drawable.ic_dialog_info))
        .setView(Util.getTextView(this,getResources().getString(R.string.str_msg_send_sos),"fonts/bzar.ttf"))
        .setPositiveButton(getResources().getString(R.string.str_msg_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            		
            		String smsText=createSMSText();
					// clsSMS gets a separate readable summary: names from preferences, car type
					// and tip looked up in DBhelper by their stored ids, and the chosen problem.
					// The coded body from createSMSText is what is passed to sendSMS.
					clsSMS sms=new clsSMS(context,getResources().getString(R.string.strDialogRequestSentConfirmTitle),String.format("%s %s\n%s %s\n%s %s\n%s %s\n%s %s\n", 
							getResources().getString(R.string.strRegFormFname), prefs.getString(P_FNAME, ""),
							getResources().getString(R.string.strRegFormLname), prefs.getString(P_LNAME, ""),
							getResources().getString(R.string.strRegFormCarType),String.valueOf(db.selectType((int) prefs.getLong("carType", 0))),
							getResources().getString(R.string.strRegFormCarTip), String.valueOf(db.selectTip((int) prefs.getLong("carTip", 0))),
							getResources().getString(R.string.strProblem),cmbxProblem.getText()),
							getResources().getString(R.string.strDialogRequestSent), 
							getResources().getString(R.string.strDialogRequestNotSent),true,true, false);
					
					sms.sendSMS(smsText, true);
            }
        })
        .setNegativeButton(getResources().getString(R.string.str_msg_btn_no), null)
        .show();
    		
	}

	private Boolean checkForm() {
		Boolean result = true;
		Boolean content=true;
		String message = getResources().getString(R.string.strDialogEmergencySendErrorText);
		// A button text of "-" counts as no problem chosen.
		if (cmbxProblem.getText().toString().equals("-")) 
			result = false;

		// When the wheel rests on index 5, a comment becomes mandatory. The empty-comment message
		// then replaces the general one.
		if(problem.getCurrentItem()==5)
			if (txtProblemComments.getText().length()==0){
				result = false;
				content=false;
			}
		if(!content){
			message = getResources().getString(R.string.strDialogRequestContentEmpty);
			// closeDialog is true, so the Close button only dismisses the dialog and the form
			// stays filled in.
			showDialog(getResources().getString(R.string.strDialogRequestTitle), message, R.drawable.ic_registery_not_done,
					getResources().getString(R.string.strDialogCloseButton), true, null, false, true, false);
		}
		else if (!result)
			showDialog(getResources().getString(R.string.strDialogRequestTitle), message, R.drawable.ic_registery_not_done,
					getResources().getString(R.string.strDialogCloseButton), true, null, false, true, false);

		return result;

	}

	private String createSMSText() {

		String result = String.format("C\n0.\t%s - %s", getResources().getString(R.string.app_name), getResources()
				.getString(R.string.app_version));

		// Values of zero or below are skipped, so the unset defaults of 0 and -1 produce no
		// coordinate or accuracy lines.
		if (bestLatitude > 0) {
			result += "\n";
			result += "1.\t" + String.valueOf(bestLatitude);
		}
		if (bestLongitude > 0) {
			result += "\n";
			result += "2.\t" + String.valueOf(bestLongitude);
		}
		if (bestAccuracy > 0) {
			result += "\n";
			result += "3.\t" + String.valueOf(bestAccuracy);
		}
		result += "\n";
		result += String.format("4.\t" + "%s", cmbxProblem.getText());
		if (!txtProblemComments.getText().toString().trim().equals("")) {
			result += "\n";
			result += String.format("5.\t" + "%s", txtProblemComments.getText().toString().trim());
		}
		Log.d(TAG, "Generated sms text is: " + result);
		return result;
	}
	

	@Override
	public void onDrawerClosed() {
		Drawable d=getResources().getDrawable(R.drawable.navigation_top);
		handle.setCompoundDrawablesWithIntrinsicBounds(null,d, null, null);
		handle.setBackgroundColor(Color.TRANSPARENT);
		ViewGroup.LayoutParams params = handle.getLayoutParams();
	    // While closed, the handle is a narrow 60-pixel tab with only the up arrow and no
	    // background.
	    params.width = 60;
	    handle.setLayoutParams(params);
		
	}
	@Override
	public void onDrawerOpened() {
		Drawable d=getResources().getDrawable(R.drawable.navigation_down);
		handle.setCompoundDrawablesWithIntrinsicBounds(null,d, null, null);
		handle.setBackgroundColor(Color.BLACK);
		ViewGroup.LayoutParams params = handle.getLayoutParams();
	    // While open, the handle spans the full width on black, with the down arrow.
	    params.width = ViewGroup.LayoutParams.FILL_PARENT;
	    handle.setLayoutParams(params);
	}
	
public void initialProblemPage(){
	
		
		// The dialog is built once and reused. onClick shows it from cmbxProblem and dismisses it
		// from its ok button.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_problem);
		TextView title = (TextView)dialog.findViewById(R.id.title);
		title.setText(getString(R.string.strProblem));
		title.setGravity(Gravity.RIGHT);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/btitr.ttf");
		title.setTypeface(typeface);		
		problem = (WheelView)dialog.findViewById(R.id.problemWheel);
		String[] problems = getResources().getStringArray(R.array.strArrayProblems);
		problem.setViewAdapter(new ArrayWheelAdapter<String>(this, problems));
		// Cyclic, so scrolling past the last problem wraps to the first.
		problem.setCyclic(true);
		problem.addChangingListener(this);
		problem.setFont("fonts/btraffic.ttf");
		Button ok=(Button)dialog.findViewById(R.id.ok);
		// The OK button shares the activity's onClick, where the R.id.ok case copies the selection
		// into cmbxProblem.
		ok.setOnClickListener(this);
		ok.setText(getString(R.string.ok1));
	}	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Plays a tick each time the wheel position changes; the values themselves are read only
		// when OK is pressed.
		Util.playSound(this, R.raw.sound6);
		
	}
}
