/*
 * Vertical index bar of 27 entries. onDraw splits the height into equal cells and draws each
 * letter centred, highlighting the touched one. dispatchTouchEvent maps the finger's y to a cell
 * and reports each newly entered letter once to the listener, also showing it in the optional
 * TextView. On up or cancel it clears the highlight, hides the TextView and calls onTouchUp. The
 * field choose links touch and drawing, and -1 means nothing is pressed.
 */
package com.quatenex.hanyuqiao.widgetview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;

/**
 * 右侧字母索引条: A-Z 和 #, 手指按到的字母告诉 OnTouchingLetterChangedListener, 并显示在设置的 TextView 里
 */
public class LocationCitySideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LocationCitySideBar(Context context) {
		this(context, null);
	}

	public LocationCitySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
				.getDisplayMetrics()));
	}

	/**
	 * 显示当前字母的控件
	 */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(i == choose ? R.color.title_top : R.color.gray_color));
			// The baseline sits three quarters down each cell. With height 540 the cell is 20, so
			// D (i=3) has its baseline at 75.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For example, height 540 and y 100 give 100/540*27 = 5, which is F. A y at or past the
		// bottom gives 27 or more, which is ignored below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			if (listener != null) {
				listener.onTouchUp();
			}
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true for every event keeps the whole gesture on this view until release.
		return true;
	}

	/**
	 * 按到的字母变了, 以及手指抬起
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);

		void onTouchUp();
	}
}
