/*
 * Sends a login request and turns the JSON reply into a LoginResponse. The constructor needs a
 * Context that is really a LoginActivity, because failures call its sendLoginFailAccengage.
 * getLogin reads code and error from the root, each -1 when absent, and reads the user id and
 * ticket from the data object when it exists. The result is null when there is no response or the
 * body cannot be parsed.
 */
package com.bradezo.streamingillimite.parsers;

import android.content.Context;

import com.bradezo.streamingillimite.activites.LoginActivity;
import com.bradezo.streamingillimite.connection.WebClient;
import com.bradezo.streamingillimite.connection.WebResponse;
import com.bradezo.streamingillimite.models.LoginResponse;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends Parser {
	private static final String TAG = LoginParser.class.getSimpleName();

	private String url;
	private HashMap<String, String> nvps;

	private LoginActivity context;

	public LoginParser(Context context, String url,
			HashMap<String, String> nvps) {
		this.nvps = nvps;
		this.url = url;
		// The cast throws ClassCastException if any other Context is passed.
		this.context = (LoginActivity) context;
	}

	public LoginResponse getLogin() {
		LoginResponse loginResponse = null;
		WebClient wc = new WebClient();
		try {
			String body;
			WebResponse response = wc.getRequest(url, nvps, true);
						
			if (response == null) {
				loginResponse = null;
			} else {
				body = response.getData();
				JSONObject jsonRootObject = new JSONObject(body);
					loginResponse = new LoginResponse();
					loginResponse.setCode(getInt(jsonRootObject, "code"));
					loginResponse.setError(getInt(jsonRootObject, "error"));
					if (jsonRootObject.has("data")) {
						JSONObject jObject = jsonRootObject
								.getJSONObject("data");
						// A JSON error while reading the data fields keeps the response but
						// overwrites error with 1100.
						try {
							loginResponse.setUserId(getInt(jObject, "user_id"));
							loginResponse.setUserTicket(getString(jObject, "userdve_ticket"));
						} catch (JSONException e) {
							context.sendLoginFailAccengage();
							e.printStackTrace();
							loginResponse.setError(1100);
						}
					}
			}

		} catch (IOException e) {
			context.sendLoginFailAccengage();
			e.printStackTrace();
		} catch (JSONException e) {
			context.sendLoginFailAccengage();
			e.printStackTrace();
		}

		return loginResponse;
	}

}
