// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): the served SDK needs its native (bionic)
// libraries, which cannot load on the JVM. The engine events the app handles; all do nothing
// unless overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
