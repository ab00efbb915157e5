/*
 * Runs one side of a call invitation on the ringing screen until it is accepted, refused,
 * cancelled or fails. onCreate reads the peer, role, chat id and caller details from the intent
 * extras and starts the ripples. The caller asks for permissions before ring() fetches a call
 * record id and sends the invitation. Button clicks and the invitation callbacks inherited from
 * BaseCallActivity close the screen and report the outcome to the server through VideoChatApi,
 * keyed by the call record id. vciId and receivedByPeer are written by the network and invitation
 * callbacks and read by the hang-up path, and vciId stays null until the record exists.
 */
package net.valterio.elife.view.video;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.App;
import net.valterio.elife.R;
import net.valterio.elife.api.VideoChatApi;
import net.valterio.elife.api.response.VcIdRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.VideoChatExtras;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

/**
 * Ringing screen before a video call. As caller (role 0) it creates the call record and rings the
 * peer over RTM; as callee (role 1) it shows the caller and accepts or refuses. An accepted call
 * goes on to VideoActivity through BaseCallActivity.
 */
public class CallActivity extends BaseCallActivity {
    // A video call needs the camera and the microphone, asked for before ringing or accepting.
    public static final String[] CALL_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @BindView(R.id.anim_layer_1)
    public ImageView animLayer1;
    @BindView(R.id.anim_layer_2)
    public ImageView animLayer2;
    @BindView(R.id.anim_layer_3)
    public ImageView animLayer3;
    @BindView(R.id.iv_head)
    public RadiusImageView ivHead;
    @BindView(R.id.tv_nickname)
    public TextView tvNickname;
    @BindView(R.id.call_role)
    public TextView callRole;
    @BindView(R.id.hang_up_btn)
    public AppCompatImageView hangUpBtn;
    @BindView(R.id.accept_call_btn)
    public AppCompatImageView acceptCallBtn;
    @BindView(R.id.peer_image_layout)
    public RelativeLayout peerImageLayout;

    /**
     * The other side's id; when calling, the invitation is sent to it.
     */
    public String peer;
    /**
     * 0 means this side is calling; any other value is handled as the callee.
     */
    public int role;
    /**
     * Sent to fetchVcId to create the call record, and copied into the invitation content.
     */
    public Long chatId;
    /**
     * Set only on the caller side, once ring() gets the record id; the callee reads the id from
     * the invitation content instead.
     */
    public Long vciId;
    // Set when the peer's app has the invitation, so a cancel tells the server the call really rang.
    public boolean receivedByPeer;
    /**
     * Kept so onDestroy can cancel them, since they repeat forever.
     */
    public final List<ObjectAnimator> ripples = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        peer = intent.getStringExtra("key-calling-peer");
        // A missing role extra defaults to 0, so the screen opens on the caller path.
        role = intent.getIntExtra("key-calling-role", 0);
        // Null when the extra is absent.
        chatId = (Long) intent.getSerializableExtra("key-calling-chatid");
        String avatarName = intent.getStringExtra("key-calling-avatar_name");

        tvNickname.setText(intent.getStringExtra("key-calling-nickname"));
        // Without an avatar name the layout's own image stays.
        if (avatarName != null) {
            Glide.with(this).load(DataUtils.buildGlideUrl(avatarName)).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(ivHead);
        }
        // Runs for both roles, while the screen is ringing.
        startRipples();

        if (isCaller()) {
            ((View) acceptCallBtn.getParent()).setVisibility(View.GONE);
            // A missing extra counts as offline and shows the offline text.
            boolean isOnline = intent.getBooleanExtra("key-calling-is-online", false);
            callRole.setText(isOnline ? "Calling..." : "The user is offline, calling...");
            // A hang-up before the new invitation is sent must not cancel an earlier one.
            getCallState().setLocalInvitation(null);
            // ring() runs only from the granted callback, so nothing is sent without camera and
            // microphone access.
            checkAndRequestPermissions(CALL_PERMISSIONS, new OnPermissionsResult() {
                @Override
                public void onPermissionsGranted() {
                    ring();
                }
            });
        } else {
            callRole.setText("Invites you to a video call");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each ripple uses an infinite repeat count and would not end on its own.
        for (ObjectAnimator ripple : ripples) {
            ripple.cancel();
        }
    }

    public final boolean isCaller() {
        return role == 0;
    }

    /**
     * Caller only: creates the call record, then sends the invitation whose content is the
     * VideoChatExtras both sides read. The channel is named after the record.
     */
    public final void ring() {
        // Asks the server for the call record of this chat before anyone is rung, so every
        // invitation carries a record id.
        VideoChatApi.fetchVcId(chatId, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Hung up while the record was being created: nobody is rung.
                if (isFinishing()) {
                    return;
                }
                // Stored so the hang-up and refused paths can report on this record.
                vciId = ((VcIdRESP) responseObj).getResultObject().getVciId();
                VideoChatExtras extras = new VideoChatExtras();
                extras.setChatId(chatId);
                extras.setUserName(MemberManager.getInstance().getMember().getNickname());
                extras.setAvatarName(App.getInstance().getAvatarName());
                extras.setVciId(vciId);
                // The channel name is "vc" plus the record id, e.g. record 42 gives "vc42". The
                // JSON content lets the callee show the caller's name and avatar and report on the
                // same record.
                sendInvitation(peer, "vc" + vciId, new Gson().toJson(extras));
            }

            @Override
            public void onFailure(OkHttpException e) {
                // The server's message is shown and the screen closes, so the caller never waits
                // on a call that was not created.
                ToastUtils.showShort(e.getEmsg().toString());
                finish();
            }
        });
    }

    public final void startRipples() {
        ImageView[] layers = {animLayer1, animLayer2, animLayer3};
        for (int i = 0; i < layers.length; i++) {
            // Each ring grows from its size to double size while fading from opaque to clear.
            ObjectAnimator ripple = ObjectAnimator.ofPropertyValuesHolder(layers[i],
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 2f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
            // The start delay applies only to the first run, so repeats keep the offset: layers
            // start at 0, 800 and 1600 ms of the 2400 ms cycle.
            ripple.setDuration(2400);
            ripple.setRepeatCount(ValueAnimator.INFINITE);
            // The layers start a third of a cycle apart, so the rings follow one another.
            ripple.setStartDelay(i * 800);
            ripple.start();
            ripples.add(ripple);
        }
    }

    @OnClick({R.id.hang_up_btn, R.id.accept_call_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hang_up_btn:
                if (isCaller()) {
                    // The pending invitation is cancelled first. A null vciId means the hang-up
                    // came before the record was created, so there is nothing to report.
                    cancelInvitation();
                    if (vciId != null) {
                        // Tells the server whether the invitation had reached the peer's app
                        // before the hang-up.
                        VideoChatApi.updateTrueCallStatus(vciId, receivedByPeer);
                    }
                } else {
                    // The callee's pending invitation, kept in the shared call state.
                    RemoteInvitation invitation = getCallState().getRemoteInvitation();
                    refuseInvitation(invitation);
                    // -1: refused by the callee; the call record's id comes with the invitation
                    VideoChatApi.updateCallStatus(new Gson().fromJson(invitation.getContent(), VideoChatExtras.class).getVciId(), -1);
                }
                // Both roles close the ringing screen after hanging up.
                finish();
                break;
            case R.id.accept_call_btn:
                // The callee also needs camera and microphone before accepting.
                checkAndRequestPermissions(CALL_PERMISSIONS, new OnPermissionsResult() {
                    @Override
                    public void onPermissionsGranted() {
                        acceptInvitation(getCallState().getRemoteInvitation());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        super.onLocalInvitationReceivedByPeer(localInvitation);
        // The flag is read later by the caller's hang-up report.
        receivedByPeer = true;
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        super.onLocalInvitationRefused(localInvitation, response);
        // -1: refused by the callee
        VideoChatApi.updateCallStatus(vciId, -1);
        finish();
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        super.onRemoteInvitationCanceled(remoteInvitation);
        // The caller hung up before this side answered.
        finish();
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        super.onRemoteInvitationFailure(remoteInvitation, errorCode);
        // The incoming invitation could not complete, so the ringing screen closes.
        finish();
    }
}
