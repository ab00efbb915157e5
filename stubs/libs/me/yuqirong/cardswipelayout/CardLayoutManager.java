// Stand-in for CardSwipeLayout (me.yuqirong.cardswipelayout, not served here): stacks the first
// three items as centred cards, item 0 on top and the ones below slightly smaller and lower. The
// ItemTouchHelper picks up swipes on the top card by itself, so it is only taken, not kept.
package me.yuqirong.cardswipelayout;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardLayoutManager extends RecyclerView.LayoutManager {
    private static final int SHOW_COUNT = 3;

    private final RecyclerView recyclerView;

    /**
     * touchHelper is dropped here, while the library's manager calls its startSwipe from a touch
     * listener on the top card.
     */
    public CardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper touchHelper) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(getItemCount(), SHOW_COUNT);
        float offset = 14 * recyclerView.getResources().getDisplayMetrics().density;
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
            int top = (getHeight() - getDecoratedMeasuredHeight(view)) / 2;
            layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view),
                    top + getDecoratedMeasuredHeight(view));
            view.setScaleX(1 - 0.1f * position);
            view.setScaleY(1 - 0.1f * position);
            view.setTranslationY(offset * position);
        }
    }
}
