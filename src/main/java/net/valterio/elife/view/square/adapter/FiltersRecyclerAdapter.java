/*
 * Binds a list of members to filter-list rows. Each row shows a role icon with a matching default
 * head image, a VIP badge, a joined location text and a nickname. A remote head image replaces the
 * default head when the member has one. If a listener is set, the adapter also reports row clicks
 * and taps on the row's operate icon. The list is held by reference from the caller, and the
 * listener must be set before rows are bound for their clicks to be wired.
 */
package net.valterio.elife.view.square.adapter;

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

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import net.valterio.elife.R;
import net.valterio.elife.bean.Member;
import net.valterio.elife.utils.DataUtils;

public class FiltersRecyclerAdapter extends RecyclerView.Adapter<FiltersRecyclerAdapter.ViewHolder> {

    /**
     * Used to inflate rows and to give Glide its lifecycle context.
     */
    public Context context;
    /**
     * Held by reference, so getItemCount follows later changes the caller makes to the same list.
     */
    public List<Member> members;
    /**
     * Overwritten on every bind and only holds the member bound last.
     */
    public Member currentMember;

    /**
     * Null until setOnItemClickListener is called, and rows bound while it is null get no click
     * handlers.
     */
    public OnItemClickListener onItemClickListener;

    public FiltersRecyclerAdapter(Context context, List<Member> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        currentMember = members.get(position);
        if (currentMember != null) {
            if (currentMember != null) {
                // Only role types 0, 1 and 2 set the icon and the default head. Any other value
                // leaves whatever the recycled holder showed before.
                switch (currentMember.getRoleType()) {
                    case 0:
                        holder.roleView.setBackgroundResource(R.drawable.ic_role_male);
                        //头像
                        Glide.with(context)
                                .load(R.drawable.head_default_male_img)
                                .into(holder.headView);
                        break;
                    case 1:
                        holder.roleView.setBackgroundResource(R.drawable.ic_role_female);
                        //头像
                        Glide.with(context)
                                .load(R.drawable.head_default_female_img)
                                .into(holder.headView);
                        break;
                    case 2:
                        holder.roleView.setBackgroundResource(R.drawable.ic_role_couple);
                        //头像
                        Glide.with(context)
                                .load(R.drawable.head_default_couple_img)
                                .into(holder.headView);
                        break;
                }
                if (currentMember.getVip()) {
                    holder.vipView.setVisibility(View.VISIBLE);
                } else {
                    holder.vipView.setVisibility(View.GONE);
                }
                // The location names are joined by DataUtils.joinJsonArray before display.
                holder.addressView.setText(DataUtils.joinJsonArray(currentMember.getFullLocationNames(), false));
                holder.nameView.setText(currentMember.getNickname());//昵称
                // When a head file exists, its remote image loads over the default head from the
                // switch, with a placeholder shown while loading and on error.
                if (currentMember.getHeadFile() != null) {
                    Glide.with(context)
                            .load(DataUtils.buildGlideUrl(currentMember.getHeadFile().getObjectName()))
                            .placeholder(R.drawable.placeholder_img)
                            .error(R.drawable.placeholder_img)
                            .into(holder.headView);
                }
            }
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not captured at bind time,
                        // so a row that has moved since binding reports where it is now.
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                //操作按钮点击事件
                holder.operateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same lookup as the row click, but it reports through onOperateClick for
                        // the operate icon.
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onOperateClick(holder.itemView, pos);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the list must not be null.
        return members.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_list_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each row's child views once per inflated row, so binding does not search the
     * hierarchy again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView headView, roleView, vipView, operateView;
        public BGASortableNinePhotoLayout photosLayout;
        public TextView nameView, addressView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.name_view);
            roleView = itemView.findViewById(R.id.iv_role);
            vipView = itemView.findViewById(R.id.iv_vip);
            addressView = itemView.findViewById(R.id.tv_address);

            operateView = itemView.findViewById(R.id.iv_operate);
            //照片相册
            photosLayout = itemView.findViewById(R.id.snpl_photos);
        }
    }

    /**
     * Affects only rows bound after this call, because handlers are attached in onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Both callbacks receive the row's itemView and its layout position at the time of the tap.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onOperateClick(View view, int position);
    }
}
