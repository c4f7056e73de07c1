/*
 * Binds reply entries to rows of R.layout.reply_item_layout. getView first fills name, like count,
 * time, title and content from the ReplyModel. It then rewrites content and title depending on
 * whether the model has an author alias. Without one the content reads 回复我 (reply to me) and the
 * like counter shows; with one it reads as a reply to that alias and the counter is hidden. The
 * avatar background is picked from the model's gender code.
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

import com.android.cheyooh.Models.user.ReplyModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

public class ReplyAdapter extends BaseListAdapter<ReplyModel> {

    public ReplyAdapter(Context context, List<ReplyModel> list) {
        super(context, list);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder;
        if (convertView == null) {
            holder = new ReplyViewHolder();
            
            convertView = getInflater().inflate(R.layout.reply_item_layout, null);
            
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_user_header);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.likeView = (TextView)convertView.findViewById(R.id.tv_like);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
            holder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
            holder.likeIcon = (ImageView)convertView.findViewById(R.id.iv_like);            
            
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        // Indexes mList directly, so position must lie within it.
        ReplyModel model = mList.get(position);
        holder.nameView.setText(model.getAlias());
        holder.likeView.setText(model.getLikesNum());
        holder.timeView.setText(model.getTime());
        holder.titleView.setText(model.getTitle());
        holder.contentView.setText(model.getConent());
        
        String authorAlias = model.getAuthorAlias();
        if(TextUtils.isEmpty(authorAlias)){
            String text = "回复我：" + model.getThread();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Span 2 to 3 colors the single character at index 2, the 我 right after the
            // two-character 回复 prefix, in the color 0xFF449DFB.
            style.setSpan(new ForegroundColorSpan(0xFF449DFB),2,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(style);
            
            holder.titleView.setText(mContext.getString(R.string.origin_info, model.getTitle()));
            
            // Each branch sets the like views' visibility, so a recycled row that was bound
            // through the other branch is reset.
            holder.likeView.setVisibility(View.VISIBLE);
            holder.likeIcon.setVisibility(View.VISIBLE);
        }else{
            int nameLen = authorAlias.length();
            String text = "回复" + authorAlias + "：" + model.getThread();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The span starts after the two-character 回复 prefix and covers the alias: for alias
            // "Tom" (length 3) it runs from 2 to 5 in "回复Tom：...".
            style.setSpan(new ForegroundColorSpan(0xFF449DFB),2, 2 + nameLen ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            holder.contentView.setText(style);
            
            holder.titleView.setText(mContext.getString(R.string.origin_thread_text, model.getConent()));
            
            holder.likeView.setVisibility(View.GONE);
            holder.likeIcon.setVisibility(View.GONE);
        }
        
        // Gender code "1" picks the male icon; any other value picks the female one.
        holder.iconView.setBackgroundResource(model.getGender().equals("1") ? R.drawable.icon_man_small : R.drawable.icon_woman_small);
        return convertView;
    }
    
    private static class ReplyViewHolder{
        ImageView iconView;
        TextView nameView;
        TextView likeView;
        TextView timeView;
        TextView titleView;
        TextView contentView;
        ImageView likeIcon;
    }
}
