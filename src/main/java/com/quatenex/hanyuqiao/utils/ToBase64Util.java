/*
 * Encodes an image as single-line Base64 text. From a file path, the bytes are streamed into
 * memory in 8 KB chunks and any IOException gives an empty string. From a bitmap, the image is
 * first compressed to JPEG at quality 100.
 */
package com.quatenex.hanyuqiao.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片转成Base64文本, 用于上传
 */
public class ToBase64Util {

	/**
	 * 图片文件的Base64, 读不到时为空串
	 */
	public static String imageToBase64(String path) {
		try (InputStream in = new FileInputStream(new File(path))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			// NO_WRAP leaves out the line breaks that the DEFAULT flag would insert.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 位图压成JPEG后的Base64
	 */
	public static String imgToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
