/*
 * Runs an active one-to-one video call. onCreate reads the channel, role, peer id and JSON extras
 * from the intent and requests a channel token. When the token arrives, the screen joins the RTC
 * channel with a local preview. A caller reports its call status and then counts its remaining
 * time down, closing the call at zero; a callee counts up. When the peer joins, its remote view is
 * added. The peer leaving or the end button calls finish, which asks the server to cancel the call
 * and leaves the channel.
 */
package net.valterio.elife.view.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.xuexiang.xui.utils.StatusBarUtils;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtm.RemoteInvitation;

import net.valterio.elife.R;
import net.valterio.elife.api.PublicApi;
import net.valterio.elife.api.VideoChatApi;
import net.valterio.elife.api.response.AgoraTokenRESP;
import net.valterio.elife.api.response.VideoRemindDurationRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.VideoChatExtras;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class VideoActivity extends BaseCallActivity {

    @BindView(R.id.local_preview_layout)
    public FrameLayout localPreviewLayout;
    @BindView(R.id.remote_preview_layout)
    public FrameLayout remotePreviewLayout;

    @BindView(R.id.tv_time)
    public Chronometer tvTime;

    @BindView(R.id.btn_endcall)
    public AppCompatImageView btnEndcall;
    @BindView(R.id.btn_mute)
    public AppCompatImageView btnMute;
    @BindView(R.id.btn_switch_camera)
    public AppCompatImageView btnSwitchCamera;

    public String channelName;
    public String agoraToken;
    public int role;
    /**
     * Remains 0 when the peer extra can't be parsed.
     */
    public int peerId; // partner agoraId
    /**
     * vciId and chatId stay null when no extras string is passed; vciId is sent both when
     * cancelling the call and when posting call status.
     */
    public Long vciId;
    public Long chatId;
    public VideoChatExtras chatExtras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.translucent(this);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        // Activated means the microphone is live; onClick toggles the two together.
        btnMute.setActivated(true);

        Intent intent = getIntent();
        channelName = intent.getStringExtra("key-calling-channel");

        String extras = intent.getStringExtra("key-calling-extras");
        if (extras != null && !"".equals(extras)) {
            chatExtras = new Gson().fromJson(extras, VideoChatExtras.class);

            vciId = chatExtras.getVciId();
            chatId = chatExtras.getChatId();
        }

        // Defaults to 1, which isCaller treats as not the caller.
        role = intent.getIntExtra("key-calling-role", 1);

        // If the peer extra is not a number, only a toast is shown and the call goes ahead with
        // peerId 0.
        try {
            peerId = Integer.valueOf(intent.getStringExtra("key-calling-peer"));
        } catch (NumberFormatException e) {
            ToastUtils.showLong(getString(R.string.message_wrong_number));
            e.printStackTrace();
        }

        requestAgoraToken();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();

        // Runs on every finish path: the end button, the peer going offline, the countdown
        // reaching zero, or a failed status or duration request.
        hangUpCall();
        leaveRtcChannel();
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        // Join events for any uid other than the peer are ignored.
        if (uid != peerId) { return; }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The child check keeps a repeated join event from adding a second remote view.
                if (remotePreviewLayout.getChildCount() == 0) {
                    SurfaceView surface = createVideoView(uid, false);
                    remotePreviewLayout.addView(surface);
                }
            }
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        if (uid != peerId) { return; }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish(); // partner left
            }
        });
    }

    public final void hangUpCall() {
        showLoadingDialog();

        VideoChatApi.cancelVideoCall(vciId, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();
            }

            @Override
            public void onFailure(OkHttpException e) {
                dismissTipDialog();
                ToastUtils.showLong(e.getEmsg().toString());
            }
        });
    }

    public final void requestAgoraToken() {
        RequestParams agoraParams = new RequestParams();
        agoraParams.put("channelName", channelName);
        PublicApi.getAgoraToken("C", agoraParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                AgoraTokenRESP resp = (AgoraTokenRESP) responseObj;
                // The channel is joined only after a token arrives; on failure the screen stays
                // open and only a toast is shown.
                agoraToken = resp.getResultObject().getToken();
                joinChannel();
            }

            @Override
            public void onFailure(OkHttpException e) {
                ToastUtils.showLong(e.getEmsg().toString());
            }
        });
    }

    public final void fetchRemainingDuration() {
        showLoadingDialog();

        RequestParams params = new RequestParams();
        params.put("chatMemberId", "" + peerId);

        VideoChatApi.fetchVideoRemindDurationWithParams(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();
                VideoRemindDurationRESP resp = (VideoRemindDurationRESP) responseObj;
                if (resp.getResultObject() != null) {
                    // Treated as seconds, because it is multiplied by 1000 before being added to
                    // the millisecond clock.
                    Long leftTime = resp.getResultObject().getRemindDuration();

                    tvTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        @Override
                        public void onChronometerTick(Chronometer c) {
                            // drop the leading minus sign of the countdown
                            c.setText(c.getText().toString().substring(1));

                            // Stays negative while time remains, because the base was set in the
                            // future.
                            long elapsed = (SystemClock.elapsedRealtime() - tvTime.getBase());
                            if (elapsed >= 0) {
                                tvTime.stop();
                                finish();
                            }
                        }
                    });
                    // Example: leftTime 90 puts the base 90000 ms ahead, so the chronometer shows
                    // a negative time counting toward zero. The tick listener strips the sign and
                    // finishes the call once elapsed reaches 0.
                    tvTime.setBase(SystemClock.elapsedRealtime() + leftTime * 1000);
                    tvTime.setFormat("%s");
                    tvTime.start();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                ToastUtils.showLong(e.getEmsg().toString());
                finish();
            }
        });
    }

     public final void joinChannel() {
         getRtcEngine().setClientRole(1);

         setVideoEncoderConfig();
         addLocalPreview();
         // Joins with this user's id parsed from the engine config; Integer.parseInt throws if
         // that id is not numeric.
         joinRtcChannel(agoraToken, channelName, "", Integer.parseInt(getEngineConfig().getUserId()));

         // Only the caller posts call status "1" and, once that succeeds, starts the paid-time
         // countdown.
         if (isCaller()) {
             RequestParams params = new RequestParams();
             params.put("callStatus", "1");
             VideoChatApi.postCallStatus(vciId, params, new DisposeBusinessDataListener() {
                 @Override
                 public void onSuccess(Object responseObj) {
                     fetchRemainingDuration();
                 }

                 @Override
                 public void onFailure(OkHttpException e) {
                     ToastUtils.showLong(e.getEmsg().toString());
                     finish();
                 }
             });
         } else {
             // The callee's chronometer counts up from the moment it joins.
             tvTime.setBase(SystemClock.elapsedRealtime());
             tvTime.start();
         }

     }

    public final boolean isCaller() {
         // Role 0 marks the caller; the intent default of 1 does not.
         return role == 0;
    }

    /**
     * Detaches the canvas view and returns its former parent, so callers know which layout it came
     * from. It returns null for a null canvas or a view with no parent.
     */
    public final ViewGroup removeFromParent(VideoCanvas canvas) {
        if (canvas != null) {
            ViewParent parent = canvas.view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(canvas.view);
                return group;
            }
        }

        return null;
    }

    public final void addLocalPreview() {
        SurfaceView surface = createVideoView(Integer.parseInt(getEngineConfig().getUserId()), true);
        // Drawn on top so the local preview surface stays visible above the remote surface.
        surface.setZOrderOnTop(true);

        localPreviewLayout.addView(surface);
    }

    /**
     * Moves a canvas view into the other layout. The view placed in the local layout gets
     * media-overlay z-order so it draws above the remote view. A null group matches neither
     * branch, so nothing moves.
     */
    public final void swapPreviews(VideoCanvas canvas) {
         ViewGroup group = removeFromParent(canvas);

        if (group == localPreviewLayout) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(false);
            }
            remotePreviewLayout.addView(canvas.view);
        } else if (group == remotePreviewLayout) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(true);
            }
            localPreviewLayout.addView(canvas.view);
        }
    }

    @OnClick({R.id.btn_endcall,
            R.id.btn_mute,
            R.id.btn_switch_camera,
            R.id.local_preview_layout})
    public void onClick(View view) {
         switch (view.getId()) {
             case R.id.btn_endcall: {
                 finish();
                 break;
             }
             case R.id.btn_mute: {
                 // On the first press isActivated is true, so audio is muted and the button
                 // deactivates; the next press unmutes it.
                 getRtcEngine().muteLocalAudioStream(btnMute.isActivated());

                 btnMute.setActivated(!btnMute.isActivated());
                 break;
             }
             case R.id.btn_switch_camera: {
                 getRtcEngine().switchCamera();
                 break;
             }
             case R.id.local_preview_layout: {
                 // Swapping both inherited canvases exchanges the local and remote views between
                 // the two layouts.
                 swapPreviews(localCanvas);
                 swapPreviews(remoteCanvas);
                 break;
             }
         }
    }

}
