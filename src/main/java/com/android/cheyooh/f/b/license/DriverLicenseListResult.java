/*
 * Parses an XML license list: an info element checked by parseInfoMap, followed by license
 * elements that each become a DriverLicenseModel. The list is created only when info is read, so
 * info must come before any license; a license seen first hits a null list, and the catch returns
 * false.
 */
package com.android.cheyooh.f.b.license;

import android.util.Xml;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.result.BaseResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 电子驾照列表数据
 */
public class DriverLicenseListResult extends BaseResultData {
	private List<DriverLicenseModel> licenses = null;
	
	public DriverLicenseListResult(String key) {
		this.action = key;
	}
	
	public List<DriverLicenseModel> getLicenses() {
		return licenses;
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
								// An info element the base class rejects ends parsing at once with
								// false, without reading any further element.
								return false;
							}
							// A new list is made at each info tag, so licenses read before a later
							// info element are dropped.
							licenses = new ArrayList<DriverLicenseModel>();

						} else if ("license".equals(tname)) {
							DriverLicenseModel license = DriverLicenseModel.parseDriverLicenseModel(parseAttributes(p));
							licenses.add(license);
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
