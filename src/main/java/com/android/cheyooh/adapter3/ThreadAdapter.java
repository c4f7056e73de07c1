/*
 * Binds ThreadModel entries to rows of R.layout.thread_item_layout. Counters, time and text come
 * from each model, while the name and avatar are read from UserInfo.getUserInfo, so all rows show
 * the same person. Without an author alias a row shows the plain content, its title and the
 * counters. With an alias it shows 回复alias：content with the alias colored, the source content as
 * title, and the counters hidden.
 */
package com.android.cheyooh.adapter3;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.user.ThreadModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

public class ThreadAdapter extends BaseListAdapter<ThreadModel> {

    private Context context;

    public ThreadAdapter(Context context, List<ThreadModel> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreadViewHolder holder;
        if (convertView == null) {
            holder = new ThreadViewHolder();

            convertView = getInflater()
                    .inflate(R.layout.thread_item_layout, null);

            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_user_header);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.threadView = (TextView) convertView
                    .findViewById(R.id.tv_thread);
            holder.likeView = (TextView) convertView.findViewById(R.id.tv_like);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);

            convertView.setTag(holder);
        } else {
            holder = (ThreadViewHolder) convertView.getTag();
        }
        // Indexes mList directly, so position must lie within it.
        ThreadModel model = mList.get(position);

        // The reply count and the R.string.reply text are joined with no separator.
        holder.threadView.setText(model.getThreadsNum()
                + context.getString(R.string.reply));
        holder.likeView.setText(model.getLikesNum());
        holder.timeView.setText(model.getTime());

        String authorAlias = model.getAuthorAlias();
        String content = model.getConent();
        if (TextUtils.isEmpty(authorAlias)) {
            holder.contentView.setText(content);
            holder.titleView.setText(context.getString(R.string.origin_info,
                    model.getTitle()));
            // Both branches set the visibility of all three counter views, so recycled rows are
            // reset whichever branch bound them before.
            holder.threadView.setVisibility(View.VISIBLE);
            holder.likeView.setVisibility(View.VISIBLE);
            holder.likeIcon.setVisibility(View.VISIBLE);
        } else {
            int nameLen = authorAlias.length();
            String text = "回复" + authorAlias + "：" + content;
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Colors only the alias: it starts after the two-character 回复 prefix, so alias "Ann"
            // spans 2 to 5.
            style.setSpan(new ForegroundColorSpan(0xFF449DFB), 2, 2 + nameLen,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.contentView.setText(style);

            holder.titleView.setText(context.getString(
                    R.string.origin_thread_text, model.getSourceContent()));

            holder.threadView.setVisibility(View.GONE);
            holder.likeView.setVisibility(View.GONE);
            holder.likeIcon.setVisibility(View.GONE);
        }
        // Name and avatar come from the UserInfo record rather than the model, so they are the
        // same on every row; GENDER_MALE picks the male icon and any other value the female one.
        holder.nameView.setText(UserInfo.getUserInfo(context).getNickName());
        holder.iconView
                .setBackgroundResource(UserInfo.getUserInfo(context)
                        .getGender() == UserInfo.GENDER_MALE ? R.drawable.icon_man_small
                        : R.drawable.icon_woman_small);
        return convertView;
    }

    private static class ThreadViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView threadView;
        TextView likeView;
        TextView timeView;
        TextView titleView;
        TextView contentView;
        ImageView likeIcon;
    }
}
