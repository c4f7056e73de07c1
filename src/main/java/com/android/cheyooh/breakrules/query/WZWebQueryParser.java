/*
 * Reads the wz_web_query reply as text after the base class has processed the stream. It maps the
 * text to a WZWebQueryModel with Gson and copies the model's error code and message into the
 * inherited fields.
 */
package com.android.cheyooh.breakrules.query;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.GsonHelper;

import java.io.InputStream;

public class WZWebQueryParser extends BaseResultData {

	private WZWebQueryModel result;
	
	public WZWebQueryParser() {
		action = "wz_web_query";
	}

	public WZWebQueryModel getResult() {
		return result;
	}

	@Override
	public boolean parseStream(InputStream response) {
		if (!super.parseStream(response)) {
			return false;
		}
		String jsonData = readText(response);
		try {
			result = GsonHelper.getInstance().fromJson(jsonData, WZWebQueryModel.class);
			// A null model counts as a failed parse, as does any exception from Gson below. A
			// missing message becomes an empty string.
			if (result == null) {
				return false;
			}
			this.errorCode = result.getError();
			this.errorMessage = null == result.getMsg() ? "" :
				result.getMsg();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
	
	public String readText(InputStream response) {
		return StreamUtils.readToString(response);
	}
	
}
