/*
 * Binds each MemberGiftLog to a row: it picks the sender or the receiver by direction, then shows
 * a role badge and default head, a remote head image if there is one, VIP and verified badges, the
 * gift icon from assets and the gift count. The log list is held by reference, so changes the
 * caller makes appear after the matching notify call. Row clicks and long presses go to an
 * OnItemClickListener with the row's layout position at the time of the click.
 */
package net.valterio.elife.view.member.gifts.adapter;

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
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberGiftLog;
import net.valterio.elife.utils.DataUtils;

public class GiftsRecyclerViewAdapter extends RecyclerView.Adapter<GiftsRecyclerViewAdapter.ViewHolder> {

    private List<MemberGiftLog> giftLogs;
    private Context context;
    /**
     * Any value other than 0 shows the receiving member.
     */
    private int direction; //0:接收-- sendMember  1:发送--ReceiveMember

    public GiftsRecyclerViewAdapter(Context mContext, List<MemberGiftLog> giftLogs, int direction) {
        this.context = mContext;
        this.giftLogs = giftLogs;
        this.direction = direction;
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Overwritten on every bind, so it only holds the last row bound.
     */
    private MemberGiftLog currentLog;


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        currentLog = giftLogs.get(position);


        Member member = null;
        if (direction == 0) {
            member = currentLog.getSendMember();
        } else {
            member = currentLog.getReceiveMember();
        }

        // With no member, the row is cleared, so a recycled holder shows nothing of its previous
        // row.
        if (member != null) {
            // Role types 0, 1 and 2 each set a badge and a default head; any other value matches
            // no case and leaves both as they were before.
            switch (member.getRoleType()) {
                case 0: {
                    holder.roleView.setBackgroundResource(R.drawable.ic_role_male);

                    Glide.with(context).load(R.drawable.head_default_male_img)
                            .into(holder.headView);
                    break;
                }
                case 1: {
                    holder.roleView.setBackgroundResource(R.drawable.ic_role_female);

                    Glide.with(context).load(R.drawable.head_default_female_img)
                            .into(holder.headView);
                    break;
                }
                case 2: {
                    holder.roleView.setBackgroundResource(R.drawable.ic_role_couple);

                    Glide.with(context).load(R.drawable.head_default_couple_img)
                            .into(holder.headView);
                    break;
                }
            }//end of switch

            if (member.getVip() == true) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.GONE);
            }

            // A null verified flag counts as not verified.
            if (member.getVerified() != null && member.getVerified() == true) {
                holder.verifyView.setVisibility(View.VISIBLE);
            } else {
                holder.verifyView.setVisibility(View.GONE);
            }

            if (currentLog.getGiftType() != null) {
                String iconName = currentLog.getGiftType().getIcon();
                Glide.with(context).load("file:///android_asset/gift/" + iconName + ".png")
                        .into(holder.giftIcon);
            }

            // The count gets an "x" prefix, e.g. 3 becomes "x3".
            holder.giftNumView.setText("x" + currentLog.getSendNumber());

            holder.nameView.setText(member.getNickname());
            // The remote head takes the place of the role default, with a placeholder shown while
            // it loads and if it fails.
            if (member.getHeadFile() != null) {
                Glide.with(context).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName()))
                        .placeholder(R.drawable.placeholder_img)
                        .error(R.drawable.placeholder_img)
                        .into(holder.headView);
            }
        } else {
            Glide.with(context).clear(holder.headView);
            holder.roleView.setBackground(null);
            holder.vipView.setVisibility(View.GONE);
            holder.verifyView.setVisibility(View.GONE);
            Glide.with(context).clear(holder.giftIcon);
            holder.giftNumView.setText("");
            holder.nameView.setText("");
        }


        // 如果设置了回调，则设置点击事件
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the current layout rather
                    // than the position at bind time.
                    int position = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, position);
                    // The long press is consumed, so no regular click follows it.
                    return true;
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        return giftLogs.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gifts_list_layout, parent, false);
        return new ViewHolder(view);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Looks up each row's views once, so binding does not have to search for them again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView headView, roleView, vipView, verifyView;
        private TextView nameView;
        private ImageView giftIcon;
        private TextView giftNumView;

        public ViewHolder(View view) {
            super(view);

            headView = view.findViewById(R.id.iv_head);
            nameView = view.findViewById(R.id.name_view);

            giftIcon = view.findViewById(R.id.iv_gift_icon);

            roleView = view.findViewById(R.id.iv_role);
            vipView = view.findViewById(R.id.iv_vip);
            verifyView = view.findViewById(R.id.iv_verify);

            giftNumView = view.findViewById(R.id.tv_gift_num);

        }

    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
