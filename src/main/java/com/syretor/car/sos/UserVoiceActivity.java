/*
 * Collects a free-text comment on the call-to-center layout and sends it as an SMS coded E,
 * together with the app name and version. An empty comment only raises a toast.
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

public class UserVoiceActivity extends Activity implements View.OnClickListener {

	TextView title1, title2;
	EditText message;
	Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_to_center);

		// Set the xml views.
		title1 = (TextView) findViewById(R.id.callToCenterMainTitle);
		title2 = (TextView) findViewById(R.id.callToCentersubTitle);
		send = (Button) findViewById(R.id.sendMessageCallCenter);
		message = (EditText) findViewById(R.id.callToCenterMessage);

		// Set fonts for views.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/btitr.ttf");
		title1.setTypeface(typeface);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/btraffic.ttf");
		title2.setTypeface(typeface);
		message.setTypeface(typeface);

		send.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop for analytics screen tracking.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	// Send user comment as an sms with code E .
	private void sendSMS() {

		String comment = message.getText().toString();

		String version = getString(R.string.app_version);
		String appName = getString(R.string.app_name);
		// For the comment "Hi" the text is "E", then "0.<tab><app name> - <version>", then
		// "1.<tab>Hi", each on its own line.
		String smsText = String.format("E\n0.\t%s - %s\n1.\t%s", appName, version, comment);

		clsSMS sms = new clsSMS(this, getResources().getString(R.string.str_msg_call_title), null,
				getResources().getString(R.string.str_msg_call_done),
				getResources().getString(R.string.str_msg_call_not_done), false, false, true);
		// Unlike the new-user message in MainActivity, this send passes true and hands clsSMS
		// resource strings for a title and two outcome messages.
		sms.sendSMS(smsText, true);
	}

	// check always for user to put some text as a comment to send.
	@Override
	public void onClick(View v) {

		// The length counts whitespace, so a comment made only of spaces is still sent.
		if (message.getText().length() > 0)
			sendSMS();
		else
			Toast.makeText(this, getText(R.string.str_msg_call_empty), Toast.LENGTH_LONG).show();

	}

}
