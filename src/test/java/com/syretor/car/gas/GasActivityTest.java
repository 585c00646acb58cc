/*
 * Drives the refuel screens end to end under Robolectric: each test opens the refuel list from the
 * main screen and uses the custom menu and the fuel, odometer and date screens as a user would,
 * checking list rows, toasts and started intents. Each screen is built by next from the intent the
 * screen before it started. Default shared preferences hold the app state and the fuel purchase
 * state, which registeredUser and activateFuel write before any screen starts.
 */
package com.syretor.car.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syretor.BankGateway;
import com.syretor.Device;
import com.syretor.car.sos.MainActivity;
import com.syretor.car.sos.R;
import com.syretor.widgets.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GasActivityTest {

	/**
	 * Runs before each test: the shadow media player learns the app's sounds, and the app state is
	 * stored as Registered.
	 */
	@Before
	public void registeredUser() {
		Device.sounds();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(MainActivity.KEY_APPSTATE, "Registered").commit();
	}

	@Test
	public void twoRefuelsShowTheirDistanceDaysAndUsage() {
		activateFuel();
		// The first refuel carries no litres; the second adds 37 litres at 10450 km ten days
		// later, both in 1393/05.
		GasActivity gas = addRefuel(gas(), 0, 10000, 10);
		gas = addRefuel(gas, 37, 10450, 20);

		CarRowAdapter rows = (CarRowAdapter) ((ListView) gas.findViewById(R.id.rows)).getAdapter();
		assertEquals(2, rows.getCount());
		View newest = rows.getView(0, null, null);
		// The list shows the newest refuel first.
		assertEquals(gas.getString(R.string.date) + "\n1393/05/20", text(newest, R.id.date));
		// 10 days and 450 km are the gaps between the two refuels; 8.22 is 37 × 100 / 450 = 8.222
		// to two decimals.
		assertEquals(gas.getString(R.string.time) + "10" + gas.getString(R.string.rooz) + "\n"
				+ gas.getString(R.string.distance) + "450" + gas.getString(R.string.p_kilometer) + "\n"
				+ gas.getString(R.string.usagePerKm) + "8.22" + gas.getString(R.string.litr)
				+ gas.getString(R.string.mibashad), text(newest, R.id.description));
		// The first refuel's row, at position 1, is expected to be hidden.
		assertEquals(View.GONE, rows.getView(1, null, null).getVisibility());
	}

	@Test
	public void theWizardRejectsNoFuelALowerReadingAndWrongDates() {
		activateFuel();
		GasActivity gas = addRefuel(gas(), 0, 10000, 10);
		menu(gas, R.string.add);
		Activity fule = next(gas);
		// Next with all litre wheels at zero shows fuleError and starts no screen.
		fule.findViewById(R.id.next).performClick();
		assertEquals(gas.getString(R.string.fuleError), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(fule).getNextStartedActivity());

		// litr1 is the units wheel, so position 5 is 5 litres.
		wheel(fule, R.id.litr1).setCurrentItem(5);
		fule.findViewById(R.id.next).performClick();
		Activity km = next(fule);
		// Left as it opens, the odometer reading is refused with kmError.
		km.findViewById(R.id.next).performClick();
		assertEquals(gas.getString(R.string.kmError), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(km).getNextStartedActivity());

		// km3 is the hundreds digit, as addRefuel fills the wheels from km1 up; moving it to 1
		// lets the screen start the date step.
		wheel(km, R.id.km3).setCurrentItem(1);
		km.findViewById(R.id.next).performClick();
		Activity date = next(km);
		// Day position 8 is the 9th, refused with dateError1; the existing refuel is on the 10th.
		wheel(date, R.id.day).setCurrentItem(8);
		date.findViewById(R.id.next).performClick();
		assertEquals(gas.getString(R.string.dateError1), ShadowToast.getTextOfLatestToast());
		// Month position 6 is month 7 and day position 30 the 31st; Row's calendar gives month 7
		// only 30 days, and the screen answers with dateError2.
		wheel(date, R.id.month).setCurrentItem(6);
		wheel(date, R.id.day).setCurrentItem(30);
		date.findViewById(R.id.next).performClick();
		assertEquals(gas.getString(R.string.dateError2), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(date).getNextStartedActivity());
	}

	@Test
	public void theNewestRefuelCanBeEditedAndRemoved() {
		activateFuel();
		GasActivity gas = addRefuel(addRefuel(gas(), 0, 10000, 10), 37, 10450, 20);
		menu(gas, R.string.edit);
		CarRowAdapter rows = (CarRowAdapter) ((ListView) gas.findViewById(R.id.rows)).getAdapter();
		// Row 0 is the newest refuel, at 10450 km.
		rows.getView(0, null, null).findViewById(R.id.edit).performClick();
		Device.idle();
		Activity fule = next(gas);
		// The fuel screen is told it is editing and gets 10000, the reading of the refuel before
		// the edited one.
		assertTrue(fule.getIntent().getBooleanExtra("edit", false));
		assertEquals(10000, fule.getIntent().getIntExtra("kilometerL", 0));
		// Units 0 and tens 4 make 40 litres, with the hundreds wheel left as it opens.
		wheel(fule, R.id.litr1).setCurrentItem(0);
		wheel(fule, R.id.litr2).setCurrentItem(4);
		fule.findViewById(R.id.next).performClick();
		Activity km = next(fule);
		// The odometer and date screens are passed unchanged, so the reading stays 10450.
		km.findViewById(R.id.next).performClick();
		Activity date = next(km);
		date.findViewById(R.id.next).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		gas = (GasActivity) next(date);
		rows = (CarRowAdapter) ((ListView) gas.findViewById(R.id.rows)).getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals(gas.getString(R.string.usage) + "\n40", text(rows.getView(0, null, null), R.id.petrol));
		assertEquals(10450, rows.getItem(0).getKilometer());

		menu(gas, R.string.remove);
		// Removing the newest row and confirming is expected to leave the list empty and show the
		// empty view.
		rows.getView(0, null, null).findViewById(R.id.remove).performClick();
		Device.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals(0, ((ListView) gas.findViewById(R.id.rows)).getAdapter().getCount());
		assertEquals(View.VISIBLE, gas.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void editingTheOnlyRefuelSendsNoFuelOnward() {
		activateFuel();
		GasActivity gas = addRefuel(gas(), 0, 10000, 10);
		menu(gas, R.string.edit);
		CarRowAdapter rows = (CarRowAdapter) ((ListView) gas.findViewById(R.id.rows)).getAdapter();
		rows.getView(0, null, null).findViewById(R.id.edit).performClick();
		Device.idle();
		// With only one refuel the fuel screen moves on by itself, as for litres 0 in addRefuel,
		// so two next calls reach the odometer screen.
		Activity km = next(next(gas));
		km.findViewById(R.id.next).performClick();
		// The default -1 tells a missing fule extra apart from the expected 0.
		assertEquals(0, shadowOf(km).getNextStartedActivity().getIntExtra("fule", -1));
	}

	@Test
	public void withoutTheFuelPurchaseNothingIsSaved() {
		// activateFuel is not called, so the fuel purchase is not ACTIVE.
		GasActivity gas = gas();
		assertEquals(View.GONE, gas.findViewById(R.id.buy).getVisibility());
		menu(gas, R.string.add);
		Activity fule = next(gas);
		// 30 litres at 5000 km, km4 being the thousands digit.
		wheel(fule, R.id.litr2).setCurrentItem(3);
		fule.findViewById(R.id.next).performClick();
		Activity km = next(fule);
		wheel(km, R.id.km4).setCurrentItem(5);
		km.findViewById(R.id.next).performClick();
		Activity date = next(km);
		// No confirmation dialog is answered; the date screen starts the list at once.
		date.findViewById(R.id.next).performClick();
		gas = (GasActivity) next(date);

		assertEquals(0, ((ListView) gas.findViewById(R.id.rows)).getAdapter().getCount());
		assertEquals(View.VISIBLE, gas.findViewById(R.id.buy).getVisibility());
		gas.findViewById(R.id.buy).performClick();
		// The buy button starts the bank gateway with the fuel app code.
		Intent bank = shadowOf(gas).getNextStartedActivity();
		assertEquals(BankGateway.class.getName(), bank.getComponent().getClassName());
		assertEquals(gas.getString(R.string.appCode_fule), bank.getStringExtra("appCode"));
	}

	// Goes from the list through the fuel, odometer and date screens and saves; litres 0 is the first
	// refuel, which the fuel screen passes with its preset amount.
	private GasActivity addRefuel(GasActivity gas, int litres, int km, int day) {
		menu(gas, R.string.add);
		Activity screen = next(gas);
		if (litres > 0) {
			// Litres are split into digits: 37 gives litr3 0, litr2 3, litr1 7.
			wheel(screen, R.id.litr3).setCurrentItem(litres / 100);
			wheel(screen, R.id.litr2).setCurrentItem(litres / 10 % 10);
			wheel(screen, R.id.litr1).setCurrentItem(litres % 10);
			screen.findViewById(R.id.next).performClick();
		}
		screen = next(screen);
		// km1 takes the units digit and each later wheel the next one: 10450 gives 0, 5, 4, 0, 1,
		// 0.
		int[] kmWheels = { R.id.km1, R.id.km2, R.id.km3, R.id.km4, R.id.km5, R.id.km6 };
		for (int i = 0, value = km; i < kmWheels.length; i++, value /= 10)
			wheel(screen, kmWheels[i]).setCurrentItem(value % 10);
		screen.findViewById(R.id.next).performClick();
		screen = next(screen);
		// Year position 2 is 1393 and month position 4 is month 5; day positions start at the 1st,
		// hence day - 1.
		wheel(screen, R.id.year).setCurrentItem(2);
		wheel(screen, R.id.month).setCurrentItem(4);
		wheel(screen, R.id.day).setCurrentItem(day - 1);
		screen.findViewById(R.id.next).performClick();
		// The refuel is saved only through the dialog's positive button; idle then lets the list
		// screen start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		return (GasActivity) next(screen);
	}

	private void activateFuel() {
		// Without this ACTIVE state the list keeps no refuel, as
		// withoutTheFuelPurchaseNothingIsSaved shows.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("state" + RuntimeEnvironment.getApplication().getString(R.string.appCode_fule), "ACTIVE")
				.commit();
	}

	private GasActivity gas() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btnGas).performClick();
		return (GasActivity) next(main);
	}

	// The custom menu opens with the menu key; a tap on the item with the caption selects it.
	private static void menu(GasActivity gas, int caption) {
		// The key goes straight to onKeyDown, which shows the custom menu; the shadow application
		// keeps the latest popup window.
		gas.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ViewGroup table = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		// Captions are looked for among the children of the content's first child, and each match
		// is clicked.
		ViewGroup items = (ViewGroup) table.getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++)
			if (text(items.getChildAt(i), R.id.custom_menu_item_caption).equals(gas.getString(caption)))
				items.getChildAt(i).performClick();
		Device.idle();
	}

	// The screen the given one started, as the system starts it.
	private static Activity next(Activity from) {
		// If the screen started nothing, intent is null and the next line throws
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// setup creates, starts and resumes the screen and makes it visible; the focus change
			// follows.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().windowFocusChanged(true).get();
		} catch (ClassNotFoundException e) {
			// A class name that does not load fails the test with the cause attached.
			throw new AssertionError(e);
		}
	}

	private static WheelView wheel(Activity screen, int id) {
		return (WheelView) screen.findViewById(id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
