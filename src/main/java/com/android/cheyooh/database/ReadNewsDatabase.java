/*
 * Records in the ReadNews table which news ids have been read. markRead checks isRead first and
 * inserts only when the id is missing, so an id already present is not inserted again. Both
 * methods use the helper's lock and close their database handle when done.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.concurrent.locks.ReentrantLock;

public class ReadNewsDatabase {
	private static ReadNewsDatabase instance;
	private DBOpenHelper dbHelper;
	private ReentrantLock lock;

	private ReadNewsDatabase(Context context) {
		dbHelper = DBOpenHelper.getInstance(context);
		lock = dbHelper.getLock();
	}

	public static ReadNewsDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ReadNewsDatabase(context);
		}
		return instance;
	}

	public boolean isRead(String newsId) {
		boolean isRead = false;
		// The handle is opened before the lock is taken and closed in finally along with the
		// cursor.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			lock.lock();
			cursor = db.rawQuery("SELECT * FROM ReadNews WHERE newsId=?",
					new String[]{newsId});
			isRead = cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
		return isRead;
	}

	/**
	 * Returns true only when a new row was inserted. An empty or null id, an id already read, and
	 * a failed insert all return false.
	 */
	public boolean markRead(String newsId) {
		if (!TextUtils.isEmpty(newsId)) {
			if (!isRead(newsId)) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					lock.lock();
					db.execSQL("INSERT INTO ReadNews(newsId) VALUES(?)",
							new Object[]{newsId});
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						db.close();
					}
					lock.unlock();
				}
			}
		}
		return false;
	}
}
