/*
 * Keeps received push messages in the push table of the shared database helper, with one row per
 * msgId. The two save methods upsert: under the helper's lock they count the rows that carry the
 * message's msgId, then either update that row or insert a new one, and both set isRead back to 0.
 * markRead changes that flag later. The two load methods split rows into type 5 and all other
 * types, newest first, and deleteAll empties the table. Each method gets its own database handle
 * from the helper and closes it before returning.
 */
package com.android.cheyooh.push;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.cheyooh.database.DBOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/***
 * 已推送的消息存储数据库
 */
public class PushMessageDao {
    /**
     * Shared helper set once in the constructor; every method asks it for a readable or writable
     * database.
     */
    private DBOpenHelper dbHelper = null;
    /**
     * Lock taken from the helper rather than created here, so writes in this class are serialized
     * with any other code holding the same lock.
     */
    private ReentrantLock lock = null;
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static PushMessageDao instance = null;

    /***
     * 通过此方法获取此对象
     * @param context
     * @return
     */
    public static PushMessageDao getInstance(Context context) {
        // Double-checked creation: the outer check avoids synchronizing once the instance exists,
        // and the inner check stops two threads that both saw null from each building one. Only
        // the first caller's context is used.
        if(instance == null){
            synchronized (PushMessageDao.class){
                if(instance == null){
                    instance = new PushMessageDao(context);
                }
            }
        }
        return instance;
    }

    /***
     * 构造对象无法在外部实例化为单例类
     * @param context
     */
    private PushMessageDao(Context context) {
        dbHelper = DBOpenHelper.getInstance(context);
        lock = dbHelper.getLock();
    }

    /**
     * 存储推送消息到数据库
     *
     * @param pushModel
     *            消息内容
     */
    public boolean saveMessage(PushModel pushModel) {
        // A null model or null extras returns false before the database is opened, because the
        // msgId read below comes from the extras.
        if (pushModel == null || pushModel.getExtras() == null) {
            return false;
        }
        // Result of the method; stays true unless something in the try block throws.
        boolean flag = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The count and the write that follows run under one lock, so another saver using this
            // lock cannot insert the same msgId between the check and the write.
            lock.lock();
            String countSql = "SELECT COUNT(*) FROM push WHERE msgId=?";
            // Example: extras with msg_id "123" and an existing row for "123" give a count of 1,
            // so the update branch runs; with no such row the count is 0 and a row is inserted.
            cursor = db.rawQuery(countSql, new String[]{pushModel.getExtras().getMsg_id()});
            // COUNT(*) yields a single row, so this normally succeeds and the branch below decides
            // between update and insert.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    // 更新
                    String updateSql = "UPDATE push SET title=?,message=?,type=?,time=?,url=?,content_id=?,isRead=? WHERE msgId=?";
                    // Overwrites every stored field from the model and sets isRead back to 0, so a
                    // message pushed again shows as unread. The wz column keeps its old value
                    // because this variant does not write it.
                    db.execSQL(updateSql,
                            new Object[]{ pushModel.getTitle(),
                                    pushModel.getMessage(),
                                    pushModel.getContentType(), pushModel.getExtras().getMsg_time(),
                                    pushModel.getExtras().getUrl(), pushModel.getExtras().getContent_id(),
                                    0,pushModel.getExtras().getMsg_id()});
                } else {
                    // 新增
                    String insertSql = "INSERT INTO push(msgId,title,message,type,time,url,content_id,isRead) " +
                            " VALUES(?,?,?,?,?,?,?,?)";
                    // New rows start unread with isRead 0; wz is not set here.
                    db.execSQL(insertSql,
                            new Object[]{   pushModel.getExtras().getMsg_id(),
                                    pushModel.getTitle(),
                                    pushModel.getMessage(),
                                    pushModel.getContentType(), pushModel.getExtras().getMsg_time(),
                                    pushModel.getExtras().getUrl(), pushModel.getExtras().getContent_id(),
                                    0});
                }
            }
        } catch (Exception e) {
            // Any SQL or runtime error is only printed and reported to the caller through the
            // false return.
            e.printStackTrace();
            flag = false;
        } finally {
            // The cursor is still null if rawQuery threw, so it is closed only when it was
            // created.
            if(cursor != null){
                cursor.close();
            }
            // Unlocking and closing run on both the success path and the error path.
            lock.unlock();
            db.close();
        }
        return flag;
    }
    /***
     * 标识此消息已读
     * @param msgid
     * @param isRead
     */
    public void markRead(String msgid,boolean isRead){
        // A null or empty id is ignored without opening the database.
        if(!TextUtils.isEmpty(msgid)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                lock.lock();
                // Stores the boolean as 1 or 0; an id that matches no row changes nothing and is
                // not treated as an error.
                db.execSQL("UPDATE push SET isRead=? WHERE msgId=?", new Object[]{isRead?1:0, msgid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
                db.close();
            }
        }
    }

    /**
     * 获取特殊推送消息
     *
     * @return
     */
    public ArrayList<PushModel> loadSpecialMessages() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<PushModel> list = new ArrayList<PushModel>();
        // Type 5 selects the special messages; loadNormalMessages uses type!=5 for the rest. Both
        // sort descending by the time column.
        String sql = "SELECT * FROM push WHERE type=5 ORDER BY time DESC";
        Cursor cursor = db.rawQuery(sql, null);
        // Each row becomes a new PushModel with its own extras object, and columns are found by
        // name.
        while (cursor.moveToNext()) {
            PushModel pushModel = new PushModel();
            PushExtrasModel extrasModel = new PushExtrasModel();
            pushModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            pushModel.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            pushModel.setContentType(cursor.getInt(cursor.getColumnIndex("type")));
            // isRead is stored as an integer; any nonzero value reads as true.
            pushModel.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) != 0);

            extrasModel.setMsg_id(cursor.getString(cursor.getColumnIndex("msgId")));
            extrasModel.setMsg_time(cursor.getString(cursor.getColumnIndex("time")));
            extrasModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extrasModel.setContent_id(cursor.getString(cursor.getColumnIndex("content_id")));
            // Only this query copies the wz column into the extras.
            extrasModel.setWz(cursor.getString(cursor.getColumnIndex("wz")));
            pushModel.setExtras(extrasModel);

            list.add(pushModel);
        }
        // These reads do not take the lock that the writes use.
        cursor.close();
        db.close();
        return list;
    }
    /**
     * 获取普通推送消息
     *
     * @return
     */
    public ArrayList<PushModel> loadNormalMessages() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<PushModel> list = new ArrayList<PushModel>();
        // Same mapping as loadSpecialMessages, but for every type other than 5, and wz is left
        // unset.
        String sql = "SELECT * FROM push WHERE type!=5 ORDER BY time DESC";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PushModel pushModel = new PushModel();
            PushExtrasModel extrasModel = new PushExtrasModel();
            pushModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            pushModel.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            pushModel.setContentType(cursor.getInt(cursor.getColumnIndex("type")));
            pushModel.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) != 0);

            extrasModel.setMsg_id(cursor.getString(cursor.getColumnIndex("msgId")));
            extrasModel.setMsg_time(cursor.getString(cursor.getColumnIndex("time")));
            extrasModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extrasModel.setContent_id(cursor.getString(cursor.getColumnIndex("content_id")));
            pushModel.setExtras(extrasModel);

            list.add(pushModel);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 存储推送消息（含违章信息）到数据库
     *
     * @param pushModel
     *            消息内容
     */
    public boolean saveMessageWithWz(PushModel pushModel) {
        // Same upsert as saveMessage, except that both the update and the insert also write wz
        // from the extras.
        if (pushModel == null || pushModel.getExtras() == null) {
            return false;
        }
        boolean flag = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            lock.lock();
            String countSql = "SELECT COUNT(*) FROM push WHERE msgId=?";
            cursor = db.rawQuery(countSql, new String[]{pushModel.getExtras().getMsg_id()});
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    // 更新
                    String updateSql = "UPDATE push SET title=?,message=?,type=?,time=?,url=?,content_id=?,isRead=?,wz=? WHERE msgId=?";
                    // Also sets isRead back to 0, so an updated message shows as unread again.
                    db.execSQL(updateSql, new Object[]{ pushModel.getTitle(),
                                    pushModel.getMessage(), pushModel.getContentType(),
                                    pushModel.getExtras().getMsg_time(), pushModel.getExtras().getUrl(),
                                    pushModel.getExtras().getContent_id(), 0, pushModel.getExtras().getWz(), pushModel.getExtras().getMsg_id()});
                } else {
                     // 新增
                    String insertSql = "INSERT INTO push(msgId,title,message,type,time,url,content_id,isRead,wz) "
                            + " VALUES(?,?,?,?,?,?,?,?,?)";
                    db.execSQL(insertSql,
                            new Object[]{ pushModel.getExtras().getMsg_id(), pushModel.getTitle(),
                                    pushModel.getMessage(), pushModel.getContentType(),
                                    pushModel.getExtras().getMsg_time(), pushModel.getExtras().getUrl(),
                                    pushModel.getExtras().getContent_id(), 0, pushModel.getExtras().getWz()});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if(cursor != null){
                cursor.close();
            }
            lock.unlock();
            db.close();
        }
        return flag;
    }

    /**
     * 清空push数据表
     *
     * @return
     */
    public boolean deleteAll() {
        // Removes every row while holding the lock so that it cannot interleave with the saves;
        // returns false if the delete throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean flag = true;
        try {
            lock.lock();
            db.execSQL("DELETE FROM push");
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            lock.unlock();
            db.close();
        }
        return flag;
    }
}
