/*
 * Volley POST request that passes its parameter map to Volley through getParams, so Volley
 * form-encodes it as the body. The reply is handled like the GET variant: the body is decoded by
 * the header charset and parsed as a JSONObject, and errors become a ParseError for the error
 * listener.
 */
package com.welvemex.common.https.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不加密的JSON对象Post请求, 参数以表单明文提交
 */
public class JsonObjectDefaultPostRequest extends Request<JSONObject> {

	/** 定义 Listener **/
	private Response.Listener<JSONObject> listener;

	/** 定义 请求的Parames **/
	private Map<String, String> params;

	/**
	 * 构造方法：带参数，参数作为表单提交
	 */
	public JsonObjectDefaultPostRequest(String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.params = params;
		listener = reponseListener;
	}

	/**
	 * 重写getParams()方法，提交表单参数
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Returns the stored map as it is; Volley sends no body when it is null or empty.
		return params;
	}

	/**
	 * 解析服务器返回的正常响应数据: 将二进制流数据转成JSONObject
	 */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// The charset comes from the Content-Type header, with Volley's default when none is
			// named.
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
}
