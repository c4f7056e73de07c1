/*
 * Represents one tool box entry, built from an XML attribute map through buildFromXmlMap or
 * directly through a constructor that also takes an int image id. Getters and setters expose the
 * fields; type, imageID and showRedPoint are never taken from the map and keep their defaults
 * unless set.
 */
package com.android.cheyooh.Models;

import java.util.Map;

/**
 * 工具箱中的条目
 * 
 */
public class ToolBoxModel {
    /**
     * Values for the type field; a new instance has type 0, which equals TYPE_CONENT.
     */
    public static final int TYPE_CONENT = 0;
    public static final int TYPE_EMPTY = 1;
    private String id;
    private String code;
    private String name;
    private int imageID;
    private int type;
    private String clickType;
    private String pic; // 跳转显示界面的图片地址
    private String url; // 跳转显示界面的地址
    /**
     * Off by default; only setShowRedPoint changes it.
     */
    private boolean showRedPoint = false; 
    
    /**
     * A null map yields null. The keys ad_id, ad_code, title, click_type, pic_url and link_url
     * fill id, code, name, clickType, pic and url; missing keys leave those fields null.
     */
    public static ToolBoxModel buildFromXmlMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        
        ToolBoxModel toolsModel = new ToolBoxModel();
        toolsModel.setId(map.get("ad_id"));
        toolsModel.setCode(map.get("ad_code"));
        toolsModel.setName(map.get("title"));
        toolsModel.setClickType(map.get("click_type"));
        toolsModel.setPic(map.get("pic_url"));
        toolsModel.setUrl(map.get("link_url"));
        return toolsModel;
    }

    public ToolBoxModel() {
    }

    /**
     * Leaves clickType, pic and url null, and type at 0.
     */
    public ToolBoxModel(String id, String code, int imageID, String name) {
        this.id = id;
        this.code = code;
        this.imageID = imageID;
        this.name = name;
    }
    
    public ToolBoxModel(String id, String code, int imageID, String name, String clickType, String pic, String url) {
        this.id = id;
        this.code = code;
        this.imageID = imageID;
        this.name = name;
        this.clickType = clickType;
        this.pic = pic;
        this.url = url;
    }

    public String getClickType() {
        return clickType;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public int getImageID() {
        return imageID;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // imageID, type and showRedPoint are left out of this text.
        return "ToolModel [id=" + id + ",code" + code + ", name=" + name
                + ",clickType" + clickType + ",pic" + pic + ",url" + url + "]";
    }

}
