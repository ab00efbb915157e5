/*
 * Decides where the app goes after launch. From onCreate, or when the base class reports a granted
 * permission, checkLoginAndNavigate reads the saved token and the cached member. It then posts a
 * delayed message to navigationHandler, which opens either the splash pages or the home screen and
 * finishes this activity. onDestroy removes pending messages, so no navigation fires once the
 * activity is gone.
 */
package net.valterio.elife.view.loading;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import cn.bingoogolapple.photopicker.InitParameter;
import net.valterio.elife.R;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

/**
 * [AppWelcomePage]
 */
public class WelcomeActivity extends BaseCallActivity {
    @SuppressLint("HandlerLeak")
    public Handler navigationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SplashPagesActivity.start(activity);
                    WelcomeActivity.this.finish();
                    break;
                case 1:
                    HomeActivity.start(activity);
                    WelcomeActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void onSecondPermissionGranted() {
        checkLoginAndNavigate();
    }

    @Override
    public void onFirstPermissionGranted() {
        checkLoginAndNavigate();
    }

    /**
     * A launch from the launcher icon while the task already holds other screens makes this
     * activity a non-root; finishing it then leaves the user on the existing screens.
     */
    public final void finishIfNotRootLauncher() {
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        }
    }

    public final void checkLoginAndNavigate() {
        // The saved "Authorization" value decides the route; a null or empty token counts as
        // signed out.
        String token = SharedPreferencesUtil.getInstance(activity).getString("Authorization");
        // A token alone does not lead home, because a cached member is also required. Example:
        // token present and member null sends message 0, which opens the splash pages after 1000
        // ms.
        if (!TextUtils.isEmpty(token)) {
            InitParameter.b(token);
            if (MemberManager.getInstance().getMember() == null) {
                navigationHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                navigationHandler.sendEmptyMessageDelayed(1, 1000);
            }
        } else {
            navigationHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        finishIfNotRootLauncher();
        setContentView(R.layout.activity_welcome);
        //检查登录状态，页面跳转
        checkLoginAndNavigate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so a delayed navigation cannot
        // start a screen after destroy.
        navigationHandler.removeCallbacksAndMessages(null);
    }
}
