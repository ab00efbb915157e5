/*
 * Base activity that wraps the RTC engine and engine config from its parent: joining and leaving a
 * channel, applying video encoder settings, and creating a video view bound to a local or remote
 * canvas. The three engine callbacks here are empty for subclasses to override.
 */
package net.valterio.elife.base;

import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public abstract class BaseRtcActivity extends BaseActivity {
    // The canvases of local and remote video of the caller and callee in one-to-one call
    public VideoCanvas localCanvas;

    public VideoCanvas remoteCanvas;

    /**
     * RTC
     * 这个方法用来加入语音视频频道
     */
    public void joinRtcChannel(String token, String channelId, String info, int uid) {
        getRtcEngine().joinChannel(token, channelId, info, uid);
    }

    public void leaveRtcChannel() {
        getRtcEngine().leaveChannel();
    }

    /**
     * Dimensions, frame rate and orientation come from the engine config; the bitrate uses the
     * SDK's standard value.
     */
    public void setVideoEncoderConfig() {
        getRtcEngine().setVideoEncoderConfiguration(
                new VideoEncoderConfiguration(
                        getEngineConfig().getVideoDimensions(),
                        getEngineConfig().getFrameRate(),
                        VideoEncoderConfiguration.STANDARD_BITRATE,
                        getEngineConfig().getOrientationMode()));
    }

    /**
     * Each call replaces the stored canvas for its side and sets it up on the engine with the
     * given uid; the new SurfaceView is returned for the caller to place.
     */
    public SurfaceView createVideoView(int uid, boolean local) {
        SurfaceView v = RtcEngine.CreateRendererView(getApplicationContext());
        if (local) {
            localCanvas = new VideoCanvas(v, 1, uid);
            getRtcEngine().setupLocalVideo(localCanvas);
        } else {
            remoteCanvas = new VideoCanvas(v, 1, uid);
            getRtcEngine().setupRemoteVideo(remoteCanvas);
        }
        return v;
    }

    @Override
    public void onJoinChannelSuccess(String channelName, int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }
}
