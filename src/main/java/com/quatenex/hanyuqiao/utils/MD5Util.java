/*
 * Turns a string into the lowercase hex of its MD5 hash, 32 characters long; moreEncode hashes the
 * raw 16-byte digest a second time. Both return an empty string if MD5 is unavailable.
 */
package com.quatenex.hanyuqiao.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 加密一次
	 * 
	 * @param str
	 *            加密字符串
	 */
	public static String encode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Bytes are signed: -1 becomes 255 and prints as ff, and 10 gets a leading 0 to
				// print as 0a, keeping two hex digits per byte.
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	/**
	 * 两次加密
	 * 
	 * @param str
	 *            加密字符串
	 */
	public static String moreEncode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			MessageDigest md1 = MessageDigest.getInstance("MD5");
			// Feeds in the binary digest, not its hex text, so moreEncode(s) differs from
			// encode(encode(s)).
			md1.update(md.digest());
			byte b[] = md1.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		return "";
	}

}
