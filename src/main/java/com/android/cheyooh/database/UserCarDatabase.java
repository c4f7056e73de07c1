/*
 * Stores and reads the user's saved cars in the SQLite table UserCarTB through one shared instance
 * that wraps DBOpenHelper. Every public query and write takes the ReentrantLock handed out by the
 * helper, so these calls run one at a time with each other and with any other code holding that
 * lock; several methods are also synchronized on this instance. Reads turn each row into a
 * UserCarInfo through readCarInfo, while writes bind the model's getters to positional
 * placeholders whose column order differs between methods. saveCar matches rows by carId, while
 * the lookups, deletes and status updates match by plate number (lpn), and the local column splits
 * rows into local (1) and remote (0) cars.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class UserCarDatabase {
	/**
	 * Created by the first getInstance call and reused by every later call.
	 */
	private static UserCarDatabase instance = null;
	private DBOpenHelper dbHelper ;
	/**
	 * Comes from the helper rather than being created here, so it is the lock shared by everything
	 * that gets it from that helper; being reentrant, a method already holding it can call hasCar
	 * or queryExisting, which lock it again.
	 */
	private ReentrantLock lock = null;
	private UserCarDatabase(Context context){
		dbHelper = DBOpenHelper.getInstance(context);
		lock = dbHelper.getLock();
	}
	
	/**
	 * The first call builds the instance from its context; later calls return that instance and
	 * ignore the context passed in.
	 */
	public static UserCarDatabase getInstance(Context context){
		if (instance == null){
			instance = new UserCarDatabase(context);
		}
		return instance;
	}
	
	/**
	 * Reads the row the cursor currently points at, looking each column up by name, so the cursor
	 * must already be on a row of a query that selects these columns. Null illegal_count, fine and
	 * points come back as "0", and each check flag is true only when the stored integer is exactly
	 * 1, so 0 or 2 both give false.
	 */
	private UserCarInfo readCarInfo(Cursor cursor){
		UserCarInfo car = new UserCarInfo();
		car.setCarName(cursor.getString(cursor.getColumnIndex("carName")));
		car.setLpn(cursor.getString(cursor.getColumnIndex("lpn")));
		car.setVao(cursor.getString(cursor.getColumnIndex("VAO")));
		car.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
		car.setVin(cursor.getString(cursor.getColumnIndex("vin")));
		car.setVfn(cursor.getString(cursor.getColumnIndex("vfn")));
		car.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
		car.setPassWord(cursor.getString(cursor.getColumnIndex("passWord")));
		car.setRn(cursor.getString(cursor.getColumnIndex("rn")));
		car.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
		car.setCheckTime(cursor.getString(cursor.getColumnIndex("checktime")));
		car.setCarPicUrl(cursor.getString(cursor.getColumnIndex("carpicurl")));
		car.setCarId(cursor.getString(cursor.getColumnIndex("carId")));
		car.setCityId(cursor.getString(cursor.getColumnIndex("cityid")));
		car.setBrandId(cursor.getString(cursor.getColumnIndex("brandid")));
		car.setLocal(cursor.getString(cursor.getColumnIndex("local")));
		car.setIllegalCount(cursor.getString(cursor.getColumnIndex("illegal_count"))==null?"0":cursor.getString(cursor.getColumnIndex("illegal_count")));
		car.setFine(cursor.getString(cursor.getColumnIndex("fine"))==null?"0":cursor.getString(cursor.getColumnIndex("fine")));
		car.setPoints(cursor.getString(cursor.getColumnIndex("points"))==null?"0":cursor.getString(cursor.getColumnIndex("points")));
		
		car.setSafeDealTimeCheck(cursor.getInt(cursor.getColumnIndex("safeDealTimeCheck")) == 1?true:false);
		car.setSafeRegDateCheck(cursor.getInt(cursor.getColumnIndex("safeRegDateCheck")) == 1 ? true:false);
		car.setCarType(cursor.getString(cursor.getColumnIndex("carType")));
		car.setSafeDealTime(cursor.getString(cursor.getColumnIndex("safeDealTime")));
		car.setSafeRegDate(cursor.getString(cursor.getColumnIndex("safeRegDate")));
		car.setMaintainDic(cursor.getDouble(cursor.getColumnIndex("maintainDic")));
		car.setMaintainDate(cursor.getString(cursor.getColumnIndex("maintainDate")));
		
		return car;
	}
	
	/**
	 * Lets saveCar choose between update and insert: true when at least one row has this carId. A
	 * query error is printed and reported as false, which sends saveCar to an insert.
	 */
	private boolean hasCar(UserCarInfo car){
		boolean result = false;
		String sql = "SELECT * FROM UserCarTB WHERE carId=?";
		Cursor cursor=null;
		String[] param=new String[]{car.getCarId()};
		try{
			lock.lock();
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, param);
			if (cursor.moveToFirst()){
				result =true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor !=null) {
				cursor.close();
			}
			lock.unlock();
		}
		return result;
	}
	
	/**
	 * Returns the first row with this car's plate number, or null when there is none or the query
	 * fails; saveRemoteCar calls it while already holding the lock.
	 */
	public UserCarInfo queryExisting(UserCarInfo car){
		UserCarInfo record = null;
		String sql = "SELECT * FROM UserCarTB WHERE lpn=?";
		Cursor cursor = null;
		String[] param = new String[]{car.getLpn()};
		try{
			lock.lock();
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, param);
			if (cursor.moveToFirst()) {
				record= readCarInfo(cursor);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor !=null) {
				cursor.close();
			}
			lock.unlock();
		}
		return record;
	}
	
	/**
	 * Same lookup as queryExisting but takes the plate string directly and logs it; moveToNext on
	 * a fresh cursor lands on the first row, so at most one car is returned and null means no
	 * match or an error.
	 */
	public synchronized UserCarInfo findByLpn(String lpn){
		String table = "UserCarTB";
		UserCarInfo car = null;
		LogUtil.debug("query userCar info :", lpn);
		Cursor cursor = null;
		try{
			lock.lock();
			String sql = "SELECT * from "+table+ " WHERE lpn=?";
			String whereclause[]={lpn};
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, whereclause);
			if(cursor.moveToNext()){
				car = readCarInfo(cursor);
			}
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.debug("UserCarDatabase", "query userCar info error:"+e.toString());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			lock.unlock();
		}
		return car;
	}
	
	/**
	 * Returns every row; an empty table gives an empty list while a query error gives null, so
	 * callers must check for both.
	 */
	public ArrayList<UserCarInfo> getAllCars(){
		String sql = "select * from UserCarTB";
		Cursor cursor = null;
		ArrayList<UserCarInfo> carList = new ArrayList<UserCarInfo>();
		try{
			lock.lock();
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
			while(cursor.moveToNext()){
				carList.add(readCarInfo(cursor));
			}
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.debug("UserCarDatabase", "find all error:"+e.toString());
			return null;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			lock.unlock();
		}
		return carList;
	}
	
	// local: 1 deletes local cars, 0 deletes remote cars, any other value deletes all
	public synchronized boolean deleteByLocal(int local){
		boolean result = true;
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("DELETE FROM UserCarTB");
		if (local == 1){
			sbSql.append(" WHERE local=1");
		}else if (local == 0){
			sbSql.append(" WHERE local=0");
		}
		try{
			lock.lock();
			dbHelper.getWritable().execSQL(sbSql.toString());
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.debug("UserCarDatabase", "delete error:"+e.toString());
			result =false;
		}finally{
			// The writable database is closed after the delete whether or not it succeeded, and
			// the lock is released only after that.
			if (dbHelper.getWritable() != null&&dbHelper.getWritable().isOpen()) {
				dbHelper.getWritable().close();
			}
			lock.unlock();
		}
		return result;
	}
	
	/**
	 * SQLiteStatement.bindString rejects a null value with an exception, so nulls must be bound
	 * through bindNull instead.
	 */
	static void bindStringOrNull(SQLiteStatement stat, int index, String value){
		if (value == null){
			stat.bindNull(index);
		}else{
			stat.bindString(index, value);
		}
	}
	
	// inserts all cars in one transaction
	public synchronized boolean insertAll(List<UserCarInfo> carList){
		boolean result = true;
		// Taken before the try, so the lock covers the whole batch and the finally always has a
		// held lock to release.
		lock.lock();
		SQLiteDatabase db = null;
		StringBuffer sbSql = new StringBuffer();
		// Placeholder order here differs from saveCar's insert, with carId 12th and brandid 13th,
		// so the bind indexes below must follow this list.
		sbSql.append("insert into UserCarTB ")
		.append("(carName,lpn,VAO,phoneNumber,vin,vfn,userName,passWord,rn,")
		.append("owner,checktime,carId,brandid,carpicurl,local,cityid,illegal_count,fine,points,safeDealTimeCheck,")
		.append("safeRegDateCheck,carType,safeDealTime,safeRegDate,maintainDic,maintainDate")
		.append(")")
		.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		try{
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			SQLiteStatement stat = db.compileStatement(sbSql.toString());
			Iterator<UserCarInfo> it = carList.iterator();
			// All indexes 1 to 26 are rebound for each car, so no value from the previous car
			// carries into the next insert.
			while (it.hasNext()) {
				UserCarInfo tmpCar = it.next();
				bindStringOrNull(stat, 1, tmpCar.getCarName());
				bindStringOrNull(stat, 2, tmpCar.getLpn());
				bindStringOrNull(stat, 3, tmpCar.getVao());
				bindStringOrNull(stat, 4, tmpCar.getPhoneNumber());
				bindStringOrNull(stat, 5, tmpCar.getVin());
				bindStringOrNull(stat, 6, tmpCar.getVfn());
				bindStringOrNull(stat, 7, tmpCar.getUserName());
				bindStringOrNull(stat, 8, tmpCar.getPassWord());
				bindStringOrNull(stat, 9, tmpCar.getRn());
				bindStringOrNull(stat, 10, tmpCar.getOwner());
				bindStringOrNull(stat, 11, tmpCar.getCheckTime());
				bindStringOrNull(stat, 12, tmpCar.getCarId());
				bindStringOrNull(stat, 13, tmpCar.getBrandId());
				bindStringOrNull(stat, 14, tmpCar.getCarPicUrl());
				bindStringOrNull(stat, 15, tmpCar.getLocal());
				bindStringOrNull(stat, 16,tmpCar.getCityId());
				bindStringOrNull(stat, 17, tmpCar.getIllegalCount());
				bindStringOrNull(stat, 18, tmpCar.getFine());
				bindStringOrNull(stat, 19, tmpCar.getPoints());

				// Flags are stored as 1 or 0, which readCarInfo maps back to true only for 1.
				stat.bindLong(20, tmpCar.isSafeDealTimeCheck()?1:0);
				stat.bindLong(21, tmpCar.isSafeRegDateCheck()?1:0);
				bindStringOrNull(stat, 22, tmpCar.getCarType());
				bindStringOrNull(stat, 23, tmpCar.getSafeDealTime());
				bindStringOrNull(stat, 24, tmpCar.getSafeRegDate());
				stat.bindDouble(25, tmpCar.getMaintainDic());
				bindStringOrNull(stat, 26, tmpCar.getMaintainDate());
				
				stat.executeInsert();
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			result = false;
		}finally{
			if (db != null) {
				// Ending the transaction commits or rolls back the batch before the connection is
				// closed; db stays null only when opening the writable database failed.
				db.endTransaction();
				db.close();
			}
			lock.unlock();
		}
		return result;
	}
	
	
	// remote cars are stored with local=0, local ones with local=1
	public ArrayList<UserCarInfo> getRemoteCars(){
		String sql = "select * from UserCarTB WHERE local=0";
		Cursor cursor = null;
		ArrayList<UserCarInfo> carList = new ArrayList<UserCarInfo>();
		try{
			lock.lock();
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
			while(cursor.moveToNext()){
				carList.add(readCarInfo(cursor));
			}
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.debug("UserCarDatabase", "find all error:"+e.toString());
			return null;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			lock.unlock();
		}
		return carList;
	}
	
	/**
	 * Upserts by carId: when hasCar finds a match, every column of that row is rewritten,
	 * otherwise a new row is inserted. Null counters are stored as "0" and the check flags as "1"
	 * or "0", and hasCar relocks the lock already held here, which the reentrant lock allows.
	 */
	public boolean saveCar(UserCarInfo car){
		boolean result = true;
		LogUtil.debug("UserCarDatabase", "save car : "+car);
		Object[] bindArgs=null;
		StringBuffer sbSql =null;
		try{
			lock.lock();
			if (hasCar(car)){
				sbSql = new StringBuffer();
				sbSql.append("UPDATE UserCarTB SET carName=?,lpn=?,VAO=?,phoneNumber=?,vin=?,vfn=?,userName=?,passWord=?,rn=?,owner=?,").append("checktime=?,carpicurl=?,cityid=?,illegal_count=?,fine=?,points=?,brandid=?,carId=?,local=?,").append("safeDealTimeCheck=?,safeRegDateCheck=?,carType=?,safeDealTime=?,safeRegDate=?,maintainDic=?,maintainDate=? ")
				.append("WHERE carId=?");
				// 27 arguments: the 26 SET values in SET order, then carId again for the WHERE
				// clause.
				bindArgs=new Object[]{car.getCarName(),car.getLpn(),car.getVao(),car.getPhoneNumber(),car.getVin(),car.getVfn(),
						car.getUserName(),car.getPassWord(),car.getRn(),car.getOwner(),
						car.getCheckTime(),car.getCarPicUrl(),car.getCityId(),car.getIllegalCount()==null?"0":car.getIllegalCount(),
								car.getFine()==null?"0":car.getFine(),car.getPoints()==null?"0":car.getPoints(),
										car.getBrandId(),car.getCarId(),car.getLocal(),car.isSafeDealTimeCheck()?"1":"0",
												car.isSafeRegDateCheck()?"1":"0",car.getCarType(),car.getSafeDealTime(),car.getSafeRegDate(),car.getMaintainDic(),car.getMaintainDate(),car.getCarId()};
				dbHelper.getWritableDatabase().execSQL(sbSql.toString(), bindArgs);
			}else{
				sbSql = new StringBuffer();
				sbSql.append("INSERT INTO UserCarTB(carName,lpn,VAO,phoneNumber,vin,vfn,userName,passWord,rn,").append("owner,checktime,carpicurl,cityid,brandid,carId,illegal_count,fine,points,local,").append("safeDealTimeCheck,safeRegDateCheck,carType,safeDealTime,safeRegDate,maintainDic,maintainDate) ")
				.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				// Ordered by this insert's column list, where carpicurl, cityid, brandid and carId
				// come before the counters.
				bindArgs = new Object[]{car.getCarName(),car.getLpn(),car.getVao(),car.getPhoneNumber(),car.getVin(),car.getVfn(),
						car.getUserName(),car.getPassWord(),car.getRn(),car.getOwner(),
						car.getCheckTime(),car.getCarPicUrl(),car.getCityId(),car.getBrandId(),
						car.getCarId(),car.getIllegalCount()==null?"0":car.getIllegalCount(),car.getFine()==null?"0":car.getFine(),
								car.getPoints()==null?"0":car.getPoints(),car.getLocal(),car.isSafeDealTimeCheck()?"1":"0",
								car.isSafeRegDateCheck()?"1":"0",car.getCarType(),car.getSafeDealTime(),car.getSafeRegDate(),car.getMaintainDic(),car.getMaintainDate()};
				dbHelper.getWritableDatabase().execSQL(sbSql.toString(), bindArgs);
			}
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.debug("UserCarDatabase", "save error:"+e.toString());
			result = false;
		}finally{
			if (dbHelper.getWritable() != null&&dbHelper.getWritable().isOpen()) {
				dbHelper.getWritable().close();
			}
			lock.unlock();
		}
		return result;
	}
	// saves a remote car; an existing plate number only gets its local flag updated
	public synchronized boolean saveRemoteCar(UserCarInfo car){
		boolean result = true;
		LogUtil.debug("UserCarDatabase", "saveRemote car : "+car);
		Object[] bindArgs=null;
		StringBuffer sbSql =null;
		try{
			lock.lock();
			// The lock is held twice here, once by this method and once inside queryExisting, and
			// each level releases its own hold.
			if (queryExisting(car)!=null){
				sbSql = new StringBuffer();
				sbSql.append("UPDATE UserCarTB SET local=? ").append("WHERE lpn=?");
				bindArgs=new Object[]{car.getLocal(),car.getLpn()};
				dbHelper.getWritableDatabase().execSQL(sbSql.toString(), bindArgs);
			}else{
				sbSql = new StringBuffer();
				sbSql.append("INSERT INTO UserCarTB(carName,lpn,VAO,phoneNumber,vin,vfn,userName,passWord,rn,")
				.append("owner,checktime,carpicurl,cityid,brandid,carId,illegal_count,fine,points,local,")
				.append("safeDealTimeCheck,safeRegDateCheck,carType,safeDealTime,safeRegDate,maintainDic,maintainDate) ")
				.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				bindArgs = new Object[]{car.getCarName(),car.getLpn(),car.getVao(),car.getPhoneNumber(),car.getVin(),car.getVfn(),
						car.getUserName(),car.getPassWord(),car.getRn(),car.getOwner(),
						car.getCheckTime(),car.getCarPicUrl(),car.getCityId(),car.getBrandId(),
						car.getCarId(),car.getIllegalCount()==null?"0":car.getIllegalCount(),car.getFine()==null?"0":car.getFine(),
								car.getPoints()==null?"0":car.getPoints(),car.getLocal(),car.isSafeDealTimeCheck()?"1":"0",
								car.isSafeRegDateCheck()?"1":"0",car.getCarType(),car.getSafeDealTime(),car.getSafeRegDate(),car.getMaintainDic(),car.getMaintainDate()};
				dbHelper.getWritableDatabase().execSQL(sbSql.toString(), bindArgs);
			}
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.debug("UserCarDatabase", "save error:"+e.toString());
			result = false;
		}finally{
			if (dbHelper.getWritable() != null&&dbHelper.getWritable().isOpen()) {
				dbHelper.getWritable().close();
			}
			lock.unlock();
		}
		return result;
	}
	
	/**
	 * Removes every row with this car's plate number, whatever its carId or local flag, and
	 * returns false only when the statement throws.
	 */
	public boolean deleteCar(UserCarInfo car){
		boolean result = true;
		String sql = "DELETE FROM UserCarTB WHERE lpn=?";
		Object[] whereParam = new Object[]{car.getLpn()};
		try{
			lock.lock();
			dbHelper.getWritable().execSQL(sql, whereParam);
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.debug("UserCarDatabase", "delete error:"+e.toString());
			result =false;
		}finally{
			if (dbHelper.getWritable() != null&&dbHelper.getWritable().isOpen()) {
				dbHelper.getWritable().close();
			}
			lock.unlock();
		}
		return result;
	}
	
	/**
	 * Rewrites the status columns of every row with this plate; unlike saveCar, null counters are
	 * stored as null rather than "0", failures return false without logging, and the database is
	 * left open.
	 */
	public boolean updateCarStatus(UserCarInfo car){
		boolean result = true;
		Object args[] = null;
		lock.lock();
		try{
			String sql = "UPDATE UserCarTB SET illegal_count=?,fine=?,local=?,points=?,"
					+ "safeDealTimeCheck=?,safeRegDateCheck=?,carType=?,safeDealTime=?,safeRegDate=?,maintainDic=?,maintainDate=? " +
					"WHERE lpn=?";
			args = new Object[]{car.getIllegalCount(),car.getFine(),car.getLocal(),car.getPoints(),
					car.isSafeDealTimeCheck()?"1":"0",car.isSafeRegDateCheck()?"1":"0",car.getCarType(),car.getSafeDealTime(),car.getSafeRegDate(),car.getMaintainDic(),car.getMaintainDate(),car.getLpn()};

			dbHelper.getWritableDatabase().execSQL(sql, args);
		}catch(Exception e){
			result = false;
		}finally{
			lock.unlock();
		}
		return result;
	}

}
