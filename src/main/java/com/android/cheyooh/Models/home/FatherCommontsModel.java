/*
 * Top-level comment built from a server string map, adding the commenter's gender and a list of
 * replies to the shared comment fields.
 */
package com.android.cheyooh.Models.home;

import java.util.List;
import java.util.Map;

public class FatherCommontsModel extends BaseCommentsModel{
	
	private String gender;
	
	/**
	 * Not filled by the factory; replies are attached through setSubCommonts.
	 */
	private List<SubCommontsModel> subCommonts;
	
	/**
	 * A null map returns an empty model. Otherwise is_like must be present: "0" means not liked,
	 * any other value means liked, and a missing key makes equals throw NullPointerException.
	 */
	public static FatherCommontsModel createFatherCommontsModel(Map<String, String> infos) {
		FatherCommontsModel information = new FatherCommontsModel();
		if(infos != null) {
			information.setName(infos.get("name"));
			information.setCommentId(infos.get("father_comment_id"));
			information.setIcon(infos.get("icon"));
			information.setContent(infos.get("text"));
			information.setTime(infos.get("time"));
			information.setLikeNum(infos.get("like_num"));
			information.setLike(!infos.get("is_like").equals("0"));
			information.setGender(infos.get("gender"));
		}
		return information;
	}

	public String getGender() {
		return gender;
	}

	public List<SubCommontsModel> getSubCommonts() {
		return subCommonts;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setSubCommonts(List<SubCommontsModel> subCommonts) {
		this.subCommonts = subCommonts;
	}

}
