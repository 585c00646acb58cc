/*
 * Shows the saved fuel records as a list and is the starting point for adding, editing and
 * removing them. readDB copies every row from DBManager into rows, and show wraps that list in a
 * new CarRowAdapter. Both run during setup and again after a confirmed delete. Add and edit hand a
 * record, plus a neighbouring record's date and kilometer as the L extras, to GetFule and then
 * finish this screen. The static DBManager.db connection is closed before leaving or saving state,
 * and readDB reopens it when it is closed. Whether BankGateway reports the fuel feature as active
 * decides which help text the sliding drawer shows.
 */
package com.syretor.car.gas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.syretor.BankGateway;
import com.syretor.CustomMenu;
import com.syretor.CustomMenuItem;
import com.syretor.Util;
import com.syretor.car.sos.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class GasActivity extends Activity implements CustomMenu.OnMenuItemSelectedListener,
		SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener, View.OnClickListener {
	DBManager db;
	/**
	 * In-memory copy of the table in selectAll order; positions in this list are the positions the
	 * adapter shows and the handler receives.
	 */
	ArrayList<Row> rows = new ArrayList<Row>();
	GasActivity t = this;
	TextView empty, help1, help2, help3;
	Button buy;
	SlidingDrawer drawer;
	/**
	 * Row position picked for deletion. It is kept here because the dialog's confirm listener
	 * reads it through index() only when the button is pressed.
	 */
	int index;
	Button handle;
	ListView list;
	private CustomMenu mMenu;
	private final static int MENU_ADD = 1;
	private final static int MENU_REMOVE = 2;
	private final static int MENU_EDIT = 3;
	/**
	 * Refreshed each time the window regains focus; finishAndStartNew reads it to decide whether
	 * the next entry is marked first.
	 */
	boolean activeFule = false;

	/**
	 * Each message carries the action in arg1 (0 removes, 1 edits) and the row position in arg2;
	 * any other arg1 value is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				remove(msg.arg2);
				break;
			case 1:
				edit(msg.arg2);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialMainPage(savedInstanceState);
	}

	/**
	 * Sends the record at position i to GetFule for editing. The record at i + 1 supplies the L
	 * extras that the date step checks the new date against; the last row has no such record, so
	 * load is false. first is set only when the list holds exactly one record. The static
	 * connection is closed before this activity finishes.
	 */
	protected void edit(int i) {
		DBManager.db.close();
		Intent intent = new Intent(t, GetFule.class);
		if (rows.size() == 1)
			intent.putExtra("first", true);
		intent.putExtra("edit", true);
		intent.putExtra("id", rows.get(i).getId());
		intent.putExtra("year", rows.get(i).getYear());
		intent.putExtra("month", rows.get(i).getMonth());
		intent.putExtra("day", rows.get(i).getDay());
		intent.putExtra("fule", rows.get(i).getFule());
		intent.putExtra("kilometer", rows.get(i).getKilometer());
		if (i < rows.size() - 1) {
			intent.putExtra("load", true);
			intent.putExtra("yearL", rows.get(i + 1).getYear());
			intent.putExtra("monthL", rows.get(i + 1).getMonth());
			intent.putExtra("dayL", rows.get(i + 1).getDay());
			intent.putExtra("kilometerL", rows.get(i + 1).getKilometer());
		} else
			intent.putExtra("load", false);
		t.startActivity(intent);
		finish();
	}

	int index() {
		return this.index;
	}

	/**
	 * Asks for confirmation first; cancelling the dialog deletes nothing.
	 */
	protected void remove(int i) {
		this.index = i;
		String title = t.getString(R.string.deleteWarn);
		AlertDialog.Builder builder = new AlertDialog.Builder(t);
		TextView msg = new TextView(t);
		msg.setText(title);
		msg.setGravity(Gravity.RIGHT);
		msg.setTextSize(20);
		builder.setCustomTitle(msg);
		builder.setIcon(R.drawable.close);

		builder.setPositiveButton(t.getString(R.string.ok1),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The connection is closed after removing so that readDB reopens it and
						// reloads rows; show then rebuilds the adapter so the list matches the
						// table.
						db.remove(rows.get(index()).getId());
						DBManager.db.close();
						readDB();
						show();
					}
				});
		builder.setNegativeButton(t.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();

	}

	/**
	 * Order matters here: db must exist before readDB, mMenu before loadMenuItems, and rows must
	 * be filled by readDB before show runs.
	 */
	public void initialMainPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gas);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		list = (ListView) findViewById(R.id.rows);
		db = new DBManager(this);
		buy = (Button) findViewById(R.id.buy);
		help1 = (TextView) findViewById(R.id.drawerGas1);
		help2 = (TextView) findViewById(R.id.drawerGas2);
		help3 = (TextView) findViewById(R.id.drawerGas3);
		empty = (TextView) findViewById(R.id.empty);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/bzar.ttf");
		help1.setTypeface(tf);
		help2.setTypeface(tf);
		help3.setTypeface(tf);
		empty.setTypeface(tf);

		handle = (Button) findViewById(R.id.handle);
		drawer = (SlidingDrawer) findViewById(R.id.slidingDrawerGas);
		drawer.setOnDrawerCloseListener(this);
		drawer.setOnDrawerOpenListener(this);

		mMenu = new CustomMenu(this, this, this.getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(6);
		mMenu.setItemsPerLineInLandscapeOrientation(8);
		loadMenuItems();

		readDB();

		show();
		if (rows.size() > 1) {
			findViewById(R.id.fuleCenterIcon).setVisibility(View.GONE);

		}

	}

	/**
	 * Runs on every focus gain, including the return from dialogs and from BankGateway, so the
	 * help text and drawer follow the current activation state. When the feature is active, only
	 * help3 shows, and with no records the drawer opens. When it is inactive, a finishInactive
	 * extra shows help2 with the buy button in a 300 dp drawer opened at once; without that extra,
	 * help1 opens with animation.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			activeFule = BankGateway.isActive(this,
					getString(R.string.appCode_fule));
			if (activeFule) {
				setHelpVisibility(false, false, true);

				if (rows.size() == 0) {
					if (drawer.isOpened()) {
						drawer.close();

						if (mMenu.isShowing()) {
							mMenu.hide();
						}
						// The drawer height is set to full screen only on this path, where it had
						// been open and was closed first.
						ViewGroup.LayoutParams params = drawer.getLayoutParams();
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
						drawer.setLayoutParams(params);
					}
					drawer.animateOpen();
				}
			} else {
				boolean finishInactive = false;
				Bundle extras = getIntent().getExtras();
				if (extras != null
						&& extras.containsKey("finishInactive"))
					finishInactive = extras.getBoolean("finishInactive");
				if (finishInactive) {
					setHelpVisibility(false, true, false);
					ViewGroup.LayoutParams params = drawer.getLayoutParams();
					params.height = Util.convertDpToPxl(
							getApplicationContext(), 300);
					drawer.setLayoutParams(params);
					drawer.open();
				} else {
					setHelpVisibility(true, false, false);
					drawer.animateOpen();
				}

			}
		}
	}

	/**
	 * help2 and the buy button are shown and hidden together; buy gets this activity as its click
	 * listener only when it is made visible.
	 */
	private void setHelpVisibility(boolean showHelp1, boolean showHelp2,
			boolean showHelp3) {
		if (showHelp1)
			help1.setVisibility(View.VISIBLE);
		else
			help1.setVisibility(View.GONE);
		if (showHelp2) {
			buy.setVisibility(View.VISIBLE);
			help2.setVisibility(View.VISIBLE);
			buy.setOnClickListener(this);
		} else {
			help2.setVisibility(View.GONE);
			buy.setVisibility(View.GONE);
		}
		if (showHelp3)
			help3.setVisibility(View.VISIBLE);
		else
			help3.setVisibility(View.GONE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The static connection is closed here as well as before each exit.
		DBManager.db.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.petrol_check, menu);
		return true;
	}

	/**
	 * Each press of back unwinds one layer: first an open drawer, then a showing menu, then edit
	 * or remove mode on the list. Only after that does it close the connection and finish.
	 */
	@Override
	public void onBackPressed() {
		if (drawer.isOpened()) {
			drawer.animateClose();
		} else if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			CarRowAdapter adapter = (CarRowAdapter) list.getAdapter();
			if (adapter.showEdit || adapter.showRemove) {
				adapter.showEdit = false;
				adapter.showRemove = false;
				adapter.notifyDataSetChanged();
			} else {
				DBManager.db.close();
				finish();
			}
		}
	}

	/**
	 * Starts a new entry. Row 0 supplies the L date and kilometer, which become the lower bound
	 * checked in GetDate; with no rows, load is false. first is true only when the list is empty
	 * and the feature is active.
	 */
	private void finishAndStartNew() {
		DBManager.db.close();
		Intent intent = new Intent(t, GetFule.class);

		if (rows.size() > 0) {
			intent.putExtra("load", true);
			intent.putExtra("yearL", rows.get(0).getYear());
			intent.putExtra("monthL", rows.get(0).getMonth());
			intent.putExtra("dayL", rows.get(0).getDay());
			intent.putExtra("kilometerL", rows.get(0).getKilometer());
		} else
			intent.putExtra("load", false);
		if (rows.size() <= 0 && activeFule)
			intent.putExtra("first", true);
		else
			intent.putExtra("first", false);
		intent.putExtra("edit", false);
		t.startActivity(intent);
		finish();
	}

	/**
	 * Opens the connection only when it is closed, then clears and refills rows. Each String[] is
	 * read by position, so every selectAll row needs at least six entries.
	 */
	public void readDB() {
		if (!DBManager.db.isOpen())
			db.open();
		rows.clear();
		List<String[]> rowList = db.selectAll();
		for (String[] row : rowList) {
			rows.add(new Row(row[0], row[1], row[2], row[3], row[4], row[5]));
		}
	}

	/**
	 * Builds a new adapter on every call. The centre icon is shown for zero or one record and
	 * hidden for two or more.
	 */
	private void show() {
		if (rows.size() == 0)
			empty.setVisibility(View.VISIBLE);
		else
			empty.setVisibility(View.GONE);
		CarRowAdapter adapter = new CarRowAdapter(t, R.layout.row, rows);
		t.list.setAdapter(adapter);

		if (rows.size() > 1) {
			findViewById(R.id.fuleCenterIcon).setVisibility(View.GONE);

		} else
			findViewById(R.id.fuleCenterIcon).setVisibility(View.VISIBLE);
	}

	/**
	 * The item ids set here must match the cases in MenuItemSelectedEvent.
	 */
	private void loadMenuItems() {
		// create menu items and their bindings to perform the desired menu
		// behavior
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

		CustomMenuItem cmi = new CustomMenuItem();

		// set caption
		cmi.setCaption(getString(R.string.add));
		cmi.setImageResourceId(R.drawable.plus_orange);
		cmi.setId(MENU_ADD);
		menuItems.add(cmi);

		CustomMenuItem cmi1 = new CustomMenuItem();
		cmi1.setCaption(getString(R.string.remove));
		cmi1.setImageResourceId(R.drawable.minus_orange);
		cmi1.setId(MENU_REMOVE);
		menuItems.add(cmi1);

		CustomMenuItem cmi2 = new CustomMenuItem();
		cmi2.setCaption(getString(R.string.edit));
		cmi2.setImageResourceId(R.drawable.edit);
		cmi2.setId(MENU_EDIT);
		menuItems.add(cmi2);

		// set the menu items
		if (mMenu.isShowing() == false) {
			// Items are set only while the menu is hidden; any exception is shown to the user in a
			// dialog with its message.
			try {
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle("Egads!");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}

	}

	/**
	 * The hardware menu key toggles the custom menu and is consumed, so the system options menu
	 * does not open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			doMenu();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Remove and edit are mutually exclusive flags on the current adapter; notifyDataSetChanged
	 * redraws the rows so they show the matching controls.
	 */
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		switch (selection.getId()) {
		case MENU_ADD:
			finishAndStartNew();
			break;
		case MENU_REMOVE:
			((CarRowAdapter) list.getAdapter()).showEdit = false;
			((CarRowAdapter) list.getAdapter()).showRemove = true;
			((CarRowAdapter) list.getAdapter()).notifyDataSetChanged();
			break;
		case MENU_EDIT:
			((CarRowAdapter) list.getAdapter()).showEdit = true;
			((CarRowAdapter) list.getAdapter()).showRemove = false;
			((CarRowAdapter) list.getAdapter()).notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	private void doMenu() {
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(R.id.rows));
		}
	}

	/**
	 * Closing the drawer flips the handle arrow and shows the custom menu anchored to the list.
	 */
	@Override
	public void onDrawerClosed() {
		Drawable d = getResources().getDrawable(R.drawable.navigation_top);
		handle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		mMenu.show(findViewById(R.id.rows));
	}

	@Override
	public void onDrawerOpened() {
		Drawable d = getResources().getDrawable(R.drawable.navigation_down);
		handle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
	}

	/**
	 * In this class only the buy button is given this listener; a click opens BankGateway with the
	 * fuel app code.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(t, BankGateway.class);
		intent.putExtra("appCode", getString(R.string.appCode_fule));
		t.startActivity(intent);
	}

}
