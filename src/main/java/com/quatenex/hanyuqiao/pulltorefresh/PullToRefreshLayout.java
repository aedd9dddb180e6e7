/*
 * Adds a header above and a footer below a single Pullable child, and lets the user drag them into
 * view to trigger a refresh or a load-more. dispatchTouchEvent turns finger movement into
 * pullDownY or pullUpY at half speed and moves the state from INIT through the release states to
 * REFRESHING or LOADING. On release it calls the listener. onLayout shifts all three children by
 * pullDownY minus pullUpY. The host must then call refreshFinish or loadmoreFinish, which shows
 * the result for one second and returns to INIT.
 */
package com.quatenex.hanyuqiao.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新, 上拉加载: 布局里只放一个实现 Pullable 的内容控件, 头部和底部由这里加上.
 * 内容能下拉时下拉超过头部高度松手即刷新(onRefresh), 能上拉时上拉超过底部高度松手即加载(onLoadMore);
 * refreshFinish / loadmoreFinish 显示结果后收回.
 */
public class PullToRefreshLayout extends ViewGroup {

	/** 刷新或加载的结果: 成功 */
	public static final int SUCCEED = 0;
	/** 刷新或加载的结果: 失败 */
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	/**
	 * The result is showing and the layout is waiting to return to INIT. finish sets this state
	 * directly, and it changes no text.
	 */
	private static final int DONE = 5;
	/** 手指移动距离与头部(底部)移动距离之比 */
	private static final float RADIO = 2f;
	/** 显示结果的时长 */
	private static final int SHOW_RESULT_MILLIS = 1000;

	/**
	 * The touch code reads this to block a pull up while refreshing and a pull down while loading.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;
	private final TextView headView;
	private final TextView footView;
	/**
	 * The first child from the layout file, taken before the header is inserted at index 0.
	 */
	private View pullableView;
	/** 下拉的距离(>=0)和上拉的距离(>=0) */
	private float pullDownY, pullUpY;
	/**
	 * Y of the previous touch event, so each move adds only the change since that event.
	 */
	private float lastY;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headView = newTip(context);
		footView = newTip(context);
	}

	private static TextView newTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		// The header and footer are 60 dp tall, and that height is also the pull distance needed
		// to trigger.
		tip.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources()
				.getDisplayMetrics()));
		return tip;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pullableView = getChildAt(0);
		// The header goes first and the footer last, so the content sits between them.
		addView(headView, 0);
		addView(footView);
		// Sets the starting hint texts.
		changeState(INIT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measures the header and footer as well as the content, because onLayout uses their
		// measured heights.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A positive offset moves everything down to reveal the header, and a negative one moves
		// it up to reveal the footer. E.g. pullDownY 50 puts the header's bottom at 50.
		int offset = (int) (pullDownY - pullUpY);
		int width = getMeasuredWidth();
		int height = pullableView.getMeasuredHeight();
		headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, offset + height);
		footView.layout(0, offset + height, width, offset + height + footView.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Halved, so the content moves half as far as the finger, e.g. a 120 px drag moves it
			// 60 px.
			float dy = (ev.getY() - lastY) / RADIO;
			lastY = ev.getY();
			// A pull down continues once it has started, and otherwise starts only when moving
			// down with the content at its top. It also needs no pull up in progress and no load
			// running.
			if (pullUpY == 0 && (pullDownY > 0 || (dy > 0 && ((Pullable) pullableView).canPullDown()))
					&& state != LOADING) {
				// Clamped at 0, so dragging back past the start ends the pull instead of going
				// negative.
				pullDownY = Math.max(0, pullDownY + dy);
				if (state != REFRESHING) {
					// While refreshing the text stays; otherwise it flips when the pull reaches
					// the header height.
					changeState(pullDownY >= headView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
				}
			} else if (pullDownY == 0 && (pullUpY > 0 || (dy < 0 && ((Pullable) pullableView).canPullUp()))
					&& state != REFRESHING) {
				// dy is negative when moving up, so subtracting it makes pullUpY grow.
				pullUpY = Math.max(0, pullUpY - dy);
				if (state != LOADING) {
					changeState(pullUpY >= footView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
				}
			}
			if (pullDownY > 0 || pullUpY > 0) {
				// The relayout moves the children to the new offset.
				requestLayout();
				// 拉动时内容不滚动
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold starts a refresh and keeps the header fully in view.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				pullDownY = headView.getMeasuredHeight();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				pullUpY = footView.getMeasuredHeight();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT) {
				// In INIT the pull was too short, so everything springs back. In REFRESHING or
				// LOADING the offsets are kept, so the header or footer stays shown.
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			break;
		}
		// The event, possibly turned into a cancel above, is still passed on to the children.
		super.dispatchTouchEvent(ev);
		// Returning true keeps this layout receiving the rest of the gesture.
		return true;
	}

	/**
	 * 刷新完成, 显示结果后收回头部
	 *
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void refreshFinish(int refreshResult) {
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	/**
	 * 加载完成, 显示结果后收回底部
	 *
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void loadmoreFinish(int refreshResult) {
		footView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	private void finish() {
		// Set directly, so the result text written just before this call stays.
		state = DONE;
		// After one second both offsets return to 0 and the hints reset.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDownY = 0;
				pullUpY = 0;
				changeState(INIT);
				requestLayout();
			}
		}, SHOW_RESULT_MILLIS);
	}

	private void changeState(int to) {
		state = to;
		// DONE has no case here, so it leaves the texts unchanged.
		switch (state) {
		case INIT:
			// INIT resets both hints because either end may have been used.
			headView.setText("下拉刷新");
			footView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footView.setText("释放立即加载");
			break;
		case LOADING:
			footView.setText("正在加载...");
			break;
		}
	}

	/**
	 * 刷新和加载的监听
	 */
	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
