/*
 * Turns an XML response into a list of InformationModel ads. parse runs the base class parse
 * first, then walks the same stream with a pull parser. An info element is checked through
 * parseInfoMap, a news_ads element starts a new list, and each ad element's attributes are copied
 * into one model added to that list. A failed info check, cancellation or any exception makes
 * parse return false; getAdList returns whatever list was built.
 */
package com.android.cheyooh.result.ads;

import android.util.Xml;

import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class InfoListResult extends BaseResultData {
	/**
	 * Null until a news_ads start tag is seen; each further news_ads replaces the list, so ads
	 * collected before it are dropped.
	 */
	List<InformationModel> adList;
	
	public InfoListResult(String requestName) {
		super.action = requestName;
	}

	public List<InformationModel> getAdList() {
		return adList;
	}

	@Override
	public boolean parse(InputStream in) {
		if(!super.parse(in))
		{
			return false;
		}
		
		try
		{
			XmlPullParser parser = Xml.newPullParser();
	        parser.setInput(in, "UTF-8");
	        
	        int eventType = parser.getEventType();
	        // cancelled is tested once per parser event, so a cancel takes effect at the next loop
	        // pass rather than inside an element.
	        while(eventType != XmlPullParser.END_DOCUMENT)
	        {
	        	// abort parsing when cancelled
	        	if(cancelled)
	        		return false;

	            switch(eventType)
	            {
		            case XmlPullParser.START_TAG:
		            {
		            	String tag = parser.getName();
		            	// An info element whose attributes fail parseInfoMap aborts the whole
		            	// parse with false.
		            	if(tag.equals("info"))
		            	{
		            		Map<String, String> infoTag = parseAttributes(parser);
		            		if(!parseInfoMap(infoTag)) {
		    					LogUtil.debug("BaseResultData", "parseInfoTag error...");
		    					return false;
		    				}
		            	}
		            	else if(tag.equals("news_ads"))
		            	{
		            		adList = new ArrayList<InformationModel>();
		            	}
		            	else if(tag.equals("ad"))
		            	{
		            		// An ad start tag that comes before any news_ads finds adList still
		            		// null, so the add throws and the catch returns false.
		            		Map<String, String> ad = parseAttributes(parser);
		            		InformationModel adInfoInfoModel = new InformationModel();
		            		adInfoInfoModel.setTitle(ad.get("title"));
		            		adInfoInfoModel.setAd_id(ad.get("ad_id"));
		            		adInfoInfoModel.setAd_code(ad.get("ad_code"));
		            		adInfoInfoModel.setPic(ad.get("pic_url"));
		            		adInfoInfoModel.setComments(ad.get("sub_title"));
		            		adInfoInfoModel.setAdvertisinUrl(ad.get("link_url"));
		            		// Integer.valueOf throws NumberFormatException when the attribute is
		            		// missing or not a decimal integer, so one ad such as click_type="x"
		            		// fails the whole parse.
		            		adInfoInfoModel.setType(Integer.valueOf(ad.get("click_type")));
		            		adInfoInfoModel.setAd_type(Integer.valueOf(ad.get("ad_type")));
		            		adInfoInfoModel.setSort_id(Integer.valueOf(ad.get("sort_id")));
		            		adList.add(adInfoInfoModel);
		            	}
		            	break;
		            }
		            default:
		            {
		            	break;
		            }
	            }
	            
	            eventType = parser.next();
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			LogUtil.debug("InfoListResultData", "parseXml error:" + e.toString());
			return false;
		}
		
		return true;
	}
}
