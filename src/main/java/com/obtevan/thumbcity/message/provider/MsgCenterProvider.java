package com.obtevan.thumbcity.message.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 消息中心：每个会话（owner+jid）一行，记最后一条消息和未读数。
 * type：0私聊，1活动群聊，2系统消息，3话题群聊；isshow='1'时显示。
 */
public class MsgCenterProvider extends ContentProvider {

	public static final String AUTHORITY = "com.obtevan.thumbcity.provider.MsgCenter";
	public static final String TABLE_NAME = "msgcenter";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new MsgCenterDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, projection, selection, selectionArgs,
				null, null, sortOrder == null ? "date DESC" : sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE_NAME, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.obtevan.msgcenter";
	}

	private static class MsgCenterDatabaseHelper extends SQLiteOpenHelper {

		MsgCenterDatabaseHelper(Context context) {
			super(context, "msgcenter.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " date INTEGER, jid TEXT, msg TEXT, logo TEXT, title TEXT, type INTEGER,"
					+ " count INTEGER DEFAULT 0, contentid TEXT, publishBy TEXT, msgId TEXT,"
					+ " isshow TEXT DEFAULT '1', owner TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
