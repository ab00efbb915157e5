// Part of the stand-in for the app's server (stubs/server): member profile, settings and social
// endpoints.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import stubserver.State.BlockList;
import stubserver.State.CommonFiles;
import stubserver.State.Follow;
import stubserver.State.Member;
import stubserver.State.MemberAnchor;
import stubserver.State.MemberBaseInfo;
import stubserver.State.MemberGiftLog;
import stubserver.State.MemberLikesMatch;
import stubserver.State.MemberVerify;
import stubserver.State.Note;
import stubserver.StubServer.Req;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

class Members {

    static void register(StubServer s) {
        State st = s.state;

        s.on("/api/member/baseInfo/get.json", r -> {
            Long id = r.optId("memberId");
            return view(st, r.me, st.need(id == null ? r.me.mId : id));
        });

        s.on("/api/member/baseInfo/update.json", r -> {
            Member m = r.me;
            int role = State.role(r.s("roleType"));
            if (role < 0) throw fail("Please choose who you are");
            List<String> looking = r.list("lookingForArray[]");
            if (looking.isEmpty()) throw fail("Please enter looking for");
            List<MemberBaseInfo> infos = new ArrayList<>();
            String arr = r.s("baseInfoArray");
            if (arr != null) {
                for (JsonElement e : JsonParser.parseString(arr).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    MemberBaseInfo b = new MemberBaseInfo();
                    b.type = integer(o, "type");
                    if (b.type == null || b.type < 0 || b.type > 1) throw fail("Invalid base info type");
                    for (MemberBaseInfo old : m.memberBaseInfo) if (old.type.equals(b.type)) {
                        b.mbiId = old.mbiId;
                        b.createTime = old.createTime;
                    }
                    if (b.mbiId == null) {
                        b.mbiId = st.next();
                        b.createTime = State.now();
                    }
                    b.memberId = m.mId;
                    b.updateTime = State.now();
                    b.age = integer(o, "age");
                    b.height = integer(o, "height");
                    b.weight = has(o, "weight") ? o.get("weight").getAsDouble() : null;
                    b.drinking = has(o, "drinking") ? o.get("drinking").getAsBoolean() : null;
                    b.smoking = has(o, "smoking") ? o.get("smoking").getAsBoolean() : null;
                    Integer so = integer(o, "sexualOrientationId");
                    if (so != null) {
                        b.sexualOrientation = st.orientation((long) so);
                        if (b.sexualOrientation == null) throw fail("Unknown sexual orientation");
                        b.sexualOrientationId = (long) so;
                    }
                    infos.add(b);
                }
            }
            st.setLocation(m, r.optId("locationId"));
            st.setLookingFor(m, looking);
            m.roleType = role;
            if (r.s("nickname") != null) m.nickname = r.s("nickname");
            m.signature = r.p.get("signature");
            if (!infos.isEmpty()) m.memberBaseInfo = infos;
            m.updateTime = State.now();
            return ok("Profile saved");
        });

        s.on("/api/member/head/update.json", r -> {
            List<Long> ids = r.ids("headFileId");
            CommonFiles f = ids.isEmpty() ? null : st.files.get(ids.get(0));
            if (f == null || !f.memberId.equals(r.me.mId) || f.fileType != 0) throw fail("Invalid avatar file");
            r.me.headFileId = f.cfId;
            r.me.headFile = f;
            return ok("Avatar updated");
        });

        s.on("/api/member/notification/update.json", r -> {
            r.me.notificationClosed = r.bool("closed");
            return ok(r.me.notificationClosed ? "Notifications off" : "Notifications on");
        });
        s.on("/api/member/email/notification/update.json", r -> {
            r.me.emailNotificationClosed = r.bool("closed");
            return ok(r.me.emailNotificationClosed ? "Email notifications off" : "Email notifications on");
        });
        s.on("/api/member/photoPrivacy/update.json", r -> {
            r.me.photoPrivacy = r.bool("photoPrivacy");
            return ok(r.me.photoPrivacy ? "Photos are private" : "Photos are public");
        });

        s.on("/api/member/follow/with/follow/or/followed.json", r -> {
            Long id = r.optId("memberId");
            long who = id == null ? r.me.mId : id;
            boolean following = r.num("concernOrCallOff", 0) == 0;
            List<Follow> out = new ArrayList<>();
            for (int i = st.follows.size() - 1; i >= 0; i--) {
                Follow f = st.follows.get(i);
                if ((following ? f.followMemberId : f.followedMemberId) != who) continue;
                f.followMember = st.members.get(f.followMemberId);
                f.followedMember = st.members.get(f.followedMemberId);
                if (f.followMember.deleted || f.followedMember.deleted) continue;
                f.whetherMutualAttention = st.follows(f.followedMemberId, f.followMemberId);
                out.add(f);
            }
            return obj("follows", r.page(out));
        });

        s.on("/api/member/follow/with/send.json", r -> {
            Member m = st.peer(r.me, r.id("followedMemberId"));
            boolean follow = r.num("concernOrCallOff", 0) == 0;
            if (follow) {
                if (!st.follows(r.me.mId, m.mId)) {
                    Follow f = new Follow();
                    f.fwId = st.next();
                    f.followMemberId = r.me.mId;
                    f.followedMemberId = m.mId;
                    f.followTime = State.now();
                    st.follows.add(f);
                }
                return ok("Followed");
            }
            st.follows.removeIf(f -> f.followMemberId.equals(r.me.mId) && f.followedMemberId.equals(m.mId));
            return ok("Unfollowed");
        });

        s.on("/api/member/bolck/list/get.json", r -> {
            List<BlockList> out = new ArrayList<>();
            for (int i = st.blocks.size() - 1; i >= 0; i--) {
                BlockList b = st.blocks.get(i);
                if (b.unblocked || !b.memberId.equals(r.me.mId)) continue;
                b.blockedMember = st.members.get(b.blockedMemberId);
                if (!b.blockedMember.deleted) out.add(b);
            }
            return obj("blockList", r.page(out));
        });

        s.on("/api/member/bolck/mark.json", r -> {
            Member m = st.need(r.id("blockedMemberId"));
            if (m.mId.equals(r.me.mId)) throw fail("You cannot block yourself");
            for (BlockList b : st.blocks) {
                if (!b.unblocked && b.memberId.equals(r.me.mId) && b.blockedMemberId.equals(m.mId)) {
                    b.unblocked = true;
                    b.unblockedTime = State.now();
                    return ok("Unblocked");
                }
            }
            BlockList b = new BlockList();
            b.blId = st.next();
            b.memberId = r.me.mId;
            b.blockedMemberId = m.mId;
            b.blockTime = State.now();
            st.blocks.add(b);
            return ok("Blocked");
        });

        s.on("/api/square/member/reports/add.json", r -> {
            Member m = st.need(r.id("memberId"));
            note(st, r, "MEMBER", m.mId, r.need("reportReason", "Reason"), null);
            return ok("Report submitted, thank you");
        });

        s.on("/api/member/verify/info", r -> obj("memberVerify", st.verifies.get(r.me.mId)));

        s.on("/api/member/verify/apply", r -> {
            MemberVerify old = st.verifies.get(r.me.mId);
            if (old != null && old.verifyStatus == 1) throw fail("You are already verified");
            if (old != null && old.verifyStatus == 0) throw fail("Your verification is being reviewed");
            List<CommonFiles> images = Files.mine(st, r.me, r.ids("imgFileIds"));
            if (images.isEmpty()) throw fail("Please add a photo");
            MemberVerify v = new MemberVerify();
            v.mvId = st.next();
            v.memberId = r.me.mId;
            v.verifyStatus = 0;
            v.images = images;
            v.createTime = State.now();
            st.verifies.put(r.me.mId, v);
            return ok("Verification submitted");
        });

        s.on("/api/member/anchor/info", r -> obj("memberAnchor", st.anchors.get(r.me.mId)));

        s.on("/api/member/anchor/apply", r -> {
            MemberAnchor old = st.anchors.get(r.me.mId);
            if (old != null && old.status == 0) throw fail("Your application is being reviewed");
            if (old != null && old.status == 1) throw fail("You are already an anchor");
            MemberAnchor a = new MemberAnchor();
            a.maId = st.next();
            a.memberId = r.me.mId;
            a.status = 0;
            st.anchors.put(r.me.mId, a);
            return ok("Application submitted");
        });

        s.on("/api/member/feedback/add.json", r -> {
            // Feedback needs a verified e-mail; 2008 sends the app to bind one (BindEmailActivity).
            if (r.me.verifiedEmail == null) throw new StubServer.Fail(2008, "Please verify your email first");
            List<Long> ids = new ArrayList<>();
            for (CommonFiles f : Files.mine(st, r.me, r.ids("imgFileIds[]"))) ids.add(f.cfId);
            note(st, r, "FEEDBACK", null, r.need("content", "Feedback"), ids);
            return ok("Thank you for your feedback");
        });
    }

    /** The member view of getBaseInfo (also the recommended card member). */
    static Object view(State st, Member me, Member m) {
        Follow fw = null;
        for (Follow f : st.follows) if (f.followMemberId.equals(me.mId) && f.followedMemberId.equals(m.mId)) fw = f;
        if (fw != null) fw.whetherMutualAttention = st.follows(m.mId, me.mId);
        MemberLikesMatch lm = null;
        for (MemberLikesMatch l : st.likes) if (l.markerMemberId.equals(me.mId) && l.markedMemberId.equals(m.mId)) lm = l;
        int gifts = 0, followers = 0, following = 0;
        for (MemberGiftLog g : st.giftLogs) if (g.receiveMemberId.equals(m.mId)) gifts += g.sendNumber;
        for (Follow f : st.follows) {
            if (f.followedMemberId.equals(m.mId) && st.member(f.followMemberId) != null) followers++;
            if (f.followMemberId.equals(m.mId) && st.member(f.followedMemberId) != null) following++;
        }
        return obj("member", m, "memberBaseInfos", m.memberBaseInfo, "memberLookingForList", m.lookingFor,
                "followWith", fw, "likesMatch", lm,
                "numbers", obj("numberOfReceivedGifts", gifts, "numberOfFollowers", followers, "numberOfFollowing", following));
    }

    static void note(State st, Req r, String kind, Long target, String text, List<Long> files) {
        Note n = new Note();
        n.id = st.next();
        n.memberId = r.me.mId;
        n.kind = kind;
        n.targetId = target;
        n.text = text;
        n.fileIds = files;
        n.createTime = State.now();
        st.notes.add(n);
    }

    private static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && !o.get(k).getAsString().isEmpty();
    }

    private static Integer integer(JsonObject o, String k) {
        return has(o, k) ? (int) o.get(k).getAsDouble() : null;
    }
}
