/*
 * Turns a JSON string into an object of the given class, using one Gson instance shared by all
 * calls.
 */
package com.quatenex.hanyuqiao.parser;

import com.google.gson.Gson;

/**
 * 把服务器返回的JSON解析成实体
 */
public class GsonParser {

	private static final Gson gson = new Gson();

	public static <T> T getJsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
