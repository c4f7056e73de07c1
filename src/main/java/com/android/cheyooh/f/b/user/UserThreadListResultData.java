/*
 * Parses a paged list of a user's threads from XML, with the action user_thread_list. The threads
 * element gives the current and total page numbers, and each thread element adds a ThreadModel
 * built from its attributes. The base class's parse runs first, info goes to parseInfoMap, and the
 * inherited cancelled flag is checked before each parser step.
 */
package com.android.cheyooh.f.b.user;

import android.util.Xml;

import com.android.cheyooh.Models.user.ThreadModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UserThreadListResultData extends BaseResultData{
	
	private int currentPage,totalPage;
	private ArrayList<ThreadModel> threads;
	
	public UserThreadListResultData(){
		this.action = "user_thread_list";
	}

	/**
	 * Null when no thread element was parsed, because the list is created lazily.
	 */
	public ArrayList<ThreadModel> getThreads(){
		return threads;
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
                        // A missing or non-numeric currentPage or totalPage makes Integer.valueOf
                        // throw, and the catch then returns false.
                        currentPage = Integer.valueOf(map.get("currentPage"));
                        totalPage = Integer.valueOf(map.get("totalPage"));
                    }else if("thread".equals(tag)){
                        // The list is made only on the first thread, so parsing again with this
                        // object appends to the earlier list.
                        if(this.threads == null){
                        	threads = new ArrayList<ThreadModel>();
                        }
                        Map<String,String> map = parseAttributes(parser);
                        ThreadModel thread = ThreadModel.createThreadModel(map);
                        threads.add(thread);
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
