package com.syretor;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Views for the custom dialogs, dp conversion and short sounds, shared by all screens.
 */
public class Util {

	// Dialog message: right aligned text in the given asset font.
	public static View getTextView(Context context, String text, String fontAsset) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTypeface(Typeface.createFromAsset(context.getAssets(), fontAsset));
		view.setGravity(Gravity.RIGHT);
		view.setTextSize(18);
		int padding = convertDpToPxl(context, 12);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	// Dialog title: the text with the icon on its right, in the given asset font.
	public static View getTitle(Context context, String title, String fontAsset, int iconRes) {
		TextView view = (TextView) getTextView(context, title, fontAsset);
		view.setTextSize(20);
		view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
		view.setCompoundDrawablePadding(convertDpToPxl(context, 8));
		return view;
	}

	public static int convertDpToPxl(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}

	// Each sound gets its own player, which is released when playback completes.
	public static void playSound(Context context, int rawRes) {
		MediaPlayer mp = MediaPlayer.create(context, rawRes);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mp.start();
	}
}
