/*
 * Tracks, per task id and event pair, how many times something has been counted, and decides
 * whether one more count is allowed. checkAndRecord is the gate: it needs a logged-in user,
 * creates the row on first use, and resets the count when a repeating task was last updated on an
 * earlier day. incrementCount and updateCount then change the stored count and set a preference
 * flag that the integral data changed. Every method maps a null task id to an empty string, so
 * rows written and rows looked up always match.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.util.PreferenceUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

public class IntegralDao {

    private static final String tag = IntegralDao.class.getSimpleName();
    private static IntegralDao instance = null;
    private DBOpenHelper dbHelper = null;
    private ReentrantLock lock = null;
    /**
     * Kept for the login check in checkAndRecord and for the preference flag set by the count
     * updates.
     */
    Context context;

    private IntegralDao(Context context) {
        dbHelper = DBOpenHelper.getInstance(context);
        lock = dbHelper.getLock();
        this.context = context;
    }

    public static IntegralDao getInstance(Context context) {
        if (instance == null) {
            instance = new IntegralDao(context);
        }
        return instance;
    }

    /**
     * @param taskId 实在没有就传空字符吧
     */
    private void insertRecord(String taskId, String taskEvent, int maxCount, boolean onceOnly) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ").append("integral")
                .append("(").append("TASK_ID").append(",")
                .append("TASK_EVENT").append(",")
                .append("COUNT").append(",")
                .append("MAX_COUNT").append(",")
                .append("ONLY_FIRST").append(",")
                .append("LAST_UPDATE_DATE")
                .append(") VALUES (?,?,?,?,?,?)");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date());
        // A new record starts at count 0 and is stamped with today's date, so the first check of
        // the day does not trigger the reset in checkAndRecord.
        Object[] objs = new Object[]{taskId == null ? "" : taskId, taskEvent, 0, maxCount, onceOnly, today};

        dbHelper.getWritableDatabase().execSQL(sql.toString(), objs);
    }

    /**
     * Adds one to the stored count and stamps today's date. The flag is set before the update
     * runs, even if the update then fails. This method takes no lock of its own, and if no
     * matching row exists the update changes nothing.
     */
    public void incrementCount(String taskId, String taskEvent){
        PreferenceUtil.setIntegralUpdated(context,true);
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append("integral").append(" SET ").append("COUNT").append("=" + "COUNT" + "+1,")
                .append("LAST_UPDATE_DATE").append("=?")
                .append(" WHERE ").append("TASK_ID").append("=? and ")
                .append("TASK_EVENT").append("=?");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date());
        Object[] objs = new Object[]{today,taskId == null ? "" : taskId, taskEvent};

        dbHelper.getWritableDatabase().execSQL(sql.toString(), objs);
    }


    /**
     * Overwrites the count instead of adding to it; checkAndRecord calls it with 0 to start a new
     * day.
     */
    public void updateCount(String taskId, String taskEvent, int count){
        PreferenceUtil.setIntegralUpdated(context,true);
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append("integral")
                .append(" SET ").append("COUNT").append("=?,")
                .append("LAST_UPDATE_DATE").append("=?")
                .append(" WHERE ").append("TASK_ID").append("=? and ")
                .append("TASK_EVENT").append("=?");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date());
        Object[] objs = new Object[]{count, today, taskId == null ? "" : taskId, taskEvent};

        dbHelper.getWritableDatabase().execSQL(sql.toString(), objs);
    }

    /**
     * Clears every task row and returns false only when an exception is thrown.
     */
    public boolean deleteAll() {
        boolean result = true;
        try {
            lock.lock();
            dbHelper.getReadableDatabase().execSQL(
                    "DELETE FROM " + "integral");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, "deleteAll error:" + e.toString());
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
     * @param taskId 实在没有就传空字符吧
     */
    public boolean checkAndRecord(String taskId, String taskEvent, int maxCount, boolean onceOnly) {
        // A user who is not logged in gets false, and no row is created or reset.
        if (!UserInfo.isLogin(context)) {
            return false;
        }

        Cursor cursor = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("integral")
                .append(" WHERE ")
                .append("TASK_ID").append("=? and ")
                .append("TASK_EVENT").append("=?");
        try {
            lock.lock();
            cursor = dbHelper.getReadableDatabase().rawQuery(sql.toString(),
                    new String[]{taskId == null ? "" : taskId,taskEvent});
            // Trace with maxCount 3. A once-only row with count 2 returns true, and with count 3
            // returns false. A repeating row updated today follows the same rule. A repeating row
            // last updated on an earlier day is reset to 0 and returns true, whatever its count.
            // If no row exists, a new one is created and true is returned. The count itself is
            // raised only by incrementCount.
            if (cursor.moveToFirst()) {
                if (onceOnly) {
                    int count = cursor.getInt(
                            cursor.getColumnIndex("COUNT"));
                    return count < maxCount;
                } else {
                    boolean todayUpdate = StringUtils.isToday(cursor.getString(
                            cursor.getColumnIndex("LAST_UPDATE_DATE")));
                    if (todayUpdate) {
                        int count = cursor.getInt(
                                cursor.getColumnIndex("COUNT"));
                         return count < maxCount;
                    } else {
                        // This runs while the lock is still held; updateCount takes no lock, so
                        // there is nothing to acquire twice.
                        updateCount(taskId, taskEvent, 0);
                        return true;
                    }
                }
            } else {
                insertRecord(taskId, taskEvent, maxCount, onceOnly);
                return true;
            }
        } catch (Exception e) {
            // Any database error gives false, the same answer as a used-up quota.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            lock.unlock();
        }
        return false;
    }
}
