// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): the served SDK needs its native (bionic)
// libraries, which cannot load on the JVM, and its media needs a camera and a renderer. No media
// flows here. Engines in one process meet in channels by name: joining reports
// onJoinChannelSuccess to the joiner and onUserJoined both ways between it and the members already
// there; leaving reports onUserOffline to the others. Events arrive on the main looper. The
// settings the app gives are kept in the public fields.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;

    public boolean videoEnabled;
    public int clientRole;
    public VideoEncoderConfiguration encoderConfiguration;
    public VideoCanvas localCanvas;
    public final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    public boolean localAudioMuted;
    public boolean frontCamera = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * context and appId are ignored, so any app ID works here; the SDK uses the app ID to identify
     * the project.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /**
     * A plain SurfaceView that nothing ever draws into, since no video frames exist here.
     */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * The main looper is used here; the SDK calls its handler on a thread of its own.
     */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * token is ignored, so any token or null is accepted.
     */
    public int joinChannel(String token, final String channelId, String optionalInfo, int optionalUid) {
        if (channel != null) {
            leaveChannel();
        }
        channel = channelId;
        uid = optionalUid != 0 ? optionalUid : (int) (Math.random() * Integer.MAX_VALUE) + 1;
        List<RtcEngine> members;
        synchronized (CHANNELS) {
            members = CHANNELS.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelId, members);
            }
            members = new ArrayList<>(members);
            CHANNELS.get(channelId).add(this);
        }
        final int myUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelId, myUid, 0);
            }
        });
        for (final RtcEngine other : members) {
            final int otherUid = other.uid;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onUserJoined(otherUid, 0);
                    other.handler.onUserJoined(myUid, 0);
                }
            });
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            others = new ArrayList<>(members);
        }
        final int myUid = uid;
        for (final RtcEngine other : others) {
            post(new Runnable() {
                @Override
                public void run() {
                    other.handler.onUserOffline(myUid, 0); // 0: the user left
                }
            });
        }
        channel = null;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        localCanvas = local;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        remoteCanvases.put(remote.uid, remote);
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }
}
