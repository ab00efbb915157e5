/*
 * Settings menu screen. click routes each tapped item to another screen, an in-app web page, the
 * app store, or the logout flow. Logout first shows a confirmation dialog, and only its confirm
 * action calls requestLogout. Whether the server call succeeds or fails, requestLogout removes the
 * stored Authorization and device_token entries, clears the cached member, and opens the login
 * screen. This means the local session always ends, whatever the server replies.
 */
package net.valterio.elife.view.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.member.bind.BindEmailActivity;
import net.valterio.elife.view.member.change_email.ChangeEmailActivity;
import net.valterio.elife.view.member.change_password.ChangePasswordActivity;
import net.valterio.elife.view.member.delete_account.DeleteAccountActivity;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.elife.view.web_view.WebViewActivity;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

/**
 * 账户设置页面
 */

public class SettingActivity extends BaseCallActivity {
    //界面控件
    public Toolbar toolbar;

    /**
     * Static entry point so callers need only a Context to open this screen.
     */
    public static void startSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * 初始化界面
     */
    public final void initViews() {
        //获取各控件
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews looks up the toolbar. setupToolbar runs
        // after initViews because it needs that field.
        setContentView(R.layout.activity_setting);
        initViews();

        //设置toolbar
        setupToolbar(toolbar, getString(R.string.setting_title));
    }

    /**
     * 点击监听
     */
    public void click(View view) {
        // Dispatches on the clicked view's id. Ids not listed do nothing.
        switch (view.getId()) {
            case R.id.tv_photo_privacy:
                PhotoPrivacyActivity.startPhotoPrivacyActivity(activity);
                break;
            case R.id.tv_notification:
                NotificationsActivity.startNotificationsActivity(activity);
                break;
            case R.id.tv_change_password:
                ChangePasswordActivity.launch(activity);
                break;
            case R.id.tv_change_email:
                ChangeEmailActivity.launch(activity);
                break;
            case R.id.tv_change_delete_account:
                DeleteAccountActivity.start(activity);
                break;
            case R.id.tv_service_agreement:
                // The terms and privacy items open fixed addresses in the web view, titled with
                // the menu item's own string.
                WebViewActivity.start(activity,
                        "https://app.example/terms",
                        getString(R.string.setting_menu_item_service_agreement));
                break;
            case R.id.tv_privacy_policy:
                WebViewActivity.start(activity,
                        "https://app.example/privacy",
                        getString(R.string.setting_menu_item_privacy_policy));
                break;
            case R.id.tv_rate:
                // Rating is handed off to DataUtils.gotoAppStore.
                DataUtils.gotoAppStore(activity);
                break;
            case R.id.tv_bind_email:
                BindEmailActivity.start(activity);
                break;
            case R.id.tv_change_sign_out:
                // Sign-out does not log out directly. It first asks for confirmation.
                showLogoutDialog();
                break;
        }
    }

    public final void showLogoutDialog() {
        // Two actions: cancel only closes the dialog, and the confirm action, styled with QMUI's
        // negative property, closes it and starts the logout request.
        new QMUIDialog.MessageDialogBuilder(activity)
                .setMessage(getString(R.string.dialog_setting_logout_message))
                .setTitle(getString(R.string.dialog_setting_logout_title))
                .addAction(getString(R.string.dialog_button_cancel),
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                .addAction(0, getString(R.string.dialog_button_sure),
                        QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // The dialog is dismissed before the request starts, so it is
                                // already closed while logout runs.
                                dialog.dismiss();
                                requestLogout();
                            }
                        })
                .create()
                .show();
    }

    public final void requestLogout() {
        // Both callbacks run the same cleanup steps in the same order, so a failed server call
        // still signs the user out locally.
        MemberApi.logout(new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException reasonObj) {
                // The server error is shown as an info toast, not an error toast, because the
                // logout continues anyway. Adding "" converts getEmsg's result to a String for the
                // toast.
                Toasty.info(activity, reasonObj.getEmsg() + "").show();

                //清除本地token
                SharedPreferencesUtil.getInstance(activity).remove("Authorization");
                //清除设备token
                SharedPreferencesUtil.getInstance(activity).remove("device_token");
                //清除用户信息
                MemberManager.getInstance().clearAll();
                //跳转登录页
                LoginActivity.start(activity);
            }

            // On success the server's returnMsg is shown before the same local cleanup and the
            // jump to the login screen.
            @Override
            public void onSuccess(Object responseObj) {
                //提示成功
                Toasty.info(activity, ((BaseRESP) responseObj).getReturnMsg()).show();

                //清除本地token
                SharedPreferencesUtil.getInstance(activity).remove("Authorization");
                //清除设备token
                SharedPreferencesUtil.getInstance(activity).remove("device_token");
                //清除用户信息
                MemberManager.getInstance().clearAll();
                //跳转登录页
                LoginActivity.start(activity);
            }
        });
    }
}
