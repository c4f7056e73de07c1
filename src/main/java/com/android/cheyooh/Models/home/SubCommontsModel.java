/*
 * Reply to a comment, built from a server string map, adding the name being replied to and a
 * parent id to the shared comment fields.
 */
package com.android.cheyooh.Models.home;

import java.util.Map;

public class SubCommontsModel extends BaseCommentsModel{

	private String beReplyName;
	
	private String fatherInfoId;
	
	/**
	 * Same rules as the parent factory: a null map gives an empty model, and is_like is required,
	 * with "0" meaning not liked. fatherInfoId is not set here and must be assigned through its
	 * setter.
	 */
	public static SubCommontsModel createSubCommontsModel(Map<String, String> infos) {
		SubCommontsModel information = new SubCommontsModel();
		if(infos != null) {
			information.setName(infos.get("name"));
			information.setCommentId(infos.get("child_comment_id"));
			information.setIcon(infos.get("icon"));
			information.setContent(infos.get("text"));
			information.setTime(infos.get("time"));
			information.setBeReplyName(infos.get("been_reply_name"));
			information.setLikeNum(infos.get("like_num"));
			information.setLike(!infos.get("is_like").equals("0"));
		}
		return information;
	}

	public String getBeReplyName() {
		return beReplyName;
	}

	public String getFatherInfoId() {
		return fatherInfoId;
	}

	public void setBeReplyName(String beReplyName) {
		this.beReplyName = beReplyName;
	}

	public void setFatherInfoId(String fatherInfoId) {
		this.fatherInfoId = fatherInfoId;
	}

}
