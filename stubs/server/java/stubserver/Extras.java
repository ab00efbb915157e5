// Part of the stand-in for the app's server (stubs/server): lottery (server.md §10) and gifts,
// coins and in-app purchases (§12). IAP verify credits only purchases registered as paid
// (State.registerPurchase); nothing is paid by default.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.State.GiftType;
import stubserver.State.LotteryRecord;
import stubserver.State.Member;
import stubserver.State.MemberGiftLog;
import stubserver.State.MemberGoldCoinRecords;
import stubserver.StubServer.Req;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

class Extras {
    /** Coin business types in the ledger. */
    static final int GIFT = 1, CARD = 2, VIDEO = 3, PURCHASE = 4;

    static void register(StubServer s) {
        State st = s.state;

        // ---- lottery: best number per member today ----
        s.on("/api/member/lottery/list/get.json", r -> {
            Map<Long, LotteryRecord> best = new HashMap<>();
            for (LotteryRecord l : st.lottery) {
                LotteryRecord b = best.get(l.memberId);
                if (l.day.equals(State.today()) && st.member(l.memberId) != null && (b == null || l.number > b.number)) best.put(l.memberId, l);
            }
            List<LotteryRecord> all = new ArrayList<>(best.values());
            all.sort((a, b) -> a.number.equals(b.number) ? Long.compare(a.createTime, b.createTime) : b.number - a.number);
            int max = Math.max(1, r.num("maxRanking", 50)), mine = 0;
            for (int i = 0; i < all.size(); i++) if (all.get(i).memberId.equals(r.me.mId)) mine = i < max ? i + 1 : -1;
            return obj("lotteryRecords", all.subList(0, Math.min(max, all.size())), "myRanking", mine);
        });

        s.on("/api/member/lottery/my/list.json", r -> {
            List<LotteryRecord> mine = myDraws(st, r.me);
            return obj("myLotteryRecords", mine, "remainingLotteryTimes", State.DRAWS_PER_DAY - mine.size());
        });

        s.on("/api/member/lottery/lottery.json", r -> {
            if (myDraws(st, r.me).size() >= State.DRAWS_PER_DAY) throw fail("No draws left today");
            LotteryRecord l = new LotteryRecord();
            l.lrId = st.next();
            l.memberId = r.me.mId;
            l.member = r.me;
            l.number = 1 + st.random.nextInt(999);
            l.createTime = State.now();
            l.day = State.today();
            st.lottery.add(l);
            return obj("number", l.number);
        });

        // ---- gifts and coins ----
        s.on("/api/member/gift/send.json", r -> {
            Member to = st.peer(r.me, r.id("receiveMemberId"));
            GiftType g = null;
            for (GiftType t : st.giftTypes) if (t.gtId.equals(r.optId("giftTypeId"))) g = t;
            if (g == null) throw fail("Unknown gift");
            int n = r.num("sendNumber", 1);
            if (n < 1) throw fail("Invalid number of gifts");
            MemberGiftLog log = new MemberGiftLog();
            log.mglId = st.next();
            st.coin(r.me, -g.unitPrice * n, "Sent " + n + " x " + g.name + " to " + to.nickname, GIFT, log.mglId);
            log.sendMemberId = r.me.mId;
            log.receiveMemberId = to.mId;
            log.giftTypeId = g.gtId;
            log.giftType = g;
            log.sendNumber = n;
            log.originalUnitPrice = log.actualUnitPrice = g.unitPrice;
            log.originalTotalPrice = log.actualTotalPrice = g.unitPrice * n;
            log.createTime = State.now();
            st.giftLogs.add(log);
            return ok("Gift sent");
        });

        s.on("/api/member/gift/list/get.json", r -> {
            boolean sent = r.bool("getSendedList");
            List<MemberGiftLog> out = new ArrayList<>();
            for (int i = st.giftLogs.size() - 1; i >= 0; i--) {
                MemberGiftLog g = st.giftLogs.get(i);
                if (!(sent ? g.sendMemberId : g.receiveMemberId).equals(r.me.mId)) continue;
                g.sendMember = st.members.get(g.sendMemberId);
                g.receiveMember = st.members.get(g.receiveMemberId);
                if (!(sent ? g.receiveMember : g.sendMember).deleted) out.add(g);
            }
            return obj("giftList", r.page(out));
        });

        s.on("/api/coin/total", r -> obj("coins", r.me.coins));

        s.on("/api/coin/records", r -> {
            List<MemberGoldCoinRecords> out = new ArrayList<>();
            for (int i = st.coinRecords.size() - 1; i >= 0; i--) {
                if (st.coinRecords.get(i).memberId.equals(r.me.mId)) out.add(st.coinRecords.get(i));
            }
            return obj("records", r.page(out));
        });

        // ---- in-app purchases ----
        s.on("/api/android/one-time-iap/order/verify", r -> {
            String product = redeem(st, r, r.need("productId", "productId"));
            Matcher coins = Pattern.compile("^card_coins_(\\d+)$").matcher(product);
            Matcher minutes = Pattern.compile("^sudi_video_chat_duration_(\\d+)m$").matcher(product);
            if (coins.matches()) {
                st.coin(r.me, Integer.parseInt(coins.group(1)), "Bought " + coins.group(1) + " coins", PURCHASE, null);
            } else if (minutes.matches()) {
                r.me.videoSeconds += Long.parseLong(minutes.group(1)) * 60;
                r.me.boughtVideo = true;
            } else {
                throw fail("Unknown product");
            }
            st.redeemed.add(r.s("token"));
            return ok("Purchase completed");
        });

        s.on("/api/android/iap/order/verify.json", r -> {
            String product = redeem(st, r, r.need("subscriptionId", "subscriptionId"));
            // Only the premium subscriptions (sudi_premium_<n>_month[s], BillingClientLifecycle.PREMIUM_IDS).
            Matcher months = Pattern.compile("^sudi_premium_(\\d+)_months?$").matcher(product);
            if (!months.matches()) throw fail("Unknown product");
            int n = Integer.parseInt(months.group(1));
            long from = r.me.vip && r.me.vipExpiresDate != null ? Math.max(State.now(), r.me.vipExpiresDate) : State.now();
            r.me.vipExpiresDate = java.time.Instant.ofEpochMilli(from).atZone(java.time.ZoneOffset.UTC).plusMonths(n).toInstant().toEpochMilli();
            r.me.vip = true;
            st.redeemed.add(r.s("token"));
            return ok("You are now a premium member");
        });
    }

    /** Checks that the purchase token is a paid, unredeemed purchase of this product. */
    private static String redeem(State st, Req r, String product) {
        String token = r.need("token", "token");
        product = product.trim();
        if (!product.equals(st.purchases.get(token)) || st.redeemed.contains(token)) throw fail("Purchase could not be verified");
        return product;
    }

    private static List<LotteryRecord> myDraws(State st, Member me) {
        List<LotteryRecord> out = new ArrayList<>();
        for (LotteryRecord l : st.lottery) if (l.memberId.equals(me.mId) && l.day.equals(State.today())) out.add(l);
        return out;
    }
}
