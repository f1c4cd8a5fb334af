/*
 * A Volley POST request whose parameters are URL-encoded, joined into one string, encrypted with
 * XXTEAUtil and sent as a single form field named param. Its response body is decrypted before
 * JSON parsing. The constructor encrypts once and stores the resulting map, and getParams returns
 * that stored map each time the body is built. parseNetworkResponse produces a JSONObject or a
 * ParseError, and deliverResponse passes a success to the listener.
 */
package com.welvemex.common.https.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.XXTEAUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密后的JSON对象Post请求, 对请求参数加密并对返回数据解密
 */
public class EncryptAndDecryptPostRequest extends Request<JSONObject> {
	
	/** 获取本类的简短类名，简短类 **/
	private String TAG = EncryptAndDecryptPostRequest.class.getSimpleName();
	
	/** 定义 默认的参数编码 **/
	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
	
	/** 定义 Listener **/
    private Response.Listener<JSONObject> listener;
    
    /** 定义 请求的Parames **/
    private Map<String, String> params;
    
    /**
     * 构造方法：带参数，参数加密后作为param提交
     * @param url 
     * @param params
     * @param reponseListener
     * @param errorListener
     */
    public EncryptAndDecryptPostRequest(String url, Map params,
    		Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        // The raw Map is passed on unchecked, so its keys and values must be Strings, or the casts
        // in the loop fail.
        this.params = getFinalParams(params);
        listener = reponseListener;
    }

    /**
     * 重写getParams()方法，进行上传信息的设置
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * 解析服务器返回的正常响应数据: 将二进制流数据转成JSONObject（继承自Object）
     */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			
			// 对json数据进行解密
			jsonString = XXTEAUtil.getResponseDecrypt(jsonString);
			// Decryption comes first because the JSON is parsed from the decrypted text; only
			// encoding and JSON errors become ParseError.
			result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}
	
	/**
	 * 将解析好的数据（在parseNetworkResponse()中解析）分发给success监听
	 */
	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
	
	/**
	 * 按照Post请求中构造Http请求的方法处理数据：对拼接后的参数进行加密，放入键为param的Map中.
	 * @param params
	 * @return
	 */
	private static Map<String, String> getFinalParams(Map<String, String> params) {
		 // Stays null, and getParams then returns null, when the map is empty or encryption yields
		 // a blank string.
		 Map<String, String> paramsEncyptMap = null;
		 StringBuilder encodedParams = new StringBuilder();
		 String strParams = null;
		 try {
		    // Example: {user=a b, id=7} becomes user=a+b&id=7 before encryption, since URLEncoder
		    // writes a space as +. Entry order follows the map's iteration, and a null map fails
		    // here.
		    for (Map.Entry<String, String> entry : params.entrySet()) {
		    	encodedParams.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
		        encodedParams.append('=');
		        // A null or blank value still emits key=, so the key reaches the server with an
		        // empty value.
		        if(!StringUtils.isBlank(entry.getValue()))
		        	encodedParams.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
		        encodedParams.append('&');
		    }
		    strParams = encodedParams.toString();
		    if(!StringUtils.isBlank(strParams)){
		    	//去掉最后一个&号
		    	strParams = strParams.substring(0, strParams.length()-1);
		    	// 对明文进行加密 
			    strParams = XXTEAUtil.getParamsEncypt(strParams);
			    if(!StringUtils.isBlank(strParams)){
			    	paramsEncyptMap = new HashMap<String, String>();
			    	// The server receives one field, param, holding the ciphertext of the whole
			    	// joined string.
			    	paramsEncyptMap.put("param", strParams);
			    }
		    }
		    return paramsEncyptMap;
		} catch (UnsupportedEncodingException uee) {
		    throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, uee);
		}
	}

}
