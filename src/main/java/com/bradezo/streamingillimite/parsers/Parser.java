/*
 * Base class that gives subclasses lenient JSON getters, which return defaults for absent keys
 * instead of throwing.
 */
package com.bradezo.streamingillimite.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

	public Parser() {
		super();
	}
	public String getString(JSONObject obj, String key) throws JSONException{

		String value = "";

		if(obj.has(key)){
			value = obj.getString(key);
			// The text "null" is also turned into an empty string.
			if(value.equals("null"))
				value = "";
		}
		return value;

	}
	public int getInt(JSONObject obj, String key)
			throws JSONException {
		// -1 marks an absent key, but a present value that is not numeric still throws.
		int value = -1;
		if (obj.has(key)) {
			value = obj.getInt(key);
		}
		return value;
	}

	public Boolean getBoolean(JSONObject obj, String key)
			 throws JSONException {
		if (obj.has(key)) {
			return obj
					.getBoolean(key);
		} else {
			return null;
		}

	}
}
