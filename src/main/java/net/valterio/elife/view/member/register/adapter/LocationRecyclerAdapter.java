/*
 * Shows Location names in a RecyclerView and narrows them with a case-insensitive substring
 * filter. The adapter keeps two list references: allLocations, the full list from the constructor,
 * and displayedLocations, which starts as that same list and is replaced by publishResults after
 * each filter run. getItemCount and binding read only displayedLocations. Click and long-click
 * listeners are attached only while binding, so the OnItemClickListener must be set before rows
 * are bound or those rows get no listeners.
 */
package net.valterio.elife.view.member.register.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.Location;

/**
 * 位置选择适配器
 *
 */

public class LocationRecyclerAdapter extends RecyclerView.Adapter<LocationRecyclerAdapter.ViewHolder> implements Filterable {

    private List<Location> displayedLocations; // 当前显示的数据
    private List<Location> allLocations; // 原始数据
    /**
     * Overwritten on every bind, so it only holds whichever item was bound last, not the clicked
     * or visible one.
     */
    private Location currentItem;

    private Context context;

    public LocationRecyclerAdapter(Context context, List<Location> locations) {
        this.context = context;
        this.allLocations = locations;
        // Both fields start as the same list object, which the empty-query branch of the filter
        // hands back directly.
        this.displayedLocations = locations; // 初始显示所有数据
    }

    // 定义回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Location location);
        void onItemLongClick(View view, int position);
    }

    // 定义设置点击监听器的方法
    private LocationRecyclerAdapter.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(LocationRecyclerAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public LocationRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_location_list_layout, viewGroup, false);
        // 返回一个 ViewHolder
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LocationRecyclerAdapter.ViewHolder holder, int i) {
        // A null entry skips the rest of binding, so a recycled row keeps the text and listeners
        // from its previous item.
        currentItem = displayedLocations.get(i);
        if (currentItem != null) {
            holder.nameView.setText(currentItem.getName());
            // 为项的点击事件设置监听器
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time instead of capturing i, so it follows
                        // later layout changes; it indexes displayedLocations, which must match
                        // the list as laid out.
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, position, displayedLocations.get(position));
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, position);
                        // 返回 false 表示这个事件没有被完全处理，可以顺便执行其他点击事件
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return displayedLocations.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name_view);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // Runs off the main thread, so the result goes into a local list; only
                // publishResults replaces displayedLocations.
                List<Location> filtered;
                if (charString.isEmpty()) {
                    // An empty query returns the original list object itself, not a copy, so
                    // displayedLocations again shares it with allLocations.
                    filtered = allLocations;
                } else {
                    List<Location> filteredList = new ArrayList<>();
                    for (Location location : allLocations) {
                        // Both sides are lowercased, so the query "ci" matches a name such as
                        // "City Park".
                        if (location.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(location);
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores a List<Location> in
                // values; notifyDataSetChanged redraws every row since no diff is computed.
                displayedLocations = (List<Location>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
