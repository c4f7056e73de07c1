/*
 * Models a news item parsed from server XML and kept in NewsData's database through NewsDatabase.
 * parseXml fills a fresh instance from an attribute map, splitting the "time" value at spaces into
 * a date part and a time-of-day part. The instance methods save, delete and look up this item, and
 * the static methods act on all stored news; every database call first fetches
 * NewsDatabase.getInstance(context), so callers only need a Context.
 */
package com.android.cheyooh.Models;

import android.content.Context;

import com.android.cheyooh.database.NewsDatabase;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 用于从服务器解析出来的新闻数据实体
 * 
 */
public class NewsData {
    private String msgId = null;
    private String timeYMD = null;
    private String timeHMS = null;
    private String title = null;
    private String introduction = null;
    private String picUrl = null;
    // 是否已读的标志
    private int readed = 0;

    // 详细内容的关键字
    private String detailKeyWords = null;

    private static final String TAG = "NewsData";

    /**
     * 从XML解析出来的map中实例化NewsData
     * 
     * @param map
     * @return 从XML文档中解析出来的newsData
     */
    static NewsData parseXml(Map<String, String> map) {
        NewsData newsData = new NewsData();
        newsData.setMsgId(map.get("msgid"));

        String timeStr = map.get("time");
        // At least one space is required. split with limit -1 keeps every piece, including empty
        // ones, and only the first two are used. Example: "A B C" gives date "A" and time "B"; "
        // B" gives "" and "B"; "A " gives "A" and "".
        if ((timeStr != null) && (timeStr.indexOf(" ") != -1)) {
            String[] time = timeStr.split(" ", -1);
            newsData.setTimeYMD(time[0]);
            newsData.setTimeHMS(time[1]);
        } else {
            // Without a space both parts become empty strings rather than null, and an error is
            // logged.
            newsData.setTimeHMS("");
            newsData.setTimeYMD("");
            LogUtil.error(TAG, "time tag is wrong..");
        }

        newsData.setTitle(map.get("title"));
        // Introduction comes from the "des" attribute and the picture from "picrl"; other key
        // names leave these null.
        newsData.setIntroduction(map.get("des"));
        newsData.setPicUrl(map.get("picrl"));

        // 保存详细属性的KEY
        newsData.setDetailKeyWords(map.get("detail"));
        LogUtil.info(TAG, "DetailKeyWords:" + map.get("detail"));
        return newsData;
    }

    /**
     * 将所有的新闻从数据库中删除
     * 
     * @param context
     *            程序执行的上下文
     * 
     * @return 删除成功则返回true, 失败则返回false
     */
    public static boolean deleteAllNewsFromDb(Context context) {
        NewsDatabase newsDatabase = NewsDatabase.getInstance(context);
        // The boolean from deleteAll is returned unchanged.
        return newsDatabase.deleteAll();
    }

    /**
     * 从数据库中查找所有已经存在的新闻
     * 
     * @param context
     *            程序执行的上下文
     * @return 在数据库中查找到所有的新闻
     */
    public static ArrayList<NewsData> findAllNewsFromDb(Context context) {
        NewsDatabase newsDatabase = NewsDatabase.getInstance(context);
        return newsDatabase.findAll();
    }

    /**
     * 得到未读新闻的条数
     * 
     * @param context
     *            程序执行的上下文
     * @return 未读新闻的条数
     */
    public static int getUnReadedNews(Context context) {
        NewsDatabase newsDatabase = NewsDatabase.getInstance(context);
        // The count comes from the stored rows, not from instances in memory.
        return newsDatabase.getUnreadCount();
    }

    /**
     * 从数据库中删除此新闻
     * 
     * @param context
     *            程序执行的上下文
     * @return 删除成功则返回true, 失败则返回false
     */
    public boolean deleteNewsFromDb(Context context) {
        NewsDatabase newsDatabase = NewsDatabase.getInstance(context);
        return newsDatabase.delete(this);
    }

    public String getDetailKeyWords() {
        return detailKeyWords;
    }

    /**
     * 获取新闻的内容
     * 
     * @return 新闻的内容
     */
    public String getIntroduction() {
        return introduction;
    }

    /**
     * 获取新闻的ID
     * 
     * @return 新闻的ID
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * 获取新闻的图片
     * 
     * @return 新闻的图片
     */
    public String getPicUrl() {
        return picUrl;
    }

    public int getReaded() {
        return readed;
    }

    /**
     * 获取新闻时间的时,分,秒
     * 
     * @return 新闻的时间的时,分,秒
     */
    public String getTimeHMS() {
        return timeHMS;
    }

    /**
     * 获取新闻时间的年,月,日
     * 
     * @return 新闻时间的年,月,日
     */
    public String getTimeYMD() {
        return timeYMD;
    }

    /**
     * 获取新闻的标题
     * 
     * @return 新闻的标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 判断新闻是否在数据库中存在
     * 
     * @param context
     *            程序执行的上下文
     * @return 数据库中存此新闻则返回true, 否则返回false
     */
    public boolean isNewsExsitsInDb(Context context) {
        NewsDatabase newsDatabase = NewsDatabase.getInstance(context);
        return newsDatabase.isExist(this);
    }

    /**
     * 将新闻保存到数据库
     * 
     * @param context
     *            程序执行的上下文
     * @return 保存成功则返回true, 失败则返回false
     */
    public boolean saveNewsToDb(Context context) {
        NewsDatabase newsDatabase = NewsDatabase.getInstance(context);
        // The boolean from the database save is returned unchanged; this object's fields,
        // including the read flag, are stored as they are now.
        return newsDatabase.save(this);
    }

    /**
     * 保存详细属性的key
     * 
     * @param detailKeyWords
     */
    public void setDetailKeyWords(String detailKeyWords) {
        this.detailKeyWords = detailKeyWords;
    }

    /**
     * 设置新闻的内容
     * 
     * @param introduction
     *            新闻的内容
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * 设置新闻的ID
     * 
     * @param msgId
     *            新闻的ID
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * 设置新闻的图片
     * 
     * @param picUrl
     *            新闻的图片
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * 设置是否阅读过新闻的标志
     * 
     * @param readed
     *            阅读则为1, 否则为0 0表示未读,1表示已读
     */
    public void setReaded(int readed) {
        this.readed = readed;
    }

    /**
     * 设置新闻时间的时,分,秒
     * 
     * @param timeHMS
     *            新闻时间的时,分,秒
     */
    public void setTimeHMS(String timeHMS) {
        this.timeHMS = timeHMS;
    }

    /**
     * 设置新闻时间的年,月,日
     * 
     * @param timeYMD
     *            新闻时间的年,月,日
     */
    public void setTimeYMD(String timeYMD) {
        this.timeYMD = timeYMD;
    }

    /**
     * 设置新闻的标题
     * 
     * @param title
     *            新闻的标题
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
