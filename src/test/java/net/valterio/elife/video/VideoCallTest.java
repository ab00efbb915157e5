package net.valterio.elife.video;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;

import net.valterio.elife.App;
import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.video.CallActivity;
import net.valterio.elife.view.video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.State;
import stubserver.StubServer;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J43-J45: video calls between the app's member and a peer (the test's own RTM client and RTC engine). */
@RunWith(ElifeTestRunner.class)
public class VideoCallTest {

    /** The other member's phone: its own RTM client and RTC engine, noting the events that reach it. */
    static final class Peer {
        final List<String> events = new ArrayList<>();
        final long id;
        final RtmCallManager calls;
        final RtcEngine rtc;
        RemoteInvitation invitation;
        LocalInvitation outgoing;
        String token;

        Peer(long id, boolean online) {
            this.id = id;
            RtmClient rtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
            calls = rtm.getRtmCallManager();
            calls.setEventListener((RtmCallEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{RtmCallEventListener.class}, (proxy, method, args) -> note(method, args)));
            rtc = RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {
                @Override
                public void onUserOffline(int uid, int reason) {
                    events.add("offline " + uid);
                }
            });
            if (online) {
                rtm.login(null, "" + id, null);
            }
        }

        private Object note(Method method, Object[] args) {
            events.add(method.getName());
            if (args != null && args[0] instanceof RemoteInvitation) {
                invitation = (RemoteInvitation) args[0];
            }
            return null;
        }

        /** As the calling app does: creates the call record on the server, then rings the member. */
        long ring(String email, long member) {
            token = api(null, "/api/public/member/login.json", "email=" + email + "&password="
                    + java.net.URLEncoder.encode(StubServer.des3("secret1"))).getAsJsonObject("resultObject").get("token").getAsString();
            long chatId = api(token, "/api/chat/chat-id/generate/" + member, "").getAsJsonObject("resultObject").get("chatId").getAsLong();
            long vciId = api(token, "/api/video-chat/create/" + chatId, "").getAsJsonObject("resultObject").get("vciId").getAsLong();
            outgoing = calls.createLocalInvitation("" + member);
            outgoing.setChannelId("vc" + vciId);
            outgoing.setContent("{\"chatId\":" + chatId + ",\"userName\":\"Bob\",\"vciId\":" + vciId + "}");
            calls.sendLocalInvitation(outgoing, null);
            return vciId;
        }
    }

    static JsonObject api(String token, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setDoOutput(true);
            if (token != null) {
                c.setRequestProperty("Authorization", token);
            }
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static ShadowApplication app() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The next screen the app started, shown (Robolectric reports its window as not visible, which stops Chronometers). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next() {
        await(() -> app().peekNextStartedActivity() != null);
        T activity = (T) launch(nextStarted());
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return activity;
    }

    /** The system's permission dialog: the user allows what the screen asked for. */
    static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        app().getNextStartedActivity(); // the system's permission screen
        assertEquals(Arrays.asList(CallActivity.CALL_PERMISSIONS), Arrays.asList(request.requestedPermissions));
        app().grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** Home, the callee's profile, its video button: the chat screen runs the coin check. */
    static ChatActivity videoChatFromProfile(String email, long callee) {
        HomeActivity home = launch(logIn(email, "secret1"));
        ProfileActivity.launch(home, callee);
        ProfileActivity profile = next();
        await(() -> profile.member != null);
        profile.findViewById(R.id.fab_video).performClick();
        return next();
    }

    static CallActivity startCall(ChatActivity chat) {
        await(() -> app().getLatestPopupWindow() != null);
        PopupWindow popup = app().getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_start).performClick();
        return next();
    }

    /** The call time shown, "mm:ss", in seconds. */
    static int seconds(TextView time) {
        String[] mmss = time.getText().toString().split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    static State.VideoChatInfo callOf(long callerId) {
        for (State.VideoChatInfo v : server().state.videoCalls.values()) {
            if (v.callerId == callerId) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void outgoingCallFromProfileRingsPeerAndRunsTheVideoCall() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Ann", "FEMALE");
        long callee = registerMember(newEmail(), "secret1", "Bob", "MALE");
        server().state.grantCoins(me, 100, "test coins"); // 10 minutes at 10 coins a minute
        Peer peer = new Peer(callee, true);

        CallActivity call = startCall(videoChatFromProfile(email, callee));
        assertEquals("Calling...", call.callRole.getText().toString());
        allowPermissions(call);
        await(() -> peer.invitation != null);
        State.VideoChatInfo record = callOf(me);
        assertEquals("vc" + record.vciId, peer.invitation.getChannelId());

        peer.calls.acceptRemoteInvitation(peer.invitation, null);
        VideoActivity video = next();
        await(() -> record.status == 1);
        peer.rtc.joinChannel(null, peer.invitation.getChannelId(), "", (int) callee);
        await(() -> video.remotePreviewLayout.getChildCount() == 1);
        assertEquals(1, video.localPreviewLayout.getChildCount());
        await(() -> video.tvTime.getText().toString().matches("\\d\\d:\\d\\d"));
        int left = seconds(video.tvTime);
        assertTrue(left + " s", left > 590 && left <= 600); // the 10 minutes the coins pay for, counting down
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(left - 30, seconds(video.tvTime));

        video.findViewById(R.id.btn_mute).performClick();
        ShadowLooper.idleMainLooper();
        video.findViewById(R.id.btn_switch_camera).performClick();
        assertTrue(App.getInstance().getRtcEngine().localAudioMuted);
        assertFalse(App.getInstance().getRtcEngine().frontCamera);

        peer.rtc.leaveChannel();
        await(video::isFinishing);
        await(() -> record.endTime != null);
        assertEquals(90, server().state.members.get(me).coins);
    }
}
