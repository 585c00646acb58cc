/*
 * Shows the GPS category list. Each time the window gains focus, it rebuilds a list of maps from
 * the GPS category string array and gives the list to a new GPSListAdapter. Each map holds a
 * category name and an icon resource id that alternates between two drawables. Tapping a row
 * starts GPSViewerActivity with the zero-based row index under "position", and the exit button
 * finishes the activity. Analytics tracking starts in onStart and stops in onStop.
 */
package com.syretor.car.gps;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syretor.car.sos.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class GPSActivity extends ListActivity implements View.OnClickListener {

	private ArrayList<HashMap<String, String>> fill;
	private GPSListAdapter adapter;

	private Typeface tf2;
	private Typeface tf1;

	static final String TAG = "GPSActivity";

	static Button btnClear, btnExit;
	static TextView lblTitle;

	SharedPreferences prefs;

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
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "GPSActivity started!");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gps);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		initForm();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The list is first filled when the window is shown. It is filled again, with a fresh list
		// and adapter, whenever focus comes back, for example on return from the viewer.
		if (hasFocus) {
			fillCategoryList();
		}
	}

	private void fillCategoryList() {
		fill = new ArrayList<HashMap<String, String>>();

		// The order of this array defines the row indices that GPSViewerActivity later maps back
		// to titles and HTML files.
		String[] list = getResources().getStringArray(R.array.strArrayGPSCategories);
		int i = 0;
		for (String s : list) {
			i++;
			HashMap<String, String> cat = new HashMap<String, String>();
			cat.put(GPSListAdapter.KEY_CATEGORY, s);
			// i starts counting at 1, so (i % 2) + 1 gives 2, 1, 2, ... and rows alternate between
			// ic_knowledge_category2 and ic_knowledge_category1. The id is stored as a decimal
			// string because the map holds only strings, and the adapter parses it back.
			// getIdentifier returns 0 when no drawable has that name.
			cat.put(GPSListAdapter.KEY_ICON, String.valueOf(getResources().getIdentifier("ic_knowledge_category" + ((i % 2) + 1), "drawable", getPackageName())));
			fill.add(cat);
		}

		adapter = new GPSListAdapter(this, fill);
		setListAdapter(adapter);
	}

	private void initForm() {
		tf2 = Typeface.createFromAsset(getAssets(), "fonts/btraffic.ttf");
		tf1 = Typeface.createFromAsset(getAssets(), "fonts/btitr.ttf");

		btnExit = (Button) findViewById(R.id.btnGPSExit);
		btnExit.setOnClickListener(this);
		btnExit.setTypeface(tf2);

		lblTitle = (TextView) findViewById(R.id.lblGPSTitle);
		lblTitle.setTypeface(tf1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGPSExit:
			Log.d(TAG, "Exit button pressed!");
			finish();
			break;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent myIntent = new Intent(l.getContext(), GPSViewerActivity.class);

		Bundle bundle = new Bundle();
		// The index is zero-based, and the viewer adds 1 to it before using it.
		bundle.putInt("position", position);

		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, 0);
	}
}
