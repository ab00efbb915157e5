// Part of the stand-in for the app's server (stubs/server): chat REST endpoints;
// messages are sent over socket.io (Sockets).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.State.Chat;
import stubserver.State.ChatInfo;
import stubserver.State.ChatMember;
import stubserver.State.Member;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

class Chats {

    static void register(StubServer s) {
        State st = s.state;

        s.on("/api/member/chats/get.json", r -> {
            List<Chat> out = new ArrayList<>();
            for (Chat c : st.chats.values()) {
                if (c.deleted || State.chatMember(c, r.me.mId) == null) continue;
                Member peer = st.other(c, r.me.mId);
                if (peer != null && peer.deleted) continue;
                for (ChatMember cm : c.chatMembers) cm.member = st.members.get(cm.memberId);
                out.add(c);
            }
            out.sort((a, b) -> Long.compare(activity(b), activity(a)));
            return obj("chats", out);
        });

        s.on("/api/member/chats/info/get.json", r -> {
            Chat c = st.chatOf(r.optId("chatId"), r.me);
            Long min = r.optId("minChatInfoId");
            List<ChatInfo> out = new ArrayList<>();
            for (int i = st.messages.size() - 1; i >= 0; i--) {
                ChatInfo ci = st.messages.get(i);
                if (ci.chatId.equals(c.cId) && (min == null || ci.ciId > min)) out.add(ci);
            }
            return obj("chatInfos", out);
        });

        s.on("/api/chat/chat-id/generate/", r -> obj("chatId", chat(st, r.me, st.peer(r.me, r.tailId())).cId));

        s.on("/api/member/chats/notReadCounts/clear.json", r -> {
            Chat c = st.chatOf(r.optId("chatId"), r.me);
            State.chatMember(c, r.me.mId).notReadInfoCounts = 0;
            return ok("Success");
        });
    }

    /** Finds or creates the 1:1 chat of two members. */
    static Chat chat(State st, Member a, Member b) {
        for (Chat c : st.chats.values()) {
            if (!c.sysChat && !c.deleted && c.chatMembers.size() == 2
                    && State.chatMember(c, a.mId) != null && State.chatMember(c, b.mId) != null) return c;
        }
        Chat c = new Chat();
        c.cId = st.next();
        c.createTime = State.now();
        for (Member m : new Member[]{a, b}) {
            ChatMember cm = new ChatMember();
            cm.cmId = st.next();
            cm.chatId = c.cId;
            cm.memberId = m.mId;
            cm.member = m;
            cm.joinTime = c.createTime;
            c.chatMembers.add(cm);
        }
        st.chats.put(c.cId, c);
        return c;
    }

    private static long activity(Chat c) {
        return c.lastChatInfo != null ? c.lastChatInfo.createTime : c.createTime;
    }
}
