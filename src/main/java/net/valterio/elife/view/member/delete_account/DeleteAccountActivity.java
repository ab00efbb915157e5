/*
 * Lets a member delete their account after typing their password and confirming in a dialog. The
 * confirm action passes the trimmed password to deleteAccount, which encrypts it with Des3Util,
 * shows a loading dialog and sends it through MemberApi.deleteProfile. On success the server's
 * message is shown, the login screen opens and this screen finishes. On failure the error message
 * is shown as a tip. initViews must run after setContentView so that the views it looks up exist.
 */
package net.valterio.elife.view.member.delete_account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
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

public class DeleteAccountActivity extends BaseCallActivity {
    public Toolbar toolbar;
    public MaterialEditText passwordEdit;

    /**
     * Starts this screen from any context and passes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        context.startActivity(intent);
    }

    public final void initViews(){
        toolbar = findViewById(R.id.toolbar);
        passwordEdit = findViewById(R.id.met_password);
        setupToolbar(toolbar, getString(R.string.setting_menu_item_delete_account));
    }

    public final void deleteAccount(String password){

        RequestParams requestParams = new RequestParams();
        try {
            // The password goes into the request only in the form returned by
            // Des3Util.encrypt3Des, under the "password" key.
            requestParams.put("password", Des3Util.encrypt3Des(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        MemberApi.deleteProfile(requestParams, new DisposeBusinessDataListener(){

            @Override
            public void onSuccess(Object responseData) {
                // The success payload is cast to BaseRESP, and its return message becomes the
                // toast text.
                BaseRESP deleteProfileRESP = (BaseRESP)responseData;
                Toasty.info(activity, deleteProfileRESP.getReturnMsg()).show();
                LoginActivity.start(activity);
                // Finishing removes this screen from the back stack, so leaving the login screen
                // does not return to the deletion form.
                finish();
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                showTipThenDismiss(failuerException.getEmsg().toString());
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        initViews();
    }

    /**
     * Takes a View so it can be wired as a click handler. The password is checked before any
     * confirmation is asked for, so an empty field never opens the dialog, and because of trimming
     * a password made only of spaces counts as empty.
     */
    public void showDeleteAccountDialog(View view) {
        String password = passwordEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(password)){
            Toasty.error(activity, "password is empty").show();
            return;
        }
        new QMUIDialog.MessageDialogBuilder(activity)
                .setMessage(getString(R.string.dialog_setting_delete_account_message))
                .setTitle(getString(R.string.dialog_setting_delete_account_title))
                .addAction(getString(R.string.dialog_button_cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0,
                        getString(R.string.dialog_button_sure),
                        QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                deleteAccount(password);
                            }
                        })
                .create().show();

    }
}
