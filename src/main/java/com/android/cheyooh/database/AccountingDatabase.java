/*
 * Stores and queries bookkeeping entries in the `accounting` table through the shared
 * DBOpenHelper. The period sums build a start day (the 1st of the current month, moved back by
 * whole months or a year), format it as yyyy-MM-dd and hand it to sumSince, which adds up `amount`
 * for rows dated on or after it. Month queries turn any day into first and last day strings with
 * monthRange and map each row with toModel. The `reserve` column carries the server id, so null
 * there marks an unsynced row. Writes and sync queries take the helper's shared lock, and each
 * method closes the handle it opened before returning.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.cheyooh.Models.AccountingModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 记账数据库。
 */
public class AccountingDatabase {

    /**
     * Created lazily on the first call; later calls return this object and ignore their context
     * argument.
     */
    private static AccountingDatabase instance;

    public static AccountingDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AccountingDatabase(context);
        }
        return instance;
    }

    private AccountingDatabase(Context context) {
        // The lock comes from the helper, so locked methods here are serialized with any other
        // code that takes the same helper lock.
        dbHelper = DBOpenHelper.getInstance(context);
        lock = dbHelper.getLock();
    }

    private DBOpenHelper dbHelper;
    private ReentrantLock lock;

    /**
     * 查询从本月月初到目前为止的合计
     * @return
     */
    public double sumThisMonth() {
        Calendar calendar = Calendar.getInstance();
        // Moving to the 1st first makes the range cover whole days of this month: called on the
        // 20th, begin is the 1st of the same month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String begin = dateFormat.format(calendar.getTime());

        return sumSince(begin);
    }

    /**
     * 从三个月前的月初到目前为止的合计
     * @return
     */
    public double sumLastThreeMonths() {
        Calendar calendar = Calendar.getInstance();
        // The day is set to the 1st before subtracting, so a 31st never clamps to a shorter month;
        // from a day in May this yields the 1st of February, covering three full earlier months
        // plus the current one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -3);
        String begin = dateFormat.format(calendar.getTime());

        return sumSince(begin);
    }

    /**
     * 查询总共多少钱
     * @return
     */
    public double sumAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT SUM(amount) FROM accounting";

        Cursor c = null;
        // Stays 0 when the query throws; SUM over no rows yields NULL, which the cursor also reads
        // as 0.
        double sum = 0;
        try{
            c = db.rawQuery(sql, null);
            c.moveToFirst();
            sum = c.getDouble(0);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(c != null){
                c.close();
            }
            if(db != null){
                db.close();
            }
        }
         return sum;
    }

    /**
     * 从一年前的月初到目前为止的合计
     * @return
     */
    public double sumLastYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // From a day in some month this gives the 1st of the same month one year back, so thirteen
        // calendar months are included.
        calendar.add(Calendar.YEAR, -1);
        String begin = dateFormat.format(calendar.getTime());

        return sumSince(begin);
    }

    /**
     * 从六个月前的月初到目前为止的合计
     * @return
     */
    public double sumLastSixMonths() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -6);
        String begin = dateFormat.format(calendar.getTime());

        return sumSince(begin);
    }

    /**
     * 某个月查询。传入该月中某一天，格式为“yyyy-MM-dd”
     * @param yearMonth
     * @return
     */
    public ArrayList<AccountingModel> queryMonth(String yearMonth) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Dates are yyyy-MM-dd strings, and the zero padding makes text comparison match date
        // order; both ends are inclusive and newest rows come first.
        String sql = "SELECT * FROM accounting WHERE date>=? AND date<=? ORDER BY date DESC";

        return queryMonth(db, yearMonth, sql);
    }

    /**
     * 某个月某个类型查询。传入该月中某一天，格式为“yyyy-MM-dd”
     * @param yearMonth
     * @return
     */
    public ArrayList<AccountingModel> queryMonthByType(String yearMonth, AccountingModel.ConsumptionType type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM accounting WHERE date>=? AND date<=? AND type=? ORDER BY date DESC";

        String[] range;
        Cursor c = null;
        ArrayList<AccountingModel> result = new ArrayList<AccountingModel>();
        try {
            range = monthRange(yearMonth);
            // The enum's integer value is bound as a string, matching the numeric `type` column
            // written by insert.
            c = db.rawQuery(sql, new String[] { range[0], range[1], String.valueOf(type.getValue()) });

            while (c.moveToNext()) {
                result.add(toModel(c));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }


            db.close();
        }

        return result;
    }

    /**
     * Shared by the month queries: the caller supplies the opened database and a SQL with two
     * placeholders for the month's first and last day; the database is closed here, so it must not
     * be reused afterwards.
     */
    private ArrayList<AccountingModel> queryMonth(SQLiteDatabase db, String yearMonth, String exSql) {
        String[] range;
        Cursor c = null;
        ArrayList<AccountingModel> result = new ArrayList<AccountingModel>();

        try {
            range = monthRange(yearMonth);
            c = db.rawQuery(exSql, range);

            while (c.moveToNext()) {
                result.add(toModel(c));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }


            db.close();
        }

        return result;
    }

    /**
     * Every stored, bound and computed date uses this zero-padded pattern, which is what lets
     * string comparisons in SQL act as date comparisons.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * 返回给定日期所在月份的第一天和最后一天
     */
    private String[] monthRange(String yearMonth) throws ParseException {
        // Example: a day in February of a non-leap year is moved to the 1st, then one month
        // forward to the 1st of March and one day back, giving the 1st and the 28th. A malformed
        // string throws ParseException to the caller.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateFormat.parse(yearMonth));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String begin = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String end = dateFormat.format(calendar.getTime());

        return new String[] { begin, end };

    }

    /**
     * Sums every row dated on or after beginTime; any exception is swallowed and 0 is returned.
     */
    private double sumSince(String beginTime) {
        double sum = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        String sql = "SELECT SUM(amount) FROM accounting WHERE date>=?";
        try {
            cursor = db.rawQuery(sql, new String[] { beginTime });
            cursor.moveToFirst();
            sum = cursor.getDouble(0);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return sum;
    }

    /**
     * 查询未同步的数据
     * @param uid
     * @return
     */
    public ArrayList<AccountingModel> queryUnsynced(String uid) {
        lock.lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<AccountingModel> result = new ArrayList<AccountingModel>();
        // Rows with no server id in `reserve` have not been uploaded yet; the uid argument does
        // not narrow this query.
        String sql = "SELECT * FROM accounting WHERE reserve is null";
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                result.add(toModel(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null){
                db.close();
            }
            lock.unlock();
        }

        return result;
    }

    /**
     * 删除已同步的数据
     * @return
     */
    public boolean deleteSynced() {
        // Removes every row that has a server id, leaving unsynced rows untouched; returns false
        // only when the delete throws.
        try{
            lock.lock();

            String deleteCount = "DELETE FROM accounting WHERE reserve is not null";
            dbHelper.getWritable().execSQL(deleteCount);

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
            // Closes the helper's cached writable handle, which getWritable reopens on its next
            // call.
            if (dbHelper.getWritable() != null && dbHelper.getWritable().isOpen()) {
                dbHelper.getWritable().close();
            }
            lock.unlock();
        }
        return true;
    }

    /**
     * 根据ID删除
     * @param id
     * @return
     */
    public boolean deleteById(int id) {
        boolean ret = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            lock.lock();
            // The id is bound as a parameter; an id that matches no row still returns true.
            db.execSQL("DELETE FROM accounting WHERE id=?", new Object[] { id });
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            db.close();
            lock.unlock();
        }
        return ret;
    }

    /**
     * 清除数据库
     * @param uid
     * @return
     */
    public synchronized boolean clearAll(String uid){
        // Deletes every row regardless of the uid argument; the logged text is this SQL string,
        // not a row count.
        String deleteCount = "DELETE FROM accounting";
        try{
            lock.lock();
            dbHelper.getWritable().execSQL(deleteCount);

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
            if (dbHelper.getWritable() != null && dbHelper.getWritable().isOpen()) {
                dbHelper.getWritable().close();
            }
            lock.unlock();
        }
        Log.e("AccountingDatabase", "delete count : " + deleteCount);
        return true;

    }

    /**
     * Returns false only for a null entry. Exceptions from execSQL are not caught: they propagate
     * after the finally block closes the database and releases the lock.
     */
    public synchronized boolean insert(AccountingModel accounting) {
        boolean ret = false;

        if (accounting != null) {
            lock.lock();
            SQLiteDatabase db = null;

            try {
                db = dbHelper.getWritableDatabase();
                String sql = "INSERT INTO accounting(uid,amount,type,date,remark,reserve)"
                        + " VALUES(?,?,?,?,?,?)";

                // The id column is left to autoincrement, and the server id goes into `reserve`;
                // getType() must be non-null or the call throws before reaching the database.
                Object[] bindArgs = new Object[] { accounting.getUid(),
                        accounting.getAmount(), accounting.getType().getValue(),
                        accounting.getDate(), accounting.getRemark(),
                        accounting.getServerId() };

                db.execSQL(sql, bindArgs);

                ret = true;
            } finally {
                if (db != null) {
                    db.close();
                }

                lock.unlock();
            }
        }

        return ret;
    }

    /**
     * Columns are looked up by name, so the column order returned by SELECT * does not matter.
     */
    private AccountingModel toModel(Cursor c) {
        AccountingModel accounting = new AccountingModel();
        accounting.setId(c.getInt(c.getColumnIndex("id")));
        accounting.setUid(c.getString(c.getColumnIndex("uid")));
        accounting.setAmount(c.getDouble(c.getColumnIndex("amount")));
        accounting.setDate(c.getString(c.getColumnIndex("date")));
        accounting.setType(AccountingModel.ConsumptionType.getType(c.getInt(c.getColumnIndex("type"))));
        accounting.setRemark(c.getString(c.getColumnIndex("remark")));
        // `reserve` is read back as the server id, which is how queryUnsynced and deleteSynced
        // tell synced rows apart.
        accounting.setServerId(c.getString(c.getColumnIndex("reserve")));
        return accounting;
    }

}
