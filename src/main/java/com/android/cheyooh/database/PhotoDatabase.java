/*
 * Stores photo records in PhotoTB, where each row is identified by the pair of lpn and photo type.
 * It uses the same lock-per-call pattern as the other helpers: each method locks the helper's
 * ReentrantLock, queries or writes, and unlocks in finally. Rows become PhotoModel through
 * toPhotoModel. save is an upsert that calls isExist while already holding the reentrant lock.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;

import com.android.cheyooh.Models.PhotoModel;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PhotoDatabase {
	private static PhotoDatabase instance = null;
	private DBOpenHelper dbHelper;
	private ReentrantLock lock = null;
	
	private PhotoDatabase(Context context) {
		dbHelper = DBOpenHelper.getInstance(context);
		lock = dbHelper.getLock();
	}
	
	public static PhotoDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new PhotoDatabase(context);
		}
		return instance;
	}
	/**
	 * The column names photeType and photePath must be spelled as in PhotoTB, and the upload
	 * column fills the shouldUpload field.
	 */
	private PhotoModel toPhotoModel(Cursor cursor){
		PhotoModel model = new PhotoModel();
		model.setType(cursor.getInt(cursor.getColumnIndex("photeType")));
		model.setLpn(cursor.getString(cursor.getColumnIndex("lpn")));
		model.setPhotoPath(cursor.getString(cursor.getColumnIndex("photePath")));
		model.setShouldUpload(cursor.getInt(cursor.getColumnIndex("upload")));
		return model;
	}
	/**
	 * Returns the first row flagged upload=1, in whatever order the query produces. It returns
	 * null when no row is flagged or the query fails.
	 */
	public PhotoModel findFirstUnuploaded() {
		PhotoModel model = null;
		Cursor cursor = null;
		try {
			lock.lock();
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from PhotoTB WHERE upload=1", null);
			if(cursor.moveToNext()){
				model = toPhotoModel(cursor);
			}
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("PhotoDatabase", "find all error:"+e.toString());
		} finally {
			if(cursor!=null){
				cursor.close();
			}
			lock.unlock();
			
		}
		return model;
	}
	public boolean isExist(PhotoModel model){
		boolean isDataOK = false;
		
		Cursor cursor = null;
		// rawQuery binds only strings, so the int type is turned into text for the photeType
		// match.
		String[] args = new String[]{model.getLpn(), model.getType()+""};
		try {
			lock.lock();
			cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM PhotoTB WHERE lpn=? AND photeType=?", args);
			isDataOK = cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("PhotoDatabase", "isDataExist:"+e.toString());
		}finally{
			if (cursor != null){
				cursor.close();
			}
			lock.unlock();	
		}
		
		return isDataOK;
	}

	/**
	 * An empty table gives an empty list; a failure gives null.
	 */
	public ArrayList<PhotoModel> findAll() {
		ArrayList<PhotoModel> result = new ArrayList<PhotoModel>();
		Cursor cursor = null;
		try {
			lock.lock();
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from PhotoTB", null);
			while (cursor.moveToNext()) {
				result.add(toPhotoModel(cursor));
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("PhotoDatabase", "find all error:"+e.toString());
		} finally {
			if(cursor!=null){
				cursor.close();
			}
			lock.unlock();
		}
		return null;
	}


	
	public boolean save(PhotoModel model){
		try {
			lock.lock();
			// The nested isExist takes the same lock again on this thread.
			if (isExist(model)){
				String updateSQL = "UPDATE PhotoTB SET photeType=?, lpn=?,photePath=?,upload=? WHERE lpn=? AND photeType=?";
				// lpn and type are set and matched to the same values, so in effect only photePath
				// and upload change on an existing row.
				Object[] updatArgs = new Object[]{model.getType(),model.getLpn(),model.getPhotoPath(),model.getShouldUpload(),model.getLpn(),model.getType()};
				dbHelper.getWritableDatabase().execSQL(updateSQL, updatArgs);
			}else{
				String insertSQL = "INSERT INTO PhotoTB(photeType,lpn,photePath,upload) VALUES (?,?,?,?)";
				Object[] insertArgs = new Object[]{model.getType(),model.getLpn(),model.getPhotoPath(),model.getShouldUpload()};
				dbHelper.getWritableDatabase().execSQL(insertSQL, insertArgs);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("PhotoDatabase", "save error:"+e.toString());
			return false;
		}finally{
			if(dbHelper.getWritable()!=null&&dbHelper.getWritable().isOpen()){
				dbHelper.getWritable().close();
			}
			lock.unlock();
		}
	}
	
	
	
}
