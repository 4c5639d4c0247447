package org.obratix.aristotle;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Sends its parameters as an application/x-www-form-urlencoded POST to its URL and keeps the
 * reply body.
 */
public class RestClient {

	/** The request methods Execute accepts. */
	public enum RequestMethod {
		POST
	}

	private final String url;
	private final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Posts the form; a failure is thrown and leaves getResponse null.
	 */
	public void Execute(RequestMethod method) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		HttpResponse httpResponse = new DefaultHttpClient().execute(post);
		response = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
	}

	/** The reply body, or null when the request failed. */
	public String getResponse() {
		return response;
	}
}
