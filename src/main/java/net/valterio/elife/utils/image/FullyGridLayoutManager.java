/*
 * Adds nothing to GridLayoutManager; it only exposes the four-argument constructor and passes span
 * count, orientation and reverse order straight through.
 */
package net.valterio.elife.utils.image;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that sits inside a ScrollView. GridLayoutManager auto-measures, so a wrap_content
 * RecyclerView already gets the height of all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
