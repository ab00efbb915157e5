/*
 * Lets the signed-in member see which email is bound and bind a new one. On creation the
 * bound-email row is hidden and loadBoundEmail asks the server for the current address, showing
 * the row only when a non-empty one comes back. Sending a code is a two-request chain:
 * requestSendCode fetches the server time, then sendVerifyCode builds an encrypted secret from it
 * and asks for the mail, starting the send-button countdown once the server accepts.
 * modifyVerifyEmail submits the typed address with the received code and closes the screen on
 * success.
 */
package net.valterio.elife.view.member.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.PublicApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.MemberVerifyMailRESP;
import net.valterio.elife.api.response.SystemTimeRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Member;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.CountDownTimerUtils;
import net.valterio.elife.utils.Des3Util;
import net.valterio.elife.utils.MemberManager;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

/**
 * 绑定邮箱
 */

public class BindEmailActivity extends BaseCallActivity {

    public MaterialEditText emailInput;
    public MaterialEditText emailCodeInput;
    public TextView sendCodeButton;
    public TextView currentMailText;
    public RelativeLayout bindEmailLayout;
    public Toolbar toolbar;
    public Member member;
    /**
     * Built in initViews over sendCodeButton with a 30000 ms span and a 1000 ms tick;
     * sendVerifyCode starts it only after a send request succeeds.
     */
    public CountDownTimerUtils countDownTimer;

    public static void start(Context context) {
        Intent intent = new Intent(context, BindEmailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity, such
        // as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        // initViews must run before setupToolbar, because the toolbar field stays null until
        // findViewById fills it there.
        initViews();
        setupToolbar(toolbar, getString(R.string.setting_menu_item_bind_email));
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        emailInput = findViewById(R.id.met_mail);
        emailCodeInput = findViewById(R.id.met_code);
        sendCodeButton = findViewById(R.id.tv_send_code);
        currentMailText = findViewById(R.id.tv_mail);
        bindEmailLayout = findViewById(R.id.rl_bind_email);
        member = MemberManager.getInstance().getMember();
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSendCode();
            }
        });
        countDownTimer = new CountDownTimerUtils(activity, sendCodeButton, 30000L, 1000L);
        // The row starts hidden, so nothing is shown as bound until loadBoundEmail has an answer.
        bindEmailLayout.setVisibility(View.GONE);
        loadBoundEmail();
    }

    public final void loadBoundEmail() {
        // The loading dialog covers the whole request; both callbacks dismiss it before touching
        // the views.
        showLoadingDialog();
        MemberApi.getVerifyMail(new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException okHttpException) {
                dismissTipDialog();
                showTipThenDismiss("" + okHttpException.getEmsg());
            }

            @Override
            public void onSuccess(Object respObj) {
                dismissTipDialog();
                MemberVerifyMailRESP resp = (MemberVerifyMailRESP) respObj;
                String email = resp.getResultObject().getEmail();
                // Null and empty are handled alike, and both keep the row hidden.
                if ("".equals(email) || email == null) {
                    bindEmailLayout.setVisibility(View.GONE);
                } else {
                    bindEmailLayout.setVisibility(View.VISIBLE);
                    currentMailText.setText(email);
                }
            }
        });
    }

    /**
     * Checks only that the trimmed address is non-empty; the server time is fetched first because
     * sendVerifyCode needs it to build the secret.
     */
    public final void requestSendCode() {
        showLoadingDialog();
        String email = emailInput.getEditableText().toString().trim();
        // An empty address shows an error and closes the loading dialog without sending any
        // request.
        if (TextUtils.isEmpty(email)) {
            Toasty.error(activity, "mail is empty").show();
            dismissTipDialog();
        } else {
            PublicApi.getSystemTime(new DisposeBusinessDataListener() {
                @Override
                public void onFailure(OkHttpException okHttpException) {
                    dismissTipDialog();
                    Toast.makeText(activity, okHttpException.getEmsg().toString(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object respObj) {
                    // This dialog is dismissed here, and sendVerifyCode opens its own for the
                    // second request.
                    dismissTipDialog();
                    SystemTimeRESP resp = (SystemTimeRESP) respObj;
                    String systemTime = resp.getResultObject().getSystime();
                    sendVerifyCode(systemTime);
                }
            });
        }
    }

    /**
     * Takes a View argument in the form Android uses for click handlers; the address is checked
     * before the code, so at most one error shows.
     */
    public void modifyVerifyEmail(View view) {
        showLoadingDialog();
        String email = emailInput.getEditableText().toString().trim();
        String code = emailCodeInput.getEditableText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toasty.error(activity, "mail is empty").show();
            dismissTipDialog();
        } else if (TextUtils.isEmpty(code)) {
            Toasty.error(activity, "code is empty").show();
            dismissTipDialog();
        } else {
            RequestParams params = new RequestParams();
            // The server receives the trimmed address and code under the keys email and
            // verificationCode.
            params.put("email", email);
            params.put("verificationCode", code);
            MemberApi.updateEmail(params, new DisposeBusinessDataListener() {
                @Override
                public void onFailure(OkHttpException okHttpException) {
                    dismissTipDialog();
                    Toast.makeText(activity, okHttpException.getEmsg().toString(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object respObj) {
                    dismissTipDialog();
                    BaseRESP resp = (BaseRESP) respObj;
                    // Shows the server's return message, then finish closes this screen.
                    Toasty.info(activity, resp.getReturnMsg()).show();
                    finish();
                }
            });
        }
    }

    /**
     * Reads the address again from the input rather than reusing the one requestSendCode checked,
     * so whatever the field holds now is what gets sent.
     */
    public void sendVerifyCode(String systemTime) {
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("email", emailInput.getEditableText().toString().trim());
        try {
            // The secret is the fixed prefix joined to the server time, encrypted by Des3Util;
            // carriage returns and newlines are stripped so the value goes out as one unbroken
            // line.
            String secret = "sugar;" + systemTime;
            String desSecret = Des3Util.encrypt3Des(secret);
            params.put("secret", desSecret.replace("\n", "").replace("\r", ""));
        } catch (Exception e) {
            dismissTipDialog();
            e.printStackTrace();
        }
        PublicApi.sendEmailCode(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException okHttpException) {
                dismissTipDialog();
                Toast.makeText(activity, okHttpException.getEmsg().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object respObj) {
                dismissTipDialog();
                // The countdown starts only when the server accepts the request; a failure just
                // shows its message and leaves the timer alone.
                countDownTimer.start();
            }
        });
    }

}
