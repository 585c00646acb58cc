/*
 * Serves id/name lookup lists from a database file shipped in the app's assets. On first use, the
 * constructor lets SQLiteOpenHelper create an empty file, copies the asset over it and reopens it;
 * later runs find the file and open it directly. Each list method returns an open cursor ordered
 * by the sort column, which the caller must close. selectAllPlates rebuilds a plate table from a
 * string resource and must run before insert(). The schema comes entirely from the copied file, so
 * onCreate and onUpgrade create nothing.
 */
package com.syretor;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.syretor.car.sos.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBhelper extends SQLiteOpenHelper {

	private static final String TAG = DBhelper.class.getSimpleName();

	// database file name
	private static String DB_NAME = "image.iso";

	// database version
	private static final int DB_VERSION = 1;
	/**
	 * Set to a read-write handle by openDataBase; the queries below get their handles from
	 * getReadableDatabase instead.
	 */
	private SQLiteDatabase dataBase;
	private final Context dbContext;
	// tables name
	public static final String TABLE_Car_Color = "_tblCarColor";
	public static final String TABLE_Car_Fule = "_tblCarFule";
	public static final String TABLE_Car_Ownership = "_tblCarOwnership";
	public static final String TABLE_Car_Tip = "_tblCarTip";
	public static final String TABLE_Car_Type = "_tblCarType";
	public static final String TABLE_Car_Use = "_tblCarUse";
	public static final String TABLE_City = "_tblCity";
	public static final String TABLE_State = "_tblState";
	public static final String TABLE_Plate = "_tblPlate";
	// columns name

	public static final String C_ID = "_id";
	public static final String C_STATE_ID = "state_id";
	public static final String C_CAR_TYPE_ID = "type_id";

	public static final String C_STATE_NAME = "sttName";
	public static final String C_CITY_NAME = "ctyName";
	public static final String C_CAR_COLOR_NAME = "clrName";
	public static final String C_CAR_FULE_NAME = "fulName";
	public static final String C_CAR_OWNERSHIP_NAME = "ownName";
	public static final String C_CAR_TIP_NAME = "tipName";
	public static final String C_CAR_TYPE_NAME = "typName";
	public static final String C_CAR_USE_NAME = "useName";

	public static final String C_SORT = "sort";

	public DBhelper(Context context) {

		super(context, DB_NAME, null, DB_VERSION);
		this.dbContext = context;

		// A file that opens read-only is taken as already copied, so the asset is not copied
		// again, even if DB_VERSION changes.
		if (checkDataBase()) {
			openDataBase();
		} else {
			try {
				// Opening once makes SQLiteOpenHelper create the empty database file that the copy
				// overwrites; closing releases that handle before openDataBase reopens the copied
				// file.
				this.getReadableDatabase();
				copyDataBase();
				this.close();
				openDataBase();
			} catch (IOException e) {
				// An I/O failure during the copy aborts construction with an Error.
				throw new Error("Error copying database...");
			}

		}

	}

	/**
	 * Copies the bundled database from the assets over the freshly created
	 * empty database.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = dbContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = dbContext.getDatabasePath(DB_NAME).getPath();

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop; each chunk of up to 1024
		// bytes is written with its actual length.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = dbContext.getDatabasePath(DB_NAME).getPath();
		dataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = dbContext.getDatabasePath(DB_NAME).getPath();
			// A missing or unreadable file throws SQLiteException, which is logged and reported as
			// false.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			Log.v(TAG, "Database doesn't exist...");

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Delegates to the empty onCreate, so a version change leaves the copied data as it is.
		onCreate(db);
	}

	/**
	 * The caller owns the returned cursor and must close it; rows are ordered by the sort column,
	 * not by id.
	 */
	public Cursor selectAllCarColors() {
		SQLiteDatabase db = this.getReadableDatabase();
		final String sql = String.format(
				"SELECT %s, %s from %s order by %s", C_ID, C_CAR_COLOR_NAME,
				TABLE_Car_Color, C_SORT);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		return cur;
	}

	public Cursor selectAllCarFules() {
		SQLiteDatabase db = this.getReadableDatabase();
		final String sql = String.format(
				"SELECT %s, %s from %s order by %s", C_ID, C_CAR_FULE_NAME,
				TABLE_Car_Fule, C_SORT);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		return cur;
	}

	public Cursor selectAllCarOwnerships() {
		SQLiteDatabase db = this.getReadableDatabase();
		final String sql = String.format(
				"SELECT %s, %s from %s order by %s", C_ID,
				C_CAR_OWNERSHIP_NAME, TABLE_Car_Ownership, C_SORT);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		return cur;
	}

	public Cursor selectAllCarTipsByTypeID(int type_ID) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The id is formatted with %d, so only an integer enters the SQL text; type_ID 3 gives
		// "... where type_id=3 order by sort".
		final String sql = String.format(
				"SELECT %s, %s from %s where %s=%d order by %s", C_ID,
				C_CAR_TIP_NAME, TABLE_Car_Tip, C_CAR_TYPE_ID, type_ID, C_SORT);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		return cur;
	}

	public Cursor selectAllCarTypes() {
		SQLiteDatabase db = this.getReadableDatabase();
		final String sql = String.format(
				"SELECT %s, %s from %s order by %s", C_ID, C_CAR_TYPE_NAME,
				TABLE_Car_Type, C_SORT);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		return cur;
	}

	public Cursor selectAllCarUses() {
		SQLiteDatabase db = this.getReadableDatabase();
		final String sql = String.format(
				"SELECT %s, %s from %s order by %s", C_ID, C_CAR_USE_NAME,
				TABLE_Car_Use, C_SORT);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		return cur;
	}

	public Cursor selectAllCityByStateID(int state_ID) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Lists only the cities whose state_id equals the given state id, in sort order.
		final String sql = String.format(
				"SELECT %s, %s from %s where %s=%d order by %s", C_ID,
				C_CITY_NAME, TABLE_City, C_STATE_ID, state_ID, C_SORT);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		return cur;
	}

	public Cursor selectAllStates() {
		SQLiteDatabase db = this.getReadableDatabase();
		final String sql = String.format(
				"SELECT %s, %s from %s order by %s", C_ID, C_STATE_NAME,
				TABLE_State, C_SORT);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		return cur;
	}

	public String selectType(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Column index 2 of SELECT * is the table's third column in stored order. With no matching
		// row, moveToFirst returns false and getString throws, so the id must exist.
		final String sql = String.format("SELECT * from %s Where %s=%d ",
				TABLE_Car_Type, C_ID, id);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		cur.moveToFirst();
		String type = cur.getString(2);
		cur.close();
		return type;
	}

	public String selectTip(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Same lookup as selectType on the tip table: the third column of the row with this id,
		// which must exist.
		final String sql = String.format("SELECT * from %s  Where %s=%d",
				TABLE_Car_Tip, C_ID, id);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		cur.moveToFirst();
		String tip = cur.getString(2);
		cur.close();
		return tip;
	}

	/**
	 * Compiled into insertStmt by selectAllPlates, which insert() relies on.
	 */
	private static final String INSERT = "insert into "
			+ DBhelper.TABLE_Plate + " (plate) values (?)";
	private SQLiteStatement insertStmt;

	/**
	 * Each call drops and recreates the plate table and refills it from the strArrayPlateWords
	 * resource in array order, with ids assigned by the INTEGER PRIMARY KEY. The returned cursor
	 * is already on its first row.
	 */
	public Cursor selectAllPlates() {
		SQLiteDatabase db = this.getReadableDatabase();

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Plate);
		String createTableQuer = "CREATE TABLE " + TABLE_Plate + " ("
				+ C_ID + " INTEGER PRIMARY KEY, plate Text)";
		db.execSQL(createTableQuer);
		insertStmt = db.compileStatement(INSERT);

		// Filling the table with the plate words
		String[] list = this.dbContext.getResources().getStringArray(
				R.array.strArrayPlateWords);
		for (String str : list) {
			this.insert(str);
		}

		// Fetching all
		final String sql = String.format("SELECT * from %s", TABLE_Plate);
		final Cursor cur = db.rawQuery(sql, new String[] {});
		cur.moveToFirst();

		return cur;
	}

	/**
	 * Valid only after selectAllPlates has compiled insertStmt. Returns the new row id, or -1,
	 * which executeInsert reports on failure.
	 */
	public long insert(String page) {
		this.insertStmt.bindString(1, page);
		return this.insertStmt.executeInsert();
	}

}
