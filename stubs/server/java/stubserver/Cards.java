// Part of the stand-in for the app's server (stubs/server): cards, boxes, swaps and jokers.
// Prices are this stand-in's own.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.State.Card;
import stubserver.State.Member;
import stubserver.State.MemberCard;
import stubserver.State.MemberCardSwap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

class Cards {
    /** Box levels: cards drawn and coin price. */
    static final String[] LEVELS = {"ONE_CARD", "THREE_CARDS", "FIVE_CARDS"};
    static final int[] LEVEL_CARDS = {1, 3, 5}, LEVEL_PRICE = {10, 27, 40};
    /** Coins credited for exchanging a joker. */
    static final int RED_JOKER_COINS = 100, BLACK_JOKER_COINS = 80;

    static void register(StubServer s) {
        State st = s.state;

        s.on("/api/member/card/list/", r -> {
            Member m = st.need(r.tailId());
            List<Card> out = new ArrayList<>();
            for (Card c : st.cards) out.add(counted(c, count(m, c.cId)));
            return obj("cards", out);
        });

        s.on("/api/member/card/swap/list", r -> {
            List<Long> provide = r.ids("provideCardIdsStr");
            List<MemberCardSwap> out = new ArrayList<>();
            for (MemberCardSwap w : open(st, r.me)) if (provide.isEmpty() || provide.contains(w.provideCardId)) out.add(w);
            return obj("cardSwaps", r.page(out));
        });

        s.on("/api/member/card/swap/group-list", r -> {
            List<Card> out = new ArrayList<>();
            for (Card c : st.cards) {
                int n = 0;
                for (MemberCardSwap w : open(st, r.me)) if (w.provideCardId.equals(c.cId)) n++;
                out.add(counted(c, n));
            }
            return obj("cards", out);
        });

        s.on("/api/member/card/swap/add", r -> {
            String type = r.need("type", "type").toUpperCase();
            if (!type.equals("GIVE") && !type.equals("SWAP")) throw fail("Unknown swap type");
            int nums = r.num("nums", 1);
            if (nums < 1) throw fail("Invalid number of cards");
            Card give = card(st, r.optId("provideCardId"));
            Member to = type.equals("GIVE") || r.optId("recipientMemberId") != null ? st.peer(r.me, r.id("recipientMemberId")) : null;
            Card want = type.equals("SWAP") ? card(st, r.optId("wantCardId")) : null;
            take(r.me, give.cId, nums);
            MemberCardSwap w = new MemberCardSwap();
            w.mcsId = st.next();
            w.memberId = r.me.mId;
            w.member = r.me;
            w.type = type;
            w.channel = to != null && r.s("channel") == null ? "PRIVATE" : r.s("channel") == null ? "PUBLIC" : r.s("channel").toUpperCase();
            w.nums = nums;
            w.provideCardId = give.cId;
            w.provideCard = give;
            w.wantCardId = want == null ? null : want.cId;
            w.wantCard = want;
            w.recipientMemberId = to == null ? null : to.mId;
            w.createTime = w.updateTime = State.now();
            if (type.equals("GIVE")) {
                add(to, give.cId, nums);
                w.status = 1;
            }
            st.swaps.put(w.mcsId, w);
            return ok(type.equals("GIVE") ? "Card sent" : "Swap offer published");
        });

        s.on("/api/member/card/swap/complete/", r -> {
            MemberCardSwap w = st.swaps.get(r.tailId());
            if (w == null || w.status != 0 || !"SWAP".equals(w.type)) throw fail("This offer is no longer available");
            if (w.memberId.equals(r.me.mId)) throw fail("This is your own offer");
            if (w.recipientMemberId != null && !w.recipientMemberId.equals(r.me.mId)) throw fail("This offer is not for you");
            Member owner = st.peer(r.me, w.memberId);
            take(r.me, w.wantCardId, w.nums);
            add(owner, w.wantCardId, w.nums);
            add(r.me, w.provideCardId, w.nums);
            w.status = 1;
            w.recipientMemberId = r.me.mId;
            w.updateTime = State.now();
            return ok("Cards exchanged");
        });

        s.on("/api/member/card/exchange/", r -> {
            Card c = card(st, r.tailId());
            int coins = "RED_JOKER".equals(c.type) ? RED_JOKER_COINS : "BLACK_JOKER".equals(c.type) ? BLACK_JOKER_COINS : 0;
            if (coins == 0) throw fail("Only jokers can be exchanged");
            take(r.me, c.cId, 1);
            st.coin(r.me, coins, "Exchanged " + c.name + " for coins", Extras.CARD, c.cId);
            return ok("Exchanged for " + coins + " coins");
        });

        s.on("/api/member/card/buy", r -> {
            int level = java.util.Arrays.asList(LEVELS).indexOf(r.s("level"));
            if (level < 0) throw fail("Unknown box");
            st.coin(r.me, -LEVEL_PRICE[level], "Bought a box of " + LEVEL_CARDS[level] + " cards", Extras.CARD, null);
            List<MemberCard> out = new ArrayList<>();
            for (int i = 0; i < LEVEL_CARDS[level]; i++) {
                Card c = st.cards.get(st.random.nextInt(9));
                add(r.me, c.cId, 1);
                MemberCard mc = new MemberCard();
                mc.mcId = st.next();
                mc.memberId = r.me.mId;
                mc.cardId = c.cId;
                mc.card = c;
                mc.createTime = State.now();
                out.add(mc);
            }
            return ok("Success", obj("cards", out));
        });

        // Nine different regular cards make one joker: the kind the member has fewer of (red first).
        s.on("/api/member/card/composite", r -> {
            for (int i = 0; i < 9; i++) {
                if (count(r.me, st.cards.get(i).cId) < 1) throw fail("You need one of each of the 9 cards");
            }
            for (int i = 0; i < 9; i++) take(r.me, st.cards.get(i).cId, 1);
            Card red = st.cards.get(9), black = st.cards.get(10);
            Card joker = count(r.me, black.cId) < count(r.me, red.cId) ? black : red;
            add(r.me, joker.cId, 1);
            return ok("You got " + joker.name + "!");
        });

        s.on("/api/member/card/member/recommend", r -> {
            List<Member> others = st.others(r.me);
            if (others.isEmpty()) throw fail("No member to recommend yet");
            return Members.view(st, r.me, others.get(st.random.nextInt(others.size())));
        });
    }

    /** Open public swap offers (and private ones for me), newest first, no blocked owners. */
    private static List<MemberCardSwap> open(State st, Member me) {
        List<MemberCardSwap> out = new ArrayList<>();
        for (MemberCardSwap w : st.swaps.values()) {
            if (w.status != 0 || !"SWAP".equals(w.type) || st.member(w.memberId) == null || st.blocked(me.mId, w.memberId)) continue;
            if ("PUBLIC".equals(w.channel) || me.mId.equals(w.recipientMemberId) || me.mId.equals(w.memberId)) out.add(0, w);
        }
        return out;
    }

    private static Card card(State st, Long id) {
        for (Card c : st.cards) if (c.cId.equals(id)) return c;
        throw fail("Unknown card");
    }

    private static Card counted(Card c, int n) {
        Card x = new Card();
        x.cId = c.cId;
        x.name = c.name;
        x.type = c.type;
        x.cardNums = n;
        return x;
    }

    static int count(Member m, Long cardId) {
        return m.cards.getOrDefault(cardId, 0);
    }

    static void add(Member m, Long cardId, int n) {
        m.cards.put(cardId, count(m, cardId) + n);
    }

    static void take(Member m, Long cardId, int n) {
        if (count(m, cardId) < n) throw fail("You don't have enough of this card");
        add(m, cardId, -n);
    }
}
