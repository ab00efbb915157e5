/*
 * Lists comments in a RecyclerView, with an optional header row at position 0 and an optional
 * footer row after the comment rows. getItemCount, getItemViewType and onBindViewHolder share one
 * mapping: a header shifts comment indices by one and a footer takes the last position.
 * addComments appends comments not already present. Each comment row shows time and text, plus
 * role badge, VIP mark, nickname and avatar when a commentator member is present. Clicks go to an
 * optional OnItemClickListener with the row's layout position.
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

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.UpdatesComments;
import net.valterio.elife.utils.DataUtils;

public class CommentsRecyclerAdapter extends RecyclerView.Adapter<CommentsRecyclerAdapter.ViewHolder>{

    public List<UpdatesComments> comments = new ArrayList<>();
    /**
     * Holds the comment of the row bound most recently; every comment bind overwrites it, so it
     * follows binding order, not user selection.
     */
    public UpdatesComments currentComment;  //当前的评论
    public Context context;

    //RecyclerView_Header_Or_Footer
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;

    /**
     * While null, the header or footer row does not exist and takes no position.
     */
    public View mHeaderView;
    public View mFooterView;

    public CommentsRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (mHeaderView == null && mFooterView == null) {
            return comments.size();
        } else if (mHeaderView == null && mFooterView != null) {
            return comments.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            return comments.size() + 1;
        } else {
            return comments.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }

        // With a header, a footer and 5 comments, position 0 is the header, position 6 the footer,
        // and positions 1 to 5 are comments.
        if (mHeaderView != null && position == 0) {
            //第一个item应该加载header
            return TYPE_HEADER;
        }

        if (mFooterView != null && position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Adds each incoming comment that List.contains, which compares with equals, does not already
     * find, keeping the existing order; null or empty input adds nothing but still triggers a full
     * redraw.
     */
    public void addComments(List<UpdatesComments> comments) {
        if (comments != null && comments.size() > 0) {
            for (UpdatesComments temp : comments) {
                if (!this.comments.contains(temp)) {
                    this.comments.add(temp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_HEADER) {
            //第一个item应该加载header
        } else if (itemViewType == TYPE_FOOTER) {
            //最后一个,应该加载Footer
        } else {
            // Header and footer holders keep all view fields null, so only this branch touches
            // them.
            if (holder instanceof ViewHolder) {
                // Subtracts the header row when one is set, so position 1 then maps to comments[0].
                currentComment = comments.get(mHeaderView == null ? position : position - 1);
                // getCreateTime is treated as milliseconds and formatted with TimeUtils' default
                // pattern.
                holder.timeView.setText(TimeUtils.millis2String(currentComment.getCreateTime()));
                holder.commentView.setText(currentComment.getComment());
                Member currentMember = currentComment.getCommentatorMember();
                if (currentMember != null) {
                    // Roles 0, 1 and 2 choose the badge and default avatar; any other value leaves
                    // both views as they were last bound.
                    switch (currentMember.getRoleType()) {
                        case 0:
                            holder.roleImage.setBackgroundResource(R.drawable.ic_role_male);
                            Glide.with(context).load(R.drawable.head_default_male_img).into(holder.headImage);
                            break;
                        case 1:
                            holder.roleImage.setBackgroundResource(R.drawable.ic_role_female);
                            Glide.with(context).load(R.drawable.head_default_female_img).into(holder.headImage);
                            break;
                        case 2:
                            holder.roleImage.setBackgroundResource(R.drawable.ic_role_couple);
                            Glide.with(context).load(R.drawable.head_default_couple_img).into(holder.headImage);
                            break;
                    }
                    if (currentMember.getVip()) {
                        holder.vipImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.vipImage.setVisibility(View.GONE);
                    }
                    holder.nameView.setText(currentMember.getNickname());
                    // The loaded head file replaces the role's default avatar, with the
                    // placeholder shown while loading and on error.
                    if (currentMember.getHeadFile() != null) {
                        Glide.with(context).load(DataUtils.buildGlideUrl(currentMember.getHeadFile().getObjectName()))
                                .placeholder(R.drawable.placeholder_img)
                                .error(R.drawable.placeholder_img)
                                .into(holder.headImage);
                    }
                    // 如果设置了回调，则设置点击事件
                    if (listener != null) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The layout position counts the header row, so with a header the
                                // comment at index 0 reports position 1, and a listener that reads
                                // comments must subtract it.
                                int pos = holder.getLayoutPosition();
                                listener.onItemClick(holder.itemView, pos);
                            }
                        });
                        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                int pos = holder.getLayoutPosition();
                                listener.onItemLongClick(holder.itemView, pos);
                                // Consumed, so releasing the long press delivers no click too.
                                return true;
                            }
                        });
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer views are reused as given; every other type inflates a new comment
        // row.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.item_discover_comments_list_layout, parent,
                false);
        return new ViewHolder(layout);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView nameView;
        public ImageView roleImage;
        public ImageView vipImage;
        public TextView timeView;
        public TextView commentView;

        public ViewHolder(View view) {
            super(view);
            // Returns before the lookups, leaving the view fields null for header and footer
            // holders.
            if (view == mHeaderView) {
                return;
            }
            if (view == mFooterView) {
                return;
            }
            headImage = view.findViewById(R.id.iv_head);
            nameView = view.findViewById(R.id.name_view);
            roleImage = view.findViewById(R.id.iv_role);
            vipImage = view.findViewById(R.id.iv_vip);
            timeView = view.findViewById(R.id.tv_time);
            commentView = view.findViewById(R.id.tv_comments);
        }
    }

    /**
     * Inserting at position 0 moves every comment row down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Empties the comments and redraws; header and footer rows remain.
     */
    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    // INTERFACE

    public OnItemClickListener listener;

    /**
     * Takes effect for rows bound afterwards, since onBindViewHolder attaches the click handlers.
     */
    public void setOnItemClickListener(OnItemClickListener li) {
        this.listener = li;
    }

    public interface OnItemClickListener {
        // 点击事件
        void onItemClick(View view, int position);

        // 长点击事件
        void onItemLongClick(View view, int position);
    }

}
