/*
 * Lets the user type a message on its own screen and send it as an SMS through clsSMS, using the
 * same body layout as the about screen's dialog. onCreate binds the views and fonts and registers
 * the send button, onClick refuses empty text with a toast, and sendSMS builds the body from the
 * app name, version and message.
 */
package com.syretor.car.sos;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syretor.clsSMS;
import com.google.analytics.tracking.android.EasyTracker;

public class CallToCenterActivity extends Activity implements
		View.OnClickListener {

	TextView title1, title2;
	Button send;
	EditText message;

	/**
	 * Starts and stops analytics tracking in step with the screen's visibility.
	 */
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
		setContentView(R.layout.activity_call_to_center);
		title1 = (TextView) findViewById(R.id.callToCenterMainTitle);
		title2 = (TextView) findViewById(R.id.callToCentersubTitle);
		send = (Button) findViewById(R.id.sendMessageCallCenter);
		message = (EditText) findViewById(R.id.callToCenterMessage);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/btitr.ttf");
		title1.setTypeface(typeface);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/btraffic.ttf");
		title2.setTypeface(typeface);
		message.setTypeface(typeface);
		send.setOnClickListener(this);
	}

	/**
	 * The message box is left as typed after sending; the body is E, then 0. with the app name and
	 * version, then 1. with the message, each on its own line with a tab after the number.
	 */
	private void sendSMS() {
		String comment = message.getText().toString();
		String version = getString(R.string.app_version);
		String appName = getString(R.string.app_name);
		String smsText = String.format("E\n0.\t%s - %s\n1.\t%s", appName,
				version, comment);
		clsSMS sms = new clsSMS(CallToCenterActivity.this, getResources()
				.getString(R.string.str_msg_call_title), null, getResources()
				.getString(R.string.str_msg_call_done), getResources()
				.getString(R.string.str_msg_call_not_done), false, false, true);
		sms.sendSMS(smsText, true);
	}

	@Override
	public void onClick(View v) {
		// Only the send button is registered, so every click is a send attempt; a length of 0
		// shows the empty-message toast and sends nothing.
		if (message.getText().length() > 0) {
			sendSMS();
		} else {
			Toast.makeText(this, getText(R.string.str_msg_call_empty),
					Toast.LENGTH_LONG).show();
		}
	}
}
