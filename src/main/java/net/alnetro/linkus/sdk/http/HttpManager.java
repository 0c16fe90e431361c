package net.alnetro.linkus.sdk.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * HTTP calls to the cloud. Parameters go into the query string, the body is sent as given, and
 * each subclass turns the answer into its result or a LinkusException.
 */
public abstract class HttpManager {

	/** The cloud's base URL; ManagerFactory.setEnvironment may replace it before init. */
	public static String BASE_URL = "http://api.service.example";

	/** The vendor's configuration host; its requests go to CONFIG_URL, which a setting may change. */
	static final String CONFIG_HOST = "http://config.example";
	public static String CONFIG_URL = CONFIG_HOST;

	private static final LinkusLogger logger = LinkusLogger.getLogger(HttpManager.class.getSimpleName());

	/**
	 * One client is shared by every manager, with a 20-second connect timeout and a 20-second read
	 * timeout.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

	/** Last good answer per request, handed back when a cached request fails on the network. */
	private final Map<String, String> cache = new ConcurrentHashMap<String, String>();

	public abstract String parseResult(String sResult) throws JSONException, LinkusException;

	public String postJson(String url, RequestParameters params, String json) throws LinkusException {
		return postJson(url, params, json, false);
	}

	public String postJson(String url, RequestParameters params, String json, boolean isCache) throws LinkusException {
		// A null json is sent as an empty body. The cache key is the URL plus the body, so
		// different bodies to one URL are cached apart.
		RequestBody body = RequestBody.create(MediaType.parse(ContentType.JSON), json == null ? "" : json);
		return request(url, "POST", params, body, isCache ? url + " " + json : null);
	}

	public String postBytes(String url, RequestParameters params, byte[] data, String contentType) throws LinkusException {
		// postBytes and getUrl never store an answer or fall back to one.
		return openUrl(url, "POST", params, RequestBody.create(MediaType.parse(contentType), data), false);
	}

	public String getUrl(String url, RequestParameters params) throws LinkusException {
		return openUrl(url, "GET", params, null, false);
	}

	public String openUrl(String url, String method, RequestParameters params, RequestBody body, boolean isCache) throws LinkusException {
		return request(url, method, params, body, isCache ? method + " " + url : null);
	}

	/** A null cache key neither stores nor falls back to an earlier answer. */
	private String request(String url, String method, RequestParameters params, RequestBody body, String cacheKey) throws LinkusException {
		// Only URLs under CONFIG_HOST followed by a slash are moved; the path after the host is
		// kept and put after CONFIG_URL.
		if (url.startsWith(CONFIG_HOST + "/")) {
			url = CONFIG_URL + url.substring(CONFIG_HOST.length());
		}
		String query = Utility.encodeUrl(params);
		// Empty parameters add nothing. Otherwise the query joins with "&" when the URL already
		// has "?", and with "?" when it does not.
		String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		String text;
		try {
			Request request = new Request.Builder().url(fullUrl).method(method, body).build();
			// try-with-resources closes the response and its body on every path.
			try (Response response = client.newCall(request).execute()) {
				text = response.body() == null ? "" : response.body().string();
				// The body is read before the status check, so the error text carries it.
				if (!response.isSuccessful()) {
					throw new LinkusException(LinkusException.net_err, "HTTP " + response.code() + " " + text);
				}
			}
		} catch (IOException | IllegalArgumentException e) {
			// IllegalArgumentException also covers a request the builder rejects, such as a
			// malformed URL. Only these failures and network failures fall back to the cache.
			logger.e(e);
			if (cacheKey != null && cache.containsKey(cacheKey)) {
				return cache.get(cacheKey);
			}
			throw new LinkusException(LinkusException.net_err, e);
		}
		try {
			String result = parseResult(text);
			// A null result is not stored, since a ConcurrentHashMap holds no nulls. A parse error
			// leaves the earlier answer in place and is never served from the cache.
			if (cacheKey != null && result != null) {
				cache.put(cacheKey, result);
			}
			return result;
		} catch (JSONException e) {
			throw new LinkusException(LinkusException.parse_err, e);
		}
	}
}
