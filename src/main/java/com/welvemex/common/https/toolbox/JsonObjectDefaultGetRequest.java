/*
 * Volley GET request. Its optional parameters are URL-encoded into the query string when the
 * request is built. The reply body is decoded with the charset from its headers and parsed as one
 * JSONObject. Decoding or JSON errors become a ParseError for the error listener. A parsed object
 * goes to the listener given at construction, with a cache entry derived from the response
 * headers.
 */
package com.welvemex.common.https.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不加密的JSON对象Get请求, 参数以明文拼接到URL后面
 */
public class JsonObjectDefaultGetRequest extends Request<JSONObject> {

	/** 定义 默认的参数编码 **/
	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

	/** 定义 Listener **/
	private Response.Listener<JSONObject> listener;

	/**
	 * 构造方法：不带参数
	 */
	public JsonObjectDefaultGetRequest(String url, Response.Listener<JSONObject> reponseListener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		listener = reponseListener;
	}

	/**
	 * 构造方法：带参数，参数拼接到URL
	 */
	public JsonObjectDefaultGetRequest(String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
		// getFinalUrl is static because it runs in the super call, before instance members can be
		// used.
		super(Method.GET, getFinalUrl(url, params), errorListener);
		listener = reponseListener;
	}

	/**
	 * 解析服务器返回的正常响应数据: 将二进制流数据转成JSONObject
	 */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// parseCharset falls back to Volley's default charset when Content-Type names none.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	/**
	 * 将解析好的数据分发给success监听
	 */
	@Override
	protected void deliverResponse(JSONObject response) {
		// Called by Volley only after parseNetworkResponse has succeeded.
		listener.onResponse(response);
	}

	/**
	 * 把参数编码成key=value&key=value拼到URL后面(URL已有'?'时用'&'连接)
	 */
	private static String getFinalUrl(String url, Map<String, String> params) {
		// Null or empty params leave the URL untouched, with no trailing '?'.
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Puts '&' before every pair but the first; pair order follows the map's own
				// iteration order.
				if (encodedParams.length() > 0) {
					encodedParams.append('&');
				}
				encodedParams.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
				encodedParams.append('=');
				// A value that StringUtils.isBlank rejects leaves the key with a bare '=', e.g.
				// a=1&b=.
				if (!StringUtils.isBlank(entry.getValue()))
					encodedParams.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
			}
		} catch (UnsupportedEncodingException uee) {
			// UTF-8 is required on every Java platform, so this is not expected to run.
			throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, uee);
		}
		String separator;
		// With no '?' yet, the separator is "?". A URL ending in '?' or '&' needs none, and
		// otherwise '&' joins the existing query. E.g. "list?act=x" with {op=y} becomes
		// "list?act=x&op=y".
		if (!url.contains("?")) {
			separator = "?";
		} else if (url.endsWith("?") || url.endsWith("&")) {
			separator = "";
		} else {
			separator = "&";
		}
		url = url + separator + encodedParams;
		// Logs the full URL, including the parameter values.
		LogUtils.i(JsonObjectDefaultGetRequest.class.getSimpleName(), url);
		return url;
	}
}
