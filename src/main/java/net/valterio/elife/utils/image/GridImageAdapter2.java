/*
 * Shows a copy of the given media list as square image cells. While the list holds fewer than
 * selectMax items, one extra add cell sits at index data.size(). Both kinds of cell use the same
 * ImageView holder, and binding picks the scale type and image. The click handler reads the
 * holder's current layout position and sends add-cell taps to onAddPicClick and all other taps to
 * onItemClick.
 */
package net.valterio.elife.utils.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;

/**
 * A grid of the picked images, followed by an "add" cell while fewer than selectMax are picked.
 */
public class GridImageAdapter2 extends RecyclerView.Adapter<GridImageAdapter2.ViewHolder> {
    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_ADD = 1;

    public Context context;
    public ArrayList<LocalMedia> data;
    public int selectMax = 9;
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onAddPicClick();
    }

    public GridImageAdapter2(Context context, List<LocalMedia> data) {
        this.context = context;
        // Copies the caller's list, so later changes to the original are not seen; getData gives
        // access to this copy.
        this.data = new ArrayList<>(data);
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public int getSelectMax() {
        return selectMax;
    }

    // The adapter's own list: callers change it and then notify
    public ArrayList<LocalMedia> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9: 3 items give 4 cells (3 plus add), and 9 items give 9 cells with no
        // add cell.
        return data.size() < selectMax ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is always the one past the last item. When the list is full, no position
        // equals data.size(), so no cell gets TYPE_ADD.
        return position == data.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Square cells: the height follows the column width
        ImageView imageView = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        // The onMeasure override ignores the WRAP_CONTENT height; MATCH_PARENT fills the span
        // width.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // The scale type is set on every bind because a recycled holder may last have shown
            // the other kind of cell.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setImageResource(R.drawable.keyboard_add);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(data.get(position).getAvailablePath()).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps do nothing.
                if (itemClickListener == null) {
                    return;
                }
                // The position is read at click time rather than captured at bind time, so a tap
                // after items shift still maps to the right cell.
                int pos = holder.getLayoutPosition();
                if (getItemViewType(pos) == TYPE_ADD) {
                    itemClickListener.onAddPicClick();
                } else {
                    itemClickListener.onItemClick(view, pos);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
