/*
 * Serves one SQLite table through a ContentProvider, keeping it in its own database file named
 * after the table. A subclass passes in the table name, the URI that cursors watch, a default sort
 * order and the column definitions. Query, insert, update and delete all go to that one table and
 * ignore the URI they are called with. Every write then notifies the same fixed URI, so any cursor
 * returned by query reloads after any change.
 */
package com.obtevan.thumbcity.message.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 一张SQLite表的ContentProvider：查询的排序参数原样交给SQLite（可带 "limit N offset M"），
 * 每次写入后通知该表的URI。
 */
abstract class TableProvider extends ContentProvider {

	private final String mTable;
	private final Uri mUri;
	private final String mDefaultSort;
	private final String mColumns;
	/**
	 * Set in onCreate; every data method dereferences it, so none of them can run before the
	 * provider is created.
	 */
	private SQLiteOpenHelper mOpenHelper;

	TableProvider(String table, Uri uri, String defaultSort, String columns) {
		mTable = table;
		mUri = uri;
		mDefaultSort = defaultSort;
		mColumns = columns;
	}

	@Override
	public boolean onCreate() {
		// The helper opens "<table>.db" at version 1. onCreate runs only when that file does not
		// exist yet, so changing mColumns does not alter a table that is already on the device.
		mOpenHelper = new SQLiteOpenHelper(getContext(), mTable + ".db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// mColumns is pasted in after the _id column, so it must be a comma-separated list
				// of SQLite column definitions.
				db.execSQL("CREATE TABLE " + mTable + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + mColumns + ")");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// sortOrder goes in as the ORDER BY clause; a null order falls back to mDefaultSort.
		Cursor cursor = mOpenHelper.getReadableDatabase().query(mTable, projection, selection, selectionArgs,
				null, null, sortOrder == null ? mDefaultSort : sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), mUri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(mTable, null, values);
		getContext().getContentResolver().notifyChange(mUri, null);
		// SQLiteDatabase.insert returns -1 on failure, and the returned URI then ends in "-1";
		// callers read the row id back from this last path segment.
		return Uri.withAppendedPath(mUri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(mTable, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(mUri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(mTable, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(mUri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// The same directory MIME type is returned for every URI.
		return "vnd.android.cursor.dir/vnd.obtevan." + mTable;
	}
}
