/*
 * Fills a RecyclerView with gold-coin history rows, one for each entry in the supplied list,
 * showing that entry's formatted creation time, its description and its coin count. Each view
 * holder looks up its child views once, so binding a row only has to set text.
 */
package net.valterio.elife.view.member.coin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.MemberGoldCoinRecords;
import net.valterio.elife.utils.ChatTimeUtil;

public class MemberGoldCoinRecordsRecyclerAdapter extends RecyclerView.Adapter<MemberGoldCoinRecordsRecyclerAdapter.ViewHolder>{

    public Context context;
    /**
     * The caller's list is stored as-is, so changes made to it appear only after the caller
     * notifies the adapter.
     */
    public List<MemberGoldCoinRecords> records;
    /**
     * Overwritten on every bind, so it always points at the row that was bound most recently.
     */
    public MemberGoldCoinRecords currentRecord;

    public interface OnItemClickListener {
    }

    public MemberGoldCoinRecordsRecyclerAdapter(Context context, List<MemberGoldCoinRecords> records){
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_member_coin_list_layout, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        currentRecord = records.get(position);
        // A null entry is skipped, and its row keeps whatever text the recycled holder already
        // had.
        if(currentRecord != null){
            holder.timeView.setText(ChatTimeUtil.formatChatTime(currentRecord.getCreateTime()));
            holder.titleView.setText(currentRecord.getDescription());
            // Appending an empty string turns the number into text, because an int passed to
            // setText would be read as a string resource id.
            holder.coinNumView.setText(currentRecord.getCoin()+"");
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RadiusImageView headImage;
        public TextView titleView;
        public TextView timeView;
        public TextView coinNumView;
        public ViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.iv_head);
            titleView = view.findViewById(R.id.tv_title);
            timeView = view.findViewById(R.id.tv_time);
            coinNumView = view.findViewById(R.id.tv_coin_num);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
