// Part of the stand-in for the app's server (stubs/server): discover updates, comments, likes,
// joins and the "about me" news.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.State.Member;
import stubserver.State.Updates;
import stubserver.State.UpdatesAboutMe;
import stubserver.State.UpdatesComments;
import stubserver.State.UpdatesPartner;
import stubserver.State.UpdatesTopic;
import stubserver.StubServer.Req;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

class Discover {

    static void register(StubServer s) {
        State st = s.state;

        s.on("/api/member/discover/updates/getPageable.json", r -> {
            List<Long> topics = r.ids("topicIds[]");
            Long author = r.optId("memberId");
            List<Object> out = new ArrayList<>();
            List<Updates> all = new ArrayList<>(st.updates.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Updates u = all.get(i);
                if (!topics.isEmpty() && !topics.contains(u.topic.utId)) continue;
                if (author != null && !author.equals(u.memberId)) continue;
                if (st.member(u.memberId) == null || st.blocked(r.me.mId, u.memberId)) continue;
                out.add(view(u, r.me));
            }
            return obj("updates", r.page(out));
        });

        s.on("/api/member/discover/update/get.json", r -> obj("updates", view(update(st, r), r.me)));

        s.on("/api/member/discover/comments/get.json", r -> {
            Updates u = update(st, r);
            List<UpdatesComments> out = new ArrayList<>();
            for (UpdatesComments c : st.comments) {
                if (c.updatesId.equals(u.uId) && st.member(c.commentatorMemberId) != null) out.add(c);
            }
            return obj("updatesComments", r.page(out));
        });

        s.on("/api/member/discover/about/me/list/get.json", r -> {
            List<UpdatesAboutMe> out = new ArrayList<>();
            for (int i = st.aboutMe.size() - 1; i >= 0; i--) {
                UpdatesAboutMe a = st.aboutMe.get(i);
                if (a.memberId.equals(r.me.mId) && st.member(a.gutMemberId) != null && !st.blocked(r.me.mId, a.gutMemberId)) out.add(a);
            }
            return obj("aboutmes", r.page(out));
        });

        // Recommended: members with the most recent updates first, then the newest members.
        s.on("/api/member/discover/recommend/get.json", r -> {
            List<Member> out = st.others(r.me);
            out.sort((a, b) -> {
                int c = Long.compare(lastPost(st, b.mId), lastPost(st, a.mId));
                return c != 0 ? c : Long.compare(b.mId, a.mId);
            });
            return obj("members", r.page(out));
        });

        s.on("/api/member/discover/add/cancel/updates/likes/send.json", r -> {
            Updates u = update(st, r);
            if (u.likers.remove(r.me.mId)) {
                u.likes = u.likers.size();
                st.aboutMe.removeIf(a -> a.updatesId.equals(u.uId) && a.gutMemberId.equals(r.me.mId) && a.likeId != null);
                return ok("Like cancelled");
            }
            u.likers.add(r.me.mId);
            u.likes = u.likers.size();
            UpdatesAboutMe a = news(st, u, r.me);
            if (a != null) a.likeId = st.next();
            return ok("Liked");
        });

        s.on("/api/member/discover/join.json", r -> {
            Updates u = update(st, r);
            if (u.topic.type != 1) throw fail("This post cannot be joined");
            if (u.memberId.equals(r.me.mId)) throw fail("You cannot join your own post");
            for (UpdatesPartner p : u.updatesPartners) if (p.memberId.equals(r.me.mId)) throw fail("You have already joined");
            UpdatesPartner p = new UpdatesPartner();
            p.upId = st.next();
            p.updatesId = u.uId;
            p.memberId = r.me.mId;
            p.member = r.me;
            p.createTime = State.now();
            u.updatesPartners.add(p);
            news(st, u, r.me);
            return ok("Joined");
        });

        s.on("/api/member/discover/report/send.json", r -> {
            Updates u = update(st, r);
            Members.note(st, r, "UPDATES", u.uId, r.need("reportReason", "Reason"), null);
            return ok("Report submitted, thank you");
        });

        s.on("/api/member/discover/comment/send.json", r -> {
            Updates u = update(st, r);
            UpdatesComments c = new UpdatesComments();
            c.ucId = st.next();
            c.updatesId = u.uId;
            c.comment = r.need("comment", "Comment");
            c.commentatorMemberId = r.me.mId;
            c.commentatorMember = r.me;
            c.createTime = State.now();
            st.comments.add(c);
            u.comments++;
            UpdatesAboutMe a = news(st, u, r.me);
            if (a != null) {
                a.commentId = c.ucId;
                a.comment = c;
            }
            return ok("Comment posted");
        });

        s.on("/api/member/discover/send.json", r -> {
            String title = r.need("title", "Title");
            Long topicId = r.optId("topicId");
            UpdatesTopic topic = null;
            for (UpdatesTopic t : st.topics) if (t.utId.equals(topicId)) topic = t;
            if (topic == null) throw fail("Please choose a topic");
            Updates u = new Updates();
            u.images = Files.mine(st, r.me, r.ids("imageFileIds[]"));
            u.uId = st.next();
            u.memberId = r.me.mId;
            u.member = r.me;
            u.title = title;
            u.content = r.p.get("content");
            u.topic = topic;
            u.createTime = State.now();
            st.updates.put(u.uId, u);
            return ok("Published");
        });
    }

    private static Updates update(State st, Req r) {
        Updates u = st.updates.get(r.id("updatesId"));
        if (u == null || st.member(u.memberId) == null) throw fail("This post no longer exists");
        return u;
    }

    /** The update as the caller sees it (markedLikes is per caller). */
    private static JsonObject view(Updates u, Member me) {
        JsonObject o = StubServer.GSON.toJsonTree(u).getAsJsonObject();
        o.addProperty("markedLikes", u.likers.contains(me.mId));
        return o;
    }

    /** A news row for the author (none on one's own post). */
    private static UpdatesAboutMe news(State st, Updates u, Member actor) {
        if (u.memberId.equals(actor.mId)) return null;
        UpdatesAboutMe a = new UpdatesAboutMe();
        a.uamId = st.next();
        a.updatesId = u.uId;
        a.memberId = u.memberId;
        a.gutMemberId = actor.mId;
        a.gutMember = actor;
        a.createTime = State.now();
        st.aboutMe.add(a);
        st.members.get(u.memberId).newsUnread++;
        return a;
    }

    private static long lastPost(State st, long memberId) {
        long t = 0;
        for (Updates u : st.updates.values()) if (u.memberId == memberId) t = Math.max(t, u.createTime);
        return t;
    }
}
