/*
 * Shows the content page for one knowledge category. onCreate converts the zero-based index from
 * the intent into a one-based position, and initForm then applies the fonts, sets the title from
 * the knowledge category array, and loads the numbered HTML asset into a WebView. onCheckedChanged
 * records each checkbox's state and a per-position count in default shared preferences. Leaving
 * through the exit button or back finishes the activity with a fade animation.
 */
package com.syretor.car.knowledge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syretor.car.sos.R;
import com.google.analytics.tracking.android.EasyTracker;

public class KnowledgeViewerActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private Typeface tf2;
	private Typeface tf1;

	static final String TAG = "KnowledgeViewerActivity";

	/**
	 * This one-based index is shared by setTitle, showKnowledge and onCheckedChanged. It is
	 * static, so all instances of this activity see the same value.
	 */
	static int position;

	Button btnExit;
	TextView lblTitle;

	WebView webViewKnowledge;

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
		Log.d(TAG, "KnowledgeViewerActivity started!");
		// Requesting the transition before super.onCreate makes the fade apply when this screen
		// opens.
		overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_viewer);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		try {
			// For example, a tap on the first row sends 0, which becomes position 1. Missing
			// extras make getExtras return null, and the exception handler sets position to 0. A
			// bundle without the key gives getInt 0, so position is 1.
			position = this.getIntent().getExtras().getInt("position") + 1;
		} catch (Exception e) {
			e.printStackTrace();
			position = 0;
		}

		initForm();
	}

	private void initForm() {

		tf2 = Typeface.createFromAsset(getAssets(), "fonts/btraffic.ttf");
		tf1 = Typeface.createFromAsset(getAssets(), "fonts/btitr.ttf");

		btnExit = (Button) findViewById(R.id.btnKnowledgeExit);
		webViewKnowledge = (WebView) findViewById(R.id.webViewKnowledge);

		btnExit.setOnClickListener(this);
		btnExit.setTypeface(tf2);

		lblTitle = (TextView) findViewById(R.id.lblKnowledgeTitle);
		lblTitle.setTypeface(tf1);

		setTitle();
		showKnowledge();
	}

	private void setTitle() {
		String[] list = getResources().getStringArray(R.array.strArrayKnowledgeCategories);
		// position - 1 maps back to the array index. If position is the fallback 0, the index is
		// -1 and ArrayIndexOutOfBoundsException is thrown.
		lblTitle.setText(list[position - 1]);
	}

	private void showKnowledge() {
		webViewKnowledge.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		try {
			// For example, position 4 loads file:/android_asset/html/knowledge4_fa.html.
			String filename = "knowledge" + position + "_fa.html";
			webViewKnowledge.loadUrl(String.format("file:/android_asset/html/%s", filename));
			// The WebView is made transparent so the layout background shows behind the page.
			webViewKnowledge.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = prefs.edit();

		// The flag key joins the position and the button label; for example, position 1 with label
		// "B" gives "1B". The count key is "1Count".
		String key = String.valueOf(position) + buttonView.getText().toString();

		if (isChecked) {
			buttonView.setTextColor(Color.GREEN);
			// The flag and count are written only when the stored flag differs from the new state,
			// which keeps the count equal to the number of checked boxes despite repeated
			// callbacks. For example, unchecking a stored true writes false and lowers the count
			// from 1 to 0. Unchecking again finds false stored and changes nothing.
			if (prefs.getBoolean(key, false) != isChecked) {
				editor.putBoolean(String.valueOf(position) + buttonView.getText().toString(), isChecked);
				editor.putInt(String.valueOf(position) + "Count", prefs.getInt(String.valueOf(position) + "Count", 0) + 1);
			}
		} else {
			buttonView.setTextColor(Color.WHITE);
			if (prefs.getBoolean(key, false) != isChecked) {
				editor.putBoolean(String.valueOf(position) + buttonView.getText().toString(), isChecked);
				editor.putInt(String.valueOf(position) + "Count", prefs.getInt(String.valueOf(position) + "Count", 0) - 1);
			}
		}

		// commit saves synchronously. It commits an empty edit when neither condition held.
		editor.commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnKnowledgeExit:
			Log.d(TAG, "Exit button pressed!");
			finish();
			overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// finish is called before overridePendingTransition so the fade is used on exit, and
		// super.onBackPressed still runs afterwards.
		finish();
		overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
		super.onBackPressed();
	}
}
