package com.syretor;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * One stable id for the device, made from its Android id and hardware names, so every call and
 * every screen gets the same value.
 */
public class clsUniqueGenerator {

	Context context;

	public clsUniqueGenerator(Context ctx) {
		context = ctx;
	}

	// 32 upper-case hex characters.
	public String getUniqueID() {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
				+ Build.BRAND + Build.DEVICE + Build.MODEL;
		return UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", "").toUpperCase();
	}

	// The first 8 characters of getUniqueID, short enough for an SMS.
	public String getUniqueID8() {
		return getUniqueID().substring(0, 8);
	}
}
