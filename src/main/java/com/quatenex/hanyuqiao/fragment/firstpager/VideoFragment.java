/*
 * Shows the current circle's video categories in a grid, with pull-to-refresh, and opens a video
 * list screen when a tile is tapped. initView builds the grid over an empty list, and initData
 * then attaches the tap handler, which reads from the adapter that initView created. The first
 * load starts when the fragment becomes visible while videoObj is still null, and each
 * pull-to-refresh sends the same request again. Both requests route their replies to
 * MyAsyncHttpListener by tag, and a reply whose resultStatus is 1000 replaces the adapter's list.
 */
package com.quatenex.hanyuqiao.fragment.firstpager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.VideoListActivity;
import com.quatenex.hanyuqiao.adapter.VideoGridAdapter;
import com.quatenex.hanyuqiao.base.BaseFragment;
import com.quatenex.hanyuqiao.model.VideoObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private View rootView;
	private GridView mGridView;
	private VideoGridAdapter mAdapter;
	private List<VideoObj.VideoCategory> videolist;
	/**
	 * Request tags. Tag 1 marks the first load and tag 2 a pull-to-refresh, so the reply handler
	 * knows which indicator to clear.
	 */
	private static final int GET_VIDEO_CATEGORY_TAG = 1;
	private static final int UPDATE_VIDEO_TAG = 2;
	private VideoObj videoObj;
	private SwipeRefreshLayout swipe_layout;

	private ProgressDialog dialog;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout params are not resolved against
		// the container.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_home_video, null);

		swipe_layout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_layout);
		swipe_layout.setOnRefreshListener(this);

		mGridView = (GridView) rootView.findViewById(R.id.video_grid);
		// The adapter starts with this empty list; later results reach it through updateList
		// rather than by changing this list.
		videolist = new ArrayList<VideoObj.VideoCategory>();
		mAdapter = new VideoGridAdapter(getActivity(), videolist);
		mGridView.setAdapter(mAdapter);
		return rootView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped category's int id is passed to VideoListActivity under the
				// "categoryId" extra.
				int categoryId = ((VideoObj.VideoCategory) mAdapter.getItem(position)).categoryId;
				Intent intent = new Intent();
				intent.putExtra("categoryId", categoryId);
				intent.setClass(mContext, VideoListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The request is only sent while videoObj is null, so once a reply has been parsed and
		// stored, becoming visible again does not reload, whatever that reply's status was.
		if (isVisibleToUser && videoObj == null) {
			getVideoTitleList();
		}
	}

	public void getVideoTitleList() {
		RequestParams params = new RequestParams();
		// The circle id from preferences is sent as a string form parameter.
		params.put("circleId", String.valueOf(preference.getCircleId()));
		HttpUtil.post(HttpApi.getVediocategory(), params, new HttpUtil.AHandler(
				GET_VIDEO_CATEGORY_TAG, null, new MyAsyncHttpListener()));
	}

	@Override
	public void onRefresh() {
		RequestParams params = new RequestParams();
		params.put("circleId", String.valueOf(preference.getCircleId()));
		HttpUtil.post(HttpApi.getVediocategory(), params, new HttpUtil.AHandler(
				UPDATE_VIDEO_TAG, null, new MyAsyncHttpListener()));
	}

	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			// Chooses the branch by the tag that was handed to AHandler when the request was made.
			switch (TAG) {
			case GET_VIDEO_CATEGORY_TAG:
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					videoObj = GsonParser.getJsonToBean(resoultData,
							VideoObj.class);
					// Only status 1000 replaces the grid's data; any other status leaves the
					// current tiles in place.
					if (videoObj.resultStatus == 1000) {
						videolist = videoObj.listData;
						mAdapter.updateList(videolist);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case UPDATE_VIDEO_TAG:
				// The spinner is stopped before parsing, so it stops even if parsing throws.
				swipe_layout.setRefreshing(false);
				try {
					String resoultData = StringTool.getString(response);
					videoObj = GsonParser.getJsonToBean(resoultData,
							VideoObj.class);
					if (videoObj.resultStatus == 1000) {
						videolist = videoObj.listData;
						mAdapter.updateList(videolist);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// On failure both indicators are cleared whichever request failed, and a short toast
			// says the network is unstable and to try again later.
			if (swipe_layout != null) {
				swipe_layout.setRefreshing(false);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}
}
