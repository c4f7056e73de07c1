/*
 * Holds one ad entry's image address, landing page and title, plus a list of tracking entries that
 * each pair a string key with a list of address strings; callers fill it through the setters and
 * read it back through the getters.
 */
package com.android.cheyooh.Models.inmobi;

import java.util.ArrayList;
import java.util.List;

public class InmobiModel {
	
	/**
	 * Starts as an empty list rather than null, but setEventTrackingList replaces it by reference
	 * and can set it to null.
	 */
	private List<EventTracking> eventTrackingList = new ArrayList<InmobiModel.EventTracking>();
	private String imgUrl;
	private String landingPage;
	private String title;
	
	
	public List<EventTracking> getEventTrackingList() {
		return eventTrackingList;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getLandingPage() {
		return landingPage;
	}
	public String getTitle() {
		return title;
	}
	public void setEventTrackingList(List<EventTracking> eventTrackingList) {
		this.eventTrackingList = eventTrackingList;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setLandingPage(String landingPage) {
		this.landingPage = landingPage;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * This is an inner, non-static class, so an instance can only be created through an existing
	 * InmobiModel instance.
	 */
	public class EventTracking{
		public String mt;
		public List<String> urls; 
	}

}
