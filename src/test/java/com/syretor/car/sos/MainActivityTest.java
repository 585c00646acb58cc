/*
 * Checks two start-up behaviours of the main menu. The first start sends a single-part A message
 * to the call-centre number, and a later start within the same test sends none. The emergency
 * button starts EmergencyActivity only after the preferences mark the app as registered. Shared
 * preferences carry this state between the two setups within one test method.
 */
package com.syretor.car.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void onlyTheFirstStartTellsTheCentreOfANewUser() {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Cleared so that the first assertion sees only what this start sends.
		sms.clearLastSentTextMessageParams();
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_callcenter_no), sms
				.getLastSentTextMessageParams().getDestinationAddress());
		// Code A, then the header under index 0, then New User under index 1.
		assertEquals("A\n0.\tامداد خودرو - 1.0\n1.\tNew User", sms.getLastSentTextMessageParams().getText());
		sms.clearLastSentTextMessageParams();
		Robolectric.setupActivity(MainActivity.class);
		// The second start finds the first start's state already saved, so nothing is sent.
		assertNull(sms.getLastSentTextMessageParams());
	}

	@Test
	public void emergencyOpensOnlyWhenRegistered() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btnEmergency).performClick();
		// While unregistered, the button shows a dialog and starts no activity.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(main).getNextStartedActivity());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(MainActivity.KEY_APPSTATE, "Registered").putString("uniqueID", "AB12CD34").commit();
		// The window manager gives the started window focus, which swaps the registry button.
		main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		main.findViewById(R.id.btnEmergency).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(EmergencyActivity.class.getName(), started.getComponent().getClassName());
		Button registered = (Button) main.findViewById(R.id.btnRegistery1);
		assertEquals(View.VISIBLE, registered.getVisibility());
		// The registered button's label ends with the stored uniqueID, while the plain registry
		// button is hidden.
		assertTrue(registered.getText().toString().endsWith("AB12CD34"));
		assertEquals(View.GONE, main.findViewById(R.id.btnRegistery).getVisibility());
	}
}
