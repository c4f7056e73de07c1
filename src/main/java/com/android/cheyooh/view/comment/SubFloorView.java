/*
 * Builds one reply row from a SubCommontsModel. crateSubFloorView inflates the layout, finds its
 * views, then writes one HTML-styled line holding the author, an optional replied-to name and the
 * content, plus the like state. Tapping the like area asks the listener to like or unlike, and the
 * listener answers through updateLikeState. Tapping the row sends the reply's ids and author to
 * the same listener.
 */
package com.android.cheyooh.view.comment;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.CommentViewClickListener;
import com.android.cheyooh.interfaces.IUpdateLikeState;

/**
 * 子楼 view
 * 
 */
public class SubFloorView implements View.OnClickListener, IUpdateLikeState {
	private SubCommontsModel subCommontsModel;
	private LayoutInflater mInflater;
	private TextView name;
	private LinearLayout likeLayout;
	private TextView likeNum;
	private ImageView likeIcon;
	private CommentViewClickListener commontClickListener;

	/**
	 * Local liked flag; it is read from the model and flipped only by a successful like request.
	 */
	private boolean like;
	private View view;

	public SubFloorView(SubCommontsModel subCommontsModel, LayoutInflater mInflater,
			CommentViewClickListener commontClickListener) {
		super();
		this.subCommontsModel = subCommontsModel;
		this.mInflater = mInflater;
		this.commontClickListener = commontClickListener;
	}

	private void initData() {
		StringBuffer nameBuffer = new StringBuffer();
		// A null or empty replied-to name gives "name:"; otherwise the line reads "name 回复
		// other:". Names use one font color and the rest uses another.
		if (subCommontsModel.getBeReplyName() == null || subCommontsModel.getBeReplyName().equals("")) {
			nameBuffer.append("<font color=\"#449dfb\">").append(htmlText(subCommontsModel.getName())).append(":</font>");
			nameBuffer.append("<font color=\"#262525\">");
		} else {
			nameBuffer.append("<font color=\"#449dfb\">").append(htmlText(subCommontsModel.getName()))
					.append("</font><font color=\"#262525\">回复</font><font color=\"#449dfb\">").append(htmlText(subCommontsModel.getBeReplyName()))
					.append(":</font>");
			nameBuffer.append("<font color=\"#262525\">");
		}
		// The content span opened above is closed here, after the encoded content.
		nameBuffer.append(htmlText(subCommontsModel.getContent())).append("</font>");
		name.setText(Html.fromHtml(nameBuffer.toString()));
		like = subCommontsModel.isLike();
		initLikeState();
	}

	private static String htmlText(String text) {
		// String.valueOf turns null into the text "null". htmlEncode escapes markup so user text
		// shows literally inside the font tags.
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	private void initLikeState() {
		likeIcon.setBackgroundResource(like ? R.drawable.like_ed : R.drawable.un_like);
		likeLayout.setBackgroundResource(like ? R.drawable.like : R.drawable.like_normal);
		likeNum.setTextColor(like ? mInflater.getContext().getResources().getColor(R.color.color_449dfb) : mInflater
				.getContext().getResources().getColor(R.color.color_828282));
		likeNum.setText(subCommontsModel.getLikeNum());
	}

	private void initView() {
		name = (TextView) view.findViewById(R.id.tv_name);
		likeLayout = (LinearLayout) view.findViewById(R.id.layout_like);
		likeNum = (TextView) view.findViewById(R.id.like_size);
		likeIcon = (ImageView) view.findViewById(R.id.iv_like);
		// The like area is always wired, but onClick does nothing without a listener.
		likeLayout.setOnClickListener(this);

		// A click on the whole row is wired only when a listener exists.
		if (commontClickListener == null) {
			view.setBackgroundResource(R.drawable.c_list_selector_normal);
		} else {
			view.setBackgroundResource(R.drawable.c_list_selector);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (commontClickListener != null) {
						commontClickListener.onSubCommentClick(subCommontsModel.getCommentId(),
								subCommontsModel.getName(), subCommontsModel.getFatherInfoId());
					}

				}
			});
		}
	}

	/**
	 * initView must run before initData, which writes to the views that initView finds.
	 */
	public View crateSubFloorView() {
		view = mInflater.inflate(R.layout.layout_commont_floor, null);
		initView();
		initData();
		return view;
	}

	@Override
	public void onClick(View v) {
		if (commontClickListener != null) {
			// Sends 0 to unlike when the reply is already liked and 1 to like it otherwise.
			commontClickListener.likeClick(subCommontsModel.getCommentId(), like ? 0 : 1, this);
		}
	}

	@Override
	public void updateLikeState(boolean success) {
		if (success) {
			if (like) {
				// Example: a liked reply with "7" becomes "6" and unliked. A count containing 万 is
				// left as is while the flag still flips.
				if (!subCommontsModel.getLikeNum().contains("万")) {
					int likeCount = Integer.parseInt(subCommontsModel.getLikeNum()) - 1;
					subCommontsModel.setLikeNum(likeCount + "");
				}
			} else {
				if (!subCommontsModel.getLikeNum().contains("万")) {
					int likeCount = Integer.parseInt(subCommontsModel.getLikeNum()) + 1;
					subCommontsModel.setLikeNum(likeCount + "");
				}
			}
			like = !like;
		}
		// Redraws on failure too, so the row keeps showing the current state.
		initLikeState();
	}
}
