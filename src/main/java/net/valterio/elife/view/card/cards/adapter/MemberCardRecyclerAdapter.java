/*
 * Binds a list of Card beans to item_member_card_list_layout rows; DataUtils picks each row's
 * picture from the card name, the isSelf flag and the count. Taps and long presses go to one
 * optional OnItemClickListener, together with the row's layout position at that moment. The
 * adapter keeps the caller's list by reference, so later changes to that list appear only after a
 * notify or a new adapter.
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

import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.Card;
import net.valterio.elife.utils.DataUtils;

/**
 * Grid of cards with their counts, shown as "name(n)". A member's own cards use the "me" drawables,
 * grey when none are owned; otherwise the card home drawables are used.
 */
public class MemberCardRecyclerAdapter extends RecyclerView.Adapter<MemberCardRecyclerAdapter.ViewHolder> {

    /**
     * The inflater uses context; cards is the caller's list object, assigned as is in the
     * constructor.
     */
    public Context context;
    public List<Card> cards;
    /**
     * True for a member's own collection, where a count of zero switches the row to the grey
     * picture.
     */
    public boolean isSelf;
    public OnItemClickListener itemClickListener;

    /**
     * Positions are layout positions read when the tap happens, and they can differ from the bound
     * position while changes are still pending.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public MemberCardRecyclerAdapter(Context context, List<Card> cards, boolean isSelf) {
        this.context = context;
        this.cards = cards;
        this.isSelf = isSelf;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of an exception.
        return cards == null ? 0 : cards.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_member_card_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Card card = cards.get(position);
        if (isSelf) {
            // Example: with isSelf true, a card with count 0 gets getCardMeGrayDrawable and one
            // with count 3 gets getCardMeDrawable.
            if (card.getCardNums() == 0) {
                holder.cardView.setBackgroundResource(DataUtils.getCardMeGrayDrawable(card.getName()));
            } else {
                holder.cardView.setBackgroundResource(DataUtils.getCardMeDrawable(card.getName()));
            }
        } else {
            holder.cardView.setBackgroundResource(DataUtils.getCardHomeDrawable(card.getName()));
        }
        // Example: a card named X with count 2 is labelled X(2).
        holder.nameView.setText(card.getName() + "(" + card.getCardNums() + ")");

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
                // Returning false leaves the long press unconsumed, so the view's own long-press
                // handling, such as a context menu, can still run.
                return false;
            }
        });
    }

    /**
     * Looks up the two child views once per row view; the IDs have to exist in
     * item_member_card_list_layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cardView;
        public TextView nameView;

        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.iv_card);
            nameView = view.findViewById(R.id.tv_name);
        }
    }
}
