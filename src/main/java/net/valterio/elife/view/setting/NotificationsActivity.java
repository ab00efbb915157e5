/*
 * Shows two switches, one for app notifications and one for email notifications, and saves each
 * change to the server. initViews reads the cached Member from MemberManager, sets both switches
 * from it, and only then attaches the listener. onCheckedChanged turns each flip into a "closed"
 * value and calls the matching update method. On success the member's flag is updated and stored
 * back in MemberManager. On failure the switch is flipped back with its listener detached, so the
 * revert does not send another request.
 */
package net.valterio.elife.view.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Member;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.MemberManager;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

/**
 * 通知消息设置页面
 */

public class NotificationsActivity extends BaseCallActivity implements CompoundButton.OnCheckedChangeListener {
    //界面控件
    public Toolbar toolbar;
    /**
     * Checked means email notifications are on, which is the inverse of the member's
     * emailNotificationClosed flag. The same inversion applies to swNotification.
     */
    public Switch swEmailNotification;
    public Switch swNotification;

    /**
     * Read in initViews and shared by both success callbacks, which change it and store it back in
     * MemberManager.
     */
    public Member member;

    public static void startNotificationsActivity(Context context) {
        context.startActivity(new Intent(context, NotificationsActivity.class));
    }

    /**
     * 初始化界面
     */
    public final void initViews() {
        //获取各控件
        toolbar = findViewById(R.id.toolbar);
        swEmailNotification = findViewById(R.id.sh_email_notification);
        swNotification = findViewById(R.id.sh_notification);

        //设置toolbar
        setupToolbar(toolbar, getString(R.string.setting_menu_item_notification));

        //获取用户信息
        member = MemberManager.getInstance().getMember();
        // Without a cached member the screen closes. The code below still attaches the listeners.
        if (member == null) {
            finish();
        } else {
            //设置开关初始状态
            swNotification.setChecked(!member.getNotificationClosed());
            swEmailNotification.setChecked(!member.getEmailNotificationClosed());
        }

        //设置点击监听
        swEmailNotification.setOnCheckedChangeListener(this);
        swNotification.setOnCheckedChangeListener(this);
    }

    /**
     * 邮件通知设置
     */
    public final void updateEmailNotification(final boolean closed) {
        RequestParams params = new RequestParams();
        // The flag is sent to the server as the text "true" or "false".
        if (closed) {
            params.put("closed", "true");
        } else {
            params.put("closed", "false");
        }

        MemberApi.updateEmailNotification(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException reasonObj) {
                // setChecked would call onCheckedChanged again and send a new request, so the
                // listener is detached while the switch is reverted.
                swEmailNotification.setOnCheckedChangeListener(null);

                // This reverts the switch. closed=false came from the user turning it on, so it
                // goes back off; closed=true goes back on.
                if (!closed) {
                    swEmailNotification.setChecked(false);
                } else {
                    swEmailNotification.setChecked(true);
                }

                // Reattaches the listener so later taps are handled again.
                swEmailNotification.setOnCheckedChangeListener(NotificationsActivity.this);

                Toasty.error(activity, reasonObj.getEmsg().toString()).show();
            }

            // The member's flag changes only after the server accepts the update, so the cached
            // member never holds a value the server rejected.
            @Override
            public void onSuccess(Object responseObj) {
                //修改邮件通知标志
                member.setEmailNotificationClosed(closed);
                //更新用户信息
                MemberManager.getInstance().setMember(member);
                //显示成功提示
                Toasty.info(activity, ((BaseRESP) responseObj).getReturnMsg()).show();
            }
        });
    }

    /**
     * app通知设置
     */
    public final void updateNotification(final boolean closed) {
        RequestParams params = new RequestParams();
        if (closed) {
            params.put("closed", "true");
        } else {
            params.put("closed", "false");
        }

        MemberApi.updateNotification(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException reasonObj) {
                swNotification.setOnCheckedChangeListener(null);

                if (!closed) {
                    swNotification.setChecked(false);
                } else {
                    swNotification.setChecked(true);
                }

                swNotification.setOnCheckedChangeListener(NotificationsActivity.this);

                Toasty.error(activity, reasonObj.getEmsg().toString()).show();
            }

            @Override
            public void onSuccess(Object responseObj) {
                //修改通知标志
                member.setNotificationClosed(closed);
                //更新用户信息
                MemberManager.getInstance().setMember(member);
                //显示成功提示
                Toasty.info(activity, ((BaseRESP) responseObj).getReturnMsg()).show();
            }
        });
    }

    /**
     * 点击监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch maps its new state to the opposite "closed" value. For example,
        // isChecked=true sends closed=false. Ids not listed are ignored.
        switch (buttonView.getId()) {
            case R.id.sh_notification:
                if (isChecked) {
                    updateNotification(false);
                } else {
                    updateNotification(true);
                }
                break;
            case R.id.sh_email_notification:
                if (isChecked) {
                    updateEmailNotification(false);
                } else {
                    updateEmailNotification(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        initViews();
    }
}
