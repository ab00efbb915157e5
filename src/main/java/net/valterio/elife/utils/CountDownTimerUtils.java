/*
 * Runs a countdown on a TextView: while it ticks, the view can't be clicked and shows the seconds
 * left, and on finish the send_code text and clicking come back.
 */
package net.valterio.elife.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import net.valterio.elife.R;

public class CountDownTimerUtils extends CountDownTimer {
    public Context context;
    public TextView textView;
    public CountDownTimerUtils(Context context, TextView textView, long millisInFuture, long countDownInterval){
        super(millisInFuture,countDownInterval);
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        textView.setText(context.getString(R.string.send_code));
        textView.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division drops the fraction, so 59500 ms left shows as 59.
        textView.setText("Try again in "+millisUntilFinished/1000+" second");
    }
}
