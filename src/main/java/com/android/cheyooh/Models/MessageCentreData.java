/*
 * Represents one server-pushed message for the message centre: parserXml copies attribute values
 * out of a parsed XML map, and saveToDatabase hands the object to MessageCentreDao for storage.
 * The class is Serializable with a fixed serialVersionUID, and a message built from the map always
 * starts unread.
 */
package com.android.cheyooh.Models;

import android.content.Context;

import com.android.cheyooh.database.MessageCentreDao;
import com.android.cheyooh.util.LogUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于保存服务器推送过来的消息实体
 * 
 */
public class MessageCentreData implements Serializable {
	/**
	 * An explicit UID keeps serialized instances readable after class changes that leave the
	 * fields compatible, instead of depending on a computed value.
	 */
	private static final long serialVersionUID = 1198231480146851068L;
	private String msgId = null;
	private String datetime = null;
	private String title = null;
	private String content = null;
	private boolean isReaded;
	private static final String TAG = MessageCentreData.class.getSimpleName();

	/**
	 * 从解析XML得到的map中实例化MessageCentreData
	 * 
	 * @param map
	 *            解析XML的数据结构集合
	 * @return 返回实例化的MessageCentreData
	 */
	public static MessageCentreData parserXml(Map<String, String> map) {
		// The map must not be null. Keys used are msgid, time, title and content; "detail" is only
		// logged and not stored, and the read flag is forced to false whatever the map holds.
		MessageCentreData messageCentreData = new MessageCentreData();
		messageCentreData.setMsgId(map.get("msgid"));
		messageCentreData.setDatetime(map.get("time"));
		messageCentreData.setTitle(map.get("title"));
		messageCentreData.setContent(map.get("content"));
		messageCentreData.setReaded(false);
		LogUtil.info(TAG, "DetailKeyWords:" + map.get("detail"));
		return messageCentreData;
	}

	public String getContent() {
		return content;
	}

	/**
	 * 获取消息的时间
	 * 
	 * @return 消息的时间
	 */
	public String getDatetime() {
		return datetime;
	}

	/**
	 * 获取消息的id
	 * 
	 * @return 消息的id
	 */
	public String getMsgId() {
		return msgId;
	}

	/**
	 * 获取消息的标题
	 * 
	 * @return 消息的标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 返回当前消息是否已读
	 * 
	 * @return 已读则返回true, 否则返回false
	 */
	public boolean isReaded() {
		return isReaded;
	}

	/**
	 * 保存到数据库中
	 * 
	 * @param context
	 *            程序执行的上下文
	 */
	public void saveToDatabase(Context context) {
		// Storage goes through the DAO from getInstance with this context; the method returns
		// nothing, so the caller gets no result from the save.
		MessageCentreDao messageCentreDao = MessageCentreDao
				.getInstance(context);
		messageCentreDao.save(this);
	}

	/**
	 * 设置消息的内容
	 * 
	 * @param content
	 *            消息的内容
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 设置消息的时间
	 * 
	 * @param datetime
	 *            消息的时间
	 */
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * 设置消息的id
	 * 
	 * @param msgId
	 *            消息的id
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * 设置当前消息是否已读
	 * 
	 * @param isReaded
	 *            此消息已读则传入true, 否则表示未读
	 */
	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	/**
	 * 设置消息的标题
	 * 
	 * @param title
	 *            消息的标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// The read flag is left out of this text.
		String typeStr = "msgId:" + msgId;
		typeStr += " title:" + title;
		typeStr += " content:" + content;
		typeStr += " datetime:" + datetime;

		return typeStr;
	}
}
