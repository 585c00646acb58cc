/*
 * Walks through the two-page registration form opened from the main menu. Helpers fill the person
 * page (names, phone, a wheel-picked birth date, state and city) and the car page (spinners, year
 * and plate parts), and the tests press next and send. A valid form sends a multipart B message
 * and saves the user's name and car choices in shared preferences. Once the SMS reports success,
 * the main menu shows the unique id. An invalid page lists every wrong field in one dialog and
 * neither moves on nor sends.
 */
package com.syretor.car.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syretor.Device;
import com.syretor.clsUniqueGenerator;
import com.syretor.widgets.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistryActivityTest {

	RegistryActivity form;

	@Before
	public void openTheForm() {
		Device.smsService();
		Device.sounds();
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btnRegistery).performClick();
		form = Robolectric.buildActivity(RegistryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aSentRegistrationMarksTheAppRegistered() {
		fillPersonPage();
		form.findViewById(R.id.btnNextForm).performClick();
		Device.idle();
		// Child 1 of the switcher is the car page, so the valid person page moved the form on.
		assertEquals(1, ((ViewSwitcher) form.findViewById(R.id.formViewSwitcher)).getDisplayedChild());
		fillCarPage("1385", "345");
		form.findViewById(R.id.btnSendForm).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();

		// The same generator on the same context yields the id that the message carries under
		// index -1, ahead of the form fields.
		String id = new clsUniqueGenerator(form).getUniqueID8();
		String text = String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
		// Field 3 is the date from the wheels: indices 50, 4 and 9 give year 1360, month 5 and day
		// 10. Field 4 joins the phone code and number with a hyphen.
		assertTrue(text, text.startsWith("B\n0.\tامداد خودرو - 1.0\n-1.\t" + id + "\n0.\tامداد خودرو - 1.0\n1.\tعلی\n"
				+ "2.\tرضایی\n3.\t1360/5/10\n4.\t021-88776655\n5.\t2-3\n"));
		// Field 13 is the typed car year, 1385. Field 15 joins the plate parts 12, the picked
		// plate letter, 34 and 345 with hyphens.
		assertTrue(text, text.endsWith("\n10.\t2\n11.\t2-4\n12.\t3\n13.\t1385\n14.\t2\n15.\t12-ب-34-345\n19.\t2"));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(form);
		assertEquals("علی", prefs.getString("fName", null));
		// The car type and tip are stored as 2 and 4 for the spinner picks made in fillCarPage.
		assertEquals(2, prefs.getLong(RegistryActivity.P_CAR_TYPE, 0));
		assertEquals(4, prefs.getLong(RegistryActivity.P_CAR_TIP, 0));

		int shown = ShadowDialog.getShownDialogs().size();
		Device.smsSent(form, Activity.RESULT_OK);
		// The form's done dialog alone: the first-start "A" SMS left no receiver on the main menu.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		assertTrue(((Button) main.findViewById(R.id.btnRegistery1)).getText().toString().endsWith(id));
	}

	@Test
	public void eachPageKeepsItsWrongFieldsBack() {
		form.findViewById(R.id.btnNextForm).performClick();
		String message = dialogText();
		assertTrue(message, message.contains(form.getString(R.string.strRegFormFnameError))
				&& message.contains(form.getString(R.string.strRegFormBirthDateError))
				&& message.contains(form.getString(R.string.strRegFormStateError))
				&& message.contains(form.getString(R.string.strRegFormCityError)));
		// With errors present, the switcher stays on child 0, the person page.
		assertEquals(0, ((ViewSwitcher) form.findViewById(R.id.formViewSwitcher)).getDisplayedChild());

		fillPersonPage();
		form.findViewById(R.id.btnNextForm).performClick();
		Device.idle();
		// Year 1400 and a two-digit last plate part are both rejected, unlike 1385 and 345 in the
		// passing test.
		fillCarPage("1400", "34");
		form.findViewById(R.id.btnSendForm).performClick();
		message = dialogText();
		assertTrue(message, message.contains(form.getString(R.string.strRegFormCarYearError))
				&& message.contains(form.getString(R.string.strRegFormCarPlateError)));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
	}

	private void fillPersonPage() {
		((EditText) form.findViewById(R.id.txtFname)).setText("علی");
		((EditText) form.findViewById(R.id.txtLname)).setText("رضایی");
		((EditText) form.findViewById(R.id.txtPhoneCode)).setText("021");
		((EditText) form.findViewById(R.id.txtPhone)).setText("88776655");
		form.findViewById(R.id.date).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(50);
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(9);
		date.findViewById(R.id.ok).performClick();
		select(R.id.cmbxState, 1);
		select(R.id.cmbxCity, 1);
	}

	private void fillCarPage(String year, String plate4) {
		select(R.id.cmbxCarUse, 1);
		select(R.id.cmbxCarType, 1);
		select(R.id.cmbxCarTip, 2);
		select(R.id.cmbxCarColor, 2);
		select(R.id.cmbxCarFule, 1);
		select(R.id.cmbxCarPlate, 1);
		select(R.id.cmbxCarOwnership, 1);
		((EditText) form.findViewById(R.id.txtCarYear)).setText(year);
		((EditText) form.findViewById(R.id.txtCarPlate1)).setText("12");
		((EditText) form.findViewById(R.id.txtCarPlate2)).setText("34");
		((EditText) form.findViewById(R.id.txtCarPlate4)).setText(plate4);
	}

	private void select(int spinner, int position) {
		((Spinner) form.findViewById(spinner)).setSelection(position);
		// Idles after each pick so any work the selection posts has run before the next field is
		// set.
		Device.idle();
	}

	private String dialogText() {
		return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
	}
}
