/*
 * Parses a license query reply in two ways. parseStream pulls info, license and code elements from
 * a stream. validateResponse runs the base check and then re-parses the raw XML string with DOM to
 * set errorCode, errorMessage and the license. captcha is filled only by parseStream; license can
 * be set by either path, and the later call wins.
 */
package com.android.cheyooh.f.b.license;

import android.util.Xml;

import com.android.cheyooh.Models.license.DriverLicenseCaptchaModel;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.result.BaseResultData;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;

/**
 * 电子驾照信息查询结果数据
 */
public class DriverLicenseQueryResult extends BaseResultData {
	private DriverLicenseCaptchaModel captcha;
	private DriverLicenseModel license;
	
	public DriverLicenseQueryResult(String key) {
		this.action = key;
	}
	
	public DriverLicenseCaptchaModel getCaptcha() {
		return captcha;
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
						
						// Attributes are read once for every start tag, whatever its name, and are
						// shared by the branches below.
						Map<String, String> attrs = parseAttributes(p);

						if (tname.equals("info")) {
							if (!parseInfoMap(attrs)) {
								return false;
							}
						} else if ("license".equals(tname)) {
							// Each later license or code element replaces the model built from an
							// earlier one.
							license = DriverLicenseModel.parseDriverLicenseModel(attrs);
						} else if ("code".equals(tname)) {
							captcha = DriverLicenseCaptchaModel.parseDriverLicenseModel(attrs);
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
	
	@Override
	public boolean validateResponse(String xml) {
		boolean validate = super.validateResponse(xml);
		if (!validate) {
			return false;
		}
		
		if (!this.parseResponseXml(xml)) {
			return false;
		}
		
		return true;
	}

	public boolean parseResponseXml(String xml) {
		boolean ret = false;
		// Every CR and LF is removed before parsing, including any inside attribute values.
		xml = xml.replaceAll("\\r", "");
		xml = xml.replaceAll("\\n", "");
		StringReader reader = new StringReader(xml);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入；解析器不支持时沿用默认设置
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(reader));
			Element root = doc.getDocumentElement();
			
			// A missing error attribute comes back as an empty string, which Integer.valueOf
			// rejects. The exception is caught and the method returns false, leaving errorCode
			// unchanged.
			this.errorCode = Integer.valueOf(root.getAttribute("error"));
			this.errorMessage = root.getAttribute("detail");
			
			NodeList list = root.getElementsByTagName("license");
			// One model is shared by all matches, and getElementsByTagName searches every
			// descendant. With several license elements the last one's values remain; with none,
			// license keeps any value set earlier.
			if (list.getLength() > 0) {
				this.license = new DriverLicenseModel();
			}
			for (int i = 0; i < list.getLength(); i++) {
				Element node = (Element) list.item(i);
				this.license.setItemId(node.getAttribute("itemId"));
				this.license.setLicenseNo(node.getAttribute("licenseNo"));
				this.license.setFileNo(node.getAttribute("fileNo"));
				this.license.setDriver(node.getAttribute("driver"));
				this.license.setWzReduce(node.getAttribute("wzReduce"));
			}
			
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}

	public DriverLicenseModel getLicense() {
		return license;
	}
}
