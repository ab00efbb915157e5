/*
 * Resets a forgotten password in two stages. Tapping the send-code view first fetches the server
 * time and builds an encrypted secret from it. It then asks the server to mail a verification code
 * to the entered address and starts a countdown on success. modifyPassword then submits the
 * address, the code and the 3DES-encrypted new password; on success it opens login and closes this
 * screen. Every network step shows the loading dialog first and dismisses it on each exit path,
 * and the mail field is re-read at each step.
 */
package net.valterio.elife.view.member.forgot_password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.valterio.elife.R;
import net.valterio.elife.api.PublicApi;
import net.valterio.elife.api.response.SystemTimeRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Member;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.CountDownTimerUtils;
import net.valterio.elife.utils.Des3Util;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class ForgotPasswordActivity extends BaseCallActivity {

    private Toolbar toolbar;
    private MaterialEditText mailEdit, codeEdit;
    private TextView sendCodeView;
    private MaterialEditText newPasswordEdit;

    private Member member;
    /**
     * Built over sendCodeView in initViews and started only after the server accepts a send-code
     * request, so a failed request leaves the view untouched.
     */
    private CountDownTimerUtils countDownTimer;


    /**
     * Starts this screen from any Context with no extras, since the screen reads all of its input
     * from its own fields.
     */
    public static void launch (Context context) {
        context.startActivity(new Intent(context, ForgotPasswordActivity.class));
    }


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initViews();
        setupToolbar(toolbar, getString(R.string.forgot_password_title));
    }


    /**
     * First half of sending a code: it checks the mail field before any network call, then hands
     * the server's systime string to sendVerificationCode.
     */
    private void requestSystemTime () {
        showLoadingDialog();
        String mail = mailEdit.getEditableText().toString().trim();
        // Input is trimmed first, so an address of only spaces counts as empty and no request is
        // made.
        if (TextUtils.isEmpty(mail)) {
            Toasty.error(activity, "mail is empty").show();
            dismissTipDialog();
            return;
        }
        PublicApi.getSystemTime(new DisposeBusinessDataListener() {
            @Override
            public void onFailure (OkHttpException e) {
                dismissTipDialog();
                Toast.makeText(activity, e.getEmsg().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess (Object object) {
                // The dialog is closed here because sendVerificationCode opens its own right
                // after.
                dismissTipDialog();
                SystemTimeRESP response = (SystemTimeRESP)object;
                // The server's time is used rather than the device clock, and it is passed on
                // unchanged as text.
                String systime = response.getResultObject().getSystime();
                sendVerificationCode(systime);
            }
        });
    }


    private void initViews () {
        toolbar = this.findViewById(R.id.toolbar);
        mailEdit = this.findViewById(R.id.met_mail);
        codeEdit = this.findViewById(R.id.met_code);
        sendCodeView = this.findViewById(R.id.tv_send_code);
        newPasswordEdit = this.findViewById(R.id.met_new_password);

        member = MemberManager.getInstance().getMember();

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                requestSystemTime();
            }
        });

        // A 30000 ms total with 1000 ms ticks gives 30 ticks on the send-code view.
        countDownTimer = new CountDownTimerUtils(activity, sendCodeView, 30000, 1000);
    }


    /**
     * Called from the success callback of requestSystemTime with the server time; it posts the
     * email and the derived secret to sendEmailCode.
     */
    public void sendVerificationCode (String systime) {
        showLoadingDialog();
        String mail = mailEdit.getEditableText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("email", mail);
        try {
            // the secret is the prefixed server time, 3DES-encrypted without line breaks
            String secret = "sugar;" + systime;
            secret = Des3Util.encrypt3Des(secret);
            secret = secret.replace("\n", "").replace("\r", "");
            params.put("secret", secret);
        } catch (Exception exception) {
            dismissTipDialog();
            exception.printStackTrace();
        }

        PublicApi.sendEmailCode(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure (OkHttpException e) {
                dismissTipDialog();
                Toast.makeText(activity, e.getEmsg().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess (Object object) {
                dismissTipDialog();
                countDownTimer.start();
            }
        });
    }


    /**
     * The View parameter is not read. Fields are checked in the order mail, code, password, and
     * the first empty one stops the call with its own error toast.
     */
    public void modifyPassword (View view) {
        showLoadingDialog();
        String mail = mailEdit.getEditableText().toString().trim();
        String code = codeEdit.getEditableText().toString().trim();
        String newPassword = newPasswordEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            Toasty.error(activity, "mail is empty").show();
            dismissTipDialog();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toasty.error(activity, "code is empty").show();
            dismissTipDialog();
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            Toasty.error(activity, "password is empty").show();
            dismissTipDialog();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("email", mail);
        params.put("verificationCode", code);
        try {
            // Only the password is encrypted, with the same Des3Util as the secret; email and code
            // go as plain text.
            params.put("newPassword", Des3Util.encrypt3Des(newPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PublicApi.forgetPassword(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure (OkHttpException e) {
                dismissTipDialog();
                Toast.makeText(activity, e.getEmsg().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess (Object object) {
                dismissTipDialog();
                // finish() removes this screen after opening login, so going back does not return
                // to the reset form.
                LoginActivity.start(activity);
                finish();
            }
        });
    }


}
