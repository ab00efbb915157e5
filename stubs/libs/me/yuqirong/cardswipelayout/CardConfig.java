// Stand-in for CardSwipeLayout (me.yuqirong.cardswipelayout, not served here): the direction values
// handed to the OnSwipeListener, as the app reads them.
package me.yuqirong.cardswipelayout;

public final class CardConfig {
    public static final int SWIPING_NONE = 1;
    public static final int SWIPING_LEFT = 4;
    public static final int SWIPING_RIGHT = 8;
    public static final int SWIPED_LEFT = 1;
    public static final int SWIPED_RIGHT = 4;
}
