/*
 * Turns a MessageCentreData into ContentValues for a row: title and content are copied, the
 * datetime text becomes epoch milliseconds, and the read flag becomes a status code.
 */
package com.android.cheyooh.database;

import android.content.ContentValues;

import com.android.cheyooh.Models.MessageCentreData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息中心模型与数据库内容转换
 */
public class MessageConverter {

    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public MessageConverter() {

    }

    public ContentValues toContentValues(MessageCentreData data) {
        ContentValues values = new ContentValues();
        values.put("title", data.getTitle());
        values.put("content", data.getContent());
        // 把后台过来的String时间转换成一个Date类型

        long dataLong = System.currentTimeMillis();
        Date date = new Date(dataLong);

        // A null or unparseable datetime leaves the current time in place, so every row gets a
        // timestamp.
        try {
            if (data.getDatetime() != null) {
                date = dateFormat.parse(data.getDatetime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        values.put("datetime", date.getTime());
        // Read messages are stored as status 1, and all others as 2.
        if (data.isReaded()) {
            values.put("status", 1);
        } else {
            values.put("status", 2);
        }
        return values;
    }
}
