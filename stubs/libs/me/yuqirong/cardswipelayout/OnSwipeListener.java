// Stand-in for CardSwipeLayout (me.yuqirong.cardswipelayout, not served here).
package me.yuqirong.cardswipelayout;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSwipeListener<T> {
    // While dragging: ratio in [-1, 1] (negative leftwards); direction
    // CardConfig.SWIPING_NONE/LEFT/RIGHT.
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    // After a card left the screen: the removed item; direction CardConfig.SWIPED_LEFT or SWIPED_RIGHT.
    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);

    // After the last card was swiped away.
    void onSwipedClear();
}
