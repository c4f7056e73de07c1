package com.android.cheyooh.result.wallet;

import android.util.Xml;

import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卡券列表：info 之后为 section（name 组名）及其下的 card 标签，按顺序展开为一个列表。
 */
public class WalletCardListResultData extends BaseResultData {

    private List<WalletCardModel> cards = new ArrayList<WalletCardModel>();

    public WalletCardListResultData(String m) {
        this.action = m;
    }

    public List<WalletCardModel> getCards() {
        return cards;
    }

    @Override
    public boolean parse(InputStream is) {
        // super.parse leaves the stream unread for this subclass. It fails only on a null stream
        // or a cancel.
        if (!super.parse(is))
            return false;
        // The list is emptied so that a reused result holds only the latest reply's cards.
        cards.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            // Cards that come before any section tag carry group index 0.
            int section = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (cancelled)
                    return false;
                if (event != XmlPullParser.START_TAG)
                    continue;
                String name = parser.getName();
                // Attributes are read for every start tag, including tags that are ignored.
                Map<String, String> map = parseAttributes(parser);
                if ("info".equals(name)) {
                    if (!parseInfoMap(map))
                        return false;
                } else if ("section".equals(name)) {
                    // The group index is the header row's position in the flat list. For example,
                    // with section A holding two cards and then section B, A sits at 0 and its
                    // cards carry 0, while B sits at 3 and its cards carry 3.
                    section = cards.size();
                    cards.add(WalletCardModel.buildSection(map.get("name"), section));
                } else if ("card".equals(name)) {
                    cards.add(WalletCardModel.buildFromXmlMap(map, section));
                }
            }
            // A reply without an info tag still succeeds here, and errorCode stays -1.
            return true;
        } catch (Exception e) {
            LogUtil.debug("WalletCardListResultData", "parseXml error:" + e.toString());
        }
        return false;
    }
}
