/*
 * Parses a single-license XML reply: the info element is checked by parseInfoMap, and each license
 * element replaces license with a new DriverLicenseModel, so the last one wins. The method returns
 * true once the document is read to its end without an exception, even if no license element
 * appears; getLicense then returns null.
 */
package com.android.cheyooh.f.b.license;

import android.util.Xml;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.result.BaseResultData;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 电子驾照数据
 */
public class DriverLicenseResult extends BaseResultData {
	private DriverLicenseModel license;
	
	public DriverLicenseResult(String key) {
		this.action = key;
	}
	
	public DriverLicenseModel getLicense() {
		return license;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean parseStream(InputStream stream) {
		boolean ret = false;
		
		if (super.parseStream(stream)) {
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(stream, "UTF-8");
				for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tname = p.getName();
						if (tname.equals("info")) {
							if (!parseInfoMap(parseAttributes(p))) {
								// A rejected info element returns false at once, before any later
								// license is read.
								return false;
							}
						} else if ("license".equals(tname)) {
							license = DriverLicenseModel.parseDriverLicenseModel(parseAttributes(p));
						}
						break;
					}
				}
				
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		
		return ret;
	}

}
