/*
 * Models one push message, or a group header row in the message list. Gson fills contentType,
 * extras, message and title from JSON. The type field marks header rows, while contentType selects
 * what a click opens in MsgCenterActivity. isRead holds whether the message has been read.
 */
package com.android.cheyooh.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 消息model类
 */
public class PushModel implements Serializable {
    private static final long serialVersionUID = -80926799077602470L;

    // 子节点
    public static final int TYPE_CHILD = 0;
    // 父节点
    public static final int TYPE_PARENT = 1;

    /**
     * TYPE_WZ and TYPE_OTHER are the type values MsgCenterActivity gives the header rows of its
     * special and normal groups.
     */
    public static final int TYPE_WZ = 2;
    /**
     * The MSG_TYPE values are compared against contentType: 1 text, 2 web page, 3 information
     * article, 4 API link, 5 violation. Any other value, including the default 0, opens nothing.
     */
    public static final int MSG_TYPE_HTML = 0x02;
    public static final int MSG_TYPE_TEXT = 0x01;
    public static final int MSG_TYPE_ZIXUN = 0x03;
    public static final int MSG_TYPE_API =0x04;
    public static final int MSG_TYPE_VIOLATE =0x05;
    public static final int TYPE_OTHER = 3;

    // 是否是子节点还是父节点
    private int type;
    // 属于哪个父节点。
    private int belongTo;
    /**
     * A model built with new and never given a content type keeps 0 here, which is how header rows
     * end up with no click action.
     */
    @SerializedName("contentType")
    private int contentType;
    /**
     * extras may be null when the JSON has no "extras" object. The violation click path checks for
     * this, but the other paths do not.
     */
    @SerializedName("extras")
    private PushExtrasModel extras;
    @SerializedName("message")
    private String message;
    @SerializedName("title")
    private String title;

    // 是否读过
    private boolean isRead;

    public int getBelongTo() {
        return belongTo;
    }

    public int getContentType() {
        return contentType;
    }

    public PushExtrasModel getExtras() {
        return extras;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setBelongTo(int belongTo) {
        this.belongTo = belongTo;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setExtras(PushExtrasModel extras) {
        this.extras = extras;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
