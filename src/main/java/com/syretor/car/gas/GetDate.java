/*
 * Date step of the fuel-entry flow. Three wheels pick the day, month and year, seeded from intent
 * extras, and the result is either saved through DBManager or handed back to GetKM. readExtras
 * fills the wheels while readExtra is set, which keeps the change sound silent. Moving forward
 * runs checkNext, which refuses day 31 after the sixth month and any date before the L date, and
 * fills date for the confirmation dialog. When the feature is active, the dialog leads to
 * addRecord; otherwise the screen returns to GasActivity without saving. Both directions pass
 * through finishAndStartNew, which closes the static connection and finishes.
 */
package com.syretor.car.gas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.syretor.BankGateway;
import com.syretor.Util;
import com.syretor.car.sos.R;
import com.syretor.widgets.ArrayWheelAdapter;
import com.syretor.widgets.NumericWheelAdapter;
import com.syretor.widgets.OnWheelChangedListener;
import com.syretor.widgets.WheelView;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * The year is stored and restored as the year wheel's getCurrentItem() index, not as the number
 * the wheel shows, so the first entry is stored as 0. Day and month are stored 1-based while their
 * wheels are 0-based.
 */
public class GetDate extends Activity implements View.OnClickListener,
		OnWheelChangedListener {
	Button next;
	int yearL;
	int dayL;
	int monthL;
	WheelView month;
	WheelView year;
	WheelView day;
	DBManager db;
	int id;
	int yearV;
	int dayV;
	int monthV;
	boolean edit;
	int width, height;
	Bundle extras;
	float x = 0, y = 0;
	boolean touchStarted = false;
	boolean activeFule = false;

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialMainPage();
		initialDatePage();
		readExtras();
	}

	/**
	 * True only while readExtras is setting wheel positions, so onChanged stays silent for those
	 * moves.
	 */
	private boolean readExtra;

	/**
	 * The intent must carry extras. daySet, monthSet and yearSet, which finishAndStartNew(false)
	 * puts when going back, take priority over everything else. Without them, an edit loads the
	 * record's date, and a new entry with load set starts from the L date. A stored day of 5
	 * selects wheel item 4.
	 */
	private void readExtras() {
		readExtra = true;
		extras = getIntent().getExtras();
		edit = extras.getBoolean("edit");
		if (extras.containsKey("daySet")) {
			day.setCurrentItem(extras.getInt("daySet") - 1);
			month.setCurrentItem(extras.getInt("monthSet") - 1);
			year.setCurrentItem(extras.getInt("yearSet"));
		} else {
			if (edit) {
				id = extras.getInt("id");
				yearV = extras.getInt("year");
				monthV = extras.getInt("month");
				dayV = extras.getInt("day");
				day.setCurrentItem(dayV - 1);
				month.setCurrentItem(monthV - 1);
				year.setCurrentItem(yearV);
			}
			// The L values are read on both paths, because checkNext compares against them even
			// when editing.
			if (extras.getBoolean("load")) {
				yearL = extras.getInt("yearL");
				monthL = extras.getInt("monthL");
				dayL = extras.getInt("dayL");
				if (!edit) {
					day.setCurrentItem(dayL - 1);
					month.setCurrentItem(monthL - 1);
					year.setCurrentItem(yearL);
				}
			}
		}
		overridePendingTransition(R.anim.in_anim_left, R.anim.out_anim_left);
		readExtra = false;
	}

	/**
	 * A horizontal drag of more than 50 pixels from the touch-down point goes back when rightwards
	 * and forward when leftwards. touchStarted is then cleared, so one gesture triggers at most
	 * once.
	 */
	@SuppressLint("ShowToast")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touchStarted = true;
			x = event.getX();
			y = event.getY();
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (touchStarted) {

				if (event.getX() - x > 50) {
					back();
					touchStarted = false;
				} else if (event.getX() - x < -50) {
					next();
					touchStarted = false;
				}
			}

		} else if (action == MotionEvent.ACTION_UP)
			touchStarted = false;

		return super.onTouchEvent(event);
	}

	public void initialMainPage() {
		setContentView(R.layout.activity_date);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		db = new DBManager(this);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		activeFule = BankGateway.isActive(this, getString(R.string.appCode_fule));
	}

	/**
	 * Wheel sizes follow the screen. On a screen wider than 2:3, the picker is 80% of the height
	 * with a width of two thirds of that; otherwise it is 80% of the width with a height of 3/2 of
	 * it. For 480 by 800, 1440 is not above 1600, so w = 384, h = 576, w1 = 54, h1 = 128, and the
	 * month wheel is 135 wide.
	 */
	public void initialDatePage() {
		String[] monthNames = { getString(R.string.farvardin),
				getString(R.string.ordibehesht), getString(R.string.khordad),
				getString(R.string.tir), getString(R.string.mordad),
				getString(R.string.shahrivar), getString(R.string.mehr),
				getString(R.string.aban), getString(R.string.azar),
				getString(R.string.dey), getString(R.string.bahman),
				getString(R.string.esfand) };
		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
				91, 99);
		

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				this, monthNames);
		

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,
				1, 31);
		year.setViewAdapter(numericWheelAdapter1);
		month.setViewAdapter(adapter);
		day.setViewAdapter(numericWheelAdapter2);

		// Only the year wheel stops at its ends; the day and month wheels wrap around.
		year.setCyclic(false);
		month.setCyclic(true);
		day.setCyclic(true);

		day.addChangingListener(this);
		month.addChangingListener(this);
		year.addChangingListener(this);
		int h, w;
		if (width * 3 > height * 2) {
			h = height * 80 / 100;
			w = h * 2 / 3;
		} else {
			w = width * 80 / 100;
			h = w * 3 / 2;
		}
		int w1 = (int) (w / 7.0);
		int h1 = (int) (w * 2.5 / 7.5);
		setSize(R.id.datePic, w, h, 11);

		setSize(R.id.day, w1, h1, 11);
		setSize(R.id.month, (int) (w1 * 2.5), h1, 11);
		setSize(R.id.year, w1, h1, 11);

	}

	/**
	 * set chooses which sides to apply: 1 sets height, 10 sets width, 11 sets both; any other
	 * value changes nothing.
	 */
	private void setSize(int id, int width, int height, int set) {
		View view = findViewById(id);
		ViewGroup.LayoutParams frame = view.getLayoutParams();
		switch (set) {
		case 1:
			frame.height = height;
			view.setLayoutParams(frame);
			break;
		case 10:
			frame.width = width;
			view.setLayoutParams(frame);
			break;
		case 11:
			frame.width = width;
			frame.height = height;
			view.setLayoutParams(frame);
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		back();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			next();

		default:
			break;
		}
	}

	private void back() {
		finishAndStartNew(false);
	}

	/**
	 * Nothing happens when checkNext fails; its toast gives the reason.
	 */
	private void next() {
		if (checkNext())
			if (activeFule)
				showDialogSave();
			else
				finishAndStartNew(true);
	}

	String date = "";

	/**
	 * Month and day are compared 1-based. Row.getDays for both dates decides the order, and an
	 * equal date passes. date is filled as a side effect and read by showDialogSave, so this must
	 * run first.
	 */
	private boolean checkNext() {
		if ((month.getCurrentItem() + 1) > 6
				&& (day.getCurrentItem() + 1) == 31) {
			Toast.makeText(this, getString(R.string.dateError2),
					Toast.LENGTH_LONG).show();
			return false;
		}
		// Without a load extra, yearL, monthL and dayL stay 0.
		Row row1 = new Row("0", "0", "0", yearL + "", monthL + "", dayL + "");
		Row row2 = new Row("0", "0", "0", year.getCurrentItem() + "",
				(month.getCurrentItem() + 1) + "", (day.getCurrentItem() + 1)
						+ "");

		date = row2.getDate();
		if (row2.getDays() >= row1.getDays())
			return true;
		else {
			Toast.makeText(this, getString(R.string.dateError1),
					Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * fuleSet and km come from the earlier steps through extras. edit decides between updating
	 * record id and inserting a new record, and all values are passed as strings.
	 */
	private void addRecord() {
		int fuleValue = extras.getInt("fuleSet");
		int kmValue = extras.getInt("km");
		int yearValue = year.getCurrentItem();

		int dayValue = (day.getCurrentItem() + 1);
		int monthValue = month.getCurrentItem() + 1;
		if (edit)
			db.update(id, kmValue + "", fuleValue + "", yearValue + "",
					monthValue + "", dayValue + "");
		else
			db.insert(kmValue + "", fuleValue + "", yearValue + "",
					monthValue + "", dayValue + "");
		finishAndStartNew(true);
	}

	/**
	 * Plays the wheel sound only for user changes, not while readExtras is setting positions.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (!readExtra)
			Util.playSound(this, R.raw.sound6);

	}

	/**
	 * Forward opens GasActivity. Back reopens GetKM with every received extra plus the current
	 * wheel values as daySet, monthSet and yearSet, which readExtras prefers whenever this screen
	 * is opened with them. When the feature is inactive, finishInactive tells GasActivity to show
	 * its buy prompt.
	 */
	private void finishAndStartNew(boolean next) {

		DBManager.db.close();
		Intent intent;
		if (next) {
			intent = new Intent(this, GasActivity.class);
			intent.putExtra("back", false);
			intent.putExtra("next", true);
		} else {
			intent = new Intent(this, GetKM.class);
			intent.putExtras(extras);
			int yearValue = year.getCurrentItem();
			int dayValue = (day.getCurrentItem() + 1);
			int monthValue = month.getCurrentItem() + 1;
			intent.putExtra("daySet", dayValue);
			intent.putExtra("yearSet", yearValue);
			intent.putExtra("monthSet", monthValue);
			intent.putExtra("back", true);
			intent.putExtra("next", false);

		}
		if(!activeFule)
			intent.putExtra("finishInactive", true);
		startActivity(intent);
		finish();
	}

	/**
	 * Summarises the entry before saving; the usage line is left out when first is set. Yes saves
	 * and leaves through addRecord, while No only closes the dialog and keeps this screen.
	 */
	public void showDialogSave() {

		String title = getString(R.string.saveQuestion);
		String msg = "";
		if (!extras.getBoolean("first")) {
			msg += getString(R.string.usage) + " : ";
			msg += extras.getInt("fuleSet");
			msg += " " + getString(R.string.litr1);
			msg += "\n";
		}
		msg += getString(R.string.kilometer);
		msg += extras.getInt("km");
		msg += "\n";
		msg += getString(R.string.date) + " : ";
		msg += date;
		msg += "\n";

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCustomTitle(Util.getTitle(this, title,
				"fonts/btitr.ttf", R.drawable.save));
		builder.setView(Util.getTextView(this, msg, "fonts/bzar.ttf"));

		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						addRecord();

					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();

	}
}
