/*
 * Holds a vertical list of reply rows under one comment. init builds the rows from subCommonts
 * through the SubCommentsViewFactory. When folding is enabled and there are more than two replies,
 * only the first two are attached; the rest wait in hideSubFloorList behind a toggle row, whose
 * callback changehideViewState attaches or detaches them. The setters must run before init, and
 * the last reply row's divider is turned off after each build or toggle.
 */
package com.android.cheyooh.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.CommentViewClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 楼 view 包含多个 子楼 view
 * 
 */
public class FloorView extends LinearLayout implements CommentHideView.HideViewState {

	private List<SubCommontsModel> subCommonts;
	/**
	 * 需要隐藏的 子楼
	 */
	private List<View> hideSubFloorList = new ArrayList<View>();
	private SubCommentsViewFactory subCommontsViewFactory;
	private CommentViewClickListener commontClickListener;
	/**
	 * 隐藏 view
	 */
	private View hideView;
	/**
	 * 是否展开隐藏的子楼
	 */
	private boolean isExtend = false;
	/**
	 * Set by the parent comment; false shows every reply with no toggle row.
	 */
	private boolean needExtendSubFloor = false;

	public FloorView(Context context) {
		super(context);
	}

	public FloorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 添加所有子楼 view
	 */
	private void addAllSubFloorAView() {
		for (int i = 0; i < subCommonts.size(); i++) {
			View subCommontView = subCommontsViewFactory.createSubFoorView(subCommonts.get(i), this, commontClickListener);
			addView(subCommontView);
		}
		// Only the last row loses its divider; with no rows nothing changes.
		int childCount = getChildCount();
		if (childCount >= 1) {
			childCount = childCount - 1;
			clearViewDivider(childCount);
		}
	}

	/**
	 * 清除子楼 分割 线
	 */
	private void clearViewDivider(int childCount) {
		View view = getChildAt(childCount);
		if (view != null) {
			view.findViewById(R.id.view_divider).setVisibility(View.GONE);
		}
	}

	/**
	 * 添加 新的子楼评论
	 * 
	 * @param commont
	 */
	public void addSubFloorView(SubCommontsModel commont) {
		if (subCommonts == null) {
			subCommonts = new ArrayList<SubCommontsModel>();
		}
		subCommonts.add(commont);
		Log.e("currentPoint", subCommonts.size() + "  添加");
		// Removes old rows and hidden views before rebuilding, so init does not append duplicates.
		// isExtend is kept, so an expanded floor stays expanded.
		hideSubFloorList.clear();
		removeAllViews();
		init();
	}

	@Override
	public void changehideViewState(boolean isExtend) {
		this.isExtend = isExtend;
		int childCount;
		if (this.isExtend) {
			MobclickAgent.onEvent(getContext(), "2_3_3_11");
			// The toggle row is removed and added again so it stays last, below the newly attached
			// replies.
			removeView(hideView);
			View v = getChildAt(getChildCount() - 1);
			// Turns back on the divider that init or a collapse turned off on the second visible
			// reply.
			if (v != null)
				v.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
			for (View v1 : hideSubFloorList) {
				addView(v1);
			}
			addView(hideView);
		} else {
			MobclickAgent.onEvent(getContext(), "2_3_3_11_1");
			for (View v : hideSubFloorList) {
				removeView(v);
			}
		}
		childCount = getChildCount();
		// Index childCount - 2 is the last reply above the toggle row. Example: 5 replies expanded
		// give 6 children, so index 4 is cleared; collapsed they give 3, so index 1 is cleared.
		if (childCount >= 2) {
			childCount = childCount - 2;
			clearViewDivider(childCount);
		}
	}

	public void clearHideViews() {
		hideSubFloorList.clear();
	}

	public void init() {
		int size = subCommonts.size();
		if (needExtendSubFloor) {
			// 是否显示两个子楼之外的
			if (size > 2) {
				View subCommontView = subCommontsViewFactory.createSubFoorView(subCommonts.get(0), this, commontClickListener);
				addView(subCommontView);
				subCommontView = subCommontsViewFactory.createSubFoorView(subCommonts.get(1), this, commontClickListener);
				addView(subCommontView);
				for (int i = 2; i < subCommonts.size(); i++) {
					View view = subCommontsViewFactory.createSubFoorView(subCommonts.get(i), this, commontClickListener);
					hideSubFloorList.add(view);
				}
				// 要显示的下拉view
				if (isExtend) {
					// size - 2 is the hidden count; for example, 5 replies hide 3. showExtend is
					// the opposite of isExtend.
					hideView = subCommontsViewFactory.createHideFoorView(this, this, size - 2, false);
					for (View v : hideSubFloorList)
						addView(v);
				} else
					hideView = subCommontsViewFactory.createHideFoorView(this, this, size - 2, true);
				addView(hideView);
				int childCount = getChildCount();
				if (childCount >= 2) {
					childCount = childCount - 2;
					clearViewDivider(childCount);
				}
			} else {
				addAllSubFloorAView();
			}
		} else {
			addAllSubFloorAView();
		}
	}

	public void setCommontClickListener(CommentViewClickListener commontClickListener) {
		this.commontClickListener = commontClickListener;
	}

	public void setNeedExtendSubFloor(boolean needExtendSubFloor) {
		this.needExtendSubFloor = needExtendSubFloor;
	}

	public void setSubCommonts(List<SubCommontsModel> subCommonts) {
		this.subCommonts = subCommonts;
	}

	public void setSubCommontsViewFactory(SubCommentsViewFactory subCommontsViewFactory) {
		this.subCommontsViewFactory = subCommontsViewFactory;
	}

}
