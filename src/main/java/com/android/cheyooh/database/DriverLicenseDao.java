/*
 * Keeps the driver_license table of licence records, moving DriverLicenseModel objects into and
 * out of SQLite through the shared DBOpenHelper. Callers share one lazily built instance. Every
 * method holds the helper's ReentrantLock while it touches the database, so these calls run one at
 * a time with any other code that locks the same helper. Rows are found, updated and deleted by
 * license_no, and replaceAll swaps the whole table in one transaction. After their work, most
 * methods close the helper's writable handle if it is open, so the next call reopens it through
 * the helper.
 */
package com.android.cheyooh.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 驾驶证
 */
public class DriverLicenseDao {

    /**
     * Built on the first getInstance call; a context passed on any later call is ignored.
     */
    private static DriverLicenseDao instance = null;
    private DBOpenHelper dbHelper = null;
    /**
     * Comes from the helper, so every DAO built on the same DBOpenHelper shares one lock; each
     * method below holds it for all of its database work.
     */
    private ReentrantLock lock = null;

    private DriverLicenseDao(Context context) {
        dbHelper = DBOpenHelper.getInstance(context);
        lock = dbHelper.getLock();
    }

    public static DriverLicenseDao getInstance(Context context) {
        if (instance == null) {
            instance = new DriverLicenseDao(context);
        }
        return instance;
    }

    /**
     * Replaces all stored licenses with the given list inside one transaction.
     */
    public boolean replaceAll(List<DriverLicenseModel> models) {
        // Taken before the try, so the unlock in finally always pairs with a lock that is really
        // held.
        lock.lock();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The delete and every insert share one transaction. If any row throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows
            // stay. For example, with three models where the second insert fails, the table is
            // left as it was and the method returns false.
            db.beginTransaction();
            // Removes every row, including rows whose item_id is null, which deleteAll keeps.
            db.execSQL("DELETE FROM " + "driver_license");

            // One compiled statement is rebound per row; a null field is stored as NULL.
            SQLiteStatement stat = db.compileStatement("INSERT INTO "
                    + "driver_license"
                    + " (license_no,file_no,driver,fraction,item_id,city,city_code) VALUES(?,?,?,?,?,?,?)");

            DriverLicenseModel model = null;
            // An empty list commits an empty table and returns true. A null list throws here; the
            // exception is caught, the delete rolls back and the method returns false.
            for (int i = 0; i < models.size(); i++) {
                model = models.get(i);
                UserCarDatabase.bindStringOrNull(stat, 1, model.getLicenseNo());
                UserCarDatabase.bindStringOrNull(stat, 2, model.getFileNo());
                UserCarDatabase.bindStringOrNull(stat, 3, model.getDriver());
                // The model's WzReduce value is kept in the fraction column, and findAll and
                // findByLicenseNo read it back from there.
                UserCarDatabase.bindStringOrNull(stat, 4, model.getWzReduce());
                UserCarDatabase.bindStringOrNull(stat, 5, model.getItemId());
                UserCarDatabase.bindStringOrNull(stat, 6, model.getCity());
                UserCarDatabase.bindStringOrNull(stat, 7, model.getCityCode());
                stat.executeInsert();
            }
            // This must run before endTransaction in finally; without it the transaction rolls
            // back instead of committing.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("DriverLicenseDatabase", "syncData error:" + e.toString());
        } finally {
            // endTransaction runs before close, so the transaction is ended while the database is
            // still open.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            // Also closes the helper's own writable handle, so the next method reopens it through
            // getWritableDatabase.
            if (dbHelper.getWritable() != null
                    && dbHelper.getWritable().isOpen()) {
                dbHelper.getWritable().close();
            }
            lock.unlock();
        }
        return false;
    }

    /**
     * @return 1 if the license already exists, 0 if inserted, -1 on error
     */
    public int insert(DriverLicenseModel model) {
        // The result comes from a lookup by license_no. Any match returns 1 and nothing is
        // inserted. Otherwise the row is inserted and 0 is returned, and any exception gives -1.
        // Duplicates are caught only by this query.
        SQLiteDatabase db = null;
        try {
            String sql = "INSERT INTO " + "driver_license"
                    + " (item_id,license_no,file_no,driver,city,city_code) VALUES(?,?,?,?,?,?)";
            // The order must match the column list above, which starts with item_id, unlike the
            // order in replaceAll. The fraction column is not written by this insert.
            Object[] objs = new Object[] { model.getItemId(),
                    model.getLicenseNo(), model.getFileNo(),
                    model.getDriver(), model.getCity(), model.getCityCode() };

            lock.lock();
            db = dbHelper.getReadableDatabase();
            String sqlQuery = "SELECT * FROM "
                    + "driver_license" + " WHERE "
                    + "license_no" + " = ?";
            String[] selectionArgs = new String[] { model.getLicenseNo() };

            // The check reads through the readable database, while the insert below goes through
            // the writable one.
            Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
            if (cursor.getCount() > 0) {
                return 1;
            }
            dbHelper.getWritableDatabase().execSQL(sql, objs);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("DriverLicenseDatabase", "insert error:" + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            if (dbHelper.getWritable() != null
                    && dbHelper.getWritable().isOpen()) {
                dbHelper.getWritable().close();
            }
            lock.unlock();
        }
        return -1;
    }

    /**
     * Deletes every row whose license_no equals the model's. It returns false only when an
     * exception is thrown; if no row matches, it still returns true.
     */
    public boolean deleteByLicenseNo(DriverLicenseModel model) {
        boolean result = true;
        String sql = "DELETE FROM " + "driver_license"
                + " WHERE " + "license_no" + " = ?";
        Object[] objs = new Object[] { model.getLicenseNo() };
        try {
            lock.lock();
            dbHelper.getReadableDatabase().execSQL(sql, objs);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("DriverLicenseDatabase", "delete error:" + e.toString());
            result = false;
        } finally {
            if (dbHelper.getWritable() != null
                    && dbHelper.getWritable().isOpen()) {
                dbHelper.getWritable().close();
            }
            lock.unlock();
        }
        return result;
    }

    public boolean updateByLicenseNo(String originalLicenceCode,
            DriverLicenseModel model) {
        boolean result = true;
        // The five SET values come first and the original licence number comes last for the WHERE
        // clause, so the licence number itself can change. For example, originalLicenceCode "A"
        // with a model whose licenseNo is "B" turns row A into B. The fraction and item_id columns
        // are left as they are.
        Object[] objs = new Object[] { model.getLicenseNo(),
                model.getFileNo(), model.getDriver(), model.getCity(),
                model.getCityCode(), originalLicenceCode };

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ").append("driver_license")
                    .append(" SET ")
                    .append("license_no").append("=?, ")
                    .append("file_no").append("=?, ")
                    .append("driver").append("=?, ")
                    .append("city").append("=?, ")
                    .append("city_code").append("=?  ")
                    .append("WHERE ").append("license_no")
                    .append("=?");
            lock.lock();
            dbHelper.getWritableDatabase().execSQL(sb.toString(), objs);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("DriverLicenseDatabase", "update error:" + e.toString());
            result = false;
        } finally {
            if (dbHelper.getWritable() != null
                    && dbHelper.getWritable().isOpen()) {
                dbHelper.getWritable().close();
            }
            lock.unlock();
        }
        return result;
    }

    /**
     * Removes only rows with a non-null item_id; rows whose item_id is null survive, unlike the
     * full delete in replaceAll.
     */
    public boolean deleteAll() {
        boolean result = true;
        try {
            lock.lock();
            dbHelper.getReadableDatabase().execSQL(
                    "DELETE FROM " + "driver_license"
                            + " WHERE item_id IS NOT NULL");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("DriverLicenseDatabase", "deleteAll error:" + e.toString());
            result = false;
        } finally {
            if (dbHelper.getWritable() != null
                    && dbHelper.getWritable().isOpen()) {
                dbHelper.getWritable().close();
            }
            lock.unlock();
        }
        return result;
    }

    /**
     * Returns rows newest first by descending _id. An empty table gives an empty list, and null is
     * returned only when an exception is thrown.
     */
    public List<DriverLicenseModel> findAll() {
        Cursor cursor = null;
        try {
            lock.lock();
            cursor = dbHelper
                    .getReadableDatabase()
                    .rawQuery(
                            "SELECT * FROM " + "driver_license"
                                    + " ORDER BY _id DESC", null);
            List<DriverLicenseModel> result = new ArrayList<DriverLicenseModel>();
            DriverLicenseModel model = null;
            // Each row becomes a new model, with columns looked up by name, so the column order in
            // the table does not matter.
            while (cursor.moveToNext()) {
                model = new DriverLicenseModel();
                model.setLicenseNo(cursor.getString(cursor
                        .getColumnIndex("license_no")));
                model.setFileNo(cursor.getString(cursor
                        .getColumnIndex("file_no")));
                model.setDriver(cursor.getString(cursor
                        .getColumnIndex("driver")));
                model.setWzReduce(cursor.getString(cursor
                        .getColumnIndex("fraction")));
                model.setItemId(cursor.getString(cursor
                        .getColumnIndex("item_id")));
                model.setCity(cursor.getString(cursor
                        .getColumnIndex("city")));
                model.setCityCode(cursor.getString(cursor
                        .getColumnIndex("city_code")));
                result.add(model);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("DriverLicenseDatabase", "find all error:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            lock.unlock();
        }
        return null;
    }

    /**
     * Returns null both when no row matches and when an exception is thrown. If several rows share
     * the number, each one overwrites the result, and the last row read is returned.
     */
    public DriverLicenseModel findByLicenseNo(String licenseNo) {
        DriverLicenseModel result = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + "driver_license"
                    + " WHERE " + "license_no" + " = ?";
            String[] selectionArgs = new String[] { licenseNo };
            lock.lock();
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                result = new DriverLicenseModel();
                result.setLicenseNo(cursor.getString(cursor
                        .getColumnIndex("license_no")));
                result.setFileNo(cursor.getString(cursor
                        .getColumnIndex("file_no")));
                result.setDriver(cursor.getString(cursor
                        .getColumnIndex("driver")));
                result.setWzReduce(cursor.getString(cursor
                        .getColumnIndex("fraction")));
                result.setItemId(cursor.getString(cursor
                        .getColumnIndex("item_id")));
                result.setCity(cursor.getString(cursor
                        .getColumnIndex("city")));
                result.setCityCode(cursor.getString(cursor
                        .getColumnIndex("city_code")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("DriverLicenseDatabase", "find all error:" + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            lock.unlock();
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public boolean updateWzReduce(DriverLicenseModel model) {
        // Writes the model's WzReduce value into fraction and stamps select_time with the current
        // time to the minute, for the row with the model's licence number. It returns false only
        // on an exception.
        boolean result = true;
        String licenseCode = model.getLicenseNo();

        try {
            SimpleDateFormat selectDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm");
            String selectTime = selectDateFormat.format(new Date(System
                    .currentTimeMillis()));
            String sql = "UPDATE " + "driver_license"
                    + " SET " + "fraction" + " = ?, "
                    + "select_time" + " = ?" + " WHERE "
                    + "license_no" + " = ?";
            Object[] objs = new Object[] { model.getWzReduce(), selectTime,
                    licenseCode };
            lock.lock();
            (dbHelper.getWritableDatabase()).execSQL(sql, objs);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("DriverLicenseDatabase", "delete error:" + e.toString());
            result = false;
        } finally {
            if (dbHelper.getWritable() != null
                    && dbHelper.getWritable().isOpen()) {
                dbHelper.getWritable().close();
            }
            lock.unlock();
        }
        return result;
    }
}
