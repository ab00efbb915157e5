// Stand-in for BGAPhotoPicker (cn.bingoogolapple.photopicker; the served 1.1.9 is older than the
// calls the app makes): a 3-column grid of the photo paths it holds. Taps go to the Delegate: a
// photo, its delete mark (shown when editable) and the "+" cell (when editable, plus-enabled and
// below maxItemCount); when sortable and editable, a long-press drag reorders the photos. The
// library reads its defaults from its own XML attributes, which the app's layouts cannot set here,
// so all three switches start off.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

public class BGASortableNinePhotoLayout extends RecyclerView {
    private ArrayList<String> data = new ArrayList<>();
    private boolean plusEnable;
    private boolean editable;
    private boolean sortable;
    private int maxItemCount = 9;
    private Delegate delegate;
    private final PhotoAdapter adapter = new PhotoAdapter();

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                     ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                  String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition,
                                      int toPosition, ArrayList<String> models);
    }

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView rv, @NonNull ViewHolder holder) {
                boolean photo = holder.getAdapterPosition() < data.size();
                int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(photo && sortable && editable ? drag : 0, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull ViewHolder from, @NonNull ViewHolder to) {
                int fromPosition = from.getAdapterPosition();
                int toPosition = to.getAdapterPosition();
                if (toPosition >= data.size()) {
                    return false;
                }
                Collections.swap(data, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                if (delegate != null) {
                    delegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, fromPosition, toPosition, data);
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(this);
    }

    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<String>() : new ArrayList<>(photos);
        adapter.notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            data.addAll(photos);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        data.remove(position);
        adapter.notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setPlusEnable(boolean plusEnable) {
        this.plusEnable = plusEnable;
        adapter.notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        adapter.notifyDataSetChanged();
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        adapter.notifyDataSetChanged();
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            boolean plus = editable && plusEnable && data.size() < maxItemCount;
            return data.size() + (plus ? 1 : 0);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            FrameLayout cell = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            int gap = (int) (2 * context.getResources().getDisplayMetrics().density);
            cell.setPadding(gap, gap, gap, gap);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.GRAY);
            cell.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView label = (TextView) cell.getChildAt(1);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) label.getLayoutParams();
            if (position >= data.size()) {
                Glide.with(image).clear(image);
                image.setImageDrawable(null);
                image.setBackgroundColor(Color.LTGRAY);
                // The add cell is drawn as a gray "+" in text here, where the library shows its
                // plus drawable.
                label.setText("+");
                label.setTextSize(32);
                lp.gravity = Gravity.CENTER;
                label.setVisibility(View.VISIBLE);
                label.setOnClickListener(null);
                label.setClickable(false);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v,
                                    holder.getAdapterPosition(), data);
                        }
                    }
                });
            } else {
                image.setBackgroundColor(Color.TRANSPARENT);
                Glide.with(image).load(data.get(position)).into(image);
                // The delete mark is a text cross here, where the library shows its delete
                // drawable.
                label.setText("\u2715");
                label.setTextSize(16);
                lp.gravity = Gravity.TOP | Gravity.END;
                label.setVisibility(editable ? View.VISIBLE : View.GONE);
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = holder.getAdapterPosition();
                        if (delegate != null && p >= 0 && p < data.size()) {
                            delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, p, data.get(p), data);
                        }
                    }
                });
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = holder.getAdapterPosition();
                        if (delegate != null && p >= 0 && p < data.size()) {
                            delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, p, data.get(p), data);
                        }
                    }
                });
            }
            label.setLayoutParams(lp);
        }
    }
}
