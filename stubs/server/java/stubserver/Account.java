// Part of the stand-in for the app's server (stubs/server): public/account endpoints,
// base data and the not-read counters.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import stubserver.State.Location;
import stubserver.State.Member;
import stubserver.State.MemberBaseInfo;
import stubserver.StubServer.Req;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

class Account {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final long CODE_TTL = 10 * 60 * 1000L;

    static void register(StubServer s) {
        State st = s.state;

        s.on("/api/public/member/login.json", r -> {
            Member m = st.byEmail(r.s("email"));
            String pw = StubServer.undes3(r.s("password"));
            if (m == null || pw == null || !pw.equals(m.password)) throw fail("Incorrect email or password");
            return ok("Login successful", obj("member", m, "token", st.newToken(m)));
        });

        s.on("/api/public/register/valid/email.json", r -> {
            String email = email(r);
            if (st.byEmail(email) != null) throw fail("Email already registered");
            return ok("Email available");
        });

        s.on("/api/public/register/member/info.json", r -> {
            String email = email(r);
            if (st.byEmail(email) != null) throw fail("Email already registered");
            String nickname = r.need("nickname", "Nickname");
            String pw = StubServer.undes3(r.s("password"));
            if (pw == null || pw.isEmpty()) throw fail("Password is required");
            int role = State.role(r.s("roleType"));
            if (role < 0) throw fail("Please choose who you are");
            String ageText = r.s("age") == null ? "" : r.s("age").replaceAll("\\D", "");
            if (ageText.isEmpty()) throw fail("Please choose your age");
            List<String> looking = r.list("lookingForArray[]");
            if (looking.isEmpty()) throw fail("Please choose who you are looking for");
            Member m = new Member();
            m.mId = st.next();
            st.setLocation(m, r.optId("locationId"));
            st.setLookingFor(m, looking);
            m.email = email;
            m.nickname = nickname;
            m.password = pw;
            m.roleType = role;
            m.createTime = m.updateTime = State.now();
            for (int type = 0; type < 2; type++) {
                if (role == 2 || role == type) {
                    MemberBaseInfo b = new MemberBaseInfo();
                    b.mbiId = st.next();
                    b.memberId = m.mId;
                    b.type = type;
                    b.age = Integer.valueOf(ageText);
                    b.createTime = b.updateTime = m.createTime;
                    m.memberBaseInfo.add(b);
                }
            }
            st.members.put(m.mId, m);
            return ok("Registration successful", obj("member", m));
        });

        s.on("/api/public/systime/get.json", r -> {
            String t = String.valueOf(State.now());
            st.systimes.put(t, State.now());
            return obj("systime", t);
        });

        s.on("/api/public/email/verification/code/send.json", r -> {
            String email = email(r);
            String secret = StubServer.undes3(r.s("secret"));
            if (secret == null || !secret.startsWith("sugar;")) throw fail("Invalid request");
            Long issued = st.systimes.get(secret.substring(6));
            if (issued == null || State.now() - issued > CODE_TTL) throw fail("Request expired, please try again");
            String code = String.format("%06d", st.random.nextInt(1000000));
            st.emailCodes.put(email.toLowerCase(), code);
            st.codeTimes.put(email.toLowerCase(), State.now());
            return ok("Verification code sent");
        });

        s.on("/api/public/member/forget/password.json", r -> {
            Member m = st.byEmail(r.s("email"));
            if (m == null) throw fail("No account with this email");
            useCode(st, m.email, r.s("verificationCode"));
            String pw = StubServer.undes3(r.s("newPassword"));
            if (pw == null || pw.isEmpty()) throw fail("New password is required");
            m.password = pw;
            st.revoke(m.mId, "");
            return ok("Password reset, please log in");
        });

        s.on("/api/public/basedata/location/getSubLocations.json", r -> {
            Long parent = r.optId("parentId");
            List<Location> out = new ArrayList<>();
            for (Location l : st.locations.values()) {
                if (parent == null ? l.parentId == null : parent.equals(l.parentId)) out.add(l);
            }
            out.sort((a, b) -> a.sortId - b.sortId);
            return obj("locations", out);
        });

        s.on("/api/member/login/out.json", r -> {
            st.tokens.remove(r.token);
            return ok("Logged out");
        });

        s.on("/api/member/change/password.json", r -> {
            checkPassword(r);
            String pw = StubServer.undes3(r.s("newPassword"));
            if (pw == null || pw.isEmpty()) throw fail("New password is required");
            if (!pw.equals(StubServer.undes3(r.s("verifyPassword")))) throw fail("The two passwords do not match");
            r.me.password = pw;
            st.revoke(r.me.mId, r.token);
            return ok("Password changed, please log in again");
        });

        s.on("/api/member/modify/email/box.json", r -> {
            String email = email(r);
            checkPassword(r);
            Member other = st.byEmail(email);
            if (other != null && other != r.me) throw fail("Email already registered");
            r.me.email = email;
            return ok("Email changed, please log in again");
        });

        s.on("/api/member/email", r -> obj("email", r.me.verifiedEmail));

        s.on("/api/member/email/update", r -> {
            String email = email(r);
            useCode(st, email, r.s("verificationCode"));
            r.me.verifiedEmail = email;
            return ok("Email verified");
        });

        s.on("/api/member/profile/delete.json", r -> {
            checkPassword(r);
            r.me.deleted = true;
            st.revoke(r.me.mId, "");
            return ok("Your account has been deleted");
        });

        s.on("/api/member/device/token", r -> {
            String t = r.s("deviceToken") != null ? r.s("deviceToken") : r.header("device_token");
            if (t != null) r.me.deviceToken = t;
            return ok("Success");
        });

        // base data
        s.on("/api/basedata/sexual/orientation/getForSelect.json", r -> obj("sexualOrientations", st.orientations));
        s.on("/api/basedata/updates/topic/getForSelect.json", r -> obj("updatesTopics", st.topics));
        s.on("/api/basedata/gift/type/getForSelect.json", r -> obj("giftTypes", st.giftTypes));
        s.on("/api/basedata/cards", r -> obj("cards", st.cards));

        // not-read counters: category 2 = likes, 3 = discover news; chats = sum of my chat counters
        s.on("/api/common/notread/get.json", r -> {
            int chats = 0;
            for (State.Chat c : st.chats.values()) {
                State.ChatMember cm = State.chatMember(c, r.me.mId);
                if (cm != null && !c.deleted) chats += cm.notReadInfoCounts;
            }
            return obj("notReadNumbers", obj("likes", r.me.likesUnread, "news", r.me.newsUnread, "chats", chats));
        });
        s.on("/api/common/notread/update.json", r -> {
            int category = r.num("category", 0);
            if (category == 2) r.me.likesUnread = 0;
            else if (category == 3) r.me.newsUnread = 0;
            else throw fail("Unknown category");
            return ok("Success");
        });
    }

    private static String email(Req r) {
        String e = r.s("email");
        if (e == null || !EMAIL.matcher(e).matches()) throw fail("Please enter a valid email");
        return e;
    }

    private static void checkPassword(Req r) {
        String pw = StubServer.undes3(r.s("password"));
        if (pw == null || !pw.equals(r.me.password)) throw fail("Incorrect password");
    }

    /** Checks and consumes the e-mail code sent to this address. */
    private static void useCode(State st, String email, String code) {
        String key = email.trim().toLowerCase();
        Long at = st.codeTimes.get(key);
        if (code == null || !code.equals(st.emailCodes.get(key)) || at == null || State.now() - at > CODE_TTL) {
            throw fail("Invalid or expired verification code");
        }
        st.emailCodes.remove(key);
        st.codeTimes.remove(key);
    }
}
