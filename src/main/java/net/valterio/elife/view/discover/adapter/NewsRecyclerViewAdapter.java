/*
 * Binds UpdatesAboutMe entries to rows showing who acted, when, and whether the entry is a like, a
 * comment or a join. Each bind resets the three indicators, picks one from the like and comment
 * ids, then fills the member's name, VIP mark and head. Tap and long-press go to an optional
 * OnItemClickListener with the holder's layout position read at tap time.
 */
package net.valterio.elife.view.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.UpdatesAboutMe;
import net.valterio.elife.utils.DataUtils;

/**
 * 最新动态适配器
 */
public class NewsRecyclerViewAdapter extends RecyclerView.Adapter<NewsRecyclerViewAdapter.ViewHolder> {

    public Context context;
    public List<UpdatesAboutMe> updatesList;
    /**
     * Overwritten on every bind and read only during that bind.
     */
    public UpdatesAboutMe currentUpdates;
    /**
     * Null unless set before binding; rows bound while it is null get no tap handlers.
     */
    public OnItemClickListener onItemClickListener;

    public NewsRecyclerViewAdapter(Context context, List<UpdatesAboutMe> updatesList) {
        this.context = context;
        this.updatesList = updatesList;
    }

    @Override
    public int getItemCount() {
        return updatesList.size();
    }

    /**
     * The checks run in order, so a later match overrides an earlier one. Example: an entry with
     * both likeId and commentId set shows only the comment text. With neither set, the join text
     * shows instead.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.likeView.setVisibility(View.GONE);
        holder.commentView.setVisibility(View.GONE);
        holder.joinView.setVisibility(View.GONE);
        currentUpdates = updatesList.get(position);
        if (currentUpdates.getLikeId() != null) {
            holder.likeView.setVisibility(View.VISIBLE);
            holder.commentView.setVisibility(View.GONE);
            holder.joinView.setVisibility(View.GONE);
        }
        if (currentUpdates.getCommentId() != null) {
            holder.likeView.setVisibility(View.GONE);
            holder.commentView.setVisibility(View.VISIBLE);
            // A comment id whose comment was not loaded shows the fixed word "comment".
            if (currentUpdates.getComment() != null) {
                holder.commentView.setText(currentUpdates.getComment().getComment() + "");
            } else {
                holder.commentView.setText("comment");
            }
            holder.joinView.setVisibility(View.GONE);
        }
        if (currentUpdates.getLikeId() == null && currentUpdates.getCommentId() == null) {
            holder.likeView.setVisibility(View.GONE);
            holder.commentView.setVisibility(View.GONE);
            holder.joinView.setVisibility(View.VISIBLE);
        }
        Member member = currentUpdates.getGutMember();
        // createTime is taken as milliseconds and formatted with TimeUtils' default pattern.
        holder.timeView.setText(TimeUtils.millis2String(currentUpdates.getCreateTime()));
        //用户信息设置
        holder.roleView.setVisibility(View.GONE);
        // The role icon is hidden on every row. VIP, name and head depend on the member and are
        // cleared when it is null.
        if (member != null) {
            if (member.getVip()) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.GONE);
            }
            holder.nameView.setText(member.getNickname());
            if (member.getHeadFile() != null) {
                Glide.with(context).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(holder.headView);
            } else {
                Glide.with(context).load(R.drawable.placeholder_img).into(holder.headView);
            }
        } else {
            // Clearing here matters because holders are reused; otherwise a null member would keep
            // the previous row's name, VIP mark and head.
            holder.vipView.setVisibility(View.GONE);
            holder.nameView.setText("");
            Glide.with(context).load(R.drawable.placeholder_img).into(holder.headView);
        }

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView,layoutPosition);
                    // Consumed, so the normal click does not fire too when the finger lifts.
                    return true;
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_discover_buzz_list_layout, parent, false);
        return new NewsRecyclerViewAdapter.ViewHolder(view);
    }

    /**
     * Static holder that looks up each row's views once per inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView headView, roleView, vipView;
        public ImageView likeView;
        public TextView nameView, timeView, commentView, joinView;

        public ViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.name_view);
            roleView = itemView.findViewById(R.id.iv_role);
            vipView = itemView.findViewById(R.id.iv_vip);
            timeView = itemView.findViewById(R.id.tv_time);
            likeView = itemView.findViewById(R.id.iv_like);
            joinView = itemView.findViewById(R.id.tv_join);
            commentView = itemView.findViewById(R.id.tv_comment);
        }


    }

    /**
     * Both callbacks receive the row view and its layout position read at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView,int layoutPosition);
        void onItemLongClick(View itemView, int layoutPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
