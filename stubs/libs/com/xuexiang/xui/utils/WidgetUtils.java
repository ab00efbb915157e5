// Stand-in for XUI (com.xuexiang.xui, not served here): RecyclerView set-up helpers and the tab
// font helper.
package com.xuexiang.xui.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

public class WidgetUtils {
    // Vertical list; dividerHeight px of space below each item (0 for none).
    public static void initRecyclerView(RecyclerView recyclerView, final int dividerHeight) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        if (dividerHeight > 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.bottom = dividerHeight;
                }
            });
        }
    }

    public static void initGridRecyclerView(RecyclerView recyclerView, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
    }

    // XUI applies its bundled font to the tab titles; no font is bundled here, so the tabs keep
    // the theme's typeface.
    public static void setTabLayoutTextFont(TabLayout tabLayout) {
    }
}
