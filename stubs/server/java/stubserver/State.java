// Part of the stand-in for the app's server (stubs/server): all server state, in memory.
// Model field names are the app's bean field names (Gson maps them 1:1); transient fields are
// server-only and never sent. Tests may read or set the public members directly.
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubserver.StubServer.fail;

public class State {

    // ---- models (JSON shapes the app reads) ------------------------------------------------------

    public static class Member {
        public Long mId;
        public String email, nickname, signature, auditDesc;
        public Integer roleType, auditStatus = 1;
        public Long locationId, headFileId, vipExpiresDate, createTime, updateTime;
        public String fullLocationIds, fullLocationNames, fullLocationShortNames;
        public CommonFiles headFile;
        public Boolean notificationClosed = false, emailNotificationClosed = false, photoPrivacy = false;
        public Boolean vip = false, verified = false, deleted = false;
        public List<MemberPhotos> photos = new ArrayList<>();
        public List<MemberBaseInfo> memberBaseInfo = new ArrayList<>();
        /** Server-only: password (plain), verified e-mail, looking-for rows, coins, bought video seconds. */
        public transient String password, verifiedEmail, deviceToken;
        public transient List<MemberLookingFor> lookingFor = new ArrayList<>();
        public transient int coins, likesUnread, newsUnread;
        public transient long videoSeconds;
        public transient boolean boughtVideo;
        /** Server-only: cards owned, card id to count. */
        public transient Map<Long, Integer> cards = new HashMap<>();
    }

    public static class CommonFiles {
        public Long cfId, memberId, size, createTime;
        public String objectName, suffix, extras;
        public Integer fileType, auditStatus = 1;
        public Boolean prestored = false;
        public transient byte[] data;
        public transient String contentType, busType;
    }

    public static class MemberPhotos {
        public Long mpId, memberId, cfId;
        public CommonFiles cf;
    }

    public static class MemberBaseInfo {
        public Long mbiId, memberId, sexualOrientationId, createTime, updateTime;
        public Integer type, age, height;
        public Double weight;
        public Boolean drinking, smoking;
        public SexualOrientation sexualOrientation;
    }

    public static class MemberLookingFor {
        public Long rlatId, memberId;
        public Integer roleType;
    }

    public static class SexualOrientation {
        public Integer soId;
        public String name;
    }

    public static class Location {
        public Long locaId, parentId;
        public String name, shortName, countryCode, firstLetter;
        public Integer type, sortId;
        public Boolean deleted = false;
    }

    public static class UpdatesTopic {
        public Long utId;
        public String name;
        public Integer type;
    }

    public static class GiftType {
        public Long gtId;
        public Integer sortId, unitPrice;
        public String name, icon;
        public Boolean deleted = false;
    }

    public static class Card {
        public Long cId;
        public String name, type;
        public Integer cardNums;
    }

    /** FollowWith / FollowList (the list view also carries both members). */
    public static class Follow {
        public Long fwId, followMemberId, followedMemberId, followTime;
        public Boolean whetherMutualAttention;
        public Member followMember, followedMember;
    }

    public static class BlockList {
        public Long blId, memberId, blockedMemberId, blockTime, unblockedTime;
        public Boolean unblocked = false;
        public Member blockedMember;
    }

    public static class MemberLikesMatch {
        public Long mlId, markerMemberId, markedMemberId, markTime;
        public Member markerMember, markedMember;
        public Boolean markLike;
        public Integer likeStatus = 0;
    }

    public static class Chat {
        public Long cId, createTime, lastChatInfoId;
        public Boolean deleted = false, sysChat = false;
        public Integer type = 0;
        public ChatInfo lastChatInfo;
        public List<ChatMember> chatMembers = new ArrayList<>();
    }

    public static class ChatMember {
        public Long cmId, chatId, memberId, lastSendTime, joinTime;
        public Integer notReadInfoCounts = 0;
        public Boolean deleted = false;
        public Member member;
    }

    public static class ChatInfo {
        public Long id, ciId, chatId, memberId, createTime;
        public Integer contentType;
        public String content, extras;
        public Boolean deleted = false;
        public Member member;
    }

    public static class Updates {
        public Long uId, memberId, createTime;
        public Member member;
        public String title, content;
        public Integer comments = 0, likes = 0;
        public Boolean markedLikes;
        public UpdatesTopic topic;
        public List<UpdatesPartner> updatesPartners = new ArrayList<>();
        public List<CommonFiles> images = new ArrayList<>();
        public transient Set<Long> likers = new HashSet<>();
    }

    public static class UpdatesPartner {
        public Long upId, updatesId, memberId, createTime;
        public Member member;
    }

    public static class UpdatesComments {
        public Long ucId, updatesId, commentatorMemberId, createTime;
        public String comment;
        public Member commentatorMember;
    }

    public static class UpdatesAboutMe {
        public Long uamId, updatesId, memberId, gutMemberId, likeId, commentId, createTime;
        public UpdatesComments comment;
        public Member gutMember;
    }

    public static class MemberGiftLog {
        public Long mglId, sendMemberId, receiveMemberId, giftTypeId, createTime;
        public Member sendMember, receiveMember;
        public GiftType giftType;
        public Integer sendNumber, sales = 0;
        public Integer originalUnitPrice, actualUnitPrice, originalTotalPrice, actualTotalPrice;
    }

    public static class MemberGoldCoinRecords {
        public Long mgcrId, memberId, coin, createTime, referenceId;
        public String description;
        public Integer businessType, recordType;
    }

    public static class LotteryRecord {
        public Long lrId, memberId, createTime;
        public Integer number;
        public Member member;
        public transient String day;
    }

    public static class MemberCard {
        public Long mcId, memberId, cardId, createTime;
        public Card card;
        public Integer status = 0;
    }

    public static class MemberCardSwap {
        public Long mcsId, memberId, provideCardId, wantCardId, recipientMemberId, createTime, updateTime;
        public Member member;
        public Card provideCard, wantCard;
        public Integer nums, status = 0;
        public String type, channel;
    }

    public static class MemberAnchor {
        public Long maId, memberId;
        public Integer status;
        public String verifyDesc;
    }

    public static class MemberVerify {
        public Long mvId, memberId, createTime;
        public Integer verifyStatus;
        public String verifyDesc;
        public List<CommonFiles> images = new ArrayList<>();
    }

    public static class VideoChatInfo {
        public Long vciId, chatId, callerId, calleeId, createTime, startTime, endTime;
        public Integer status = 0;
        public Boolean isTrueCall;
    }

    /** A stored report or feedback. */
    public static class Note {
        public Long id, memberId, targetId, createTime;
        public String kind, text;
        public List<Long> fileIds;
    }

    // ---- state ----------------------------------------------------------------------------------

    public final Map<Long, Member> members = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();
    public final Map<Long, CommonFiles> files = new HashMap<>();
    /** The e-mail codes "sent": lower-case address to the last 6-digit code. */
    public final Map<String, String> emailCodes = new HashMap<>();
    final Map<String, Long> codeTimes = new HashMap<>();
    final Map<String, Long> systimes = new HashMap<>();
    public final List<Follow> follows = new ArrayList<>();
    public final List<BlockList> blocks = new ArrayList<>();
    public final List<Note> notes = new ArrayList<>();
    public final List<MemberLikesMatch> likes = new ArrayList<>();
    public final Map<Long, Chat> chats = new LinkedHashMap<>();
    public final List<ChatInfo> messages = new ArrayList<>();
    public final Map<Long, Updates> updates = new LinkedHashMap<>();
    public final List<UpdatesComments> comments = new ArrayList<>();
    public final List<UpdatesAboutMe> aboutMe = new ArrayList<>();
    public final List<MemberGiftLog> giftLogs = new ArrayList<>();
    public final List<MemberGoldCoinRecords> coinRecords = new ArrayList<>();
    public final List<LotteryRecord> lottery = new ArrayList<>();
    public final Map<Long, MemberCardSwap> swaps = new LinkedHashMap<>();
    public final Map<Long, MemberAnchor> anchors = new HashMap<>();
    public final Map<Long, MemberVerify> verifies = new HashMap<>();
    public final Map<Long, VideoChatInfo> videoCalls = new HashMap<>();
    /** Purchases the store reports as paid: purchase token to product id (see registerPurchase). */
    public final Map<String, String> purchases = new HashMap<>();
    final Set<String> redeemed = new HashSet<>();
    /** Agora tokens handed out: token to "memberId:channel". */
    public final Map<String, String> agoraTokens = new HashMap<>();

    // reference data
    public final Map<Long, Location> locations = new LinkedHashMap<>();
    public final List<SexualOrientation> orientations = new ArrayList<>();
    public final List<UpdatesTopic> topics = new ArrayList<>();
    public final List<GiftType> giftTypes = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();

    /** Pushes a chat message to one member's socket connections (set by the socket.io part). */
    public interface Push {
        void push(long memberId, ChatInfo info);
    }

    public volatile Push push;

    final SecureRandom random = new SecureRandom();
    private long seq = 1000;

    // price tables (this stand-in's own)
    static final int VIDEO_UNIT = 10;          // coins per video minute
    static final int DRAWS_PER_DAY = 3;        // lottery

    State() {
        seed();
    }

    // ---- test hooks -----------------------------------------------------------------------------

    /** The store reports token as a paid purchase of productId (the IAP verify endpoints need this). */
    public synchronized void registerPurchase(String token, String productId) {
        purchases.put(token, productId.trim());
    }

    /** The admin's decision on a member's verification request. */
    public synchronized void verify(long memberId, boolean pass) {
        MemberVerify v = verifies.get(memberId);
        if (v != null) v.verifyStatus = pass ? 1 : -1;
        Member m = members.get(memberId);
        if (m != null) m.verified = pass;
    }

    /** Credits coins with a ledger row (test setup; the app itself gets coins only through IAP). */
    public synchronized void grantCoins(long memberId, int coins, String description) {
        coin(members.get(memberId), coins, description, 0, null);
    }

    public synchronized String emailCode(String email) {
        return emailCodes.get(email.trim().toLowerCase());
    }

    public synchronized Member memberByEmail(String email) {
        return byEmail(email);
    }

    // ---- helpers --------------------------------------------------------------------------------

    long next() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String today() {
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    /** Expired VIPs lose the flag. */
    void tick() {
        for (Member m : members.values()) {
            if (m.vip && m.vipExpiresDate != null && m.vipExpiresDate < now()) m.vip = false;
        }
    }

    Member auth(String token) {
        if (token == null) return null;
        Long id = tokens.get(token.trim());
        Member m = id == null ? null : members.get(id);
        return m == null || m.deleted ? null : m;
    }

    String newToken(Member m) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, m.mId);
        return t;
    }

    void revoke(long memberId, String except) {
        tokens.entrySet().removeIf(e -> e.getValue() == memberId && !e.getKey().equals(except));
    }

    Member byEmail(String email) {
        if (email == null) return null;
        for (Member m : members.values()) if (!m.deleted && email.trim().equalsIgnoreCase(m.email)) return m;
        return null;
    }

    /** An active (not deleted) member, or null. */
    Member member(Long id) {
        Member m = id == null ? null : members.get(id);
        return m == null || m.deleted ? null : m;
    }

    Member need(Long id) {
        Member m = member(id);
        if (m == null) throw fail("Member not found");
        return m;
    }

    boolean blocked(long a, long b) {
        for (BlockList bl : blocks) {
            if (!bl.unblocked && ((bl.memberId == a && bl.blockedMemberId == b) || (bl.memberId == b && bl.blockedMemberId == a))) return true;
        }
        return false;
    }

    /** Active members other than me and not blocked either way, in registration order. */
    List<Member> others(Member me) {
        List<Member> out = new ArrayList<>();
        for (Member m : members.values()) if (!m.deleted && !m.mId.equals(me.mId) && !blocked(me.mId, m.mId)) out.add(m);
        return out;
    }

    /** Someone I may deal with: active, not me, not blocked. */
    Member peer(Member me, Long id) {
        Member m = need(id);
        if (m.mId.equals(me.mId)) throw fail("Not possible with yourself");
        if (blocked(me.mId, m.mId)) throw fail("This member is blocked");
        return m;
    }

    boolean follows(long a, long b) {
        for (Follow f : follows) if (f.followMemberId == a && f.followedMemberId == b) return true;
        return false;
    }

    /** Books coins (negative = spend) with a ledger row. */
    void coin(Member m, int delta, String description, int businessType, Long ref) {
        if (delta < 0 && m.coins + delta < 0) throw fail("Not enough coins");
        m.coins += delta;
        MemberGoldCoinRecords r = new MemberGoldCoinRecords();
        r.mgcrId = next();
        r.memberId = m.mId;
        r.coin = (long) delta;
        r.description = description;
        r.createTime = now();
        r.businessType = businessType;
        r.recordType = delta >= 0 ? 0 : 1;
        r.referenceId = ref;
        coinRecords.add(r);
    }

    /** Role label ("MALE", "Female", "COUPLE"...) to 0/1/2, -1 when unknown. */
    static int role(String label) {
        String u = label == null ? "" : label.trim().toUpperCase();
        if (u.startsWith("FEMALE") || u.startsWith("WOMAN") || u.equals("1")) return 1;
        if (u.startsWith("MALE") || u.startsWith("MAN") || u.equals("0")) return 0;
        if (u.startsWith("COUPLE") || u.equals("2")) return 2;
        return -1;
    }

    /** Sets locationId and the three fullLocation* texts from a county id. */
    void setLocation(Member m, Long countyId) {
        Location c = countyId == null ? null : locations.get(countyId);
        if (c == null || c.type != 2) throw fail("Please choose a valid location");
        Location s = locations.get(c.parentId), k = locations.get(s.parentId);
        m.locationId = c.locaId;
        m.fullLocationIds = "[" + k.locaId + "," + s.locaId + "," + c.locaId + "]";
        m.fullLocationNames = StubServer.GSON.toJson(new String[]{k.name, s.name, c.name});
        m.fullLocationShortNames = StubServer.GSON.toJson(new String[]{k.shortName, s.shortName, c.shortName});
    }

    void setLookingFor(Member m, List<String> labels) {
        m.lookingFor.clear();
        for (String l : labels) {
            int r = role(l);
            if (r < 0) throw fail("Unknown role: " + l);
            MemberLookingFor f = new MemberLookingFor();
            f.rlatId = next();
            f.memberId = m.mId;
            f.roleType = r;
            m.lookingFor.add(f);
        }
    }

    SexualOrientation orientation(Long id) {
        for (SexualOrientation o : orientations) if (id != null && o.soId == id.intValue()) return o;
        return null;
    }

    /** The chat if I belong to it. */
    Chat chatOf(Long chatId, Member me) {
        Chat c = chatId == null ? null : chats.get(chatId);
        if (c == null || c.deleted || chatMember(c, me.mId) == null) throw fail("Chat not found");
        return c;
    }

    static ChatMember chatMember(Chat c, long memberId) {
        for (ChatMember cm : c.chatMembers) if (cm.memberId == memberId) return cm;
        return null;
    }

    /** The other member of a 1:1 chat. */
    Member other(Chat c, long me) {
        for (ChatMember cm : c.chatMembers) if (cm.memberId != me) return members.get(cm.memberId);
        return null;
    }

    /** Appends a message: counters for the others, last message, push to the others (and to the sender if echo). */
    ChatInfo post(Chat c, Member from, int type, String content, String extras, boolean echo) {
        ChatInfo ci = new ChatInfo();
        ci.ciId = next();
        ci.id = ci.ciId;
        ci.chatId = c.cId;
        ci.memberId = from.mId;
        ci.member = from;
        ci.contentType = type;
        ci.content = content;
        ci.extras = extras;
        ci.createTime = now();
        messages.add(ci);
        c.lastChatInfo = ci;
        c.lastChatInfoId = ci.ciId;
        for (ChatMember cm : c.chatMembers) {
            if (cm.memberId.equals(from.mId)) {
                cm.lastSendTime = ci.createTime;
            } else {
                cm.notReadInfoCounts++;
            }
            Push p = push;
            if (p != null && (echo || !cm.memberId.equals(from.mId))) p.push(cm.memberId, ci);
        }
        return ci;
    }

    // ---- seed: reference data only --------------------------------------------------------------

    private void seed() {
        Object[][] tree = {
                {"United States", "US", new Object[][]{
                        {"California", "CA", new String[]{"Los Angeles", "San Francisco", "San Diego"}},
                        {"New York", "NY", new String[]{"Kings", "Queens", "New York County"}},
                        {"Texas", "TX", new String[]{"Harris", "Dallas", "Travis"}}}},
                {"United Kingdom", "GB", new Object[][]{
                        {"England", "ENG", new String[]{"Greater London", "West Midlands"}},
                        {"Scotland", "SCT", new String[]{"Glasgow City", "City of Edinburgh"}}}},
                {"Canada", "CA", new Object[][]{
                        {"Ontario", "ON", new String[]{"Toronto", "Ottawa"}}}}};
        long id = 1;
        int cs = 0;
        for (Object[] country : tree) {
            Location k = loc(id++, null, (String) country[0], (String) country[1], 0, cs++, (String) country[1]);
            int ss = 0;
            for (Object[] state : (Object[][]) country[2]) {
                Location s = loc(id++, k.locaId, (String) state[0], (String) state[1], 1, ss++, k.countryCode);
                int ns = 0;
                for (String county : (String[]) state[2]) loc(id++, s.locaId, county, county, 2, ns++, k.countryCode);
            }
        }
        String[] so = {"Straight", "Gay", "Lesbian", "Bisexual", "Pansexual", "Asexual", "Queer"};
        for (int i = 0; i < so.length; i++) {
            SexualOrientation o = new SexualOrientation();
            o.soId = i + 1;
            o.name = so[i];
            orientations.add(o);
        }
        Object[][] tp = {{"Games", 0}, {"Events", 1}, {"Travel", 0}, {"Daily", 0}};
        for (int i = 0; i < tp.length; i++) {
            UpdatesTopic t = new UpdatesTopic();
            t.utId = (long) i + 1;
            t.name = (String) tp[i][0];
            t.type = (Integer) tp[i][1];
            topics.add(t);
        }
        Object[][] gifts = {{"Rose", "rose", 1}, {"Heart", "heart", 5}, {"Kiss", "kiss", 10}, {"Cake", "cake", 20},
                {"Ring", "ring", 50}, {"Crown", "crown", 100}, {"Car", "car", 200}, {"Yacht", "yacht", 500}};
        for (int i = 0; i < gifts.length; i++) {
            GiftType g = new GiftType();
            g.gtId = (long) i + 1;
            g.sortId = i + 1;
            g.name = (String) gifts[i][0];
            g.icon = (String) gifts[i][1];
            g.unitPrice = (Integer) gifts[i][2];
            giftTypes.add(g);
        }
        String[] regular = {"Dragon", "Griffin", "Cyclops", "Chimera", "Cerberus", "Centaur", "Phoenix", "Wingedlion", "Unicorn"};
        for (int i = 0; i < regular.length; i++) card(i + 1, regular[i], "NORMAL");
        card(10, "Lucifer", "RED_JOKER");
        card(11, "Seraph", "BLACK_JOKER");
    }

    private Location loc(long id, Long parent, String name, String shortName, int type, int sort, String cc) {
        Location l = new Location();
        l.locaId = id;
        l.parentId = parent;
        l.name = name;
        l.shortName = shortName;
        l.type = type;
        l.sortId = sort;
        l.countryCode = cc;
        l.firstLetter = name.substring(0, 1);
        locations.put(id, l);
        return l;
    }

    private void card(long id, String name, String type) {
        Card c = new Card();
        c.cId = id;
        c.name = name;
        c.type = type;
        cards.add(c);
    }
}
