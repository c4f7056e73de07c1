/*
 * Holds one news item the user has collected. buildFromXmlMap fills it from a string map, and
 * getters and setters expose it. getId satisfies IUserCollectModel, and the class is Serializable
 * so an instance can be passed on as a serialized object.
 */
package com.android.cheyooh.Models.user;

import com.android.cheyooh.interfaces.IUserCollectModel;

import java.io.Serializable;
import java.util.Map;

public class CollectionNewsModel implements IUserCollectModel, Serializable {
    private String              id;
    private String pic;
    private String title;
    private String author;
    private String replies;

    /**
     * Copies the "id", "pic", "title", "author" and "replies" entries unchanged, and a key absent
     * from the map leaves its field null. A null map returns null, not an empty model.
     */
    public static CollectionNewsModel buildFromXmlMap(Map<String, String> map) {
        CollectionNewsModel newsModel = new CollectionNewsModel();
        if (map == null) {
            newsModel = null;
        } else {
            newsModel.id = map.get("id");
            newsModel.pic = map.get("pic");
            newsModel.title = map.get("title");
            newsModel.author = map.get("author");
            newsModel.replies = map.get("replies");
        }
        return newsModel;
    }
    
    public String getAuthor() {
        return author;
    }
    
    @Override
    public String getId() {
        return id;
    }
    
    public String getPic() {
        return pic;
    }
    
    public String getReplies() {
        return replies;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setAuthor(String author) {
        this.author = author;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setPic(String pic) {
        this.pic = pic;
    }
    
    public void setReplies(String replies) {
        this.replies = replies;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
}
