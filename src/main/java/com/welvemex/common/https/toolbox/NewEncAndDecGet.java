/*
 * Subclass of EncryptAndDecryptGetRequest that adds nothing: both constructors pass their
 * arguments straight to the matching parent constructor, so the behaviour is the parent's.
 */
package com.welvemex.common.https.toolbox;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

/**
 * 加密参数并解密返回数据的Get请求, 与EncryptAndDecryptGetRequest相同
 */
public class NewEncAndDecGet extends EncryptAndDecryptGetRequest {

	public NewEncAndDecGet(String url, Response.Listener<JSONObject> reponseListener,
			Response.ErrorListener errorListener) {
		super(url, reponseListener, errorListener);
	}

	public NewEncAndDecGet(String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
		super(url, params, reponseListener, errorListener);
	}
}
