// Part of the stand-in for the app's server (stubs/server): video chat REST.
// A call is billed to the caller when it ends: bought minutes first, then coins.
package stubserver;

import java.util.UUID;

import stubserver.State.Chat;
import stubserver.State.Member;
import stubserver.State.VideoChatInfo;
import stubserver.StubServer.Req;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

class Video {

    static void register(StubServer s) {
        State st = s.state;

        s.on("/api/video-chat/remind/duration/", r -> {
            Long peer = r.optId("chatMemberId");
            if (peer != null) {
                st.peer(r.me, peer);
                if (seconds(r.me) < 60) throw fail("You don't have enough coins for a video call");
            }
            return duration(r.me);
        });

        s.on("/api/video-chat/duration/never-bought/", r -> duration(r.me));

        s.on("/api/video-chat/create/", r -> {
            Chat c = st.chatOf(r.tailId(), r.me);
            Member peer = st.peer(r.me, st.other(c, r.me.mId).mId);
            if (seconds(r.me) < 60) throw fail("You don't have enough coins for a video call");
            VideoChatInfo v = new VideoChatInfo();
            v.vciId = st.next();
            v.chatId = c.cId;
            v.callerId = r.me.mId;
            v.calleeId = peer.mId;
            v.createTime = State.now();
            st.videoCalls.put(v.vciId, v);
            return obj("vciId", v.vciId);
        });

        s.on("/api/video-chat/call-handling/", r -> {
            VideoChatInfo v = call(st, r);
            int status = r.num("callStatus", 0);
            if (v.endTime != null) throw fail("This call has ended");
            v.status = status;
            if (r.s("isTrueCall") != null) v.isTrueCall = r.bool("isTrueCall");
            if (status == 1 && v.startTime == null) v.startTime = State.now();
            return ok("Success");
        });

        s.on("/api/video-chat/end/", r -> {
            VideoChatInfo v = call(st, r);
            if (v.endTime != null) return ok("Call ended");
            v.endTime = State.now();
            if (v.startTime != null) {
                long secs = Math.max(1, (v.endTime - v.startTime + 999) / 1000);
                long minutes = (secs + 59) / 60;
                Member caller = st.members.get(v.callerId);
                long fromBought = Math.min(caller.videoSeconds / 60, minutes);
                caller.videoSeconds -= fromBought * 60;
                int coins = (int) Math.min((minutes - fromBought) * State.VIDEO_UNIT, caller.coins);
                if (coins > 0) st.coin(caller, -coins, "Video call " + minutes + " min", Extras.VIDEO, v.vciId);
                Chat c = st.chats.get(v.chatId);
                st.post(c, caller, 7, String.format("Video call %02d:%02d", secs / 60, secs % 60), null, true);
            }
            return ok("Call ended");
        });

        // An opaque token bound to (member, channel); the RTC stand-in may check agoraTokens.
        s.on("/api/common/agora/token/", r -> {
            String channel = r.s("channelName");
            String t = r.tail + "-" + UUID.randomUUID().toString().replace("-", "");
            st.agoraTokens.put(t, r.me.mId + ":" + (channel == null ? "" : channel));
            return obj("token", t);
        });
    }

    private static VideoChatInfo call(State st, Req r) {
        VideoChatInfo v = "null".equals(r.tail) ? null : st.videoCalls.get(r.tailId());
        if (v == null || (!v.callerId.equals(r.me.mId) && !v.calleeId.equals(r.me.mId))) throw fail("Call not found");
        return v;
    }

    /** Seconds I can afford: bought minutes plus whole minutes my coins pay for. */
    static long seconds(Member m) {
        return m.videoSeconds + (long) (m.coins / State.VIDEO_UNIT) * 60;
    }

    private static Object duration(Member m) {
        long secs = seconds(m);
        return obj("coins", m.coins, "unit", State.VIDEO_UNIT, "remindDuration", secs,
                "formattedRemindDuration", String.format("%02d:%02d", secs / 60, secs % 60), "isNeverBought", !m.boughtVideo);
    }
}
