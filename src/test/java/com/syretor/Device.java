package com.syretor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.android.internal.telephony.ISms;
import com.syretor.car.sos.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The phone's parts that Robolectric leaves to the test: the SMS service behind SmsManager, the
 * radio's answer to a sent SMS and the media player's sounds.
 */
public class Device {

	// The SMS service that SmsManager asks for its subscription when it divides a text.
	public static void smsService() {
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
	}

	// The media player plays the app's raw sounds.
	public static void sounds() {
		for (int sound : new int[] { R.raw.beep, R.raw.beep2, R.raw.bleep, R.raw.sound6 })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.syretor.car.sos/" + sound),
					new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	// The radio's answer to a sent SMS: the ordered SENT broadcast with its result code.
	public static AlertDialog smsSent(Activity activity, int resultCode) {
		activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, resultCode, null, null);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// Runs what the main thread has been handed so far.
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
