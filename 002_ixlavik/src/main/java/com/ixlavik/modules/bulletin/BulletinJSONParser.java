/*
 * Builds an Apache HttpClient request and hands it to execute: a form POST, a GET with a query
 * string, or a multipart POST carrying a file. execute sends the request with the BulletinConfig
 * timeouts and parses a 200 reply body as a JSON object. I/O and JSON failures are printed and
 * become null.
 */
package com.ixlavik.modules.bulletin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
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
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request to the bulletin server and returns the reply's JSON object, or null when there
 * is no reply, the status is not 200 or the body is not a JSON object.
 */
public class BulletinJSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			HttpUriRequest request;
			// Any method other than exactly "POST" is sent as a GET.
			if (method.equals("POST")) {
				HttpPost httpPost = new HttpPost(url);
				// The params are form-encoded as UTF-8 in the request body.
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = httpPost;
			} else {
				// A null params list sends the URL unchanged; otherwise the encoded pairs follow a
				// ?, for example a=1&b=x+y.
				request = new HttpGet(params == null ? url : url + "?" + URLEncodedUtils.format(params, "UTF-8"));
			}
			return execute(request);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The params and the file (part "file") go as one multipart POST.
	 */
	public JSONObject postWithFile(String url, List<NameValuePair> params, String filename) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
			for (NameValuePair param : params) {
				multipartEntity.addPart(param.getName(), new StringBody(param.getValue(), utf8));
			}
			// The file goes after all the text params, under the part name "file".
			multipartEntity.addPart("file", new FileBody(new File(filename)));
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(multipartEntity);
			return execute(httpPost);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private JSONObject execute(HttpUriRequest request) throws IOException {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, BulletinConfig.ConnectTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, BulletinConfig.ResponseTimeout);
		// Each call makes a new client, with connect and read timeouts taken from BulletinConfig.
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpResponse response = httpClient.execute(request);
		// A reply that is not 200, or that has no entity, returns null without the body being
		// read.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
			return null;
		}
		try {
			// A body that is not a JSON object, such as an array, raises JSONException and yields
			// null.
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
