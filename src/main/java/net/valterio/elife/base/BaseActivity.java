/*
 * Ties each screen to App's shared event listener for the span between onCreate and onDestroy, so
 * engine and call events reach the screens that are alive. The getters forward to App on every
 * call instead of keeping copies, so all screens work on the one engine, call manager, call state
 * and config. Subclasses override just the callbacks they handle, and the rest stay no-ops.
 */
package net.valterio.elife.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallManager;

import java.util.Map;

import net.valterio.elife.App;
import net.valterio.elife.utils.agora.Config;
import net.valterio.elife.utils.agora.Global;
import net.valterio.elife.utils.agora.IEventListener;

/**
 * Hands every screen the app-wide Agora engine, call manager, call state and config held by App.
 * A screen is registered for engine events from onCreate to onDestroy; the event bodies are empty
 * hooks for subclasses.
 */
public abstract class BaseActivity extends AppCompatActivity implements IEventListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens inside super.onCreate, so a subclass that calls super first is
        // already registered while its own setup is still running.
        App.getInstance().getEngineEventListener().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in onCreate; a subclass that overrides onDestroy must call
        // super, or the screen stays registered.
        App.getInstance().getEngineEventListener().removeListener(this);
    }

    public RtcEngine getRtcEngine() {
        return App.getInstance().getRtcEngine();
    }

    public Config getEngineConfig() {
        // Each call goes through App.getEngineConfig, which rereads the member's user id after the
        // first call.
        return App.getInstance().getEngineConfig();
    }

    public Global getCallState() {
        return App.getInstance().getCallState();
    }

    public RtmCallManager getRtmCallManager() {
        return App.getInstance().getRtmCallManager();
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

    }

    /**
     * The invitation callbacks below do nothing here; a call screen overrides the ones it needs,
     * and other screens ignore them.
     */
    @Override
    public void onRemoteInvitationRefused(RemoteInvitation invitation) {

    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation invitation) {

    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {

    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation invitation) {

    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation invitation) {

    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {

    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {

    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation invitation) {

    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation invitation, String response) {

    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {

    }

    /**
     * The channel and connection callbacks are likewise empty by default.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }
}
