/*
 * Checks the roadside emergency screen for a registered user. Setup stores a name and a car
 * choice, and each test opens EmergencyActivity from the main menu with GPS on or off. Tests feed
 * fixes through the shadow LocationManager and answer the dialogs that follow. A good fix leads to
 * the problem picker and a multipart C message, and a confirmed send leads to a single-part D
 * message and closes the screen. The emergency field is shared with the @After method, which
 * finishes the activity so its countdown ends with the test.
 */
package com.syretor.car.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syretor.Device;
import com.syretor.widgets.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class EmergencyActivityTest {

	/**
	 * Shadow of the app's LocationManager, used both to switch the GPS provider on or off and to
	 * simulate fixes.
	 */
	ShadowLocationManager gps;
	EmergencyActivity emergency;

	@Before
	public void registeredUser() {
		Device.smsService();
		Device.sounds();
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		// Car type 2 and tip 4 are what the confirmation dialog later shows on its car type and
		// tip lines, beside the stored first and last name.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(MainActivity.KEY_APPSTATE, "Registered").putString("fName", "علی")
				.putString("lName", "رضایی").putLong(RegistryActivity.P_CAR_TYPE, 2)
				.putLong(RegistryActivity.P_CAR_TIP, 4).commit();
		gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.LOCATION_SERVICE));
	}

	@After
	public void stopTheCountdown() {
		if (emergency != null)
			emergency.finish();
	}

	@Test
	public void aFixWithinTheGoalIsSentWithTheProblem() {
		start(true);
		fix(8);
		AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(emergency.getString(R.string.strDialogGPSDoneText), text(found));
		found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		pickProblem(1);
		emergency.findViewById(R.id.btnSend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();

		// Fields 1 to 3 trace back to fix(8): latitude 35.7, longitude 51.4, and accuracy 8
		// written as a float, 8.0. Field 4 is problem item 1 from strArrayProblems, as picked
		// above.
		assertEquals("C\n0.\tامداد خودرو - 1.0\n1.\t35.7\n2.\t51.4\n3.\t8.0\n4.\tپنچری", String.join("",
				shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
		AlertDialog confirm = Device.smsSent(emergency, Activity.RESULT_OK);
		assertEquals("نام: علی\nنام خانوادگی: رضایی\nنوع خودرو: پژو\nتیپ: ۲۰۶\nمشکل: پنچری\n", text(confirm));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		// Once the confirmation is accepted, a further single-part message with code D and value 1
		// is sent, after the multipart C message.
		assertEquals("D\n0.\tامداد خودرو - 1.0\n1.\t1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
				.getText());
		assertTrue(emergency.isFinishing());
	}

	@Test
	public void noFixInTheCountdownOffersARetryWithALooserGoal() throws Exception {
		start(true);
		// The countdown's end, without a fix.
		emergency.timerFinished();
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(emergency.getString(R.string.strDialogGPSReplaceText), text(retry));
		retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.idle();
		TextView counter = (TextView) emergency.findViewById(R.id.txtCounter);
		// Polls for up to 300 rounds of 10 ms, about three seconds, until the restarted countdown
		// shows 60.
		for (int i = 0; i < 300 && !counter.getText().toString().startsWith("60"); i++) {
			Thread.sleep(10);
			Device.idle();
		}
		assertTrue(counter.getText().toString(), counter.getText().toString().startsWith("60"));
		// 12 m misses the first goal (10 m) but meets the retry's (15 m).
		fix(12);
		assertEquals(emergency.getString(R.string.strDialogGPSDoneText), text(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void theFormWantsAProblemAndACommentForTheLastOne() {
		start(true);
		fix(8);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		// After the found dialog, the next dialog's ok button is pressed before any problem is
		// picked, so the first send below goes out with no problem chosen.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		emergency.findViewById(R.id.btnSend).performClick();
		assertEquals(emergency.getString(R.string.strDialogEmergencySendErrorText),
				text(ShadowAlertDialog.getLatestAlertDialog()));
		// A wheel turned and then cancelled picks nothing, before or after a failed send.
		emergency.findViewById(R.id.cmbxProblem).performClick();
		Dialog problems = ShadowDialog.getLatestDialog();
		((WheelView) problems.findViewById(R.id.problemWheel)).setCurrentItem(2);
		problems.cancel();
		emergency.findViewById(R.id.btnSend).performClick();
		assertEquals("-", ((Button) emergency.findViewById(R.id.cmbxProblem)).getText().toString());

		// Item 5 needs a comment before the form will send, so the first send after picking it is
		// refused.
		pickProblem(5);
		emergency.findViewById(R.id.btnSend).performClick();
		assertEquals(emergency.getString(R.string.strDialogRequestContentEmpty),
				text(ShadowAlertDialog.getLatestAlertDialog()));
		((EditText) emergency.findViewById(R.id.txtProblemComments)).setText("دود از موتور");
		emergency.findViewById(R.id.btnSend).performClick();
		assertEquals(emergency.getString(R.string.str_msg_send_sos), text(ShadowAlertDialog.getLatestAlertDialog()));
		// Only the send confirmation is up at this point and nobody has accepted it, so no SMS has
		// gone yet.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
	}

	@Test
	public void gpsOffOffersItsSettings() {
		start(false);
		assertEquals(View.VISIBLE, emergency.findViewById(R.id.btnGPSSetting).getVisibility());
		assertEquals(emergency.getString(R.string.strGPSError), ((TextView) emergency.findViewById(R.id.txtStatus))
				.getText());
	}

	/**
	 * The provider state is set before the activity starts, because gpsOffOffersItsSettings
	 * asserts on the screen directly after start returns.
	 */
	private void start(boolean gpsOn) {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btnEmergency).performClick();
		emergency = Robolectric.buildActivity(EmergencyActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().windowFocusChanged(true).get();
	}

	/**
	 * Builds a GPS fix at fixed coordinates with the given accuracy in metres, stamped with the
	 * current clock values. It idles afterwards so the activity's reaction is visible to the
	 * caller.
	 */
	private void fix(float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(35.7);
		location.setLongitude(51.4);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps.simulateLocation(location);
		Device.idle();
	}

	/**
	 * Opens the problem wheel, turns it to the given index and confirms. It then asserts that the
	 * button shows that entry of strArrayProblems.
	 */
	private void pickProblem(int item) {
		emergency.findViewById(R.id.cmbxProblem).performClick();
		Dialog problems = ShadowDialog.getLatestDialog();
		((WheelView) problems.findViewById(R.id.problemWheel)).setCurrentItem(item);
		problems.findViewById(R.id.ok).performClick();
		assertEquals(emergency.getResources().getStringArray(R.array.strArrayProblems)[item],
				((Button) emergency.findViewById(R.id.cmbxProblem)).getText());
	}

	/**
	 * Reads the message view of an AlertDialog through its shadow.
	 */
	private static String text(AlertDialog dialog) {
		return ((TextView) shadowOf(dialog).getView()).getText().toString();
	}
}
