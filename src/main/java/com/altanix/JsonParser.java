package com.altanix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the JSON object found at a url.
 */
public class JsonParser {

	/**
	 * Returns null when the url gives no answer or an answer that is not a JSON object.
	 */
	public JSONObject getJSONFromUrl(String url) {
		String jsonStr = new ServiceHandler().makeServiceCall(url, 1);
		if (jsonStr == null) {
			return null;
		}
		try {
			return new JSONObject(jsonStr);
		} catch (JSONException e) {
			return null;
		}
	}

}
