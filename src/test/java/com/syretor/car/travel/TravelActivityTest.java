/*
 * Tests the travel checklist section for a registered user. Setup opens TravelActivity from the
 * main menu and keeps its controller, so tests can drop and regain window focus to make the
 * category list refresh its counts. With the travel code marked ACTIVE, a category opens its
 * checklist; ticks persist and can be cleared per category or from the list. Without that state, a
 * category asks to go to the bank, and BankGateway's failed result leaves the code inactive.
 */
package com.syretor.car.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syretor.BankGateway;
import com.syretor.Device;
import com.syretor.car.sos.MainActivity;
import com.syretor.car.sos.R;
import com.syretor.clsUniqueGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TravelActivityTest {

	/**
	 * Kept as a controller rather than an activity so that focus changes can be replayed on it.
	 */
	ActivityController<TravelActivity> travel;

	@Before
	public void openTravel() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(MainActivity.KEY_APPSTATE, "Registered").commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btnTravel).performClick();
		travel = Robolectric.buildActivity(TravelActivity.class, shadowOf(main).getNextStartedActivity()).setup()
				.windowFocusChanged(true);
	}

	@Test
	public void tickedItemsLeaveTheRemainingCountUntilCleared() {
		// Stores the travel code's state as ACTIVE so that a category opens its checklist directly
		// instead of offering the bank.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("state" + RuntimeEnvironment.getApplication().getString(R.string.appCode_travel), "ACTIVE")
				.commit();
		TravelCheckListActivity checklist = openCategory(1);
		assertEquals("خودرو", ((TextView) checklist.findViewById(R.id.lblTravelTitle)).getText());
		ViewGroup items = (ViewGroup) checklist.findViewById(R.id.travelCheckListLayout);
		((CheckBox) items.getChildAt(0)).setChecked(true);
		((CheckBox) items.getChildAt(2)).setChecked(true);
		((CheckBox) items.getChildAt(2)).setChecked(false);
		((CheckBox) items.getChildAt(3)).setChecked(true);
		checklist.findViewById(R.id.btnTravelExit).performClick();
		// Losing and then regaining focus is what makes the list rebuild its counts from the saved
		// ticks.
		travel.windowFocusChanged(false).windowFocusChanged(true);
		assertEquals("4", rowText(1, R.id.txtCount));
		assertEquals("2", rowText(1, R.id.txtRemains));

		checklist = openCategory(1);
		items = (ViewGroup) checklist.findViewById(R.id.travelCheckListLayout);
		// Item 3's tick survived leaving and reopening the category.
		assertTrue(((CheckBox) items.getChildAt(3)).isChecked());
		checklist.findViewById(R.id.btnTravelClear).performClick();
		yes();
		items = (ViewGroup) checklist.findViewById(R.id.travelCheckListLayout);
		assertEquals(4, items.getChildCount());
		assertFalse(((CheckBox) items.getChildAt(0)).isChecked());
		((CheckBox) items.getChildAt(1)).setChecked(true);
		travel.windowFocusChanged(false).windowFocusChanged(true);
		// After the clear, only item 1 is ticked, leaving 3 of 4 remaining.
		assertEquals("3", rowText(1, R.id.txtRemains));

		travel.get().findViewById(R.id.btnTravelClear).performClick();
		yes();
		// The list's own clear resets the category, so all 4 remain.
		assertEquals("4", rowText(1, R.id.txtRemains));
	}

	@Test
	public void withoutThePurchaseACategoryOffersTheBankWhichReadsUnpaid() throws Exception {
		ListView list = travel.get().getListView();
		shadowOf(list).performItemClick(0);
		// Without the stored state, the click starts nothing and shows a dialog instead.
		assertEquals(null, shadowOf(travel.get()).peekNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		Intent intent = shadowOf(travel.get()).getNextStartedActivity();
		assertEquals(BankGateway.class.getName(), intent.getComponent().getClassName());

		BankGateway bank = Robolectric.buildActivity(BankGateway.class, intent).setup().get();
		WebView page = null;
		// Polls for up to 300 rounds of 10 ms until the WebView appears as the first child of the
		// content view's first child.
		for (int i = 0; i < 300 && page == null; i++) {
			Thread.sleep(10);
			Device.idle();
			ViewGroup content = (ViewGroup) bank.findViewById(android.R.id.content);
			if (content.getChildCount() > 0 && ((ViewGroup) content.getChildAt(0)).getChildCount() > 0)
				page = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		}
		// The loaded payment address carries the generator's unique id as its key.
		assertEquals("http://payments.example/bank/RequestPayment.php?key=" + new clsUniqueGenerator(bank).getUniqueID()
				+ "&code=1003&ver=1", shadowOf(page).getLastLoadedUrl());

		// The bank's result page: the payment server can't confirm it, so it reads as an error.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://www.payments.example/bank/updatePayment.php?rs=0");
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(bank.getString(R.string.bank_finishedWithError), ((TextView) shadowOf(error).getCustomTitleView())
				.getText());
		error.dismiss();
		bank.onBackPressed();
		assertTrue(bank.isFinishing());
		assertFalse(BankGateway.isActive(bank, bank.getString(R.string.appCode_travel)));
	}

	private TravelCheckListActivity openCategory(int position) {
		shadowOf(travel.get().getListView()).performItemClick(position);
		return Robolectric.buildActivity(TravelCheckListActivity.class,
				shadowOf(travel.get()).getNextStartedActivity()).setup().get();
	}

	private String rowText(int position, int id) {
		ListView list = travel.get().getListView();
		// Builds a fresh row view from the adapter, with no view to reuse, and reads one text
		// field from it.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
	}
}
