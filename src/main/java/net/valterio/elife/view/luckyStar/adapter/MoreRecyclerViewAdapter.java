/*
 * Binds lottery records to list rows, each showing the record number and, when the record carries
 * a member, that member's role icon, avatar, VIP and verified badges, location and nickname.
 * onCreateViewHolder inflates a row and the ViewHolder looks up its seven views once;
 * onBindViewHolder then fills them for the record at a position. RecyclerView reuses rows, and
 * both the member and no-member branches set the role icon, avatar, badges, location and name, so
 * those details from a previous record do not stay visible. A listener set through
 * setOnItemClickListener is attached to rows bound after it is set and receives click and
 * long-click positions.
 */
package net.valterio.elife.view.luckyStar.adapter;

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
import net.valterio.elife.bean.LotteryRecord;
import net.valterio.elife.bean.Member;
import net.valterio.elife.utils.DataUtils;

public class MoreRecyclerViewAdapter  extends RecyclerView.Adapter<MoreRecyclerViewAdapter.ViewHolder> {

    public Context context;
    public List<LotteryRecord> records;
    /**
     * Overwritten on each bind, so it holds only the most recently bound record, not the one under
     * any particular row.
     */
    public LotteryRecord currentRecord;

    /**
     * Null until setOnItemClickListener is called; rows bound while it is null get no click
     * handlers.
     */
    public OnItemClickListener onItemClickListener;

    public MoreRecyclerViewAdapter(Context context, List<LotteryRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    @NonNull
    public MoreRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_list_layout, parent, false);
        return  new MoreRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MoreRecyclerViewAdapter.ViewHolder holder, int position) {
        // RecyclerView asks only for positions below getItemCount, so the lookup stays inside the
        // list.
        currentRecord = records.get(position);
        Member member = currentRecord.getMember();

        // The empty-string concatenation turns the number into text, for example 7 becomes "7",
        // before it is shown.
        holder.numberView.setText(currentRecord.getNumber()+"");

        if (member != null) {
            // Role types 0, 1 and 2 choose the role icon and default avatar; any other value clears
            // the icon and shows the placeholder.
            switch (member.getRoleType()) {
                case 0:
                    holder.roleImage.setBackgroundResource(R.drawable.ic_role_male);
                    Glide.with(context)
                            .load(R.drawable.head_default_male_img)
                            .into(holder.headImage);
                    break;
                case 1:
                    holder.roleImage.setBackgroundResource(R.drawable.ic_role_female);
                    Glide.with(context)
                            .load(R.drawable.head_default_female_img)
                            .into(holder.headImage);

                    break;
                case 2:
                    holder.roleImage.setBackgroundResource(R.drawable.ic_role_couple);
                    Glide.with(context)
                            .load(R.drawable.head_default_couple_img)
                            .into(holder.headImage);
                    break;
                default:
                    holder.roleImage.setBackground(null);
                    Glide.with(context)
                            .load(R.drawable.placeholder_img)
                            .into(holder.headImage);
                    break;
            }


            // The badge is shown only when the member is marked VIP and removed from the layout
            // otherwise.
            if (member.getVip()) {
                holder.vipImage.setVisibility(View.VISIBLE);
            } else {
                holder.vipImage.setVisibility(View.GONE);
            }

            // A null verified flag counts as not verified, so the badge is hidden.
            if (member.getVerified() != null && member.getVerified()) {
                holder.verifyImage.setVisibility(View.VISIBLE);
            } else {
                holder.verifyImage.setVisibility(View.GONE);
            }
            // The member's location names are joined by DataUtils into one line of text.
            holder.addressView.setText(DataUtils.joinJsonArray(member.getFullLocationNames(), false));
            holder.nameView.setText(member.getNickname());

            // When the member has a head file, this request into the same image view replaces the
            // role default loaded above; the placeholder shows while loading and if loading fails.
            // Without a head file the role default stays.
            if (member.getHeadFile() != null) {
                Glide.with(context)
                        .load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName()))
                        .placeholder(R.drawable.placeholder_img)
                        .error(R.drawable.placeholder_img)
                        .into(holder.headImage);
            }
        } else {
            // A record without its member shows only its number; the details a recycled row kept
            // from its previous record are cleared.
            holder.roleImage.setBackground(null);
            Glide.with(context)
                    .load(R.drawable.placeholder_img)
                    .into(holder.headImage);
            holder.vipImage.setVisibility(View.GONE);
            holder.verifyImage.setVisibility(View.GONE);
            holder.addressView.setText("");
            holder.nameView.setText("");
        }
        if (null != onItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the layout position at click time, rather than capturing the bind
                    // position, keeps the reported index right after rows shift without being
                    // rebound.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning false reports the long press as not consumed, so on release
                    // Android can still deliver a normal click to the listener above.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The records list must not be null; an empty list yields zero rows.
        return records.size();
    }

    /**
     * 接口类(可选)
     * 定义好需要的方法, 自定义时需要实现提供实现方法的对象
     */
    public interface OnItemClickListener {
        /**
         * Receives the row view and its layout position at the moment of the click.
         */
        void onItemClick(View view, int position);

        /**
         * Called on a long press with the same arguments as onItemClick.
         */
        void onItemLongClick(View view, int position);
    }

    /**
     * 设置点击监听事件的对外接口
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Only rows bound after this call get handlers, so it should be set before the rows are
        // bound.
        this.onItemClickListener = onItemClickListener;
    }

    // 此处初始化布局中的View
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public ImageView roleImage;
        public ImageView vipImage;
        public ImageView verifyImage;
        public TextView addressView;
        public TextView nameView;
        public TextView numberView;
        /**
         * Each view is looked up once per row, so binding never searches the row layout again.
         */
        public ViewHolder(View view) {
            super(view);

            headImage = view.findViewById(R.id.iv_head);
            nameView = view.findViewById(R.id.name_view);
            roleImage = view.findViewById(R.id.iv_role);
            vipImage = view.findViewById(R.id.iv_vip);
            verifyImage = view.findViewById(R.id.iv_verify);
            addressView = view.findViewById(R.id.tv_address);
            numberView = view.findViewById(R.id.tv_number);

        }
    }
}
