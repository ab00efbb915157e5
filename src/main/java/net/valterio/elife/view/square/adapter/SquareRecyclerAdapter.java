/*
 * Binds SquareFragment's shared member list to grid cells. Each cell shows a role icon and a
 * default head, a VIP colour scheme and badge, a verified badge, the location, the nickname, a
 * remote head image and a photo count. When an item listener is set, binding also wires click and
 * long-press callbacks and resizes the head to a square half the screen wide. The member list is
 * held by reference, so the fragment appends to it and then notifies this adapter.
 */
package net.valterio.elife.view.square.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.Member;
import net.valterio.elife.utils.DataUtils;

public class SquareRecyclerAdapter extends RecyclerView.Adapter<SquareRecyclerAdapter.ViewHolder> {

    /**
     * Used to inflate cells, to load images with Glide, to read colours and to measure the screen
     * width.
     */
    public Context context;
    /**
     * The fragment's own list, kept by reference; getItemCount reads its current size.
     */
    public List<Member> members;
    /**
     * Reassigned on every bind, so it only refers to the member bound last.
     */
    public Member currentMember;

    /**
     * Null until set, and while it is null, binding skips both the click wiring and the head
     * resizing.
     */
    public OnItemClickListener onItemClickListener;

    public SquareRecyclerAdapter(Context context, List<Member> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        currentMember = members.get(position);
        if (currentMember != null) {
            // Role types 0, 1 and 2 choose the icon and the default head. Other values leave the
            // recycled holder's previous images.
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
                // Both branches set the background and both text colours, so a recycled holder
                // never keeps another member's VIP colouring.
                holder.infoLayout.setBackgroundColor(context.getResources().getColor(R.color.vipBgColor));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.mWhite));
                holder.addressView.setTextColor(context.getResources().getColor(R.color.mWhite));

                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.infoLayout.setBackgroundColor(context.getResources().getColor(R.color.mWhite));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.mBlack));
                holder.addressView.setTextColor(context.getResources().getColor(R.color.mBlack));

                holder.vipView.setVisibility(View.GONE);
            }
            // Verified is a nullable Boolean, and null counts as not verified.
            if (currentMember.getVerified() != null && currentMember.getVerified()) {
                holder.verifyView.setVisibility(View.VISIBLE);
            } else {
                holder.verifyView.setVisibility(View.GONE);
            }
            holder.addressView.setText(DataUtils.joinJsonArray(currentMember.getFullLocationNames(), false));//地址
            holder.nameView.setText(currentMember.getNickname());//昵称
            if (currentMember.getHeadFile() != null) {
                Glide.with(context)
                        .load(DataUtils.buildGlideUrl(currentMember.getHeadFile().getObjectName()))
                        .placeholder(R.drawable.placeholder_img)
                        .error(R.drawable.placeholder_img)
                        .into(holder.headView);
            }
            // A null or empty photo list hides the counter. Three photos show "3•pics".
            if (currentMember.getPhotos() != null && currentMember.getPhotos().size() > 0) {
                holder.picNumView.setVisibility(View.VISIBLE);
                holder.picNumView.setText(currentMember.getPhotos().size() + "•pics");
            } else {
                holder.picNumView.setVisibility(View.GONE);
            }
            // Click wiring and head sizing happen only when a listener was set before this bind.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is taken when the click happens, so the fragment indexes
                        // members by the row's current place.
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                //长按事件
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning true consumes the long press, so the row's click listener does
                        // not also fire on release.
                        return true;
                    }
                });


                //头像适配屏幕
                int width = QMUIDisplayHelper.getScreenWidth(context) / 2;
                //重新设定头像的宽高
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headView.getLayoutParams();
                // Width and height get the same value, half the screen width. This makes the head
                // square and sized for the two-column grid SquareFragment uses.
                params.width = width;
                params.height = width;
                // On a 1080-pixel-wide screen both sides become 540. Passing the params back makes
                // the new size take effect in the next layout.
                holder.headView.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list, so items appended by the fragment count once it calls a notify
        // method.
        return members.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_square_list_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Finds each cell's views once when the cell is inflated, and binding reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView headView, roleView, vipView, verifyView;
        public TextView nameView, addressView, picNumView;
        public LinearLayout infoLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.iv_head);
            infoLayout = itemView.findViewById(R.id.ll_info);
            nameView = itemView.findViewById(R.id.name_view);
            roleView = itemView.findViewById(R.id.iv_role);
            vipView = itemView.findViewById(R.id.iv_vip);
            verifyView = itemView.findViewById(R.id.iv_verify);
            addressView = itemView.findViewById(R.id.tv_address);
            picNumView = itemView.findViewById(R.id.tv_pic_num);
        }
    }

    /**
     * Only cells bound after this call get the handlers and the square head size.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Both callbacks receive the cell's itemView and its layout position at the time of the touch.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
