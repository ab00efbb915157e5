/*
 * Shows a list of blocked members in a RecyclerView, one row per BlockList entry.
 * onCreateViewHolder inflates item_block_list_layout, and the ViewHolder looks up its six child
 * views once, so onBindViewHolder only has to fill them in. Each row gets a role icon and a
 * default head chosen by role type, VIP and verified badges, the joined location names, the
 * nickname and, when there is one, a remote head image. Taps and long presses on a row are passed,
 * with the row's current position, to the OnItemClickListener that the host registers through
 * setOnItemClickListener.
 */
package net.valterio.elife.view.member.block.adapter;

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
import net.valterio.elife.bean.BlockList;
import net.valterio.elife.bean.Member;
import net.valterio.elife.utils.DataUtils;

public class BlockRecyclerAdapter extends RecyclerView.Adapter<BlockRecyclerAdapter.ViewHolder> {

    public Context context;

    public List<BlockList> blockLists;

    /**
     * Overwritten on every bind, so it holds the entry of the row bound most recently, not a
     * selected one.
     */
    public BlockList currentBlock;

    /**
     * The list is kept by reference and not copied, so later changes to it appear once the host
     * notifies the adapter.
     */
    public BlockRecyclerAdapter(Context context,List<BlockList> blockLists){

        this.context = context;

        this.blockLists = blockLists;

    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        currentBlock = blockLists.get(position);

        Member member = currentBlock.getBlockedMember();

        // When an entry has no blocked member the holder is left as it was, so a recycled row
        // keeps what the previous member showed.
        if(null != member){

            int roleType = member.getRoleType();

            // The default head loaded here is replaced later by the remote image when the member
            // has a head file. For example, roleType 1 with no head file ends with the female role
            // icon and the female default head.
            switch (roleType) {
                case 0:// ROLE == MALE
                    holder.roleView.setBackgroundResource(R.drawable.ic_role_male);
                    Glide.with(context).load(R.drawable.head_default_male_img).into(holder.headView);

                    break;
                case 1:// ROLE == FEMALE
                    holder.roleView.setBackgroundResource(R.drawable.ic_role_female);
                    Glide.with(context).load(R.drawable.head_default_female_img).into(holder.headView);
                    break;
                case 2:// ROLE == COUPLE
                    holder.roleView.setBackgroundResource(R.drawable.ic_role_couple);
                    Glide.with(context).load(R.drawable.head_default_couple_img).into(holder.headView);
            }

            // Both branches set visibility because holders are recycled; without the GONE branch a
            // badge would stay on a later non-VIP row.
            if(member.getVip()){
                holder.vipView.setVisibility(View.VISIBLE);
            }else{
                holder.vipView.setVisibility(View.GONE);
            }

            // getVerified can return null, and null is treated as not verified.
            if(null != member.getVerified() && member.getVerified()){
                holder.verifyView.setVisibility(View.VISIBLE);
            }else{
                holder.verifyView.setVisibility(View.GONE);
            }

            holder.addressView.setText(DataUtils.joinJsonArray(member.getFullLocationNames(),false));

            holder.nameView.setText(member.getNickname());

            if(null != member.getHeadFile()){

                // The placeholder shows while loading and again on error, so a failed load does
                // not fall back to the role-based default head.
                Glide.with(context).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName()))
                        .placeholder(R.drawable.placeholder_img)
                        .error(R.drawable.placeholder_img)
                        .into(holder.headView);
            }

            // 如果设置了回调，则设置点击事件
            if (onItemClickListener != null) {
                // Listeners are attached only if a listener was registered when this row was
                // bound. The field is read again at click time, so a replacement listener also
                // gets events from rows that are already wired.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than captured at bind
                        // time, so the index stays right after rows move.
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }

        }

    }

    @Override
    public int getItemCount() {
        return blockLists.size();
    }

    @NonNull
    @Override
    public BlockRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_block_list_layout,parent,false);

        return new ViewHolder(view);
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView headView;
        public TextView nameView;
        public ImageView roleView;
        public ImageView vipView;
        public ImageView verifyView;
        public TextView addressView;

        public ViewHolder(View view){

            super(view);

            headView = view.findViewById(R.id.iv_head);

            nameView = view.findViewById(R.id.name_view);

            roleView = view.findViewById(R.id.iv_role);

            vipView = view.findViewById(R.id.iv_vip);

            verifyView = view.findViewById(R.id.iv_verify);

            addressView = view.findViewById(R.id.tv_address);
        }

    }
}
