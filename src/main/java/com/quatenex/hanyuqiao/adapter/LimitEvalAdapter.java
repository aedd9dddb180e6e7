/*
 * Shows up to three evaluations in listview_eval_item rows, each with five star icons, four
 * labelled sub-scores and the evaluation text. getView recycles rows through a holder kept in the
 * view tag. It picks how many stars turn red from totalScore and writes each sub-score into its
 * labelled string. updateList replaces the list and asks the view to rebind.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.MechainsmDetail;

import java.util.List;

public class LimitEvalAdapter extends BaseAdapter {
	private List<MechainsmDetail.EvallInfo> list;
	private Context context;
	/**
	 * Reassigned on each getView call; it refers only to the row bound last.
	 */
	private ViewHolder viewHolder;

	public LimitEvalAdapter(Context context,List<MechainsmDetail.EvallInfo> list) {
		this.list = list;
		this.context = context;
	}
	public void updateList(List<MechainsmDetail.EvallInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// At most three rows: five evaluations show three.
		return list.size() <= 3 ? list.size() : 3;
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
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_eval_item, null);
			viewHolder.iv_star1 = (ImageView) convertView
					.findViewById(R.id.iv_star1);
			viewHolder.iv_star2 = (ImageView) convertView
					.findViewById(R.id.iv_star2);
			viewHolder.iv_star3 = (ImageView) convertView
					.findViewById(R.id.iv_star3);
			viewHolder.iv_star4 = (ImageView) convertView
					.findViewById(R.id.iv_star4);
			viewHolder.iv_star5 = (ImageView) convertView
					.findViewById(R.id.iv_star5);
			viewHolder.tv_introduct = (TextView) convertView
					.findViewById(R.id.tv_introduct);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tv_result = (TextView) convertView
					.findViewById(R.id.tv_result);
			viewHolder.tv_teacher = (TextView) convertView
					.findViewById(R.id.tv_teacher);
			viewHolder.tv_env = (TextView) convertView
					.findViewById(R.id.tv_env);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MechainsmDetail.EvallInfo bean=list.get(position);
		
		// Every branch sets all five stars, so a recycled row never keeps stars from its previous
		// item. The number of red stars is the smallest whole number at or above totalScore, up to
		// five. For example, a totalScore of 3 falls in the (2, 3] branch and shows three red and
		// two grey; anything above 4 shows five red. A negative score matches no branch and leaves
		// the backgrounds as they were.
		if(bean.totalScore==0){
			viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_grey);
			viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_grey);
			viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_grey);
			viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_grey);
			viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_grey);
		}else if(bean.totalScore>0&&bean.totalScore<=1){
			viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_grey);
			viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_grey);
			viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_grey);
			viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_grey);
			
		}else if(bean.totalScore>1&&bean.totalScore<=2){
			viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_grey);
			viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_grey);
			viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_grey);
			
		}else if(bean.totalScore>2&&bean.totalScore<=3){
			viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_grey);
			viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_grey);
		}else if(bean.totalScore>3&&bean.totalScore<=4){
			viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_grey);
		}else if(bean.totalScore>4){
			viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_red);
			viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_red);
		}
		// Each sub-score's text goes inside the parentheses after its label: price, results,
		// teachers and environment, in that order.
		viewHolder.tv_price.setText("价格("+String.valueOf(bean.priceSocre)+")");
		viewHolder.tv_result.setText("成绩("+String.valueOf(bean.resultScore)+")");
		viewHolder.tv_teacher.setText("师资("+String.valueOf(bean.teacherScore)+")");
		viewHolder.tv_env.setText("环境("+String.valueOf(bean.envScore)+")");
		viewHolder.tv_introduct.setText(bean.evalContent);
		return convertView;
	}

	/**
	 * Child views are looked up once per inflated row and kept in its tag, so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {
		ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;
		TextView tv_price, tv_result, tv_teacher, tv_env, tv_introduct;
	}

}
