/*
 * Persists news messages in the NewsTB table, keyed by msgId, through the shared DBOpenHelper.
 * Each public method takes the ReentrantLock supplied by the helper, runs one query or statement,
 * and releases the lock in finally. The writing methods also close the helper's writable handle
 * afterwards, so the next call reopens it. Rows become NewsData through toNewsData, and findAll
 * re-sorts them newest first with timeComparator. save is an upsert that calls isExist while it
 * already holds the lock, which works because the lock is reentrant.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;

import com.android.cheyooh.Models.NewsData;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

public class NewsDatabase {
	/**
	 * Created lazily on the first getInstance call; the context passed to any later call is
	 * ignored.
	 */
	private static NewsDatabase instance = null;
	private DBOpenHelper dbHelper;
	private ReentrantLock lock = null;
	
	private NewsDatabase(Context context) {
		dbHelper = DBOpenHelper.getInstance(context);
		lock = dbHelper.getLock();
	}
	
	public static NewsDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new NewsDatabase(context);
		}
		return instance;
	}
	/**
	 * Copies the row at the cursor's current position into a new NewsData. The column names must
	 * match NewsTB, and the detail column fills the detail-keywords field.
	 */
	private NewsData toNewsData(Cursor cursor){
		NewsData data = new NewsData();

		data.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
		data.setTimeYMD(cursor.getString(cursor.getColumnIndex("timeYMD")));
		data.setTimeHMS(cursor.getString(cursor.getColumnIndex("timeHMS")));
		data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		data.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
		data.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
		data.setDetailKeyWords(cursor.getString(cursor.getColumnIndex("detail")));
		data.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
		return data;
	}
	
	public boolean deleteAll(){
		try{
			lock.lock();
			dbHelper.getReadableDatabase().execSQL("DELETE FROM NewsTB");
			return true;
		}catch (Exception e) {
			LogUtil.error("NewsDatabase", "delete All error:"+e.toString());
			e.printStackTrace();
			return false;
		}finally{
			// Runs on success and on failure alike, so no writable handle stays open once the lock
			// is released.
			if(dbHelper.getWritable()!=null&&dbHelper.getWritable().isOpen()){
				dbHelper.getWritable().close();
			}
			lock.unlock();
		}
	}
	/**
	 * Returns true when at least one row carries this msgId; a failed query is printed and
	 * reported as false.
	 */
	public boolean isExist(NewsData data){
		boolean isDataOK = false;
		
		Cursor cursor = null;
		String[] args = new String[]{data.getMsgId()};
		try {
			lock.lock();
			cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM NewsTB WHERE msgId=?", args);
			isDataOK = cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null){
				cursor.close();
			}
			lock.unlock();	
		}
		
		return isDataOK;
	}
	public ArrayList<NewsData> findAll() {
		ArrayList<NewsData> result = new ArrayList<NewsData>();
		Cursor cursor = null;
		try {
			lock.lock();
			// Whatever order the SQL gives is replaced by the sort below. An empty table yields an
			// empty list, while any exception yields null.
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from NewsTB order by timeYMD,timeHMS desc", null);
			while (cursor.moveToNext()) {
				result.add(toNewsData(cursor));
			}
			Collections.sort(result, timeComparator);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("NewsDatabase", "find all error:"+e.toString());
		} finally {
			if(cursor!=null){
				cursor.close();
			}
			lock.unlock();
		}
		return null;
	}

	// Newest first, comparing "date time" strings
	private Comparator<NewsData> timeComparator = new Comparator<NewsData>() {
		@Override
		public int compare(NewsData lhs, NewsData rhs) {
			// The strings are compared lexically. For two rows with the same date and times
			// 09:30:00 and 10:15:00, compare returns a positive value when lhs is the 09:30 row,
			// so the 10:15 row sorts first.
			String l = lhs.getTimeYMD() + " " + lhs.getTimeHMS();
			String r = rhs.getTimeYMD() + " " + rhs.getTimeHMS();
			return r.compareTo(l);
		}
	};
	
	public boolean save(NewsData data){
		try {
			lock.lock();
			// isExist locks again on the same thread, which raises the hold count to 2 and drops
			// it back to 1 before the write.
			if (isExist(data)){
				// msgId is both set and matched, so an update never changes a row's key.
				String updateSQL = "UPDATE NewsTB SET msgId=?, timeYMD=?,timeHMS=?,title=?,introduction=?,picUrl=?," +
						"detail=?,readed=? WHERE msgId=?";
				Object[] updatArgs = new Object[]{data.getMsgId(),data.getTimeYMD(),data.getTimeHMS(),data.getTitle(),
						data.getIntroduction(),
						data.getPicUrl(),data.getDetailKeyWords(),data.getReaded(),data.getMsgId()};
				dbHelper.getWritableDatabase().execSQL(updateSQL, updatArgs);
			}else{
				String insertSQL = "INSERT INTO NewsTB(msgId,timeYMD,timeHMS,title," +
								   "introduction,picUrl,detail,readed) VALUES (?,?,?,?,?,?,?,?)";
				Object[] insertArgs = new Object[]{data.getMsgId(),data.getTimeYMD(),
						data.getTimeHMS(),data.getTitle(),
						data.getIntroduction(),
						data.getPicUrl(),data.getDetailKeyWords(),data.getReaded()};
				dbHelper.getWritableDatabase().execSQL(insertSQL, insertArgs);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("NewsDatabase", "save error:"+e.toString());
			return false;
		}finally{
			if(dbHelper.getWritable()!=null&&dbHelper.getWritable().isOpen()){
				dbHelper.getWritable().close();
			}
			lock.unlock();
		}
	}
	public int getUnreadCount(){
		Cursor cursor = null;
		try{
			lock.lock();
			cursor = dbHelper.getReadableDatabase().rawQuery("select count(*) from NewsTB WHERE readed=0", null);
			// count(*) always returns one row, so the first pass returns. For example, three rows
			// with readed=0 give 3. The final 0 is reached only when the query fails.
			while(cursor.moveToNext()){
				return cursor.getInt(0);
			}
		}catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("NewsDatabase", "getUnreadedNewsCount:"+e.toString());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			lock.unlock();
		}
		return 0;
	}
	/**
	 * Removes every row with this msgId; true means the statement ran, not that any row matched.
	 */
	public boolean delete(NewsData data){
		String deleteSQL = "DELETE FROM NewsTB WHERE msgId=?";
		Object[] args = new Object[]{data.getMsgId()};
		try {
			lock.lock();
			dbHelper.getWritable().execSQL(deleteSQL, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("NewsDatabase", "delete error:"+e.toString());
			return false;
		}finally{
			if(dbHelper.getWritable()!=null&&dbHelper.getWritable().isOpen()){
				dbHelper.getWritable().close();
			}
			lock.unlock();
		}
	}
}
