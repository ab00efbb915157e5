/*
 * Shows the sign-in screen. The e-mail box is prefilled from the last successful login, and a
 * footer sentence carries two tappable links that open agreement pages in WebViewActivity. Tapping
 * login checks both fields, then sends the e-mail and the password, after it passes through
 * Des3Util.encrypt3Des, via MemberApi.loginMember. On success it stores the member in
 * MemberManager and saves the token and e-mail with SharedPreferencesUtil before moving to
 * HomeActivity. The saved "logon_email" key is the one onCreate reads back, so both places must
 * use the same key.
 */
package net.valterio.elife.view.member.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.rengwuxian.materialedittext.MaterialEditText;

import cn.bingoogolapple.photopicker.InitParameter;
import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.MemberRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Member;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.Des3Util;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.forgot_password.ForgotPasswordActivity;
import net.valterio.elife.view.member.register.RegisterActivity;
import net.valterio.elife.view.web_view.WebViewActivity;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

/**
 * User logon interface
 *
 */
public class LoginActivity extends BaseCallActivity {

    /**
     * Bound by LoginActivity_ViewBinding during ButterKnife.bind and the only field bound that
     * way, so it stays null until onCreate runs the bind.
     */
    @BindView(R.id.tv_bottom_text)
    public TextView tvBottomText;

    /**
     * Looked up with findViewById in onCreate rather than by ButterKnife; login reads both, so it
     * must not run before onCreate has set them.
     */
    public MaterialEditText mailEdit;
    public MaterialEditText passwordEdit;

    public static void start(Context context) {
        // Adding the two flags gives the same value as OR-ing them because they are distinct bits;
        // CLEAR_TASK only takes effect together with NEW_TASK.
        Intent intent = new Intent(context, LoginActivity.class);
        // Start in a new task, clearing any existing activities
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                + Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must come after setContentView so the bound id can be found in the inflated layout.
        ButterKnife.bind(this);

        mailEdit = findViewById(R.id.met_mail);
        passwordEdit = findViewById(R.id.met_password);

        SharedPreferencesUtil prefsUtil = SharedPreferencesUtil.getInstance(activity);
        String logon_email = prefsUtil.getString("logon_email");
        // TextUtils.isEmpty covers both null and empty, so with no saved address the field keeps
        // whatever the layout defines.
        if (!TextUtils.isEmpty(logon_email)) {
            mailEdit.setText(logon_email);
        }

        tvBottomText.setText(buildAgreementText());
        // Without LinkMovementMethod the ClickableSpans would still be drawn but taps would never
        // reach their onClick.
        tvBottomText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Offsets are tied to this exact sentence: "Service Agreement" runs from index 32 to 49 (17
     * characters) and "Privacy Policy" from 54 to 68, which is also the string's length. Rewording
     * the sentence means recomputing all six ranges. Each phrase gets an underline, a click
     * handler and a 12dp size.
     */
    public final SpannableString buildAgreementText() {
        SpannableString text = new SpannableString("By continuing, you agree to the Service Agreement and Privacy Policy");
        text.setSpan(new UnderlineSpan(), 32, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(LoginActivity.this.activity, "https://app.example/terms", getString(R.string.setting_menu_item_service_agreement));
            }
        }, 32, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with an int takes pixels, so 12dp is first converted for the current
        // display density.
        text.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.dp2px(activity, 12)), 32, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setSpan(new UnderlineSpan(), 54, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(LoginActivity.this.activity, "https://app.example/privacy", getString(R.string.setting_menu_item_privacy_policy));
            }
        }, 54, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.dp2px(activity, 12)), 54, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * 登录点击事件
     */
    public void login(View view) {

        // Both values are trimmed, so input made only of spaces counts as empty; mail is final
        // because the success callback saves it later.
        final String mail = mailEdit.getEditableText().toString().trim();
        String password = passwordEdit.getEditableText().toString().trim();

        // An empty mail is reported with a toast, an empty password with the tip dialog; either
        // way nothing is sent.
        if (TextUtils.isEmpty(mail)) {
            Toasty.error(activity, "mail is empty").show();
            return;
        } else if (TextUtils.isEmpty(password)) {
            showTipThenDismiss("password is empty");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("email", mail);
        try {
            // If encryption throws, the stack trace is printed and the request still goes out with
            // no password entry.
            params.put("password", Des3Util.encrypt3Des(password));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shown before the call; the failure path reports through showTipThenDismiss and the
        // success path closes it with dismissTipDialog.
        showLoadingDialog();
        MemberApi.loginMember(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss(failuer.getEmsg().toString());
            }

            @Override
            public void onSuccess(Object responseObj) {

                // The response is cast to MemberRESP without a check, so this call's listener must
                // only deliver that type.
                MemberRESP.ResultObject resultObject = ((MemberRESP) responseObj).getResultObject();
                Member member = resultObject.getMember();
                MemberManager.getInstance().setMember(member);

                String token = resultObject.getToken();
                // The token is stored under "Authorization" and the e-mail under "logon_email",
                // the key onCreate uses for the prefill.
                SharedPreferencesUtil.getInstance(LoginActivity.this.activity).putString("Authorization", token);
                SharedPreferencesUtil.getInstance(LoginActivity.this.activity).putString("logon_email", mail);
                InitParameter.b(token);

                // Home starts first, then the dialog is dismissed and this screen is finished, so
                // back does not return to login.
                HomeActivity.start(LoginActivity.this.activity);
                dismissTipDialog();
                finish();
            }
        });
    }

    /**
     * The View parameter fits the android:onClick handler signature and is not used.
     */
    public void toForgotPassword(View view) {
        ForgotPasswordActivity.launch(activity);
    }

    public void toRegister(View view) {
        RegisterActivity.start(activity);
    }
}
