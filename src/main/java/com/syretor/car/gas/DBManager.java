/*
 * Stores fuel records in one SQLite table with kilometer, fuel and date text columns, keyed by an
 * integer id. The database handle and context are static, so every DBManager instance uses the
 * handle opened most recently by a constructor or by open(). The compiled insert statement belongs
 * to each instance. selectAll returns rows newest id first as string arrays, and remove and update
 * take that id.
 */
package com.syretor.car.gas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private static final String DATABASE_NAME = "gas.db";
	private static final int DATABASE_VERSION = 1;
	static final String TABLE_NAME = "gas";
	private static Context context;
	/**
	 * Shared by all instances and replaced on each construction or open().
	 */
	static SQLiteDatabase db;

	private SQLiteStatement insertStmt;
	private static final String INSERT = "insert into "
			+ TABLE_NAME + " (kilometer,fule,year,month,day) values (?,?,?,?,?)";

	/**
	 * Opens the database at once, creating the table on first use, so the object is usable right
	 * after construction.
	 */
	public DBManager(Context context) {
		DBManager.context = context;
		OpenHelper openHelper = new OpenHelper(DBManager.context);
		DBManager.db = openHelper.getWritableDatabase();
		this.insertStmt = DBManager.db.compileStatement(INSERT);
	}
	public void open(){
		OpenHelper openHelper = new OpenHelper(DBManager.context);
		DBManager.db = openHelper.getWritableDatabase();
		this.insertStmt = DBManager.db.compileStatement(INSERT);
	}
	/**
	 * All values are stored as text. Returns the new row id from executeInsert, which is -1 if the
	 * insert fails.
	 */
	public long insert(String kilometer, String fule,String year,String month,String day) {
		this.insertStmt.bindString(1, kilometer);
		this.insertStmt.bindString(2, fule);
		this.insertStmt.bindString(3, year);
		this.insertStmt.bindString(4, month);
		this.insertStmt.bindString(5, day);
		return this.insertStmt.executeInsert();
	}
	/**
	 * Deletes every record whose id is less than or equal to id, not just one row: with ids 1 to
	 * 5, remove(3) leaves 4 and 5.
	 */
	public void remove(int id) {
		db.execSQL("DELETE" + " from " +TABLE_NAME+ " WHERE id" + " <= '" + id + "'");
	}

	/**
	 * Each column is set by its own UPDATE on the same id; an id that matches no row changes
	 * nothing.
	 */
	public void update (int id, String kilometer,String fule,String year,String month,String day){
		String idText = String.valueOf(id);
		db.execSQL("UPDATE" + " " + TABLE_NAME + " SET kilometer = ? WHERE id = ?", new Object[] { kilometer, idText });
		db.execSQL("UPDATE" + " " + TABLE_NAME + " SET fule = ? WHERE id = ?", new Object[] { fule, idText });
		db.execSQL("UPDATE" + " " + TABLE_NAME + " SET year = ? WHERE id = ?", new Object[] { year, idText });
		db.execSQL("UPDATE" + " " + TABLE_NAME + " SET month = ? WHERE id = ?", new Object[] { month, idText });
		db.execSQL("UPDATE" + " " + TABLE_NAME + " SET day = ? WHERE id = ?", new Object[] { day, idText });
	}
	public void deleteAll() {
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Each array holds id, kilometer, fule, year, month and day in that order; an empty table
	 * gives an empty list.
	 */
	public List<String[]> selectAll() {
		List<String[]> list = new ArrayList<String[]>();
		Cursor cursor = db.query(TABLE_NAME, new String[] { "id",
				"kilometer", "fule", "year", "month", "day" }, null, null, null, null,
				"id DESC");
		if (cursor.moveToFirst()) {
			do {
				String[] b1 = new String[] { cursor.getString(0),
											cursor.getString(1),
											cursor.getString(2),
											cursor.getString(3),
											cursor.getString(4),
											cursor.getString(5)};
				list.add(b1);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor.close();
		return list;
	}


	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ " (id INTEGER PRIMARY KEY, kilometer Text, fule Text"+",year Text"+",month Text"+",day Text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change drops the table and all stored records before recreating it.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}

	}
}
