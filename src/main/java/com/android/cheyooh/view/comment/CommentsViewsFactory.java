/*
 * Creates CommentView objects for top-level comments in one of two modes, chosen by the
 * constructor. The list constructor feeds addCommomtsView, which builds a view for each model,
 * appends it to the container and keeps each CommentView for later access. The single-model
 * constructor feeds createCommontView, which returns a CommentView that is not yet built.
 */
package com.android.cheyooh.view.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.CommentViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论工厂类,负责创建评论 View 。
 * 
 */
public class CommentsViewsFactory {

	/**
	 * Only addCommomtsView fills this list and getCommontsView returns it, so callers can reach
	 * each row, for example its FloorView.
	 */
	private List<CommentView> mCommontsView = new ArrayList<CommentView>();
	private LayoutInflater mInflater;
	private CommentViewClickListener mCommontClickListener;
	private List<FatherCommontsModel> mCommonts;
	private LinearLayout mContainer;
	/**
	 * 当前父评论的Model
	 */
	private FatherCommontsModel fatherCommontsModel;
	/**
	 * 子楼回复是否需要折叠.默认false
	 */
	private boolean isSubNeedExtend = false;

	/**
	 * Leaves every field null; only createMoreView works without them.
	 */
	public CommentsViewsFactory() {
	}

	/**
	 * @param fatherCommontsModel
	 *            当前父评论的Model
	 * @param mInflater
	 * @param mCommontClickListener
	 *            评论 Item监听器
	 * @param isSubNeedExtend
	 *            子楼是否需要折叠
	 */
	public CommentsViewsFactory(FatherCommontsModel fatherCommontsModel, LayoutInflater mInflater,
			CommentViewClickListener mCommontClickListener, boolean isSubNeedExtend) {
		super();
		this.fatherCommontsModel = fatherCommontsModel;
		this.mInflater = mInflater;
		this.mCommontClickListener = mCommontClickListener;
		this.isSubNeedExtend = isSubNeedExtend;
	}

	/**
	 * @param mCommonts
	 *            父评论的 Models
	 * @param mContainer
	 *            评论列表容器
	 * @param mInflater
	 * @param mCommontClickListener
	 *            CommentViewClickListener
	 */
	public CommentsViewsFactory(List<FatherCommontsModel> mCommonts, LinearLayout mContainer, LayoutInflater mInflater,
			CommentViewClickListener mCommontClickListener, boolean isSubNeedExtend) {
		super();
		this.mCommonts = mCommonts;
		this.mContainer = mContainer;
		this.mInflater = mInflater;
		this.mCommontClickListener = mCommontClickListener;
		this.isSubNeedExtend = isSubNeedExtend;
	}

	/**
	 * 添加 评论 View 进 评论列表
	 */
	public void addCommomtsView() {
		// Null models are skipped, and each call appends again, so calling it twice duplicates the
		// rows. It needs the list constructor, because it reads mCommonts and mContainer.
		for (FatherCommontsModel m : mCommonts) {
			if (m != null) {
				CommentView commontView = new CommentView(m, mInflater, mCommontClickListener, isSubNeedExtend);
				mCommontsView.add(commontView);
				mContainer.addView(commontView.createCommontView());
			}
		}
	}

	/**
	 * 创建一个评论view
	 * 
	 * @return 一个 CommentView
	 */
	public CommentView createCommontView() {
		// The caller must still call createCommontView on the result to inflate its layout. This
		// view is not added to mCommontsView.
		CommentView commentView = new CommentView(fatherCommontsModel, mInflater, mCommontClickListener,
				isSubNeedExtend);
		return commentView;
	}

	/**
	 * 创建查看更多 view
	 * 
	 * @param inflater
	 * @return
	 */
	public View createMoreView(LayoutInflater inflater) {
		// Uses the inflater passed in, not the field, and does not attach the view to a parent.
		View view = inflater.inflate(R.layout.layout_load_more, null);
		return view;
	}

	public List<CommentView> getCommontsView() {
		return mCommontsView;
	}
}
