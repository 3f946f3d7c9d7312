package utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Runs one request and returns its status code and body. A status of 300 or more throws.
 */
public class ServerResponse {

	/**
	 * A POST to url whose body is the url-encoded form (name=value&...), so that values such as
	 * passwords travel outside the URL.
	 */
	public static HttpPost formPost(String url, String body) throws UnsupportedEncodingException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(body));
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		return post;
	}

	public ResponseModel getResponse(HttpClient client, HttpUriRequest request) throws IOException {
		return getResponse(client, request, null);
	}

	/**
	 * context carries the owner's session cookies (LoginTask.localContext); null runs without.
	 */
	public ResponseModel getResponse(HttpClient client, HttpUriRequest request, HttpContext context)
			throws IOException {
		HttpResponse response = context == null ? client.execute(request) : client.execute(request, context);
		int code = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		String json = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		if (code >= 300) {
			throw new HttpResponseException(code, response.getStatusLine().getReasonPhrase());
		}
		return new ResponseModel(json, code);
	}

	public static class ResponseModel {

		private final String json;
		private final int code;

		ResponseModel(String json, int code) {
			this.json = json;
			this.code = code;
		}

		/** The response body, never null. */
		public String getJson() {
			return json;
		}

		/** The HTTP status code. */
		public int getCode() {
			return code;
		}
	}
}
