package com.syretor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.syretor.car.sos.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Receives the newest versionCode from the update server and tells the user whether a newer
 * version than the installed one exists. StartUpdate runs update() and then showDialog().
 */
public class UpdateManager {

	private static final String VERSION_URL = "http://payments.example/update/version.php";
	// Results of update(): could not receive, already the newest, a newer version exists.
	private static final int NOT_RECEIVED = 0, NEWEST = 1, NEWER = 2;

	Context context;
	int result = NOT_RECEIVED;

	public UpdateManager(Context ctx) {
		context = ctx;
	}

	// The server answers with the newest versionCode on its first line.
	public void update() {
		try {
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			BufferedReader rd = new BufferedReader(new InputStreamReader(new URL(VERSION_URL).openStream()));
			int newest = Integer.parseInt(rd.readLine().trim());
			rd.close();
			result = newest > installed ? NEWER : NEWEST;
		} catch (Exception e) {
			e.printStackTrace();
			result = NOT_RECEIVED;
		}
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCustomTitle(Util.getTitle(context, context.getString(R.string.app_name), "fonts/btitr.ttf",
				android.R.drawable.ic_dialog_info));
		if (result == NEWER) {
			builder.setView(Util.getTextView(context, context.getString(R.string.update_newer), "fonts/bzar.ttf"));
			builder.setPositiveButton(context.getString(R.string.str_msg_btn_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context
							.getString(R.string.str_about_website))));
				}
			});
			builder.setNegativeButton(context.getString(R.string.str_msg_btn_no), null);
		} else {
			String text = context.getString(result == NEWEST ? R.string.update_newest : R.string.app_file_error);
			builder.setView(Util.getTextView(context, text, "fonts/bzar.ttf"));
			builder.setNegativeButton(context.getString(R.string.str_msg_btn_close), null);
		}
		builder.show();
	}
}
