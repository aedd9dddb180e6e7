/*
 * Reads the search history saved on the device and binds it into a list of single-line rows.
 * initSearchHistory splits the stored comma-joined string, drops empty pieces and keeps at most
 * maxMatch entries in their stored order. It can be called again at any time to reload the history
 * and refresh the list.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.SearchAutoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史: 保存在本机的搜索词, 最新的在前, 最多显示 maxMatch 条
 */
public class SearchAutoAdapter extends BaseAdapter {

	/**
	 * 保存历史的文件名和键, 与搜索界面写入时相同; 值是逗号连接的搜索词, 最新的在前
	 */
	private static final String SEARCH_HISTORY = "search_history";

	private Context context;
	private int maxMatch;
	private List<SearchAutoData> list;

	public SearchAutoAdapter(Context context, int maxMatch) {
		super();
		this.context = context;
		this.maxMatch = maxMatch;
		// maxMatch has to be assigned before this call, because the loop stops once the list
		// reaches that size.
		initSearchHistory();
	}

	/**
	 * 重新读出保存的搜索历史并刷新
	 */
	public void initSearchHistory() {
		SharedPreferences sp = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		// If nothing has been saved, the default "" splits into one empty piece, which gives an
		// empty list. For example, "hsk,,java" splits into "hsk", "" and "java".
		String[] history = sp.getString(SEARCH_HISTORY, "").split(",");
		list = new ArrayList<SearchAutoData>();
		// Empty pieces are skipped without counting toward maxMatch. With "hsk,,java" and maxMatch
		// 2, both "hsk" and "java" are shown.
		for (int i = 0; i < history.length && list.size() < maxMatch; i++) {
			// 第一次保存时会留下一个空项, 不显示
			if (history[i].length() > 0) {
				SearchAutoData data = new SearchAutoData();
				data.setContent(history[i]);
				list.add(data);
			}
		}
		// When this runs again after construction, the list bound to this adapter redraws with the
		// reloaded entries.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_search_auto_item, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_content.setText(list.get(position).getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tv_content;
	}
}
