/*
 * Opens a writable database through DatabaseHelper during construction, which can run creation or
 * migration, and exposes it to subclasses.
 */
package com.calmeto.mops.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {

	public SQLiteDatabase db;
	private DatabaseHelper helper;

	public DatabaseManager(Context context) {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}
}
