/*
 * Lets a logged-in member apply to become an anchor and shows the application's state on the
 * verify button. onCreate binds views, sets the title and, when no member is logged in, opens the
 * login screen and returns before any status is loaded or the button gets its click handler.
 * Otherwise loadApplyStatus asks the server for the current application and restyles the button. A
 * tap calls submitApplication, which sends the request, shows the server's message and reloads the
 * status so the button reflects the new state.
 */
package net.valterio.elife.view.member.anchor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.AnchorApplyInfoRESP;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.MemberAnchor;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class AnchorApplyActivity extends BaseCallActivity {


    @BindView(R.id.toolbar)
    public Toolbar toolbar;


    @BindView(R.id.btn_verify_now)
    public Button btnVerifyNow;

    public static void start(Context context) {
        Intent starter = new Intent(context, AnchorApplyActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_apply);
        // Binding must follow setContentView, because it looks the annotated views up in the
        // inflated layout, and the toolbar is used right after.
        ButterKnife.bind(this);
        setupToolbar(toolbar,getString(R.string.left_menu_item_anchor_apply));

        // Without a member the button stays as the layout defines it and has no click handler.
        if(MemberManager.getInstance().getMember() == null) {
            LoginActivity.start(activity);
            return;
        }

        loadApplyStatus();

        btnVerifyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitApplication();
            }
        });
    }

    public void submitApplication() {
        showLoadingDialog();
        // Sent empty, so the request carries no fields from this screen.
        RequestParams requestParams = new RequestParams();
        MemberApi.applyAnchor(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException ex) {
                showTipDialog(ex.getEmsg().toString());
            }

            @Override
            public void onSuccess(Object respObj) {
                BaseRESP applyAnchorRESP = (BaseRESP) respObj;
                // The status reload below starts straight after, without waiting for the tip to
                // close.
                showTipThenDismiss(applyAnchorRESP.getReturnMsg());
                loadApplyStatus();
            }
        });
    }

    public void loadApplyStatus(){
        showLoadingDialog();
        MemberApi.getAnchorApplyInfo(new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException ex) {
                // A failed status load only closes the dialog, leaving the button as it was.
                dismissTipDialog();
            }

            @Override
            public void onSuccess(Object respObj) {
                dismissTipDialog();
                AnchorApplyInfoRESP applyInfoRESP = (AnchorApplyInfoRESP)respObj;
                MemberAnchor memberAnchor = applyInfoRESP.getResultObject()
                        .getMemberAnchor();
                // With no application record the button keeps its current text and state.
                if (memberAnchor != null) {
                    Integer status = memberAnchor.getStatus();
                    int bgGray = getResources().getColor(R.color.bgGray);

                    // Status 0 or 1 disables the button and grays it, and -1 re-enables it with
                    // the failed text so the member can apply again; any other value leaves the
                    // button unchanged. The -1 case does not reset a gray background set by an
                    // earlier status.
                    switch (status) {
                        case 0:
                            btnVerifyNow.setText(R.string.applying);
                            btnVerifyNow.setEnabled(false);
                            btnVerifyNow.setBackgroundColor(bgGray);
                            break;
                        case 1:
                            btnVerifyNow.setText(R.string.applying_passed);
                            btnVerifyNow.setEnabled(false);
                            btnVerifyNow.setBackgroundColor(bgGray);
                            break;
                        case -1:
                            btnVerifyNow.setText(R.string.apply_failed);
                            btnVerifyNow.setEnabled(true);
                            break;
                    }
                }

            }
        });
    }

}
