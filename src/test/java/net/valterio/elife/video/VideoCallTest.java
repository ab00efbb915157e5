/*
 * Runs video calls between the app's logged-in member and a Peer that plays the other member's
 * phone with its own RTM client and RTC engine. A call is set up either through the real screens
 * (profile, the chat screen's coin check, CallActivity, VideoActivity) or by the Peer ringing the
 * member. Each test then checks the views, the events the Peer received, and the call record and
 * coins on the test server. The order of profile, start, permission grant and peer accept matters,
 * because each screen is started only once the step before it has been answered; next() launches
 * each one visible before the test goes on.
 */
package net.valterio.elife.video;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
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
import net.valterio.elife.utils.agora.connectionservice.OpenDuoConnectionService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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

/** Video calls between the app's member and a peer (the test's own RTM client and RTC engine). */
@RunWith(ElifeTestRunner.class)
public class VideoCallTest {

    /** The other member's phone: its own RTM client and RTC engine, noting the events that reach it. */
    static final class Peer {
        /**
         * Holds the names of RTM call callbacks in arrival order, plus "offline <uid>" when the
         * RTC engine reports a user gone; tests wait on entries here.
         */
        final List<String> events = new ArrayList<>();
        final RtmCallManager calls;
        final RtcEngine rtc;
        /**
         * Holds the latest invitation received; tests reset it to null before the next call so
         * their waits see a new one.
         */
        RemoteInvitation invitation;
        /**
         * Holds the invitation sent by ring, so a test can read its channel or cancel it.
         */
        LocalInvitation outgoing;
        /**
         * Holds the session token from ring's login, reused for later API calls.
         */
        String token;

        /** Logged in to RTM as the member id, as the app's home screen does. */
        Peer(long id) {
            RtmClient rtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
            calls = rtm.getRtmCallManager();
            // A dynamic proxy implements every listener method by passing it to note, which
            // records the method's name and returns null.
            calls.setEventListener((RtmCallEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{RtmCallEventListener.class}, (proxy, method, args) -> note(method, args)));
            rtc = RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {
                @Override
                public void onUserOffline(int uid, int reason) {
                    events.add("offline " + uid);
                }
            });
            // Logs in with the member id as the user id, the same form ring uses to address the
            // member it calls.
            rtm.login(null, "" + id, null);
        }

        private Object note(Method method, Object[] args) {
            events.add(method.getName());
            // Only a RemoteInvitation as the first argument is kept, so accept, refuse and channel
            // checks use the latest one.
            if (args != null && args[0] instanceof RemoteInvitation) {
                invitation = (RemoteInvitation) args[0];
            }
            return null;
        }

        /** As the calling app does: creates the call record on the server, then rings the member. */
        long ring(String email, long member) {
            // Logs in as the caller through the public login endpoint, with the password passed
            // through StubServer.des3 and then URL-encoded.
            token = api(null, "/api/public/member/login.json", "email=" + email + "&password="
                    + URLEncoder.encode(StubServer.des3("secret1"), StandardCharsets.UTF_8)).getAsJsonObject("resultObject").get("token").getAsString();
            // A chat id is generated for the member first and the call record is created for that
            // chat; the record's vciId then names the channel, vc<vciId>.
            long chatId = api(token, "/api/chat/chat-id/generate/" + member, "").getAsJsonObject("resultObject").get("chatId").getAsLong();
            long vciId = api(token, "/api/video-chat/create/" + chatId, "").getAsJsonObject("resultObject").get("vciId").getAsLong();
            outgoing = calls.createLocalInvitation("" + member);
            outgoing.setChannelId("vc" + vciId);
            // The invitation's JSON content carries the chat id, the caller's display name and the
            // call record id.
            outgoing.setContent("{\"chatId\":" + chatId + ",\"userName\":\"Bob\",\"vciId\":" + vciId + "}");
            calls.sendLocalInvitation(outgoing, null);
            return vciId;
        }
    }

    /**
     * POSTs the form body with the token as Authorization when one is given, and parses the
     * response as a JSON object; any failure, an error status included, becomes an AssertionError.
     */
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
        // peek leaves the intent queued for nextStarted to take.
        await(() -> app().peekNextStartedActivity() != null);
        T activity = (T) launch(nextStarted());
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return activity;
    }

    /** The system's permission dialog: the user allows what the screen asked for. */
    static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // Takes the permission screen's intent off the queue so that next() does not return it.
        app().getNextStartedActivity(); // the system's permission screen
        assertEquals(Arrays.asList(CallActivity.CALL_PERMISSIONS), Arrays.asList(request.requestedPermissions));
        app().grantPermissions(request.requestedPermissions);
        // There are two granted results, one per entry of CALL_PERMISSIONS, which the assertion
        // above has just matched.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** Home, then the callee's profile, as the member reaches it. */
    static ProfileActivity profileOf(String email, long callee) {
        HomeActivity home = launch(logIn(email, "secret1"));
        ProfileActivity.launch(home, callee);
        ProfileActivity profile = next();
        // The profile loads its member from the server, and its buttons are used only after that.
        await(() -> profile.member != null);
        return profile;
    }

    /** The profile's video button: the chat screen runs the coin check and offers the call; Start opens the call screen. */
    static CallActivity startCall(ProfileActivity profile) {
        profile.findViewById(R.id.fab_video).performClick();
        next(); // the chat screen, which asks the server whether I can afford a call
        // The start popup appears only after the coin check is answered.
        await(() -> app().getLatestPopupWindow() != null && app().getLatestPopupWindow().isShowing());
        app().getLatestPopupWindow().getContentView().findViewById(R.id.btn_start).performClick();
        return next();
    }

    /** The call time shown, "mm:ss", in seconds. */
    static int seconds(TextView time) {
        String[] mmss = time.getText().toString().split(":");
        // For example, "09:58" gives 9*60+58 = 598; the minutes may run past two digits, so
        // "500:00" gives 30000.
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    static List<String> texts(View view, List<String> found) {
        // Walks depth-first, adding each TextView's text and then visiting the children of every
        // ViewGroup, in layout order.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** The caller's latest call record on the server. */
    static State.VideoChatInfo callOf(long callerId) {
        State.VideoChatInfo last = null;
        synchronized (server().state) {
            for (State.VideoChatInfo v : server().state.videoCalls.values()) {
                // The highest vciId wins, so the newest record is returned; the result is null
                // when the caller has none.
                if (v.callerId == callerId && (last == null || v.vciId > last.vciId)) {
                    last = v;
                }
            }
        }
        return last;
    }

    @Test
    public void outgoingCallFromProfileRingsPeerAndRunsTheVideoCall() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Ann", "FEMALE");
        long callee = registerMember(newEmail(), "secret1", "Bob", "MALE");
        server().state.grantCoins(me, 100, "test coins"); // 10 minutes at 10 coins a minute
        Peer peer = new Peer(callee);

        CallActivity call = startCall(profileOf(email, callee));
        // The outgoing screen shows Calling... and keeps Accept hidden.
        assertEquals("Calling...", call.callRole.getText().toString());
        assertFalse(findText(call.getWindow().getDecorView(), "Accept").isShown());
        allowPermissions(call);
        // The invitation is sent only once permissions are granted, so the peer's wait comes after
        // them.
        await(() -> peer.invitation != null);
        State.VideoChatInfo record = callOf(me);
        // The channel name is vc plus the server's call record id.
        assertEquals("vc" + record.vciId, peer.invitation.getChannelId());

        peer.calls.acceptRemoteInvitation(peer.invitation, null);
        VideoActivity video = next();
        // Status 1 marks the call connected on the server once the peer accepts.
        await(() -> record.status == 1);
        // The peer joins with the callee id as its RTC uid, which gives the app's screen one
        // remote view.
        peer.rtc.joinChannel(null, peer.invitation.getChannelId(), "", (int) callee);
        await(() -> video.remotePreviewLayout.getChildCount() == 1);
        assertEquals(1, video.localPreviewLayout.getChildCount());
        // the 10 minutes the coins pay for, counting down
        await(() -> video.tvTime.getText().toString().matches("09:5\\d|10:00"));
        int left = seconds(video.tvTime);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // The delta is 1: a time of 598 should read 568 after 30 s, with one second either way
        // allowed for where the tick falls.
        assertEquals(30, left - seconds(video.tvTime), 1); // the display steps once a second

        // Config registered the call-in and call-out phone accounts of the app's connection service.
        TelecomManager telecom = RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class);
        for (String account : new String[]{"cs-call-in", "cs-call-out"}) {
            assertNotNull(telecom.getPhoneAccount(new PhoneAccountHandle(
                    new ComponentName(RuntimeEnvironment.getApplication(), OpenDuoConnectionService.class), account)));
        }

        video.findViewById(R.id.btn_mute).performClick();
        // Idling between the clicks lets the mute take effect before the camera switch.
        ShadowLooper.idleMainLooper();
        video.findViewById(R.id.btn_switch_camera).performClick();
        // The app's RTC engine flags show that both buttons took effect.
        assertTrue(App.getInstance().getRtcEngine().localAudioMuted);
        assertFalse(App.getInstance().getRtcEngine().frontCamera);

        // The peer leaving ends the call: the screen finishes, the server records an end time, and
        // one minute (10 coins) is taken from 100.
        peer.rtc.leaveChannel();
        await(video::isFinishing);
        await(() -> record.endTime != null);
        assertEquals(90, server().state.members.get(me).coins);
    }

    @Test
    public void incomingInvitationOpensCallScreenAndAcceptedCallRunsUntilHangUp() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Ann", "FEMALE");
        String callerEmail = newEmail();
        long caller = registerMember(callerEmail, "secret1", "Bob", "MALE");
        server().state.grantCoins(caller, 100, "test coins");
        Peer peer = new Peer(caller);
        // Home logs the member in to RTM, so the peer's invitation can reach it.
        launch(logIn(email, "secret1"));

        long vciId = peer.ring(callerEmail, me);
        CallActivity call = next();
        assertEquals("Bob", call.tvNickname.getText().toString());
        assertEquals(View.VISIBLE, call.acceptCallBtn.getVisibility());
        call.acceptCallBtn.performClick();
        allowPermissions(call);
        VideoActivity video = next();
        // Accepting on the callee's side reaches the caller's RTM client as
        // onLocalInvitationAccepted.
        assertTrue(peer.events.contains("onLocalInvitationAccepted"));

        // the caller's app joins the channel and reports the call connected
        peer.rtc.joinChannel(null, peer.outgoing.getChannelId(), "", (int) caller);
        // The caller's side reports the call connected with callStatus=1, as the calling app
        // would.
        api(peer.token, "/api/video-chat/call-handling/" + vciId, "callStatus=1");
        await(() -> video.remotePreviewLayout.getChildCount() == 1);
        int shown = seconds(video.tvTime);
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
        // The delta is 1 again, now around a rise of 65 from the time first shown.
        assertEquals(65, seconds(video.tvTime) - shown, 1); // the callee counts up

        video.findViewById(R.id.btn_endcall).performClick();
        // Hanging up leaves the RTC channel, which the peer's engine reports as this member's uid
        // going offline.
        await(() -> peer.events.contains("offline " + me));
        State.VideoChatInfo record = server().state.videoCalls.get(vciId);
        await(() -> record.endTime != null);
        assertEquals(90, server().state.members.get(caller).coins); // the caller pays the minute
    }

    @Test
    public void incomingCallRefusedOrCancelledClosesTheCallScreen() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Ann", "FEMALE");
        String callerEmail = newEmail();
        long caller = registerMember(callerEmail, "secret1", "Bob", "MALE");
        server().state.grantCoins(caller, 100, "test coins");
        // Permissions are granted up front, so no permission screen comes between ringing and
        // answering.
        app().grantPermissions(CallActivity.CALL_PERMISSIONS);
        Peer peer = new Peer(caller);
        launch(logIn(email, "secret1"));

        long refused = peer.ring(callerEmail, me);
        CallActivity call = next();
        // Hanging up a ringing incoming call refuses it: the screen finishes at once, the caller
        // hears the refusal, and the record's status becomes -1.
        call.hangUpBtn.performClick();
        assertTrue(call.isFinishing());
        await(() -> peer.events.contains("onLocalInvitationRefused"));
        await(() -> server().state.videoCalls.get(refused).status == -1);

        // A second ring is cancelled by the caller before any answer, and the call screen must
        // then close by itself.
        peer.ring(callerEmail, me);
        CallActivity again = next();
        peer.calls.cancelLocalInvitation(peer.outgoing, null);
        await(again::isFinishing);
    }

    @Test
    public void outgoingCallNeedsCoinsAndAnOnlinePeer() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Ann", "FEMALE");
        long callee = registerMember(newEmail(), "secret1", "Bob", "MALE");
        app().grantPermissions(CallActivity.CALL_PERMISSIONS);
        ProfileActivity profile = profileOf(email, callee);

        // next() takes the chat screen, whose coin check fails because there are no coins.
        profile.findViewById(R.id.fab_video).performClick();
        next();
        // the "Buy Coin" dialog with the server's refusal
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), new ArrayList<>()).contains("You don't have enough coins for a video call"));
        // Without coins no call record is created.
        assertEquals(null, callOf(me));

        server().state.grantCoins(me, 10, "test coins"); // one minute; Bob is not logged in to RTM
        CallActivity call = startCall(profile);
        // No Peer logged in for Bob, so the screen reports the user offline.
        assertEquals("The user is offline, calling...", call.callRole.getText().toString());
        await(call::isFinishing); // the invitation fails
        // The failed invitation leaves the record at status 0.
        assertEquals(0, (int) callOf(me).status);
    }

    @Test
    public void ringingCallEndsOnRefusalOrHangUpAndPaidTimeEndsTheCall() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Ann", "FEMALE");
        long callee = registerMember(newEmail(), "secret1", "Bob", "MALE");
        server().state.grantCoins(me, 10, "test coins"); // one minute
        app().grantPermissions(CallActivity.CALL_PERMISSIONS);
        Peer peer = new Peer(callee);
        ProfileActivity profile = profileOf(email, callee);

        CallActivity refused = startCall(profile);
        await(() -> peer.invitation != null);
        // The peer refuses, and the server's record goes to -1.
        peer.calls.refuseRemoteInvitation(peer.invitation, null);
        await(refused::isFinishing);
        await(() -> callOf(me).status == -1);

        // Cleared so that the next wait sees the new call's invitation.
        peer.invitation = null;
        CallActivity hungUp = startCall(profile);
        await(() -> peer.invitation != null);
        hungUp.hangUpBtn.performClick();
        await(() -> peer.events.contains("onRemoteInvitationCanceled"));
        // The caller hanging up while it rings cancels the call: status -2, with isTrueCall set.
        await(() -> callOf(me).status == -2 && Boolean.TRUE.equals(callOf(me).isTrueCall));

        peer.invitation = null;
        startCall(profile);
        await(() -> peer.invitation != null);
        peer.calls.acceptRemoteInvitation(peer.invitation, null);
        VideoActivity video = next();
        peer.rtc.joinChannel(null, peer.invitation.getChannelId(), "", (int) callee);
        // Waits until the display is counting down from the single paid minute.
        await(() -> video.tvTime.getText().toString().matches("00:[56]\\d|01:00"));
        // Idling past 61 s uses up the minute: the screen finishes by itself and all 10 coins are
        // spent.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(video.isFinishing());
        await(() -> callOf(me).endTime != null);
        assertEquals(0, server().state.members.get(me).coins);
    }
}
