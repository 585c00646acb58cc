/*
 * Lets the user dial a fuel amount of 0 to 999 on three cyclic digit wheels, then moves on to
 * GetKM or back to GasActivity. onCreate builds the layout, sizes the wheels and zeroes them, and
 * only then applies the incoming intent extras, so any preset digits overwrite the zeros. Going
 * forward, by the next button or a leftward swipe, first requires a non-zero total. It then
 * carries every received extra along, plus the amount under "fuleSet". Going back, by the back key
 * or a rightward swipe, starts GasActivity with only the direction flags, and both paths finish
 * this activity.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syretor.Util;
import com.syretor.car.sos.R;
import com.syretor.widgets.NumericWheelAdapter;
import com.syretor.widgets.OnWheelChangedListener;
import com.syretor.widgets.WheelView;
import com.google.analytics.tracking.android.EasyTracker;

public class GetFule extends Activity implements View.OnClickListener,
		OnWheelChangedListener {

	/**
	 * Digit wheels: litr1 is the ones digit, litr2 the tens and litr3 the hundreds.
	 */
	WheelView litr1, litr2, litr3;

	Button next;

	float x = 0, y = 0;
	boolean touchStarted = false;

	DBManager db;

	int width, height;

	int fuleValue = 0, id;

	int fuleV;

	boolean edit;

	Bundle extras;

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

		initialPetrolPage();

		readExtras();
	}

	/**
	 * Set only while readExtras applies incoming values, so onChanged plays no sound during that
	 * window.
	 */
	private boolean readExtra;

	/**
	 * The extras must be non-null, since they are read without a check. A "fuleSet" value wins
	 * over the edited record's "fule". Digits are peeled off the low end, so 123 gives litr1 3,
	 * litr2 2 and litr3 1. Anything above the hundreds is dropped, so 1234 shows 234.
	 */
	private void readExtras() {

		readExtra = true;

		extras = getIntent().getExtras();

		edit = extras.getBoolean("edit");

		// "fuleSet" is what this activity puts into the extras when going forward, and GetKM
		// passes those extras back when the user returns here.
		if (extras.containsKey("fuleSet")) {
			fuleV = extras.getInt("fuleSet");
			litr1.setCurrentItem(fuleV % 10);
			fuleV = fuleV / 10;
			litr2.setCurrentItem(fuleV % 10);
			fuleV = fuleV / 10;
			litr3.setCurrentItem(fuleV % 10);
		} else {
			if (edit) {
				id = extras.getInt("id");
				fuleV = extras.getInt("fule");

				litr1.setCurrentItem(fuleV % 10);
				fuleV = fuleV / 10;
				litr2.setCurrentItem(fuleV % 10);
				fuleV = fuleV / 10;
				litr3.setCurrentItem(fuleV % 10);
			}

			// On a first pass the ones wheel is set to 1 so that checkNext accepts the value, and
			// the activity forwards to GetKM straight away, still inside onCreate.
			if (extras.getBoolean("first")) {
				litr1.setCurrentItem(1);
				next();
			}
		}

		if (extras.getBoolean("back")) {
			overridePendingTransition(R.anim.in_anim_right, R.anim.out_anim_right);
		} else {
			overridePendingTransition(R.anim.in_anim_left, R.anim.out_anim_left);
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
		setContentView(R.layout.activity_fule);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		db = new DBManager(this);

		next = (Button) findViewById(R.id.next);

		next.setOnClickListener(this);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

	public void initialPetrolPage() {

		litr1 = (WheelView) findViewById(R.id.litr1);
		litr2 = (WheelView) findViewById(R.id.litr2);
		litr3 = (WheelView) findViewById(R.id.litr3);

		litr1.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		litr2.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		litr3.setViewAdapter(new NumericWheelAdapter(this, 0, 9));

		litr1.setCyclic(true);
		litr2.setCyclic(true);
		litr3.setCyclic(true);

		litr1.setCurrentItem(0);
		litr2.setCurrentItem(0);
		litr3.setCurrentItem(0);

		litr1.addChangingListener(this);
		litr2.addChangingListener(this);
		litr3.addChangingListener(this);

		litr1.setBackgroundResource(R.drawable.wheel);

		int w, h;

		// Fits a 3:4 picture box at 80% of the limiting screen side. For 480x800, 1920 is not
		// greater than 2400, so w=384 and h=512.
		if (width * 4 > height * 3) {
			h = height * 80 / 100;
			w = h * 3 / 4;
		} else {
			w = width * 80 / 100;
			h = w * 4 / 3;
		}

		setSize(R.id.fulePic, w, h, 11);

		// Each wheel gets one third of 8/18 of the picture width, less 4 px to match litr2's two 2
		// px side margins. With w=384 that is (170-4)/3 = 55, so each wheel is 55x110.
		w = (w * 8 / 18 - 4) / 3;

		setSize(R.id.litr1, w, 2 * w, 11);
		setSize(R.id.litr2, w, 2 * w, 11);
		setSize(R.id.litr3, w, 2 * w, 11);

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) findViewById(R.id.litr2)
				.getLayoutParams();

		// Only litr2 gets this top margin, 13% of the picture height; h=512 gives 66 px.
		p.setMargins(2, (int) (h * 0.13), 2, 0);

		findViewById(R.id.litr2).setLayoutParams(p);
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
	 * The wheels only hold 0–9, so the total ranges from 0 to 999. A total of 0 shows fuleError
	 * and blocks navigation.
	 */
	private boolean checkNext() {
		boolean check = true;

		fuleValue = litr3.getCurrentItem() * 100;
		fuleValue += litr2.getCurrentItem() * 10;
		fuleValue += litr1.getCurrentItem();

		if (fuleValue <= 0) {
			Toast.makeText(this, getString(R.string.fuleError), Toast.LENGTH_LONG).show();
			check = false;
		}

		return check;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		if (!readExtra) {
			Util.playSound(this, R.raw.sound6);
		}
	}

	/**
	 * Forward copies the full received extras, so GetKM still sees keys such as "edit", "id" and
	 * "first". Back sends none of them, so GasActivity receives only the two direction flags.
	 */
	private void finishAndStartNew(boolean next) {
		Intent i;

		if (next) {
			int fuleValue = 0;

			fuleValue += litr3.getCurrentItem() * 100;
			fuleValue += litr2.getCurrentItem() * 10;
			fuleValue += litr1.getCurrentItem();

			i = new Intent(this, GetKM.class);

			i.putExtras(extras);
			i.putExtra("fuleSet", fuleValue);
			i.putExtra("next", true);
			i.putExtra("back", false);

			startActivity(i);
			finish();
		} else {
			i = new Intent(this, GasActivity.class);
			i.putExtra("next", false);
			i.putExtra("back", true);

			startActivity(i);
			finish();
		}
	}
}
