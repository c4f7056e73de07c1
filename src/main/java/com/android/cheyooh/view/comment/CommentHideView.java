/*
 * Builds the toggle row shown under a folded floor. It has one label that expands the hidden
 * replies and shows their count, and one label that collapses them; only one is visible at a time.
 * crateHideView inflates the layout and wires both labels. A click reports the new state to the
 * HideViewState callback and then swaps which label is shown.
 */
package com.android.cheyooh.view.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.R;

/**
 * 子楼展开/收起的切换 view
 * 
 */
public class CommentHideView implements View.OnClickListener {

	private HideViewState hideViewState;
	private LayoutInflater mInflater;
	private TextView extendCommonts;
	private TextView contractCommonts;
	private int size;
	private boolean showExtend;
	private View view;

	public CommentHideView(LayoutInflater mInflater, HideViewState hideViewState, int size, boolean showExtend) {
		super();
		this.mInflater = mInflater;
		this.hideViewState = hideViewState;
		this.size = size;
		this.showExtend = showExtend;
	}

	private void initView() {
		extendCommonts = (TextView) view.findViewById(R.id.tv_extend_sub);
		contractCommonts = (TextView) view.findViewById(R.id.tv_contract_sub);
		// size fills the format argument of the more_commonts string; for example, 3 hidden
		// replies put 3 into that text.
		extendCommonts.setText(mInflater.getContext().getResources().getString(R.string.more_commonts, size));
		extendCommonts.setOnClickListener(this);
		contractCommonts.setOnClickListener(this);
		// showExtend true means the floor starts collapsed, so the expand label is the one shown.
		if (showExtend) {
			extendCommonts.setVisibility(View.VISIBLE);
			contractCommonts.setVisibility(View.GONE);
		} else {
			extendCommonts.setVisibility(View.GONE);
			contractCommonts.setVisibility(View.VISIBLE);
		}
	}

	public View crateHideView() {
		view = mInflater.inflate(R.layout.layout_commonts_hide, null);
		initView();
		return view;
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.tv_extend_sub:
			// The callback runs before the labels swap, and it adds or removes the hidden rows.
			hideViewState.changehideViewState(true);
			extendCommonts.setVisibility(View.GONE);
			contractCommonts.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_contract_sub:
			hideViewState.changehideViewState(false);
			extendCommonts.setVisibility(View.VISIBLE);
			contractCommonts.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * FloorView implements this; true means expand and false means collapse.
	 */
	public static interface HideViewState {
		public void changehideViewState(boolean isExtend);
	}
}
