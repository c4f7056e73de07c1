/*
 * Holds one news article's detail fields, filled from a map of XML attribute values by
 * buildFromXmlMap or through setters, and read back through getters. Sharing fields may be absent
 * from the map and then stay null, and shareImagePath is never taken from the map.
 */
package com.android.cheyooh.Models;

import java.util.Map;

/**
 * 新闻的详细信息
 * 
 */
public class InfoDetailData {
	private String id;
	private String title;
	private String comments;
	private int pages;
	private String weburl;
	// 分享相关的参数，可能不存在
	private String shareurl;
	private String shareimage;
	/**
	 * Set only through setShareImagePath; neither buildFromXmlMap nor toString touches it.
	 */
	private String shareImagePath;
	private String sharedetail;
	/**
	 * Raw flag string; isCollected treats only "1" as collected.
	 */
	private String collected;

	/**
	 * 从xml解析出来的Map中转化为实体
	 * 
	 * @param map
	 *            待转化的Map
	 * @return 转化后的实体
	 */
	public static InfoDetailData buildFromXmlMap(Map<String, String> map) {
		// A null map yields null rather than an empty object.
		if (map == null) {
			return null;
		}

		InfoDetailData info = new InfoDetailData();
		info.id = map.get("id");
		info.title = map.get("title");
		info.comments = map.get("comments");
		// Integer.valueOf throws NumberFormatException when "pages" is missing or not a decimal
		// integer, so a map without it fails the whole build instead of leaving pages at 0.
		info.pages = Integer.valueOf(map.get("pages"));
		info.weburl = map.get("weburl");

		info.shareurl = map.get("shareurl");
		info.shareimage = map.get("shareimage");
		info.sharedetail = map.get("sharedetail");

		info.collected = map.get("collected");
		return info;
	}

	/**
	 * 获取新闻的评论
	 * 
	 * @return 新闻的评论
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * 获取新闻ID
	 * 
	 * @return 新闻ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 获取新闻的页数
	 * 
	 * @return 新闻的页数
	 */
	public int getPages() {
		return pages;
	}

	public String getShareImagePath() {
		return shareImagePath;
	}

	public String getSharedetail() {
		return sharedetail;
	}

	public String getShareimage() {
		return shareimage;
	}

	public String getShareurl() {
		return shareurl;
	}

	/**
	 * 获取新闻的标题
	 * 
	 * @return 新闻的标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 获取新闻的在线访问地址
	 * 
	 * @return 新闻的Web地址
	 */
	public String getWeburl() {
		return weburl;
	}

	public boolean isCollected() {
		// Calling equals on the constant makes a null flag read as not collected; "0", "true" or
		// any text other than "1" are false too.
		return "1".equals(collected);
	}

	/**
	 * 设置新闻的评论
	 * 
	 * @param comments
	 *            新闻的评论
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * 设置新闻ID
	 * 
	 * @param id
	 *            新闻ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 设置新闻页数
	 * 
	 * @param pages
	 *            新闻页数
	 */
	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setShareImagePath(String shareImagePath) {
		this.shareImagePath = shareImagePath;
	}

	public void setSharedetail(String sharedetail) {
		this.sharedetail = sharedetail;
	}

	public void setShareimage(String shareimage) {
		this.shareimage = shareimage;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	/**
	 * 设置新闻标题
	 * 
	 * @param title
	 *            新闻标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 设置新闻的在线访问地址
	 * 
	 * @param weburl
	 *            新闻的在线访问地址
	 */
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public void setCollected(String collected) {
		this.collected = collected;
	}

	@Override
	public String toString() {
		// shareImagePath is left out of this text.
		String typeStr = "id:" + id + ",title:" + title + ",comments:"
				+ comments + ",pages:" + pages + ",weburl:" + weburl;

		typeStr += ",shareurl:" + shareurl + ",shareimage:" + shareimage
				+ ",sharedetail:" + sharedetail+",collected:"+collected;

		return typeStr;
	}
}
