/*
 * Fetches an account over HTTP and maps the first element of the response's data array into an
 * Account. The constructor only stores the URL and name-value parameters, and getAccount sends
 * them through WebClient.getRequest and parses the body as JSON. Fields are copied with Parser's
 * lenient getters. A null response, an absent or empty data array, or an I/O or parse error before
 * the Account is built all give null. A JSON error while copying fields returns the partly filled
 * Account, because errors are only printed.
 */
package com.bradezo.streamingillimite.parsers;

import com.bradezo.streamingillimite.connection.WebClient;
import com.bradezo.streamingillimite.connection.WebResponse;
import com.bradezo.streamingillimite.models.Account;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountParser extends Parser {
	private static final String TAG = AccountParser.class.getSimpleName();

	private String url;
	private HashMap<String, String> nvps;

	public static final String DATA = "data";
	public static final String USER_ID = "user_id";
	public static final String EMAIL = "email";
	public static final String FIRSTNAME = "firstname";
	public static final String LASTNAME = "lastname";
	public static final String DVE_LOGIN = "dve_login";
	public static final String SUBSCRIBED = "subscribed";

	public AccountParser(String url, HashMap<String, String> nvps) {
		this.url = url;
		this.nvps = nvps;
	}

	public Account getAccount() {
		Account account = null;
		WebClient wc = new WebClient();
		try {
			String body;
			WebResponse response = wc.getRequest(url, nvps, true);

			if (response == null) {
				account = null;
			} else {
				body = response.getData();
				JSONObject jsonRootObject = new JSONObject(body);
				if (jsonRootObject.has(DATA)) {
					JSONArray jsonMainArray = jsonRootObject
							.getJSONArray(DATA);
					// Only the first entry is read, and any further entries are ignored.
					if (jsonMainArray.length() > 0) {
						JSONObject jObject = jsonMainArray.getJSONObject(0);
						account = new Account();
						account.setIdUser(getString(jObject, USER_ID));
						account.setMailUser(getString(jObject, EMAIL));
						account.setFirstNameUser(getString(jObject, FIRSTNAME));
						account.setLastNameUser(getString(jObject, LASTNAME));
						account.setDveLoginUser(getString(jObject, DVE_LOGIN));
						// getBoolean returns null when the key is absent, and that case is stored
						// as not subscribed.
						Boolean subscribed = getBoolean(jObject, SUBSCRIBED);
						if (subscribed != null) {
							account.setSubscribed(subscribed.booleanValue());
						}else{
							account.setSubscribed(false);
						}
					}

				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return account;
	}

}
