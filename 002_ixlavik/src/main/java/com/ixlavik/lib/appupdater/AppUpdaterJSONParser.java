/*
 * Sends one request with form parameters and parses the whole reply body as a JSON object,
 * building a new client for each call.
 */
package com.ixlavik.lib.appupdater;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the update description; null when there is no reply within the timeout (ms), the status
 * is not 200 or the body is not a JSON object.
 */
public class AppUpdaterJSONParser {
	private int timeout;

	public AppUpdaterJSONParser(int timeout) {
		this.timeout = timeout;
	}

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			HttpUriRequest request;
			// Only "POST" sends params form-encoded in the body; any other method is a GET with
			// params appended as a UTF-8 query string, or the bare URL when params is null.
			if (method.equals("POST")) {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = httpPost;
			} else {
				request = new HttpGet(params == null ? url : url + "?" + URLEncodedUtils.format(params, "UTF-8"));
			}
			HttpParams httpParameters = new BasicHttpParams();
			// timeout limits both connecting and each wait for data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(request);
			// A 200 reply with no body counts as a failure too.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
				return null;
			}
			// The body is decoded as UTF-8 before parsing.
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after an I/O or JSON error, which is only logged.
		return null;
	}
}
