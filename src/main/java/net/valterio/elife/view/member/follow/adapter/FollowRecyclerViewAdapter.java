package net.valterio.elife.view.member.follow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.FollowList;
import net.valterio.elife.bean.Member;

/**
 * Binds FollowList entries to rows that show one member's nickname, taken from the follower or the
 * followed member according to listType. Clicks and long clicks go to one OnItemClickListener with
 * the row's current layout position. The adapter keeps the caller's list rather than a copy, so
 * the activity's additions appear once it sends notify calls, and getItemCount reads the live
 * size.
 */
public class FollowRecyclerViewAdapter extends RecyclerView.Adapter<FollowRecyclerViewAdapter.ViewHolder> {

    public List<FollowList> items;
    /**
     * Written on every bind with the item just bound; nothing in this class reads it.
     */
    public FollowList lastBoundItem;
    public int listType;
    public Context context;
    public OnItemClickListener itemClickListener;

    public FollowRecyclerViewAdapter(Context context, List<FollowList> items, int listType) {
        this.context = context;
        this.items = items;
        this.listType = listType;
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final FollowList item = items.get(position);
        lastBoundItem = item;

        Member followMember;
        // Type 1 shows the member who follows; every other type shows the followed member.
        if (listType == 1) {
            followMember = item.getFollowMember();
        } else {
            followMember = item.getFollowedMember();
        }

        // When that member is null, the recycled holder's text and listeners are cleared.
        if (followMember != null) {
            holder.nameView.setText(followMember.getNickname());

            // Handlers are attached only if a listener is set at bind time, and a new pair
            // replaces the old one each time a holder is rebound.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // it stays correct after rows are inserted above.
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning false leaves the long press unconsumed, so the view's normal
                        // click handling can still run when the touch ends.
                        return false;
                    }
                });
            }
        } else {
            holder.nameView.setText("");
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_list_layout, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once when the holder is created, so rebinding does not repeat findViewById.
         */
        public TextView nameView;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name_view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
