/*
 * A Volley GET request whose parameters are URL-encoded, joined into one string, encrypted with
 * XXTEAUtil and appended to the URL as a single param value. Its response body is decrypted before
 * JSON parsing. The parameterised constructor builds the final URL through getFinalUrl before
 * Volley sees it. parseNetworkResponse turns the body into a JSONObject or a ParseError, and
 * deliverResponse hands a successful result to the listener supplied at construction.
 */
package com.welvemex.common.https.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.XXTEAUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密后的JSON对象Get请求, 对请求参数加密并对返回数据解密
 */
public class EncryptAndDecryptGetRequest extends Request<JSONObject> {
	
	/** 获取本类的简短类名，简短类 **/
	private String TAG = EncryptAndDecryptGetRequest.class.getSimpleName();
	
	/** 定义 默认的参数编码 **/
	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
	
	/** 定义 Listener **/
    private Response.Listener<JSONObject> listener;
    
    /**
     * 构造方法：不带参数
     * @param url 
     * @param reponseListener
     * @param errorListener
     */
    public EncryptAndDecryptGetRequest(String url, Response.Listener<JSONObject> reponseListener,
    		Response.ErrorListener errorListener) {
        // The URL is used exactly as given; nothing is appended.
        super(Method.GET, url, errorListener);
        listener = reponseListener;
    }
    
    /**
     * 构造方法：带参数，参数加密后拼接到URL
     * @param url 
     * @param params
     * @param reponseListener
     * @param errorListener
     */
    public EncryptAndDecryptGetRequest(String url, Map<String, String> params,
    		Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        // getFinalUrl runs inside the superclass constructor call, which is why it must be static;
        // a null params map fails there on entrySet.
        super(Method.GET, getFinalUrl(url, params), errorListener);
        // The printed URL comes from a second getFinalUrl call, which encodes and encrypts the
        // parameters again.
        System.out.println("加密后的url==="+getFinalUrl(url, params));
        listener = reponseListener;
    }
    
    /**
     * 解析服务器返回的正常响应数据: 将二进制流数据转成JSONObject（继承自Object）
     */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// The body bytes are decoded with the charset that HttpHeaderParser reads from the
			// response headers.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtils.d(TAG, "返回的jsonString:"+jsonString);
			
			// 对json数据进行解密
			jsonString = XXTEAUtil.getResponseDecrypt(jsonString);
			// unescapeJava changes only the logged text; the string parsed below stays exactly as
			// decrypted.
			LogUtils.d(TAG, "解密后的jsonString:"+StringEscapeUtils.unescapeJava(jsonString));
			System.out.println("解密后的jsonString:"+StringEscapeUtils.unescapeJava(jsonString));
			// The decrypted text, not the raw body, is parsed. Cache headers from the response are
			// attached to the success result.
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
		// Both constructors set listener, and it is called without a null check.
		listener.onResponse(response);
	}
	
	/**
	 * 按照Post请求中构造Http请求的方法处理数据：对get请求拼接后的参数进行加密，以&param=拼接在URL后面.
	 * @param params
	 * @return
	 */
	private static String getFinalUrl(String url, Map<String, String> params) {
		 // Example: {a=1, b=""} gives a=1&b=, and a blank value leaves just "key=". The URL is
		 // joined with "&param=", so it is expected to already hold a '?'. An empty map leaves the
		 // URL unchanged. Entry order follows the map's iteration.
		 StringBuilder encodedParams = new StringBuilder();
		 String strParams = null;
		 try {
			 // 获取get请求拼接后的参数
		    for (Map.Entry<String, String> entry : params.entrySet()) {
		    	encodedParams.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
		        encodedParams.append('=');
		        if(!StringUtils.isBlank(entry.getValue()))
		        	encodedParams.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
		        encodedParams.append('&');
		    }
		    strParams = encodedParams.toString();
		    if(!StringUtils.isBlank(strParams)){
		    	// Dropping the last character removes the trailing '&' the loop leaves, e.g.
		    	// a=1&b=& becomes a=1&b=.
		    	strParams = strParams.substring(0, strParams.length()-1);
		    	// 对明文进行加密 
			    url = url + "&param=" + XXTEAUtil.getParamsEncypt(strParams);
		    }
	        LogUtils.d(EncryptAndDecryptGetRequest.class.getSimpleName(), strParams);
	        LogUtils.d(EncryptAndDecryptGetRequest.class.getSimpleName(), url);
		    return url;
		} catch (UnsupportedEncodingException uee) {
		    throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, uee);
		}
	}
}
