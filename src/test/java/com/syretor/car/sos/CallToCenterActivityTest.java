/*
 * Drives the call-centre message screen from start to finish. The main menu's phone button,
 * followed by the negative choice in its dialog, starts CallToCenterActivity. The test presses
 * that screen's send button once with the field empty and once with text. The shadow SmsManager
 * records each multipart send, so the test reads back the destination and the joined parts. It
 * then feeds a sent result through Device.smsSent to reach the done dialog, whose positive button
 * closes the screen.
 */
package com.syretor.car.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syretor.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallToCenterActivityTest {

	@Test
	public void messageGoesToTheCallCentreAsE() {
		Device.smsService();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btnPhone).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(CallToCenterActivity.class, intent).setup().get();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clearing here means the null check below sees only sends from this screen, not anything
		// sent earlier when MainActivity started.
		sms.clearLastSentMultipartTextMessageParams();

		screen.findViewById(R.id.sendMessageCallCenter).performClick();
		assertEquals(screen.getString(R.string.str_msg_call_empty), ShadowToast.getTextOfLatestToast());
		// An empty message is stopped with a toast before anything reaches the SmsManager.
		assertNull(sms.getLastSentMultipartTextMessageParams());

		((EditText) screen.findViewById(R.id.callToCenterMessage)).setText("سلام");
		screen.findViewById(R.id.sendMessageCallCenter).performClick();
		assertEquals(screen.getString(R.string.str_callcenter_no), sms.getLastSentMultipartTextMessageParams()
				.getDestinationAddress());
		// The body is the code line E, then the header under index 0, then the typed text under
		// index 1. The parts are joined because a multipart send may split the body.
		assertEquals("E\n0.\tامداد خودرو - 1.0\n1.\tسلام", String.join("", sms.getLastSentMultipartTextMessageParams()
				.getParts()));

		AlertDialog done = Device.smsSent(screen, Activity.RESULT_OK);
		assertEquals(screen.getString(R.string.str_msg_call_done), ((TextView) shadowOf(done).getView()).getText());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertTrue(screen.isFinishing());
	}
}
