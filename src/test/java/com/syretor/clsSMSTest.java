/*
 * Exercises clsSMS directly on a CallToCenterActivity host. Each test builds one with fixed dialog
 * texts and flags and sends a message with a code letter. It then feeds a sent result through
 * Device.smsSent and checks the dialog and the side effects that follow.
 */
package com.syretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.syretor.car.sos.CallToCenterActivity;
import com.syretor.car.sos.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class clsSMSTest {

	Activity host;

	@Before
	public void setUp() {
		Device.smsService();
		host = Robolectric.setupActivity(CallToCenterActivity.class);
	}

	@Test
	public void onlyASentRegistrySmsMarksTheAppRegistered() {
		clsSMS sms = new clsSMS(host, "title", null, "done", "not done", false, true, false);
		sms.sendSMS("B", true);
		// A generic failure shows the not-done text and leaves the app state unset.
		AlertDialog dialog = Device.smsSent(host, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("not done", ((TextView) shadowOf(dialog).getView()).getText());
		assertNull(PreferenceManager.getDefaultSharedPreferences(host).getString(MainActivity.KEY_APPSTATE, null));

		// The same object can send again. This time success both shows the done text and stores
		// Registered under KEY_APPSTATE.
		sms.sendSMS("B", true);
		dialog = Device.smsSent(host, Activity.RESULT_OK);
		assertEquals("done", ((TextView) shadowOf(dialog).getView()).getText());
		assertEquals(enumAppState.Registered, enumAppState.fromString(PreferenceManager
				.getDefaultSharedPreferences(host).getString(MainActivity.KEY_APPSTATE, null)));
	}

	@Test
	public void closingAFailedConfirmSmsSendsNoReply() {
		// Cleared first so the null check sees only a reply this test might send.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		clsSMS sms = new clsSMS(host, "title", "confirm", "done", "not done", true, false, false);
		sms.sendSMS("C", true);
		// Closing the failure dialog with its positive button must not send the follow-up
		// single-part message.
		Device.smsSent(host, SmsManager.RESULT_ERROR_GENERIC_FAILURE).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		Device.idle();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
