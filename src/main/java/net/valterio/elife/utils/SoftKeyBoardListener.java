/*
 * Reports the soft keyboard showing and hiding by measuring the height of the window's visible
 * area on every global layout of the decor view. The first layout only records a baseline height.
 * Later layouts compare against it and call the listener when the height falls or rises by more
 * than 200 px. register attaches a listener in one call.
 */
package net.valterio.elife.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    public View decorView;
    public int previousHeight;
    public OnSoftKeyBoardChangeListener changeListener;

    public SoftKeyBoardListener(Activity activity) {
        //获取activity的decorView
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取屏幕的可见区域
                decorView.getWindowVisibleDisplayFrame(rect);
                int nowHeight = rect.height();
                System.out.println("" + nowHeight);
                if (previousHeight == 0) {
                    previousHeight = nowHeight;
                    return;
                }
                if (previousHeight == nowHeight) {
                    return;
                }
                // For example, a baseline of 1920 that falls to 1100 gives 820, so
                // onKeyboardShown(820) fires and 1100 becomes the baseline. A change of 200 px or
                // less fits neither branch and leaves the baseline unchanged.
                if ((previousHeight - nowHeight) > 200) {//软键盘展开
                    if (changeListener != null) {
                        changeListener.onKeyboardShown(previousHeight - nowHeight);
                    }
                    //将之前的高度设置为当前的高度
                    previousHeight = nowHeight;
                } else if ((nowHeight - previousHeight) > 200) {//软键盘关闭
                    if (changeListener != null) {
                        changeListener.onKeyboardHidden(nowHeight - previousHeight);
                    }
                    previousHeight = nowHeight;
                }
            }
        });
    }

    //无论是软键盘展开还是关闭，都会导致布局的变化
    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }


    /**
     * The new instance stays reachable through the layout listener it attached, so the caller need
     * not keep a reference.
     */
    public static void register(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        new SoftKeyBoardListener(activity).setChangeListener(onSoftKeyBoardChangeListener);
    }

    public final void setChangeListener(OnSoftKeyBoardChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
