// Stand-in for base-adapter (com.zhy.adapter.abslistview, not served here): one item layout of a
// MultiItemTypeAdapter and the items it is for.
package com.zhy.adapter.abslistview.base;

import com.zhy.adapter.abslistview.ViewHolder;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
