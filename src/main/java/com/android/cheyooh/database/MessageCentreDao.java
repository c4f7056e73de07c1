package com.android.cheyooh.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.cheyooh.Models.MessageCentreData;

import java.util.concurrent.locks.ReentrantLock;

public class MessageCentreDao {
	private static final String tag = MessageCentreDao.class.getSimpleName();
	private static MessageCentreDao instance = null;
	private DBOpenHelper dbHelper;
	private ReentrantLock lock;

	private MessageCentreDao(Context context) {
		dbHelper = DBOpenHelper.getInstance(context);
		lock = dbHelper.getLock();
	}

	public static MessageCentreDao getInstance(Context context) {
		if (instance == null) {
			instance = new MessageCentreDao(context);

		}
		return instance;
	}

	/**
	 * Saves the message under the shared lock; close and unlock run in a finally block,
	 * so the lock is released even if getWritableDatabase or insert throws.
	 */
	public void save(MessageCentreData data) {
		lock.lock();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			MessageConverter converter = new MessageConverter();
			ContentValues values = converter.toContentValues(data);
			db.insert("MsgCentreTB", null, values);
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}

	}
}
