/*
 * Decodes a whole GIF stream into a looping AnimationDrawable of bitmap frames, each with its
 * delay. It keeps its own current-frame index, which nextFrame advances and wraps.
 * AnimatedImageSpan reads getFrameDuration and getDrawable for that index and calls nextFrame on a
 * timer. Each call to nextFrame tells the UpdateListener so the host can redraw. The constructor
 * throws IOException when no frame can be decoded.
 */
package com.quatenex.hanyuqiao.lib.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF动画: 读出GIF的每一帧和它的时长, 由 AnimatedImageSpan 逐帧切换, 每换一帧通知 UpdateListener
 */
public class AnimatedGifDrawable extends AnimationDrawable {

	/**
	 * Index of the frame being shown, from 0 to the frame count minus 1.
	 */
	private int mCurrentIndex = 0;
	private final UpdateListener mListener;

	public AnimatedGifDrawable(InputStream source, UpdateListener listener) throws IOException {
		mListener = listener;
		StandardGifDecoder decoder = new StandardGifDecoder(new FrameProvider());
		// The whole stream is read into memory first because the decoder takes a byte array.
		decoder.read(readAll(source));
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			// advance moves the decoder to the next frame, and getNextFrame then renders that
			// frame.
			decoder.advance();
			Bitmap frame = decoder.getNextFrame();
			// Stops at the first frame that fails to render and keeps the frames read so far.
			if (frame == null) {
				break;
			}
			// Each frame is stored as its own copy, so it does not depend on the decoder's bitmap.
			BitmapDrawable drawable = new BitmapDrawable(frame.copy(Bitmap.Config.ARGB_8888, false));
			drawable.setBounds(0, 0, frame.getWidth(), frame.getHeight());
			// The decoder's delay for this frame, in milliseconds, becomes the frame's duration.
			addFrame(drawable, decoder.getNextDelay());
		}
		// Zero frames means nothing decoded, which is reported as an IOException.
		if (getNumberOfFrames() == 0) {
			throw new IOException("not a GIF");
		}
		setOneShot(false);
		// The whole drawable takes the size of the first frame.
		setBounds(getFrame(0).getBounds());
	}

	/**
	 * 换到下一帧(最后一帧之后回到第一帧), 并通知刷新
	 */
	public void nextFrame() {
		// Wraps around, e.g. with 3 frames index 2 goes to 0.
		mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();
		if (mListener != null) {
			mListener.update();
		}
	}

	/**
	 * 当前帧的时长(毫秒)
	 */
	public int getFrameDuration() {
		return getDuration(mCurrentIndex);
	}

	/**
	 * 当前帧
	 */
	public Drawable getDrawable() {
		return getFrame(mCurrentIndex);
	}

	public interface UpdateListener {
		void update();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Stops at the end of the stream, where read returns -1. The stream is not closed here, so
		// closing it is left to the caller.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** 解码器要的位图和数组, 每次新建; 用完的数组不回收, 交给垃圾回收 */
	private static class FrameProvider implements GifDecoder.BitmapProvider {
		@Override
		public Bitmap obtain(int width, int height, Bitmap.Config config) {
			return Bitmap.createBitmap(width, height, config);
		}

		@Override
		public void release(Bitmap bitmap) {
			// Bitmaps the decoder hands back are recycled at once.
			bitmap.recycle();
		}

		@Override
		public byte[] obtainByteArray(int size) {
			return new byte[size];
		}

		@Override
		public void release(byte[] bytes) {
		}

		@Override
		public int[] obtainIntArray(int size) {
			return new int[size];
		}

		@Override
		public void release(int[] array) {
		}
	}
}
