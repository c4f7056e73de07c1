package com.android.cheyooh.Models.wallet;

import java.io.Serializable;
import java.util.Map;

/**
 * 卡券列表的一行：type 0 为分组标题（cardName 为组名），type 1 为卡券；belongto 为所属分组标题在列表中的位置。
 * cardState: 1 可用, 2/3 已使用或已领取, 4 已过期。
 */
public class WalletCardModel implements Serializable {

    private int type;
    private int belongto;
    private String cardName;
    private String cardNo;
    private String cardType;
    private int cardState;
    private String catValues;
    private String cardTimeLimit;
    private String phoneNo;
    private String useTime;
    private String integral;

    /** 分组标题行 */
    public static WalletCardModel buildSection(String name, int position) {
        WalletCardModel section = new WalletCardModel();
        section.type = 0;
        section.cardName = name;
        section.belongto = position;
        return section;
    }

    /** 卡券行：card 标签的 cardNo, cardName, cardType, state, value, timeLimit, phone, useTime, integral */
    public static WalletCardModel buildFromXmlMap(Map<String, String> map, int sectionPosition) {
        WalletCardModel card = new WalletCardModel();
        card.type = 1;
        card.belongto = sectionPosition;
        card.cardName = map.get("cardName");
        card.cardNo = map.get("cardNo");
        card.cardType = map.get("cardType");
        try {
            card.cardState = Integer.parseInt(map.get("state"));
        } catch (NumberFormatException e) {
            card.cardState = 0;
        }
        card.catValues = map.get("value");
        card.cardTimeLimit = map.get("timeLimit");
        card.phoneNo = map.get("phone");
        card.useTime = map.get("useTime");
        card.integral = map.get("integral");
        return card;
    }

    public int getType() {
        return type;
    }

    public int getBelongto() {
        return belongto;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public int getCardState() {
        return cardState;
    }

    public String getCatValues() {
        return catValues;
    }

    public String getCardTimeLimit() {
        return cardTimeLimit;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getIntegral() {
        return integral;
    }
}
