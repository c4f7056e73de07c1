/*
 * Parses a param_error response explaining why a query's parameters were rejected. The info
 * element sets the status and the inherited canAgency flag, and param_error gives the reason. The
 * vin, vfn, rn and owner elements each give a value plus a length stored in cityRule. A cars
 * element starts a new inherited cars list, and each later car element becomes a UserCarInfo.
 * Every start tag's attributes are read into one map before its name is dispatched.
 */
package com.android.cheyooh.parse.violation;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ParamErrorResultData extends BaseResultData {

	private static final String TAG = ParamErrorResultData.class
			.getSimpleName();

	/** 错误原因 */
	private String reason;

	/** 车架号 */
	private String vin;

	/** 发动机号 */
	private String vfn;

	/** 车牌号 */
	private String rn;

	/** 车主信息 */
	private String owner;

	/**
	 * Created once in the constructor as a CityRule of type CityRule.TYPE_CITY and afterwards only
	 * filled by parse, so getCityRule does not return null.
	 */
	private CityRule cityRule;

	/**
	 * 构造函数
	 */
	public ParamErrorResultData() {
		cityRule = new CityRule(CityRule.TYPE_CITY);
		action = "param_error";
	}

	/**
	 * 获取错误原因
	 * 
	 * @return
	 */
	public String getReason() {
		return reason;
	}

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is))
			return false;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// This loop never checks cancelled, so a cancelled parse still reads to the end of
				// the document.
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					Map<String, String> map = parseAttributes(parser);
					if ("info".equals(nodeName)) {
						if (!parseInfoMap(map)) {
							LogUtil.debug(TAG, "parseInfoTag error...");
							return false;
						}
						String canAgency = map.get("can_agency");
						// Only the exact string "1" enables agency; null, empty, "0" and "true"
						// all give false.
						this.canAgency = !TextUtils.isEmpty(canAgency)
								&& canAgency.equals("1");
					} else if ("param_error".equals(nodeName)) {
						setReason(map.get("reason"));
					} else if ("vin".equals(nodeName)) {
						setVin(map.get("vin"));
						// The len attribute is passed to cityRule as an unconverted string. Each
						// of the four fields uses its own length setter.
						cityRule.setVinLen(map.get("len"));
					} else if ("vfn".equals(nodeName)) {
						setVfn(map.get("vfn"));
						cityRule.setVfnLen(map.get("len"));
					} else if ("rn".equals(nodeName)) {
						setRn(map.get("rn"));
						cityRule.setRnLen(map.get("len"));
					} else if ("owner".equals(nodeName)) {
						setOwner(map.get("owner"));
						cityRule.setOwnerLen(map.get("len"));
					} else if (nodeName.equals("cars")) {
						this.cars = new ArrayList<UserCarInfo>();
					} else if (nodeName.equals("car")) {
						// parseAttributes is called a second time for car, after the shared map was
						// already read from the same tag.
						UserCarInfo car = UserCarInfo
								.buildFromXmlMap(parseAttributes(parser));
						// Each car from this response gets local set to "1" before it is added to
						// the list.
						car.setLocal("1");
						cars.add(car);
					}
					break;
				}
				eventType = parser.next();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug(TAG, "parseXml error:" + e.toString());
			return false;
		}
	}

	/**
	 * 设置错误原因
	 * 
	 * @param reason
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * 设置车架号
	 * 
	 * @param vin
	 */
	public void setVin(String vin) {
		this.vin = vin;
	}

	/**
	 * 设置发动机号
	 * 
	 * @param vfn
	 */
	public void setVfn(String vfn) {
		this.vfn = vfn;
	}

	/**
	 * 设置车牌号
	 * 
	 * @param rn
	 */
	public void setRn(String rn) {
		this.rn = rn;
	}

	/**
	 * 设置车主信息
	 * 
	 * @param owner
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getVin() {
		return vin;
	}

	public String getVfn() {
		return vfn;
	}

	public String getRn() {
		return rn;
	}

	public String getOwner() {
		return owner;
	}

	public CityRule getCityRule() {
		return cityRule;
	}

}
