package com.android.cheyooh.activity.city;

import java.util.List;

/**
 * 城市分组类，分组即列表按地点首字分组，或者热门等分组，分组中列出分组包含的城市对象。
 * 其中热门和按地名列表中的地点实体显示是网格视图。
 *
 */
public class CityGroup {
    /**
     * 列表段落。
     */
    public static final int ITEM_TYPE_SECTION = 0;
    
    /**
     * 地名列表条目。
     */
    public static final int ITEM_TYPE_STRING = 2;
    
    /**
     * 地名列表热门城市网格列表条目。
     */
    public static final int ITEM_TYPE_HOT = 3;
    
    /**
     * 地名列表活动中城市网格列表条目。
     */
    public static final int ITEM_TYPE_ACTIVITY = 4;
    
    /**
     * This is also the default value of funcFlag, so a new group starts in the relocating state.
     */
    protected static final int FUNC_FLAG_RELOCATING = 0;
    
    
    
    private int funcFlag = FUNC_FLAG_RELOCATING;
    
    public int getFuncFlag() {
		return funcFlag;
	}

	public void setFuncFlag(int funcFlag) {
		this.funcFlag = funcFlag;
	}

	/**
     * 热门、活动中、按地名列表的分组类型。
     */
    private int type = ITEM_TYPE_SECTION;

    /**
     * 按地名列表分组时地点的首字字母。
     */
    private String letter;

    /**
     * 城市列表分组包含的城市实体。
     */
    private List<City> cities;

    /**
     * The title is set only on section groups by the parser. City grid groups leave it null.
     */
    private String title;

    /**
     * 设置城市的字母，这个只在按地名列表中分组有用。
     *
     * @param letter 分组的首字母
     */
    public void setLetter(String letter) {
        this.letter = letter;
    }

    /**
     * 设置分组上的城市。
     *
     * @param cities 分组上的城市
     */
    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    /**
     * 获取城市分组项的首字母（按地名列表）。
     *
     * @return 分组的首字母
     */
    public String getLetter() {
        return letter;
    }

    /**
     * 设置分组的类型。
     *
     * @param type
     * 
     * @see
     * <ul>
     * <li>ITEM_TYPE_SECTION：列表段落；
     * <li>ITEM_TYPE_HOT：热门城市；
     * <li>ITEM_TYPE_STRING：按地名拼音首字母分段而已；
     * <li>ITEM_TYPE_ACTIVITY：活动中。
     * </ul>
     */
    public void setType(int type) {
        this.type = type;
    }
    
    /**
     * 设置段落标题（列表中显示）。
     * 
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取分组的类型
     *
     * @return 分组的类型
     */
    public int getType() {
        return type;
    }
    
    /**
     * 获取段落标题。
     * 
     * @return 段落标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取分组中的城市列表。
     *
     * @return 分组中的城市列表
     */
    public List<City> getCities() {
        return cities;
    }
}
