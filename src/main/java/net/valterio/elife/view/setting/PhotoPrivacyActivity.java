/*
 * Shows a single photo privacy switch and saves each change to the server. Unlike the notification
 * settings, the switch state matches the member's photoPrivacy flag directly, so checked sends
 * photoPrivacy=true. The switch is set from the member cached in MemberManager before the listener
 * is attached. On success the member is updated and stored back; on failure the switch is reverted
 * with its listener detached, so the revert does not send another request.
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
 * 照片隐私设置页面
 */

public class PhotoPrivacyActivity extends BaseCallActivity implements CompoundButton.OnCheckedChangeListener {
    //界面控件
    public Toolbar toolbar;
    public Switch swPhotoPrivacy;

    /**
     * Read from MemberManager in initViews. The success callback changes it and stores it back.
     */
    public Member member;

    public static void startPhotoPrivacyActivity(Context context) {
        context.startActivity(new Intent(context, PhotoPrivacyActivity.class));
    }

    /**
     * 初始化界面
     */
    public final void initViews() {
        //获取各控件
        toolbar = findViewById(R.id.toolbar);
        swPhotoPrivacy = findViewById(R.id.sh_photo_privacy);

        //设置toolbar
        setupToolbar(toolbar, getString(R.string.setting_menu_item_photo_privacy));

        //获取用户信息
        member = MemberManager.getInstance().getMember();
        // Without a cached member the screen closes. The listener below is still attached.
        if (member == null) {
            finish();
        } else {
            //设置开关初始状态
            swPhotoPrivacy.setChecked(member.getPhotoPrivacy());
        }

        //设置点击监听
        swPhotoPrivacy.setOnCheckedChangeListener(this);
    }

    /**
     * 修改照片隐私状态
     *
     * @param open 状态
     */
    public final void updatePhotoPrivacy(final boolean open) {
        RequestParams params = new RequestParams();
        // The new state is sent as the text "true" or "false".
        if (open) {
            params.put("photoPrivacy", "true");
        } else {
            params.put("photoPrivacy", "false");
        }

        MemberApi.updatePhotoPrivacy(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException reasonObj) {
                // Reverting through setChecked would otherwise call onCheckedChanged and send
                // another request.
                swPhotoPrivacy.setOnCheckedChangeListener(null);

                //恢复开关原状态
                if (!open) {
                    // This restores the state from before the tap. A failed open=false means the
                    // switch was on, so it goes back to checked; a failed open=true goes back to
                    // unchecked.
                    swPhotoPrivacy.setChecked(true);
                } else {
                    swPhotoPrivacy.setChecked(false);
                }

                swPhotoPrivacy.setOnCheckedChangeListener(PhotoPrivacyActivity.this);

                Toasty.error(activity, reasonObj.getEmsg().toString()).show();
            }

            // The member changes only after the server accepts the new value.
            @Override
            public void onSuccess(Object responseObj) {
                //更新照片隐私信息
                member.setPhotoPrivacy(open);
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
        switch (buttonView.getId()) {
            // The switch state passes through unchanged: checked sends true, unchecked sends
            // false.
            case R.id.sh_photo_privacy:
                if (isChecked) {
                    updatePhotoPrivacy(true);
                } else {
                    updatePhotoPrivacy(false);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_privacy);
        initViews();
    }
}
