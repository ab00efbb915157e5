/*
 * Binds MemberCardSwap offers to item_card_swap_list_layout rows: an avatar and nickname from the
 * offer's member, two card pictures looked up by card name, and a summary line. One optional
 * listener receives four gestures: a row tap, a row long press, a tap on the more icon, and a tap
 * on the avatar or nickname for member info. Each handler reads the listener and the layout
 * position when the tap happens, so a listener set after binding still receives the calls, and the
 * positions follow the current layout.
 */
package net.valterio.elife.view.card.cards.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.Card;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberCardSwap;
import net.valterio.elife.utils.DataUtils;

/**
 * One row per swap offer: the offering member, the card provided and the card wanted, and a "more"
 * button. Every callback gets the row's root view, which contains R.id.iv_more.
 */
public class MemberCardSwapRecyclerAdapter extends RecyclerView.Adapter<MemberCardSwapRecyclerAdapter.ViewHolder> {

    public Context context;
    /**
     * The caller's list, kept by reference; getItemCount treats null as empty.
     */
    public List<MemberCardSwap> swaps;
    public OnItemClickListener itemClickListener;

    /**
     * onInfoClick comes from either the avatar or the nickname, and onMoreClick only from the more
     * icon; a child view with its own click listener takes the tap, so onItemClick does not fire
     * as well.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
        void onMoreClick(View v, int position);
        void onInfoClick(View v, int position);
    }

    public MemberCardSwapRecyclerAdapter(Context context, List<MemberCardSwap> swaps) {
        this.context = context;
        this.swaps = swaps;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return swaps == null ? 0 : swaps.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_swap_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MemberCardSwap swap = swaps.get(position);

        Member member = swap.getMember();
        // The placeholder is loaded first on every bind, so a recycled row never keeps the
        // previous offer's avatar, even when there is no member or no head file.
        Glide.with(context).load(R.drawable.placeholder_img).into(holder.headView);
        if (member != null) {
            holder.nameView.setText(member.getNickname());
            if (member.getHeadFile() != null) {
                // buildGlideUrl builds the Glide request from the head file's object name; the
                // same placeholder is shown while loading and on error.
                Glide.with(context).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName()))
                        .placeholder(R.drawable.placeholder_img)
                        .error(R.drawable.placeholder_img)
                        .into(holder.headView);
            }
        }

        Card provideCard = swap.getProvideCard();
        Card wantCard = swap.getWantCard();
        // A missing card falls back to an empty name instead of dereferencing null, and that name
        // goes to both the drawable lookup and the summary.
        String provideName = provideCard == null ? "" : provideCard.getName();
        String wantName = wantCard == null ? "" : wantCard.getName();
        holder.provideCardView.setBackgroundResource(DataUtils.getCardHomeDrawable(provideName));
        holder.wantCardView.setBackgroundResource(DataUtils.getCardHomeDrawable(wantName));
        // Example: provided card A, nums 2 and wanted card B give the text "A x2 for B".
        holder.contentView.setText(provideName + " x" + swap.getNums() + " for " + wantName);

        // The listener is read at click time, so one set after binding still receives the clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMoreClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        // One listener instance serves both the avatar and the nickname, so both of them always
        // lead to onInfoClick.
        View.OnClickListener infoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onInfoClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        };
        holder.headView.setOnClickListener(infoClick);
        holder.nameView.setOnClickListener(infoClick);
    }

    /**
     * The IDs have to exist in item_card_swap_list_layout; iv_card shows the card provided and
     * iv_card_pic the card wanted.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView headView;
        public TextView nameView;
        public ImageView provideCardView;
        public ImageView wantCardView;
        public TextView contentView;
        public ImageView moreView;

        public ViewHolder(View view) {
            super(view);
            headView = view.findViewById(R.id.iv_head);
            nameView = view.findViewById(R.id.tv_name);
            provideCardView = view.findViewById(R.id.iv_card);
            wantCardView = view.findViewById(R.id.iv_card_pic);
            contentView = view.findViewById(R.id.tv_content);
            moreView = view.findViewById(R.id.iv_more);
        }
    }
}
