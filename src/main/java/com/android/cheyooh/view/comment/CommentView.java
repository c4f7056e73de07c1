/*
 * Builds one top-level comment row from a FatherCommontsModel. createCommontView inflates the
 * layout, binds the name, time, content, gender icon and like state, then fills the embedded
 * FloorView with the replies. Clicks on the row or on the like area go to the
 * CommentViewClickListener; with a null listener the row is not clickable. After a like request
 * the listener calls back updateLikeState, which adjusts the model's count and redraws.
 */
package com.android.cheyooh.view.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.CommentViewClickListener;
import com.android.cheyooh.interfaces.IUpdateLikeState;

import java.util.List;

/**
 * 
 * 
 * 
 * 创建父评论类
 * 
 */
public class CommentView implements View.OnClickListener, IUpdateLikeState {

	private FatherCommontsModel fatherCommontsModel;
	private LayoutInflater mInflater;
	private ImageView icon;
	private TextView name;
	private TextView date;
	private TextView content;
	private LinearLayout likeLayout;
	private ImageView likeIcon;
	private TextView likeNum;
	/**
	 * 楼 view
	 */
	private FloorView floorView;
	private CommentViewClickListener commontClickListener;
	/**
	 * Local copy of the liked flag. initData reads it from the model, and only a successful
	 * updateLikeState flips it.
	 */
	private boolean like;
	private View view;
	/**
	 * 子楼回复是否需要折叠.默认false
	 */
	private boolean isSubFloorNeedExtend = false;
	private LinearLayout fatherCommontView;

	public CommentView(FatherCommontsModel fatherCommontsModel, LayoutInflater mInflater,
			CommentViewClickListener commontClickListener, boolean isSubFloorNeedExtend) {
		super();
		this.fatherCommontsModel = fatherCommontsModel;
		this.mInflater = mInflater;
		this.commontClickListener = commontClickListener;
		this.isSubFloorNeedExtend = isSubFloorNeedExtend;
	}

	/**
	 * 装载相应的楼层
	 */
	private void addFloorView() {
		// The FloorView is always configured, but it is only filled and shown when there is at
		// least one reply.
		List<SubCommontsModel> subCommonts = fatherCommontsModel.getSubCommonts();
		SubCommentsViewFactory subCommontsViewFactory = new SubCommentsViewFactory();
		floorView.setSubCommontsViewFactory(subCommontsViewFactory);
		floorView.setCommontClickListener(commontClickListener);
		floorView.setNeedExtendSubFloor(isSubFloorNeedExtend);
		if (subCommonts != null && subCommonts.size() != 0) {
			floorView.setVisibility(View.VISIBLE);
			floorView.setSubCommonts(subCommonts);
			// init must follow setSubCommonts, since it reads the list's size.
			floorView.init();
			hideDividerView();
		} else {
			floorView.setVisibility(View.GONE);
			// With no replies the top divider is shown even if initView hid it for a null
			// listener, and the bottom divider is hidden.
			view.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
			view.findViewById(R.id.view_divider_bottom).setVisibility(View.GONE);
		}
	}

	private void initData() {
		// A null name or time shows as empty text; content is passed through as is.
		name.setText(fatherCommontsModel.getName() != null ? fatherCommontsModel.getName() : "");
		date.setText(fatherCommontsModel.getTime() != null ? fatherCommontsModel.getTime() : "");
		content.setText(fatherCommontsModel.getContent());
		like = fatherCommontsModel.isLike();
		// "1" 为男，其他为女
		if (fatherCommontsModel.getGender() != null)
			icon.setBackgroundResource(fatherCommontsModel.getGender().equals("1") ? R.drawable.icon_man
					: R.drawable.icon_woman);
		initLikeState();
	}

	private void initLikeState() {
		likeLayout.setBackgroundResource(like ? R.drawable.like : R.drawable.like_normal);
		likeIcon.setBackgroundResource(like ? R.drawable.like_ed : R.drawable.un_like);
		likeNum.setTextColor(like ? mInflater.getContext().getResources().getColor(R.color.color_449dfb) : mInflater
				.getContext().getResources().getColor(R.color.color_828282));
		likeNum.setText(fatherCommontsModel.getLikeNum());
	}

	private void initView() {
		icon = (ImageView) view.findViewById(R.id.iv_commonts_icon);
		name = (TextView) view.findViewById(R.id.tv_name);
		date = (TextView) view.findViewById(R.id.tv_date);
		content = (TextView) view.findViewById(R.id.comments_content);
		likeLayout = (LinearLayout) view.findViewById(R.id.layout_like);
		likeNum = (TextView) view.findViewById(R.id.like_size);
		likeIcon = (ImageView) view.findViewById(R.id.iv_like);
		floorView = (FloorView) view.findViewById(R.id.layout_floor_view);
		fatherCommontView = (LinearLayout) view.findViewById(R.id.layout_father_commont);
		// Without a listener the row gets the non-pressed background and both click targets are
		// cleared, so taps do nothing.
		if (commontClickListener == null) {
			fatherCommontView.setBackgroundResource(R.drawable.c_list_selector_normal);
			fatherCommontView.setOnClickListener(null);
			likeLayout.setOnClickListener(null);
			view.findViewById(R.id.view_divider).setVisibility(View.GONE);
		} else {
			fatherCommontView.setBackgroundResource(R.drawable.c_list_selector);
			fatherCommontView.setOnClickListener(this);
			likeLayout.setOnClickListener(this);
			view.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Order matters: initView looks up the child views that initData and addFloorView then write
	 * to.
	 */
	public View createCommontView() {
		view = mInflater.inflate(R.layout.layout_connonts, null);
		initView();
		initData();
		addFloorView();
		return view;
	}

	public FloorView getFloorView() {
		return floorView;
	}

	/**
	 * Swaps the top divider for the bottom one; used when replies are shown below the comment.
	 */
	public void hideDividerView() {
		view.findViewById(R.id.view_divider).setVisibility(View.GONE);
		view.findViewById(R.id.view_divider_bottom).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_like:
			if (commontClickListener != null) {
				// Sends 0 to unlike when the comment is already liked and 1 to like it otherwise.
				// It passes this so the result can come back through updateLikeState.
				commontClickListener.likeClick(fatherCommontsModel.getCommentId(), like ? 0 : 1, this);
			}
			break;
		case R.id.layout_father_commont:
			commontClickListener.onCommentViewClick(fatherCommontsModel.getCommentId());
			break;
		}

	}

	public void showFloorView() {
		floorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateLikeState(boolean success) {
		if (success) {
			if (like) {
				// A count containing 万 is not parsed and stays as is, while the flag still flips;
				// any other count must be a plain integer string. Example: a liked comment with
				// "12" becomes "11" and unliked.
				if (!fatherCommontsModel.getLikeNum().contains("万")) {
					int likeCount = Integer.parseInt(fatherCommontsModel.getLikeNum()) - 1;
					fatherCommontsModel.setLikeNum(likeCount + "");
				}
			} else {
				if (!fatherCommontsModel.getLikeNum().contains("万")) {
					int likeCount = Integer.parseInt(fatherCommontsModel.getLikeNum()) + 1;
					fatherCommontsModel.setLikeNum(likeCount + "");
				}
			}
			like = !like;
		}
		// Redraws even when the request failed, so the row shows the unchanged state.
		initLikeState();
	}

}
