/*
 * Binds IllegalPointModel entries to ranked rows, each showing a 1-based rank, the address and the
 * count followed by 人次. The first three positions get their own badge background and text colour,
 * and all later rows share one grey style. Inflated rows are reused through a holder kept in the
 * view's tag.
 */
package com.android.cheyooh.adapter.illegal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

/**
 * 违章地点排行适配器.
 */
public class IllegalRankAdapter extends BaseListAdapter<IllegalPointModel>{

	public IllegalRankAdapter(Context context, List<IllegalPointModel> mList) {
		super(context);
		// The list goes to the one-argument base constructor path and is assigned to mList here,
		// so the adapter reads the caller's list object directly.
		this.mList = mList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder;
		if (null == convertView) {
			holder = new RankViewHolder();
			convertView = getInflater().inflate(R.layout.item_illegal_ranker, null);
			holder.seqView = (TextView) convertView.findViewById(R.id.tv_seq);
			holder.addrView = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		IllegalPointModel illegalPointModel = mList.get(position);
		// Style depends only on the position, never on the count, so badge order follows list
		// order; e.g. position 1 gets the yellow badge and shows 2.
		int bgId = 0;
		int color = 0;
		if (position == 0) {
			bgId = R.drawable.ranker_seq_red_bg;
			color = Color.parseColor("#fe6679");
		} else if (position == 1) {
			bgId = R.drawable.ranker_seq_yellow_bg;
			color = Color.parseColor("#f4b91b");
		} else if (position == 2) {
			bgId = R.drawable.ranker_seq_blue_bg;
			color = Color.parseColor("#2e9fff");
		} else {
			bgId = R.drawable.ranker_seq_bg;
			color = Color.parseColor("#c7c7c7");
		}
		holder.seqView.setBackgroundResource(bgId);
		holder.seqView.setTextColor(color);
		// The expression is evaluated left to right, so the number is added before it becomes
		// text: position 0 shows 1, not 01.
		holder.seqView.setText(position + 1 + "");
		holder.addrView.setText(illegalPointModel.getAddress() + "");
		holder.numView.setText(illegalPointModel.getIllegalCount() + "人次");

		return convertView;
	}

	private static class RankViewHolder {
		TextView seqView;
		TextView addrView;
		TextView numView;
	}
	
}
