/*
 * Turns a list of Member objects into rows of item_new_member_list_layout, each with a role icon,
 * a default or loaded head image, VIP and verified badges, location and nickname. onBindViewHolder
 * fills a row straight from the member at that position and, if a listener is already set,
 * attaches item, long-press, gift and message handlers that pass the row's current position back.
 * The list belongs to the caller and is only read by index and size.
 */
package net.valterio.elife.view.swap.like.adapter;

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
import net.valterio.elife.utils.DataUtils;

public class NewMemberRecyclerViewAdapter extends RecyclerView.Adapter<NewMemberRecyclerViewAdapter.ViewHolder>{

    private Context context ;
    private List<Member> members;
    private OnItemClickListener listener ;
    /**
     * Overwritten on every bind, so it holds the last bound member and not the member of any given
     * row.
     */
    private Member currentMember;

    public NewMemberRecyclerViewAdapter(Context context, List<Member> members) {
        this.context = context;
        this.members = members;
    }

    /**
     * Rows bound before this call get no click handlers until they are bound again.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView roleImage;
        private ImageView headImage;
        private ImageView vipImage;
        private ImageView verifyImage;
        private TextView addressView;
        private TextView nameView;
        private ImageView giftImage;
        private ImageView msgImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.name_view);
            roleImage = itemView.findViewById(R.id.iv_role);
            giftImage = itemView.findViewById(R.id.iv_gift);
            msgImage = itemView.findViewById(R.id.iv_msg);
            vipImage = itemView.findViewById(R.id.iv_vip);
            verifyImage = itemView.findViewById(R.id.iv_verify);
            addressView = itemView.findViewById(R.id.tv_address);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NewMemberRecyclerViewAdapter.ViewHolder holder, int position) {
        currentMember  = members.get(position);
        // A null entry leaves the recycled row showing whatever it last held, with no new
        // handlers.
        if(currentMember != null){
            // Only role types 0, 1 and 2 set an icon and default head; any other value leaves both
            // as the recycled row had them.
            switch (currentMember.getRoleType()){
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

            if(currentMember.getVip()){
                holder.vipImage.setVisibility(View.VISIBLE);
            } else {
                holder.vipImage.setVisibility(View.GONE);
            }

            // Treats a null verified value the same as false and hides the badge.
            if(currentMember.getVerified() != null && currentMember.getVerified()){
                holder.verifyImage.setVisibility(View.VISIBLE);
            } else{
                holder.verifyImage.setVisibility(View.GONE);
            }

            holder.addressView.setText(DataUtils.joinJsonArray(currentMember.getFullLocationNames(),false));
            holder.nameView.setText(currentMember.getNickname());

            // A present head file overrides the role's default head with the loaded image, using
            // the placeholder while loading and on error.
            if(currentMember.getHeadFile() != null){
                Glide.with(context).load(DataUtils.buildGlideUrl(currentMember.getHeadFile().getObjectName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(holder.headImage);
            }

            // Each bind replaces the row's earlier handlers, since a view holds only one listener
            // of each kind.
            if(listener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position is read at tap time and not captured at bind time,
                        // so inserts or removals above the row do not make it stale.
                        int pos = holder.getLayoutPosition();
                        listener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        listener.onItemLongClick(holder.itemView, pos);
                        // Consumes the long press so that an ordinary click is not also delivered.
                        return true;
                    }
                });
                // 礼物
                holder.giftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        listener.onGiftClick(holder.itemView,pos);
                    }
                });
                // 留言
                holder.msgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        listener.onMsgClick(holder.itemView,pos);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list here would throw, so the caller must pass a list, even an empty one.
        return members.size();
    }

    @NonNull
    @Override
    public NewMemberRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but does not attach, because RecyclerView
        // adds the row itself.
        View holderView = LayoutInflater.from(context).inflate(R.layout.item_new_member_list_layout, parent, false);
        return new NewMemberRecyclerViewAdapter.ViewHolder(holderView);
    }

    /**
     * The gift and message callbacks receive the row's item view and not the tapped button, so the
     * receiver tells taps apart only by which method is called.
     */
    public interface OnItemClickListener{
        public void onItemClick(View v, int position);
        public void onItemLongClick(View v, int position);
        public void onGiftClick(View v, int position);
        public void onMsgClick(View v, int position);
    }
}
