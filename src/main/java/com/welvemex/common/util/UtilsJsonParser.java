/*
 * Turns a JSONObject into an instance of the given class by converting it back to text and parsing
 * that text with Gson.
 */
package com.welvemex.common.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * json解析实体功能类
 */
public class UtilsJsonParser {

	/**
	 * 解析成功返回泛型实体，response为空时返回null
	 */
	public static <T> T parseJson(JSONObject response, Class<T> clazz) {
		return response == null ? null : new Gson().fromJson(
				response.toString(), clazz);
	}
}
