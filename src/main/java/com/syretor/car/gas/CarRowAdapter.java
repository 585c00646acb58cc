/*
 * Builds one list row per fuel record, showing its date, fuel and odometer reading. Every row
 * except the last also gets a description of the elapsed days, distance and fuel per 100 km,
 * measured against the row after it. getCount, getItem and getView read the rows list given to the
 * constructor directly. Edit and remove taps are not handled here: they are posted as Messages to
 * the owning GasActivity's handler, with arg1 naming the action and arg2 the row position. The
 * public flags showEdit and showRemove are read each time a row is drawn.
 */
package com.syretor.car.gas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.car.sos.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CarRowAdapter extends ArrayAdapter<Row>{

	 private ArrayList<Row> rows;
	 GasActivity ctx;
	 private LayoutInflater mInflater;
	 private int mViewResourceId;
	 @SuppressLint("UseSparseArrays")
	HashMap<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
	/**
	 * Read on every getView call, so a change shows only when the list redraws its rows.
	 */
	public boolean showEdit, showRemove;
	 
	 public CarRowAdapter(GasActivity ctx, int viewResourceId,ArrayList<Row> rows) {
		 super(ctx, viewResourceId, rows);
		 this.ctx = ctx;
		 	mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 this.rows = rows;
		 mViewResourceId = viewResourceId; 
		 
	 }
	 
	 @Override
	  public int getCount() {
	    return rows.size();
	  }

	 @Override
	  public Row getItem(int position) {
	    return rows.get(position);
	  }
	 @Override
	  public long getItemId(int position) {
		 // Positions double as ids, so this id is the row's place in the list, not the stored
		 // record's database id.
		 return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
			final View view = mInflater.inflate(mViewResourceId, null);

			TextView date = (TextView) view.findViewById(R.id.date);
			TextView petrol = (TextView) view.findViewById(R.id.petrol);
			TextView kilometer = (TextView) view.findViewById(R.id.kilometr);
			TextView description = (TextView) view.findViewById(R.id.description);
			if(position==0){ 
				date.setTextColor(Color.GREEN);
				petrol.setTextColor(Color.GREEN);
				kilometer.setTextColor(Color.GREEN);
				description.setTextColor(Color.GREEN);
			}
			final ImageView edit = (ImageView) view.findViewById(R.id.edit);
			final ImageView remove = (ImageView) view.findViewById(R.id.remove);
			
			final Typeface typeface=Typeface.createFromAsset(ctx.getAssets(), "fonts/btitr.ttf");
			kilometer.setTypeface(typeface);
			petrol.setTypeface(typeface);
			date.setTypeface(typeface);
			description.setTypeface(typeface);
			date.setText(ctx.getString(R.string.date)+"\n" +rows.get(position).getDate());
			petrol.setText(ctx.getString(R.string.usage)+"\n" +rows.get(position).getFule());
			kilometer.setText(ctx.getString(R.string.kilometer)+"\n" +rows.get(position).getKilometer());
			// The last row has no following row to compare with, so it gets no description and its
			// fuel field is hidden. Its whole row area is hidden when remove is off, unless edit
			// is on and it is the only row, which is the one case where its edit button can show.
			if(position==rows.size()-1){
				petrol.setVisibility(View.GONE);
				if(!showEdit || rows.size()!=1){
					if (!showRemove)
						view.findViewById(R.id.row).setVisibility(View.GONE);
				}
			}
			else{
				// Each difference is this row minus the next one, so the next row must hold the
				// earlier reading, meaning the list runs newest first.
				int distance=rows.get(position).getKilometer()-rows.get(position+1).getKilometer();
				// Fuel per 100 km, cut to two decimals: 40 litres over 500 km gives 40/500*10000 =
				// 800, truncated to 800, then divided by 100 to give 8.0.
				float usage=(float)rows.get(position).getFule()/distance*10000;
				usage=(int)(usage);
				usage/=100;
				int timeDistance=rows.get(position).getDays()-rows.get(position+1).getDays();
				String dsc="";
				dsc+=ctx.getString(R.string.time);
				dsc+=timeDistance;
				dsc+=ctx.getString(R.string.rooz);
				dsc+="\n";
				dsc+=ctx.getString(R.string.distance);
				dsc+=distance;
				dsc+=ctx.getString(R.string.p_kilometer);
				dsc+="\n";
				dsc+=ctx.getString(R.string.usagePerKm);
				dsc+=usage;
				dsc+=ctx.getString(R.string.litr);
				dsc+=ctx.getString(R.string.mibashad);
				description.setText(dsc);
			}

			// Only position 0 may show edit, so only the top record can be edited.
			if(showEdit && position<=0 )
				edit.setVisibility(View.VISIBLE);
			else
				edit.setVisibility(View.GONE);
			if(!showRemove)
				remove.setVisibility(View.GONE);
			else			
				remove.setVisibility(View.VISIBLE);
			// position is captured as final, so the message carries the row index as drawn, which
			// the handler must map back to a record.
			remove.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.arg1=0;
					msg.arg2=position;
					ctx.handler.sendMessage(msg);
				}
			});
			edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.arg1=1;
					msg.arg2=position;
					ctx.handler.sendMessage(msg);
				}
			});
		return view;

	}
	

}
