/*
 * Lets the member change their password. onCreate inflates the layout, binds the three password
 * fields through initViews and sets the toolbar title. modifyPassword checks that every field is
 * filled in and that the new password and its confirmation match, then sends all three values
 * 3DES-encrypted through MemberApi.changePassword behind a loading dialog. On success it shows the
 * server's message, opens the login screen and closes itself; forgotPassword opens the recovery
 * screen instead.
 */
package net.valterio.elife.view.member.change_password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.Des3Util;
import net.valterio.elife.view.member.forgot_password.ForgotPasswordActivity;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class ChangePasswordActivity extends BaseCallActivity {

    public static void launch(Context context){

        Intent intent = new Intent(context, ChangePasswordActivity.class);

        context.startActivity(intent);

    }

    public Toolbar toolbar;

    public MaterialEditText oldPasswordEdit;

    public MaterialEditText newPasswordEdit;

    public MaterialEditText confirmPasswordEdit;

    /**
     *  init views.
     */
    public final void initViews(){

        toolbar = findViewById(R.id.toolbar);

        oldPasswordEdit = findViewById(R.id.met_old_password);

        newPasswordEdit = findViewById(R.id.met_new_password);

        confirmPasswordEdit = findViewById(R.id.met_confirm_password);

    }

    /**
     * open forgot password
     */
    public void forgotPassword(View v){

        // Opens the forgot-password screen without finishing this one.
        ForgotPasswordActivity.launch(activity);

    }

    /**
     * modify password
     */
    public void modifyPassword(View v){

        String oldPassword = oldPasswordEdit.getEditableText().toString().trim();

        String newPassword = newPasswordEdit.getEditableText().toString().trim();

        String confirmPassword = confirmPasswordEdit.getEditableText().toString().trim();

        // The checks run in the order old, new, confirm, then equality, and the first one that
        // fails shows a tip and stops.
        if(TextUtils.isEmpty(oldPassword)){
            showTipThenDismiss("old password is empty");
            return;
        }

        if(TextUtils.isEmpty(newPassword)){
            showTipThenDismiss("password is empty");
            return;
        }

        if(TextUtils.isEmpty(confirmPassword)){
            showTipThenDismiss("password is empty");
            return;
        }

        // The comparison happens after trimming and before encryption, so "abc " and "abc" both
        // become "abc" and pass.
        if(!confirmPassword.equals(newPassword)){
            showTipThenDismiss("The two passwords entered are different");

            return;
        }

        // The dialog is shown before the parameters are built, so it also stays up while the
        // passwords are being encrypted.
        showLoadingDialog();

        RequestParams requestParams = new RequestParams();

        // All three values, the confirmation included, are sent encrypted under separate keys:
        // password, newPassword and verifyPassword.
        try {

            requestParams.put("password", Des3Util.encrypt3Des(oldPassword) );

            requestParams.put("newPassword", Des3Util.encrypt3Des(newPassword) );

            requestParams.put("verifyPassword", Des3Util.encrypt3Des(confirmPassword) );

        } catch (Exception e) {

            e.printStackTrace();

            dismissTipDialog();

        }

        MemberApi.changePassword(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException failuer) {
                // The server's error message is shown as a tip, and the screen stays open so the
                // user can try again.
                showTipThenDismiss(failuer.getEmsg().toString());

            }

            @Override
            public void onSuccess(Object responseObj) {

                Toasty.makeText(activity,((BaseRESP)responseObj).getReturnMsg()).show();

                // A successful change opens the login screen and finishes this one, so the user
                // must sign in with the new password.
                LoginActivity.start(activity);

                finish();

            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        // initViews runs after setContentView so that findViewById can find the views, and before
        // setupToolbar so that the toolbar field is already assigned.
        initViews();

        setupToolbar(toolbar,getString(R.string.setting_menu_item_change_password));

    }
}
