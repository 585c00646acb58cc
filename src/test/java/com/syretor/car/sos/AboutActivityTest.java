/*
 * Drives the about screen: the icon opens the site, the call button dials the call centre, the SMS
 * dialog sends a comment and the hidden update button runs the update check. Device supplies the
 * SMS service and the SENT answer; the test reads back started intents, sent parts, toasts and the
 * latest dialogs.
 */
package com.syretor.car.sos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.syretor.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutOpensTheSiteCallsSendsAndChecksForUpdates() throws Exception {
		// Registered before the screen starts so the later send can divide its text.
		Device.smsService();
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		about.findViewById(R.id.icon).performClick();
		assertEquals(about.getString(R.string.str_about_website), shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.btnUserCall).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + about.getString(R.string.userVoiceCallCenter), call.getDataString());

		about.findViewById(R.id.btnUserSMS).performClick();
		// With no comment typed, ok shows str_msg_call_empty.
		about.ok.performClick();
		assertEquals(about.getString(R.string.str_msg_call_empty), ShadowToast.getTextOfLatestToast());
		about.content.setText("نظر");
		about.ok.performClick();
		// The sent parts joined back must equal the whole expected message, comment last.
		assertEquals("E\n0.\tامداد خودرو - 1.0\n1.\tنظر", String.join("", shadowOf(SmsManager.getDefault())
				.getLastSentMultipartTextMessageParams().getParts()));
		// A RESULT_OK answer is expected to bring up a dialog whose positive button has the close
		// caption.
		AlertDialog sent = Device.smsSent(about, Activity.RESULT_OK);
		assertEquals(about.getString(R.string.strDialogCloseButton), sent.getButton(DialogInterface.BUTTON_POSITIVE)
				.getText());

		// The update button is hidden; its click runs the update check, whose server is unreachable.
		about.findViewById(R.id.btnUpdate).performClick();
		String text = null;
		// The dialog does not appear at once, so the loop sleeps 10 ms and runs the main looper up
		// to 200 times, about two seconds, until the latest dialog reads app_file_error.
		for (int i = 0; i < 200 && !about.getString(R.string.app_file_error).equals(text); i++) {
			Thread.sleep(10);
			Device.idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Dialogs whose view is null or not a TextView are skipped.
			if (shadowOf(dialog).getView() instanceof TextView)
				text = ((TextView) shadowOf(dialog).getView()).getText().toString();
		}
		assertEquals(about.getString(R.string.app_file_error), text);
	}
}
