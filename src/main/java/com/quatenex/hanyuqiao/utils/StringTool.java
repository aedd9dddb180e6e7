/*
 * Decodes server bytes as UTF-8, and a null array becomes an empty string.
 */
package com.quatenex.hanyuqiao.utils;

import java.nio.charset.StandardCharsets;

public class StringTool {

	/**
	 * 服务器返回的字节转成字符串(UTF-8)
	 */
	public static String getString(byte[] data) {
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}
}
