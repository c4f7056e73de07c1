package com.android.cheyooh.Models.ad;

import java.io.Serializable;
import java.util.Map;

/**
 * One advertisement or banner: its picture, texts, link and what a click does.
 */
public class AdvertisementModel implements Serializable {

    /**
     * Fixed so older serialized ads still read after compatible field changes; change it only when
     * a change breaks the format.
     */
    private static final long serialVersionUID = 1L;

    private String adId;
    private String adCode;
    private String title;
    private String subTitle;
    private String colorTitle;
    private String colorSubTitle;
    private String picUrl;
    private String linkUrl;
    private String money;
    private int clickType;
    /**
     * Set only through setDisplayTime; both constructors and buildFromXmlMap leave it 0.
     */
    private long displayTime;

    public AdvertisementModel() {
    }

    /**
     * Fields not taken here stay null, and displayTime stays 0.
     */
    public AdvertisementModel(String picUrl, int clickType, String linkUrl, String title) {
        this.picUrl = picUrl;
        this.clickType = clickType;
        this.linkUrl = linkUrl;
        this.title = title;
    }

    /**
     * Builds an ad from the attributes of an &lt;ad&gt; element. A missing or non-numeric
     * click_type reads 0.
     */
    public static AdvertisementModel buildFromXmlMap(Map<String, String> map) {
        AdvertisementModel ad = new AdvertisementModel();
        // An attribute missing from the map leaves its field null.
        ad.adId = map.get("ad_id");
        ad.adCode = map.get("ad_code");
        ad.title = map.get("title");
        ad.subTitle = map.get("sub_title");
        ad.colorTitle = map.get("color_title");
        ad.colorSubTitle = map.get("color_sub_title");
        ad.picUrl = map.get("pic_url");
        ad.linkUrl = map.get("link_url");
        ad.money = map.get("money");
        try {
            // Integer.parseInt(null) also throws NumberFormatException, which is how a missing
            // click_type reaches 0; padded text such as " 2" reads 0 too.
            ad.clickType = Integer.parseInt(map.get("click_type"));
        } catch (NumberFormatException e) {
            ad.clickType = 0;
        }
        return ad;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getColorTitle() {
        return colorTitle;
    }

    public String getColorSubTitle() {
        return colorSubTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getMoney() {
        return money;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }
}
