/*
 * Turns each map built by GPSActivity into a list row that shows the category text, an icon taken
 * from the stored resource id, and stripes that alternate by row parity. getItem and getItemId
 * both return the position itself, not the map. The layout inflater is kept in a static field that
 * each new adapter overwrites.
 */
package com.syretor.car.gps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.car.sos.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GPSListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;

	static final String KEY_CATEGORY = "category";
	static final String KEY_ICON = "icon";

	private Typeface tf2;

	public GPSListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused when one is offered; otherwise a new row is inflated without a
		// parent.
		if (convertView == null)
			vi = inflater.inflate(R.layout.gps_list_item, null);

		// The font is loaded from assets again on every call, including for recycled rows.
		tf2 = Typeface.createFromAsset(activity.getAssets(), "fonts/btraffic.ttf");
		TextView txtCategory = (TextView) vi.findViewById(R.id.txtCategory);
		txtCategory.setTypeface(tf2);
		// Even positions (0, 2, ...) get grey text on white, and odd positions get near-black text
		// on grey. Both backgrounds use alpha 120 of 255. Colours are set on every call, so a
		// recycled row takes the parity of its new position.
		if (position % 2 == 0) {
			txtCategory.setTextColor(Color.rgb(70, 70, 70));
			vi.setBackgroundColor(Color.argb(120, 255, 255, 255));
		} else {
			txtCategory.setTextColor(Color.rgb(10, 10, 10));
			vi.setBackgroundColor(Color.argb(120, 170, 170, 170));
		}

		ImageView imgIcon = (ImageView) vi.findViewById(R.id.imgIcon);

		HashMap<String, String> item = data.get(position);

		txtCategory.setText(item.get(KEY_CATEGORY));
		// KEY_ICON must hold a decimal resource id. A missing or non-numeric value makes parseInt
		// throw NumberFormatException.
		int icon = Integer.parseInt(item.get(KEY_ICON));
		imgIcon.setImageDrawable(activity.getApplicationContext().getResources().getDrawable(icon));

		return vi;
	}
}
