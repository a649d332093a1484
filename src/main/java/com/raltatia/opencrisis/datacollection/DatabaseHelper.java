/*
 * Opens the allmetrics database at schema version 26 and builds metrics_table, indexed on lat and
 * lng.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context) {
		super(context, "allmetrics", null, 26);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("DROP TABLE IF EXISTS metrics_table");

		
		db.execSQL(MetricsDbAdapter.getCreateTableSql());

		db.execSQL("CREATE INDEX lat_idx ON metrics_table (lat);");
		db.execSQL("CREATE INDEX lng_idx ON metrics_table (lng);");

	}

	/**
	 * Any version change, up or down, drops and recreates the table and so discards all stored
	 * rows; dropping the table also drops its indexes, so the index creation cannot collide.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}


}
