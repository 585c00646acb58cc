/*
 * Binds the category rows built by TravelActivity to list item views; each row is a map of strings
 * under the four KEY_ constants holding the category name, total item count, remaining count and a
 * drawable resource id written as decimal text. getView reuses a recycled view when one is passed,
 * colours it by row parity, applies asset fonts and fills the three text fields and the icon from
 * the row's map.
 */
package com.syretor.car.travel;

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

public class TravelListAdapter extends BaseAdapter {

	// Declare adapter data
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;
	private Typeface tf1;
	private Typeface tf2;
	// Declare HashMap Keys
	static final String KEY_REMAINS = "remains";
	static final String KEY_COUNT = "count";
	static final String KEY_CATEGORY = "category";
	static final String KEY_ICON = "icon";

	/**
	 * TravelListAdapter class constructor
	 * @param activity owning activity
	 * @param d category rows to show
	 */
	public TravelListAdapter(Activity activity, ArrayList<HashMap<String, String>> d) {
		this.activity = activity;
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the row map; row data is read from the list given
		// to the constructor.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// A recycled row is reused as is; a new one is inflated only when none is passed.
		if(convertView==null)
			vi = inflater.inflate(R.layout.travel_list_item , null);
		// Asset typeFace variables
		tf2 = Typeface.createFromAsset(activity.getAssets(),"fonts/btraffic.ttf");
		tf1 = Typeface.createFromAsset(activity.getAssets(),"fonts/btitr.ttf");

		// Declare UI elements
		TextView txtCategory = (TextView)vi.findViewById(R.id.txtCategory);
		TextView txtCount = (TextView)vi.findViewById(R.id.txtCount);
		TextView txtRemains = (TextView)vi.findViewById(R.id.txtRemains);


		// Shows different background color for rows
		if(position %2 == 0){
			txtCategory.setTextColor(Color.rgb(100, 100, 100));
			vi.setBackgroundColor(Color.argb(120, 255, 255, 255));
		}else{
			txtCategory.setTextColor(Color.rgb(70, 70, 70));
			vi.setBackgroundColor(Color.argb(120, 170, 170, 170));
		}	

		txtCount.setTextSize(17);
		txtRemains.setTextSize(17);
		// Set custom fonts
		txtCategory.setTypeface(tf2);	
		txtCount.setTypeface(tf1);
		txtRemains.setTypeface(tf1);

		// Category icon
		ImageView imgIcon = (ImageView)vi.findViewById(R.id.imgIcon); 

		HashMap<String, String> map = data.get(position);
		int icon;
		
		// Set text and icon to views
		txtCategory.setText(map.get(KEY_CATEGORY));	
		txtCount.setText(map.get(KEY_COUNT));
		txtRemains.setText(map.get(KEY_REMAINS));
		// The icon id was stored as a string by TravelActivity, so it is parsed back to an int
		// before loading the drawable.
		icon = Integer.parseInt(map.get(KEY_ICON));
		imgIcon.setImageDrawable(activity.getApplicationContext().getResources().getDrawable(icon));
	
		return vi;
	}
}
