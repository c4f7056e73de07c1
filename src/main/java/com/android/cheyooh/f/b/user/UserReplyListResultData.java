/*
 * Parses a paged list of a user's replies from XML, with the action user_reply_list. After the
 * base class's parse, the threads element gives the current and total page numbers. Each thread
 * element adds a ReplyModel built from its attributes to a list created on the first one. The
 * inherited cancelled flag is checked before each parser step.
 */
package com.android.cheyooh.f.b.user;

import android.util.Xml;

import com.android.cheyooh.Models.user.ReplyModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UserReplyListResultData extends BaseResultData{
	
	private int currentPage,totalPage;
	private ArrayList<ReplyModel> replies;
	
	public UserReplyListResultData(){
		this.action = "user_reply_list";
	}

	/**
	 * Returns null when no thread element was parsed, because the list is created lazily.
	 */
	public ArrayList<ReplyModel> getReplies(){
		return replies;
	}
	@Override
	public boolean parse(InputStream xmlInputStream) {
		if(super.parse(xmlInputStream) == false) {
			return false;
		}

    	try {
    		XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xmlInputStream, "UTF-8");

            int eventType = parser.getEventType();           
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	if(this.cancelled) return false;
            	eventType = parser.next();
            	switch (eventType) {
    			
    			case XmlPullParser.START_TAG:
    				String tag = parser.getName();
    				if(tag.equals("info")) {
    					if(parseInfoMap(parseAttributes(parser)) == false){
							LogUtil.warn("BaseResultData", "parseInfoTag error...");
        					return false;
        				}
    				}else if("threads".equals(tag)){
                        Map<String,String> map = parseAttributes(parser);
                        // A missing or non-numeric page attribute makes Integer.valueOf throw, and
                        // the catch returns false.
                        currentPage = Integer.valueOf(map.get("currentPage"));
                        totalPage = Integer.valueOf(map.get("totalPage"));
                    }else if("thread".equals(tag)){
                        // The list is created only on the first thread, so a repeated parse on
                        // this object appends to the earlier list instead of replacing it.
                        if(this.replies == null){
                        	replies = new ArrayList<ReplyModel>();
                        }
                        Map<String,String> map = parseAttributes(parser);
                        ReplyModel reply = ReplyModel.createReplyModel(map);
                        replies.add(reply);
                    }
    				break;
    			}
            }
            
            return true;
    	} catch (Exception e) {
    		e.printStackTrace();
    		LogUtil.warn("BaseResultData", "parseXml error:"+e.toString());
    	}
    	
    	return false;
	}
	/**
	 * Zero until a threads element has been parsed.
	 */
	public int getCurrentPage(){
		return currentPage;
	}
	public int getTotalPage(){
		return totalPage;
	}
}
