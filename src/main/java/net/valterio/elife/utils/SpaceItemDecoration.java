/*
 * Adds space pixels below every item and to the left of items at odd layout positions.
 */
package net.valterio.elife.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space; // px

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.bottom = space;

        // Positions 0, 1, 2 and 3 get left offsets 0, space, 0 and space.
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            //parent.getChildLayoutPosition(view)为整个自view在recyclerview中的位置
            //偶数位置不设左间距
            outRect.left = 0;
        }
    }

}
