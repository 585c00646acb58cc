/*
 * Callers set the item list and the row length for each orientation, then call show, which
 * inflates a fresh table, fills rows of that length for the current orientation and shows it at
 * the bottom of the anchor's window. Each item's click handler calls the listener and, unless
 * setHideOnSelect(false) was called, hide. The isShowing flag is shared by show, hide and those
 * handlers, and show does nothing while it is set.
 */
package com.syretor;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syretor.car.sos.R;

import java.util.ArrayList;

/**
 * A popup grid of icons with captions, shown at the bottom over a view of the screen. A tap on an
 * item is handed to the listener.
 */
public class CustomMenu {

	/**
	 * Called with the tapped item itself, so the listener can switch on its id.
	 */
	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private Context context;
	private OnMenuItemSelectedListener listener;
	private LayoutInflater inflater;
	private ArrayList<CustomMenuItem> items = new ArrayList<CustomMenuItem>();
	private PopupWindow popup;
	/**
	 * Only show sets it and only hide clears it.
	 */
	private boolean isShowing = false;
	private boolean hideOnSelect = true;
	/**
	 * Both counts start at 0 and are read by show; the one for the orientation in use must be set
	 * above zero first.
	 */
	private int itemsPerLinePortrait;
	private int itemsPerLineLandscape;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		this.context = context;
		this.listener = listener;
		this.inflater = inflater;
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setHideOnSelect(boolean hideOnSelect) {
		this.hideOnSelect = hideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		itemsPerLinePortrait = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		itemsPerLineLandscape = count;
	}

	public void setMenuItems(ArrayList<CustomMenuItem> items) {
		this.items = items;
	}

	/**
	 * The anchor only supplies the window to show in; the popup is placed at the bottom of it, not
	 * next to the anchor.
	 */
	public void show(View anchor) {
		if (isShowing)
			return;
		View layout = inflater.inflate(R.layout.custom_menu, null);
		TableLayout table = (TableLayout) layout.findViewById(R.id.custom_menu_table);
		// The orientation is read at each show, so a menu reopened after rotation uses the other
		// count; with that count at 0, i % perLine throws ArithmeticException.
		int perLine = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? itemsPerLineLandscape : itemsPerLinePortrait;
		TableRow row = null;
		for (int i = 0; i < items.size(); i++) {
			// A new row starts every perLine items: with 5 items and 3 per line, indices 0 and 3
			// open rows, giving centred rows of 3 and 2.
			if (i % perLine == 0) {
				row = new TableRow(context);
				row.setGravity(Gravity.CENTER);
				table.addView(row);
			}
			// Final so the click listener below captures this loop's item, not the last one.
			final CustomMenuItem item = items.get(i);
			View itemView = inflater.inflate(R.layout.custom_menu_item, null);
			((ImageView) itemView.findViewById(R.id.custom_menu_item_icon)).setImageResource(item.getImageResourceId());
			((TextView) itemView.findViewById(R.id.custom_menu_item_caption)).setText(item.getCaption());
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener runs before the popup is hidden.
					listener.MenuItemSelectedEvent(item);
					if (hideOnSelect)
						hide();
				}
			});
			row.addView(itemView);
		}
		// A new window is made on each show, full width and as tall as its rows.
		popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		isShowing = true;
	}

	/**
	 * Before the first show popup is null, and only the flag is cleared.
	 */
	public void hide() {
		if (popup != null)
			popup.dismiss();
		isShowing = false;
	}
}
