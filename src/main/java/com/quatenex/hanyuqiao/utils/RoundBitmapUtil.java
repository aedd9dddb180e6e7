/*
 * Crops a bitmap to a circle: the largest centred square becomes a circle drawn through a shader
 * into a new bitmap.
 */
package com.quatenex.hanyuqiao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 把图片裁成圆形
 */
public class RoundBitmapUtil {

	/**
	 * 取图片中间的正方形, 裁成圆形返回
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix offset = new Matrix();
		// The shader is shifted so the middle square lands at the origin. For example, a 200x100
		// bitmap gives size 100 and a shift of (-50, 0).
		offset.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(offset);
		paint.setShader(shader);
		// The output is ARGB_8888 and only the inscribed circle is painted, so the corners outside
		// it can stay transparent.
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
