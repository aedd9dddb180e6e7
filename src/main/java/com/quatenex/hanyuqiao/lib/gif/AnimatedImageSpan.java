/*
 * Draws the current frame of an AnimatedGifDrawable inside text and advances the frames on the
 * main thread. The constructor schedules the first change after the first frame's duration.
 * mUpdater then calls nextFrame and reschedules itself after the new frame's duration, so each
 * frame stays up for its own delay.
 */
package com.quatenex.hanyuqiao.lib.gif;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.DynamicDrawableSpan;

/**
 * 文字中的GIF表情: 画 AnimatedGifDrawable 的当前帧, 按帧时长换帧
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {

	private final AnimatedGifDrawable mGif;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Runs on the main looper, so nextFrame and the listener's redraw happen on the UI thread.
	 */
	private final Runnable mUpdater = new Runnable() {
		@Override
		public void run() {
			mGif.nextFrame();
			mHandler.postDelayed(this, mGif.getFrameDuration());
		}
	};

	public AnimatedImageSpan(AnimatedGifDrawable gif) {
		mGif = gif;
		mHandler.postDelayed(mUpdater, mGif.getFrameDuration());
	}

	@Override
	public Drawable getDrawable() {
		return mGif.getDrawable();
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable frame = getDrawable();
		canvas.save();
		// Aligns the frame's bottom with the line's bottom, e.g. bottom 100 and a frame 40 high
		// puts the frame's top at 60.
		canvas.translate(x, bottom - frame.getBounds().bottom);
		frame.draw(canvas);
		canvas.restore();
	}
}
