/*
 * Shows the entry screen for users who are not signed in, with one button that opens registration
 * and one that opens login. ButterKnife binding in onCreate must come after setContentView, so
 * that both button ids exist when they are looked up.
 */
package net.valterio.elife.view.loading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import net.valterio.elife.R;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.elife.view.member.register.RegisterActivity;

public class SplashPagesActivity extends BaseCallActivity {
    @BindView(R.id.btn_sign_up)
    public Button btnSignUp;
    @BindView(R.id.btn_login)
    public Button btnLogin;

    /**
     * Starts this screen from any context. WelcomeActivity calls it and then finishes itself.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashPagesActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_pages);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);
    }

    @OnClick({R.id.btn_sign_up, R.id.btn_login})
    public void onViewClicked(View view) {
        // Both buttons share this handler, and the id of the clicked view picks the next screen.
        // Ids other than the two bound buttons do nothing.
        switch (view.getId()) {
            case R.id.btn_sign_up:
                RegisterActivity.start(activity);
                break;
            case R.id.btn_login:
                LoginActivity.start(activity);
                break;
        }
    }
}
