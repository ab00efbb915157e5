// Part of the stand-in for the app's server (stubs/server): swap and square.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.State.Member;
import stubserver.State.MemberBaseInfo;
import stubserver.State.MemberLikesMatch;
import stubserver.State.MemberLookingFor;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class Social {

    static void register(StubServer s) {
        State st = s.state;

        // Candidates not marked yet, newest members first; marked members drop out, so every call
        // gives the next batch.
        s.on("/api/swap/members/get.json", r -> {
            if (r.me.photos.isEmpty()) throw new Fail(2001, "Please add photos to your album first");
            Set<Integer> roles = new HashSet<>();
            for (MemberLookingFor f : r.me.lookingFor) roles.add(f.roleType);
            List<Member> out = new ArrayList<>();
            for (Member m : st.others(r.me)) {
                if ((roles.isEmpty() || roles.contains(m.roleType)) && mark(st, r.me.mId, m.mId) == null) out.add(0, m);
            }
            return obj("members", obj("records", out.subList(0, Math.min(out.size(), Math.max(1, r.num("pageSize", 10))))));
        });

        s.on("/api/swap/member/like/mark.json", r -> {
            Member m = st.peer(r.me, r.id("markedMemberId"));
            String like = r.need("markLike", "markLike");
            MemberLikesMatch mine = mark(st, r.me.mId, m.mId);
            if (mine == null) {
                mine = new MemberLikesMatch();
                mine.mlId = st.next();
                mine.markerMemberId = r.me.mId;
                mine.markedMemberId = m.mId;
                st.likes.add(mine);
            }
            boolean wasLike = Boolean.TRUE.equals(mine.markLike);
            mine.markerMember = r.me;
            mine.markedMember = m;
            mine.markLike = "true".equalsIgnoreCase(like);
            mine.markTime = State.now();
            MemberLikesMatch theirs = mark(st, m.mId, r.me.mId);
            boolean match = mine.markLike && theirs != null && theirs.markLike;
            mine.likeStatus = match ? 1 : 0;
            if (theirs != null) theirs.likeStatus = mine.likeStatus;
            if (mine.markLike && !wasLike) m.likesUnread++;
            return StubServer.ok(match ? "It's a match!" : "Success", obj("likesMatch", mine));
        });

        s.on("/api/swap/member/likes/get.json", r -> {
            int type = r.num("listType", 0);
            List<MemberLikesMatch> out = new ArrayList<>();
            for (int i = st.likes.size() - 1; i >= 0; i--) {
                MemberLikesMatch l = st.likes.get(i);
                boolean byMe = l.markerMemberId.equals(r.me.mId), toMe = l.markedMemberId.equals(r.me.mId);
                boolean in = type == 0 ? byMe && l.likeStatus == 1 : type == 1 ? byMe && l.markLike : type == 2 && toMe && l.markLike;
                if (!in) continue;
                l.markerMember = st.members.get(l.markerMemberId);
                l.markedMember = st.members.get(l.markedMemberId);
                long other = byMe ? l.markedMemberId : l.markerMemberId;
                if (st.member(other) != null && !st.blocked(r.me.mId, other)) out.add(l);
            }
            out.sort((a, b) -> Long.compare(b.markTime, a.markTime));
            return obj("members", r.page(out));
        });

        s.on("/api/swap/member/new/get.json", r -> {
            List<Member> out = st.others(r.me);
            out.sort((a, b) -> Long.compare(b.mId, a.mId));
            return obj("members", r.page(out));
        });

        // Recommended: members with photos first, then VIPs, then the newest.
        s.on("/api/square/members/recommend.json", r -> {
            List<Member> out = st.others(r.me);
            out.sort((a, b) -> a.photos.isEmpty() != b.photos.isEmpty() ? (a.photos.isEmpty() ? 1 : -1)
                    : !a.vip.equals(b.vip) ? (a.vip ? -1 : 1) : Long.compare(b.mId, a.mId));
            return obj("members", r.page(out));
        });

        s.on("/api/square/members/get.json", r -> {
            Set<Integer> roles = new HashSet<>();
            for (String l : r.list("roleTypes[]")) {
                int role = State.role(l);
                if (role < 0) throw fail("Unknown role: " + l);
                roles.add(role);
            }
            int min = r.num("ageMin", 18), max = r.num("ageMax", 99);
            Long loc = r.optId("locationId");
            List<Member> out = new ArrayList<>();
            for (Member m : st.others(r.me)) {
                if (!roles.isEmpty() && !roles.contains(m.roleType)) continue;
                boolean age = false;
                for (MemberBaseInfo b : m.memberBaseInfo) if (b.age != null && b.age >= min && b.age <= max) age = true;
                if (!age) continue;
                if (loc != null && loc != -1 && !(m.fullLocationIds != null
                        && ("," + m.fullLocationIds.replaceAll("[\\[\\] ]", "") + ",").contains("," + loc + ","))) continue;
                out.add(m);
            }
            out.sort((a, b) -> Long.compare(b.mId, a.mId));
            return obj("members", r.page(out));
        });
    }

    static MemberLikesMatch mark(State st, long marker, long marked) {
        for (MemberLikesMatch l : st.likes) if (l.markerMemberId == marker && l.markedMemberId == marked) return l;
        return null;
    }
}
