package com.android.cheyooh.view.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.CommentViewClickListener;

/**
 * 
 * 
 * 子楼评论_view 工厂
 * 
 */
public class SubCommentsViewFactory {

	/**
	 * 创建隐藏楼 view
	 * 
	 * @param parentView
	 *            传入父楼 view
	 * @param hideViewState
	 *            隐藏的view 监听器
	 * @param size
	 *            已经隐藏 评论条数
	 * @param showExtend
	 *            是否显示 查看更多评论
	 * @return
	 */
	public View createHideFoorView(ViewGroup parentView, CommentHideView.HideViewState hideViewState, int size,
			boolean showExtend) {
		// Uses the parent's context, so the inflated row matches the parent's theme.
		LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CommentHideView hideView = new CommentHideView(inflater, hideViewState, size, showExtend);
		return hideView.crateHideView();
	}

	/**
	 * 创建子楼 view
	 * 
	 * @param subModel
	 *            model 实体
	 * @param parentView
	 *            传入父楼 view
	 * @param commontClickListener
	 *            评论 Item点击listener
	 * @return
	 */
	public View createSubFoorView(SubCommontsModel subModel, ViewGroup parentView,
			CommentViewClickListener commontClickListener) {
		// Inflated without attaching; the caller adds the returned view to the parent.
		LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SubFloorView subFoorView = new SubFloorView(subModel, inflater, commontClickListener);
		return subFoorView.crateSubFloorView();
	}

	/**
	 * 创建分隔线
	 * 
	 * @param parentView
	 * @return
	 */
	public View createDividerView(ViewGroup parentView) {
		// Returns an unattached divider inflated from the parent's context.
		LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_divider_view, null);
		return view;
	}
}
