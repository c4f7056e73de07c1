/*
 * Stores and reads traffic violation records in the TrafficViolationTB table, looked up by the lpn
 * column. One shared instance wraps a DBOpenHelper and the ReentrantLock that the helper hands
 * out. deleteByLpn, saveViolations and queryByLpn each take that lock around their database work
 * and release it in a finally block. saveViolations batch-inserts rows inside one transaction, and
 * queryByLpn turns each matching row back into a TrafficViolation through cursorToViolation. Both
 * write methods close the database handle when they finish.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class TrafficViolationDatabase {

	private static TrafficViolationDatabase instance = null;

	/**
	 * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000. This fits in int arithmetic before
	 * it is widened to long.
	 */
	public static long EXPIRE_MILLIS = 2 * 24 * 60 * 60 * 1000;

	private DBOpenHelper dbHelper;

	/**
	 * Obtained from the helper rather than created here, so work in this class is serialized with
	 * any other code that holds the same helper lock.
	 */
	private ReentrantLock lock = null;

	private TrafficViolationDatabase(Context con) {
		dbHelper = DBOpenHelper.getInstance(con);
		lock = dbHelper.getLock();
	}

	/**
	 * Columns are read by name, so their order in the table does not matter. canAgency is stored
	 * as an integer, and only 1 becomes true; 0 or any other value becomes false.
	 */
	private TrafficViolation cursorToViolation(Cursor cursor) {
		TrafficViolation violation = new TrafficViolation();
		violation.setTrafficViolationId(cursor.getString(cursor
				.getColumnIndex("trafficViolationId")));
		violation.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
		violation.setLpn(cursor.getString(cursor.getColumnIndex("lpn")));
		violation.setTime(cursor.getString(cursor.getColumnIndex("time")));
		violation.setLocation(cursor.getString(cursor.getColumnIndex("location")));
		violation.setReason(cursor.getString(cursor.getColumnIndex("reason")));
		violation.setPenalty(cursor.getInt(cursor.getColumnIndex("penalty")));
		violation.setPoints(cursor.getInt(cursor.getColumnIndex("points")));
		violation.setIllegalNo(cursor.getString(cursor.getColumnIndex("illegalNo")));
		violation.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		violation.setTip(cursor.getString(cursor.getColumnIndex("tip")));
		violation.setFee(cursor.getInt(cursor.getColumnIndex("fee")));
		violation.setLastSearchTime(cursor.getLong(cursor.getColumnIndex("lastSearchTime")));
		violation.setRequestId(cursor.getString(cursor.getColumnIndex("requestId")));
		violation.setCanAgency(cursor.getLong(cursor.getColumnIndex("canAgency")) == 1);
		violation.setCanProcess(cursor.getString(cursor.getColumnIndex("canProcess")));
		violation.setDaiBanReason(cursor.getString(cursor.getColumnIndex("daiBanReason")));
		return violation;
	}

	/**
	 * Lazily creates the single instance on the first call. Later calls ignore the context
	 * argument and return the same object.
	 */
	public static TrafficViolationDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new TrafficViolationDatabase(context);
		}
		return instance;
	}

	/**
	 * 删除指定号牌的违章信息
	 */
	public boolean deleteByLpn(String usercarInfoId) {
		Object[] args = new Object[] { usercarInfoId };
		try {
			lock.lock();
			// 执行删除语句
			dbHelper.getWritable().execSQL("DELETE FROM TrafficViolationTB WHERE lpn=?", args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("TrafficViolationDatabase", "delete error:" + e.toString());
			return false;
		} finally {
			if (dbHelper.getWritable() != null && dbHelper.getWritable().isOpen()) {
				dbHelper.getWritable().close();
			}
			lock.unlock();
		}
	}

	/**
	 * 添加违章数据
	 */
	public synchronized boolean saveViolations(List<TrafficViolation> violations, String requestId, boolean canAgency) {
		lock.lock();
		SQLiteDatabase db = null;
		String sql = "insert into TrafficViolationTB (trafficViolationId,msgId,lpn,time,location,reason,penalty,points,illegalNo,status,tip,fee,lastSearchTime,requestId,canAgency,canProcess,daiBanReason)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Encodes the flag as 1 or 0, the same encoding that cursorToViolation decodes.
		int isCanAgency = canAgency ? 1 : 0;
		try {
			db = dbHelper.getWritableDatabase();
			// All inserts share one transaction. If any row throws, setTransactionSuccessful is
			// skipped, endTransaction rolls back the whole batch, and the method returns false. An
			// empty list commits nothing and returns true.
			db.beginTransaction();
			// One compiled statement is reused for every row. Each pass rebinds all 17 parameters,
			// so no value carries over from the previous row.
			SQLiteStatement stat = db.compileStatement(sql);
			for (TrafficViolation violation : violations) {
				UserCarDatabase.bindStringOrNull(stat, 1, violation.getTrafficViolationId());
				UserCarDatabase.bindStringOrNull(stat, 2, violation.getMsgId());
				UserCarDatabase.bindStringOrNull(stat, 3, violation.getLpn());
				UserCarDatabase.bindStringOrNull(stat, 4, violation.getTime());
				UserCarDatabase.bindStringOrNull(stat, 5, violation.getLocation());
				UserCarDatabase.bindStringOrNull(stat, 6, violation.getReason());
				stat.bindLong(7, violation.getPenalty());
				stat.bindLong(8, violation.getPoints());
				UserCarDatabase.bindStringOrNull(stat, 9, violation.getIllegalNo());
				stat.bindLong(10, violation.getStatus());
				UserCarDatabase.bindStringOrNull(stat, 11, violation.getTip());
				stat.bindLong(12, violation.getFee());
				stat.bindLong(13, violation.getLastSearchTime());
				// requestId and canAgency come from the method arguments, so every row in one
				// batch gets the same two values instead of per-violation ones.
				UserCarDatabase.bindStringOrNull(stat, 14, requestId);
				stat.bindLong(15, isCanAgency);
				UserCarDatabase.bindStringOrNull(stat, 16, violation.getCanProcess());
				UserCarDatabase.bindStringOrNull(stat, 17, violation.getDaiBanReason());
				stat.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			lock.unlock();
		}
		return true;
	}

	/**
	 * 根据用户车的号牌查询信息
	 */
	public synchronized ArrayList<TrafficViolation> queryByLpn(String lpn) {
		ArrayList<TrafficViolation> infos = null;
		Cursor cursor = null;
		LogUtil.debug("query userCar info :", lpn);
		// The result is an empty list when no row matches the plate, but null when the query
		// throws, so callers must handle both cases.
		infos = new ArrayList<TrafficViolation>();
		try {

			lock.lock();
			String[] strArray = { lpn };
			cursor = dbHelper.getReadableDatabase().rawQuery(
					"SELECT * from TrafficViolationTB WHERE lpn=?",
					strArray);
			// 往ArrayList中添加数据
			while (cursor.moveToNext()) {
				infos.add(cursorToViolation(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("TrafficViolationDatabase", "query userCar info error:" + e.toString());
			infos = null;
		} finally {
			if (cursor != null)
				cursor.close();
			lock.unlock();
		}
		return infos;
	}
}
