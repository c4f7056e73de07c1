/*
 * Lets saved car models be handled by their string id alone.
 */
package com.android.cheyooh.interfaces;

//用户收藏车型接口
public interface IUserCollectModel {
	
	public String getId();
}
