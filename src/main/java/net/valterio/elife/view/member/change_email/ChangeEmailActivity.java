/*
 * Lets the member change their account email. onCreate inflates the layout, binds the fields
 * through initViews, filling in the stored login email, and sets the toolbar title. modifyEmail
 * checks that the new email and the password are filled in and sends the new email together with
 * the 3DES-encrypted password through MemberApi.updateEmailBox behind a loading dialog. On success
 * it shows the server's message, opens the login screen and closes itself.
 */
package net.valterio.elife.view.member.change_email;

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
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

public class ChangeEmailActivity extends BaseCallActivity {

    public static void launch(Context context){

        Intent intent = new Intent(context, ChangeEmailActivity.class);

        context.startActivity(intent);

    }

    public Toolbar toolbar;

    public MaterialEditText emailEdit;

    public MaterialEditText newEmailEdit;

    public MaterialEditText passwordEdit;


    /**
     *  init data,view etc.
     */
    public final void initViews(){

        toolbar = findViewById(R.id.toolbar);

        emailEdit = findViewById(R.id.met_mail);

        newEmailEdit = findViewById(R.id.met_new_email);

        passwordEdit = findViewById(R.id.met_password);

        // The email saved under "logon_email" fills the current-email field; when nothing is
        // stored the field stays empty.
        String email = SharedPreferencesUtil.getInstance(activity).getString("logon_email");

        if(!TextUtils.isEmpty(email)){
            emailEdit.setText(email);
        }
    }

    /**
     * modify email
     */
    public void modifyEmail(View v){

        // Both inputs are trimmed, so input made only of spaces, such as "   ", counts as empty
        // and is stopped by the checks below.
        String newEmail = newEmailEdit.getEditableText().toString().trim();

        String password = passwordEdit.getEditableText().toString().trim();

        if(TextUtils.isEmpty(newEmail)){
            showTipThenDismiss("new mail is empty");
            return;
        }

        if(TextUtils.isEmpty(password)){
            showTipThenDismiss("password is empty");
            return;
        }

        RequestParams requestParams = new RequestParams();

        // Only the password is encrypted with Des3Util; the new email is sent as plain text.
        requestParams.put("email",newEmail);

        try {

            requestParams.put("password", Des3Util.encrypt3Des(password) );

        } catch (Exception e) {

            e.printStackTrace();

        }

        // The loading dialog is shown only after validation passes, so an empty field never opens
        // it.
        showLoadingDialog();

        MemberApi.updateEmailBox(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss(String.valueOf(failuer.getEmsg()));

            }

            @Override
            public void onSuccess(Object responseObj) {

                Toasty.makeText(activity,((BaseRESP)responseObj).getReturnMsg()).show();

                // After a successful change the login screen opens and this one finishes, so the
                // user signs in again.
                LoginActivity.start(activity);

                finish();
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_email);

        // initViews has to run after setContentView, because its lookups need the inflated layout,
        // and before setupToolbar, which would otherwise receive a null toolbar.
        initViews();

        setupToolbar(toolbar,getString(R.string.setting_menu_item_change_mail));

    }
}
