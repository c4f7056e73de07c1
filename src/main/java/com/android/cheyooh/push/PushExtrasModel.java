/*
 * Holds a push message's extras, which Gson fills by the JSON keys in the annotations. It is
 * Serializable so the whole object can travel in an intent extra, as the violation case in
 * MsgCenterActivity does. In that activity, msg_id is the key for marking a message read, url
 * feeds the web and API cases, and content_id opens an information article.
 */
package com.android.cheyooh.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 推送的消息详细信息（一般解析json返回的extras对象）
 */
public class PushExtrasModel implements Serializable {
    /**
     * The serialVersionUID is fixed so that serialized copies keep matching the class.
     */
    private static final long serialVersionUID = 5404490497110224185L;

    @SerializedName("msg_id")
    private String msg_id;
    @SerializedName("msg_time")
    private String msg_time;
    @SerializedName("url")
    private String url;
    @SerializedName("wz")
    private String wz;
    @SerializedName("content_id")
    private String content_id;

    public String getContent_id() {
        return content_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public String getUrl() {
        return url;
    }

    public String getWz() {
        return wz;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWz(String wz) {
        this.wz = wz;
    }
}
