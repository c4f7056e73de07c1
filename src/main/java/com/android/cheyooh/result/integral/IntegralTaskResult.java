/*
 * Builds two task lists from an XML response. After the base class parse, the pull parser checks
 * info through parseInfoMap. A new_user_task or day_task start tag creates the matching list and
 * decides where the following task elements go. Each task element becomes an IntegralTask filled
 * from its attributes. allTasksOpen records whether no new-user task has reached its maximum
 * points.
 */
package com.android.cheyooh.result.integral;

import android.util.Xml;

import com.android.cheyooh.Models.integral.IntegralTask;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class IntegralTaskResult extends BaseResultData{
	List<IntegralTask> newUserTasks;
	List<IntegralTask> dayTasks;
	/**
	 * Only new-user tasks affect this flag; day tasks never do.
	 */
	boolean allTasksOpen = true;
	
	public IntegralTaskResult(String requestName) {
		super.action = requestName;
	}

	@Override
	public boolean parse(InputStream in) {
		if(!super.parse(in))
			return false;
		
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			// Starts true, so a task element before any group tag is routed to newUserTasks, which
			// is still null then; the add throws and parse returns false.
			boolean isNewUser = true;
			while(eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
				String name = parser.getName();
				switch(eventType) {
				case XmlPullParser.START_TAG: {
					if(name.equals("info")) {
						Map<String, String> infoTag = parseAttributes(parser);
						if(!parseInfoMap(infoTag)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if(name.equals("new_user_task")) {
						isNewUser = true;
						newUserTasks = new ArrayList<IntegralTask>();
					} else if(name.equals("day_task")) {
						isNewUser = false;
						dayTasks = new ArrayList<IntegralTask>();
					} else if(name.equals("task")) {
						Map<String, String> taskTag = parseAttributes(parser);
						IntegralTask integralTask = new IntegralTask();
						integralTask.setEvent(taskTag.get("event"));
						integralTask.setTitle(taskTag.get("title"));
						integralTask.setDetail_link(taskTag.get("detail_link"));
						String maxPoints = taskTag.get("max_points");
						String nowPoints = taskTag.get("now_points");
						integralTask.setMax_points(maxPoints);
						integralTask.setNow_points(nowPoints);
						if(isNewUser) {
							// any finished new-user task clears the flag for good
							if((maxPoints!=null)&&(nowPoints!=null)&&(maxPoints.equals(nowPoints)))
								allTasksOpen = false;
							newUserTasks.add(integralTask);
						} else {
							dayTasks.add(integralTask);
						}
						
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					break;
				}

				default: {
					break;
				}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("IntegralTaskResultData", "parseXml error:" + e.toString());
			return false;
		}
		
		return true;
	}

	/**
	 * Null when the response had no new_user_task element, and likewise getDayTasks without
	 * day_task.
	 */
	public List<IntegralTask> getNewUserTasks() {
		return newUserTasks;
	}

	public List<IntegralTask> getDayTasks() {
		return dayTasks;
	}
	
}
