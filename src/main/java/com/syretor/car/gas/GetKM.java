/*
 * Lets the user dial an odometer reading on six editable digit wheels, km1 for ones through km6
 * for hundred-thousands, mirrored on six disabled wheels km7–km12. onCreate lays out and sizes the
 * views, then readExtras prefills the digits from one of three sources: a reading handed back
 * ("km"), an edited record ("kilometer"), or the previous reading ("kilometerL" with "load"). It
 * also keeps the previous reading in kmL. Going forward requires the new reading to exceed kmL and
 * opens GetDate, while going back opens GasActivity when "first" is set and GetFule otherwise.
 * Both directions pass all received extras plus the current reading under "km", then finish this
 * activity.
 */
package com.syretor.car.gas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import com.syretor.Util;
import com.syretor.car.sos.R;
import com.syretor.widgets.NumericWheelAdapter;
import com.syretor.widgets.OnWheelChangedListener;
import com.syretor.widgets.WheelView;
import com.google.analytics.tracking.android.EasyTracker;

public class GetKM extends Activity implements View.OnClickListener,
		OnWheelChangedListener {

	/**
	 * km1–km6 take input, and km7–km12 are display copies that onChanged keeps in step.
	 */
	WheelView km1, km2, km3, km4, km5, km6, km7, km8, km9, km10, km11, km12;

	Button next;

	float x = 0, y = 0;
	boolean touchStarted = false;

	DBManager db;

	int width, height;

	/**
	 * kmL ends up as the lower bound that checkNext enforces. When neither "km" nor "load" is
	 * present, it keeps its default of 0.
	 */
	int kmValue = 0, kmL;
	
	int kmV, id;

	boolean edit;
	
	Bundle extras;
	
	ImageView resetkm;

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

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initialMainPage();

		initialKmPage();

		readExtras();
	}

	private boolean readExtra;

	private void readExtras() {

		readExtra = true;
		
		extras = getIntent().getExtras();

		edit = extras.getBoolean("edit");
		
		// "km" is the reading this activity itself stores when leaving, so a return trip restores
		// it. Digits come off the low end, so 4321 gives km1 1, km2 2, km3 3 and km4 4.
		if (extras.containsKey("km")) {
			kmL = extras.getInt("km");
			km1.setCurrentItem(kmL % 10);
			kmL = kmL / 10;
			km2.setCurrentItem(kmL % 10);
			kmL = kmL / 10;
			km3.setCurrentItem(kmL % 10);
			kmL = kmL / 10;
			km4.setCurrentItem(kmL);
			kmL = kmL / 10;
			km5.setCurrentItem(kmL % 10);
			kmL = kmL / 10;
			km6.setCurrentItem(kmL % 10);
			
			// kmL was used above as scratch space for the digit split, so it is reloaded here with
			// the previous reading.
			kmL = extras.getInt("kilometerL");
			
		} else {
			if (edit) {
				id = extras.getInt("id");
				kmV = extras.getInt("kilometer");

				km1.setCurrentItem(kmV % 10);
				kmV = kmV / 10;
				km2.setCurrentItem(kmV % 10);
				kmV = kmV / 10;
				km3.setCurrentItem(kmV % 10);
				kmV = kmV / 10;
				km4.setCurrentItem(kmV);
				kmV = kmV / 10;
				km5.setCurrentItem(kmV % 10);
				kmV = kmV / 10;
				km6.setCurrentItem(kmV % 10);
			} 
			
			// When not editing, the wheels start at the previous reading, so the user only has to
			// roll forward. In edit mode the record's digits stay on the wheels, and only kmL
			// takes the previous reading.
			if (extras.getBoolean("load")) {
				kmL = extras.getInt("kilometerL");
				if (!edit) {
					km1.setCurrentItem(kmL % 10);
					kmL = kmL / 10;
					km2.setCurrentItem(kmL % 10);
					kmL = kmL / 10;
					km3.setCurrentItem(kmL % 10);
					kmL = kmL / 10;
					km4.setCurrentItem(kmL);
					kmL = kmL / 10;
					km5.setCurrentItem(kmL % 10);
					kmL = kmL / 10;
					km6.setCurrentItem(kmL % 10);
					
					kmL = extras.getInt("kilometerL");
				}
			}
		}

		// Arriving by a forward step uses the left-hand transition pair, and any other arrival
		// uses the right-hand pair.
		if (extras.getBoolean("next")) {
			overridePendingTransition(R.anim.in_anim_left, R.anim.out_anim_left);
		} else {
			overridePendingTransition(R.anim.in_anim_right, R.anim.out_anim_right);
		}

		readExtra = false;
	}

	@SuppressLint("ShowToast")
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		int action = touchevent.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchStarted = true;
			x = touchevent.getX();
			y = touchevent.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchStarted) {
				if (touchevent.getX() - x > 50) {
					back();
					touchStarted = false;
				} else if (touchevent.getX() - x < -50) {
					next();
					touchStarted = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touchStarted = false;
			break;
		}

		return super.onTouchEvent(touchevent);
	}

	public void initialMainPage() {
		setContentView(R.layout.activity_km);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		db = new DBManager(this);

		next = (Button) findViewById(R.id.next);

		next.setOnClickListener(this);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

	public void initialKmPage() {
		
		int w, h;
		
		w = width;
		h = height;
		
		resetkm = (ImageView) findViewById(R.id.resetkm);
		resetkm.setOnClickListener(this);
		
		km1 = (WheelView) findViewById(R.id.km1);
		km2 = (WheelView) findViewById(R.id.km2);
		km3 = (WheelView) findViewById(R.id.km3);
		km4 = (WheelView) findViewById(R.id.km4);
		km5 = (WheelView) findViewById(R.id.km5);
		km6 = (WheelView) findViewById(R.id.km6);
		km7 = (WheelView) findViewById(R.id.km7);
		km8 = (WheelView) findViewById(R.id.km8);
		km9 = (WheelView) findViewById(R.id.km9);
		km10 = (WheelView) findViewById(R.id.km10);
		km11 = (WheelView) findViewById(R.id.km11);
		km12 = (WheelView) findViewById(R.id.km12);

		km1.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km2.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km3.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km4.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km5.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km6.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km7.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km8.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km9.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km10.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km11.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		km12.setViewAdapter(new NumericWheelAdapter(this, 0, 9));

		km1.setCyclic(true);
		km2.setCyclic(true);
		km3.setCyclic(true);
		km4.setCyclic(true);
		km5.setCyclic(true);
		km6.setCyclic(true);
		km7.setCyclic(true);
		km8.setCyclic(true);
		km9.setCyclic(true);
		km10.setCyclic(true);
		km11.setCyclic(true);
		km12.setCyclic(true);
		
		km7.setEnabled(false);
		km8.setEnabled(false);
		km9.setEnabled(false);
		km10.setEnabled(false);
		km11.setEnabled(false);
		km12.setEnabled(false);

		km1.addChangingListener(this);
		km2.addChangingListener(this);
		km3.addChangingListener(this);
		km4.addChangingListener(this);
		km5.addChangingListener(this);
		km6.addChangingListener(this);
		
		int w1 = 0;
		
		// Keeps the layout column at a 47:70 aspect ratio. For 600x800, 600*70/47 = 893 and 800 <
		// 893, so w becomes 800*47/70 = 537 and each side panel gets (600-537)/2 = 31 px. On
		// taller screens w stays at the full width and the panels are untouched.
		if (h < w*70/47) {
			w = h*47/70;
			w1 = (int) ((this.width - w) / 2.0f);
			
			setSize(R.id.panel1, w1, 0, 10);
			setSize(R.id.panel2, w, 0, 10);
			setSize(R.id.panel3, w1, 0, 10);
		}
		
		setSize(R.id.kmPic, w, w, 11);
		
		// The wheel height is 13/47 of the column width, so 537 gives 148 px.
		h = w*13/47;
		
		setSize(R.id.km1, 0, h, 1);
		setSize(R.id.km2, 0, h, 1);
		setSize(R.id.km3, 0, h, 1);
		setSize(R.id.km4, 0, h, 1);
		setSize(R.id.km5, 0, h, 1);
		setSize(R.id.km6, 0, h, 1);
		
		// The reset icon is a square w/13 on a side, so 537 gives 41 px.
		setSize(R.id.resetkm, w/13, w/13, 11);
		
		// The negative top margin pulls the counters up by w/3.8, so 537 gives -141. The bottom
		// margin starts at km10's height plus 25. If the pull is larger, the bottom margin becomes
		// the difference: with km10 100 px tall, y2 = 125 and 141 > 125 gives y2 = 16.
		int y1 = (int) (-(float)w/3.8);
		int y2 = findViewById(R.id.km10).getLayoutParams().height + 25;
		
		if (-y1 > y2) {
			y2 = -y1 - y2;
		}

		TableLayout.LayoutParams p = new TableLayout.LayoutParams(w1, TableLayout.LayoutParams.WRAP_CONTENT);

		p.setMargins(0, y1, 0, y2);
		
		findViewById(R.id.counters).setLayoutParams(p);
	}
	
	// set: 1 = height only, 10 = width only, 11 = both
	private void setSize(int id, int width, int height, int set) {
		View iv = findViewById(id);
		ViewGroup.LayoutParams frame = iv.getLayoutParams();
		switch (set) {
		case 1:
			frame.height = height;
			iv.setLayoutParams(frame);
			break;
		case 10:
			frame.width = width;
			iv.setLayoutParams(frame);
			break;
		case 11:
			frame.width = width;
			frame.height = height;
			iv.setLayoutParams(frame);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Zeroes every wheel, mirrors included. kmL is left alone, so checkNext still demands a
	 * reading above the previous one.
	 */
	private void resetKM() {
		km1.setCurrentItem(0);
		km2.setCurrentItem(0);
		km3.setCurrentItem(0);
		km4.setCurrentItem(0);
		km5.setCurrentItem(0);
		km6.setCurrentItem(0);
		
		km7.setCurrentItem(0);
		km8.setCurrentItem(0);
		km9.setCurrentItem(0);
		km10.setCurrentItem(0);
		km11.setCurrentItem(0);
		km12.setCurrentItem(0);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next: {
			next();
			break;
		}
		case R.id.resetkm: {
			resetKM();
			break;
		}
		}
	}

	private void back() {
		finishAndStartNew(false);
	}

	private void next() {
		if (checkNext()) {
			finishAndStartNew(true);
		}
	}

	/**
	 * Assembles the six digits into a value from 0 to 999999, which must be strictly greater than
	 * kmL. With kmL=12000, a reading of 012000 is rejected with kmError.
	 */
	private boolean checkNext() {
		boolean check = true;

		kmValue = km6.getCurrentItem() * 100000;
		kmValue += km5.getCurrentItem() * 10000;
		kmValue += km4.getCurrentItem() * 1000;
		kmValue += km3.getCurrentItem() * 100;
		kmValue += km2.getCurrentItem() * 10;
		kmValue += km1.getCurrentItem();

		if (kmValue <= kmL) {
			Toast.makeText(this, getString(R.string.kmError), Toast.LENGTH_LONG).show();
			check = false;
		}

		return check;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		if (!readExtra) {
			Util.playSound(this, R.raw.sound6);
		}
		
		// Copies each input digit onto its disabled twin, so km1 drives km7 and so on up to km6
		// driving km12.
		switch (wheel.getId()) {
		case R.id.km6: {
			km12.setCurrentItem(km6.getCurrentItem());
			break;
		}
		case R.id.km5: {
			km11.setCurrentItem(km5.getCurrentItem());
			break;
		}
		case R.id.km4: {
			km10.setCurrentItem(km4.getCurrentItem());
			break;
		}
		case R.id.km3: {
			km9.setCurrentItem(km3.getCurrentItem());
			break;
		}
		case R.id.km2: {
			km8.setCurrentItem(km2.getCurrentItem());
			break;
		}
		case R.id.km1: {
			km7.setCurrentItem(km1.getCurrentItem());
			break;
		}
		}
	}

	/**
	 * The reading is recomputed in both directions, so going back also stores it under "km".
	 * GetFule then forwards those extras again, and readExtras here restores the same digits.
	 */
	private void finishAndStartNew(boolean next) {
		Intent i;

		DBManager.db.close();

		kmValue = km6.getCurrentItem() * 100000;
		kmValue += km5.getCurrentItem() * 10000;
		kmValue += km4.getCurrentItem() * 1000;
		kmValue += km3.getCurrentItem() * 100;
		kmValue += km2.getCurrentItem() * 10;
		kmValue += km1.getCurrentItem();

		if (next) {
			i = new Intent(this, GetDate.class);
		} else {
			// On a first pass GetFule forwards straight back here from its own onCreate, so
			// returning to it would bounce right back; GasActivity is opened instead.
			if (extras.getBoolean("first")) {
				i = new Intent(this, GasActivity.class);
			} else {
				i = new Intent(this, GetFule.class);
			}
		}

		i.putExtras(extras);
		
		if (next) {
			if (extras.getBoolean("first")) {
				i.putExtra("fule", 0);
			}
			i.putExtra("back", false);
			i.putExtra("next", true);
		} else {
			i.putExtra("back", true);
			i.putExtra("next", false);
		}

		i.putExtra("km", kmValue);

		startActivity(i);
		finish();
	}
}
