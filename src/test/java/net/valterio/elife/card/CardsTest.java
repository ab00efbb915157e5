/*
 * Tests the cards feature: the cards home with its three tabs, buying boxes, combining cards into
 * a joker and exchanging it for coins, the swap market, and giving a card in chat. Tests seed the
 * stub server by writing server().state directly (own, grantCoins) or by calling its endpoints as
 * another member (offer, call). They then drive screens through Robolectric and compare what is
 * shown with counts read back from that same state. All access to the state is synchronized on it.
 * Tests also hold that lock on purpose to keep the server from answering while the app leaves a
 * screen or drops a request. awaitLater keeps the main looper's clock running while polling,
 * because results arrive on OkHttp threads and then through delayed main-thread posts.
 */
package net.valterio.elife.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.bean.Card;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberCard;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.view.card.CardHomeActivity;
import net.valterio.elife.view.card.box.BoxFragment;
import net.valterio.elife.view.card.box.BuyCardResultActivity;
import net.valterio.elife.view.card.cards.CardSwapListActivity;
import net.valterio.elife.view.card.cards.CardSwapListFragment;
import net.valterio.elife.view.card.cards.ChooseCardsDialogActivity;
import net.valterio.elife.view.card.cards.FindFragment;
import net.valterio.elife.view.card.cards.adapter.MemberCardRecyclerAdapter;
import net.valterio.elife.view.card.me.MeCardListFragment;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.State;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Cards home, boxes, my cards and the swap market (card ids are the server's seed: 1 Dragon .. 9 Unicorn). */
@RunWith(ElifeTestRunner.class)
public class CardsTest {
    /**
     * Card ids from the server's seed. LUCIFER (10) is the joker that combining all nine makes.
     */
    private static final long DRAGON = 1, GRIFFIN = 2, CYCLOPS = 3, CENTAUR = 6, PHOENIX = 7, UNICORN = 9, LUCIFER = 10;

    @Test
    public void cardsHomeFromTheMenuOpensTheMarketForAWantedCard() {
        // The trader owns one Phoenix and offers it for a Dragon, so the Phoenix market has at
        // least one open offer.
        long trader = registerMember(newEmail(), "secret1", "Trader", "MALE");
        own(trader, PHOENIX, 1);
        offer(trader, PHOENIX, DRAGON);
        ActivityController<CardHomeActivity> screen = cardsHome(member("Seeker"));
        CardHomeActivity home = screen.get();
        RecyclerView grid = (RecyclerView) home.findFragment.getView();
        awaitLater(() -> grid.getAdapter() != null);
        // The grid lists the nine seeded cards.
        assertEquals(9, grid.getAdapter().getItemCount());
        View phoenix = row(grid, "Phoenix");
        // Each name carries the number of open offers providing that card, here matched against
        // the server's count from openOffers.
        assertEquals("Phoenix(" + openOffers(PHOENIX) + ")", text(phoenix.findViewById(R.id.tv_name)));
        phoenix.performClick();
        CardSwapListActivity market = launch(nextStarted());
        awaitLater(() -> market.vpMain.getAdapter() != null);
        // The market opens on the tab of the tapped card.
        assertEquals("Phoenix", market.vpMain.getAdapter().getPageTitle(market.vpMain.getCurrentItem()));
        CardSwapListFragment list = tab(market);
        awaitLater(() -> list.adapter != null && list.swaps.size() == openOffers(PHOENIX));
        assertEquals("Trader", list.swaps.get(0).getMember().getNickname());

        // Tab 1 is the boxes and tab 2 is my cards. Switching hides the other fragments rather
        // than removing them.
        home.bottomNavigationBar.selectTab(1);
        idle(100);
        assertTrue(home.boxFragment.isVisible() && home.findFragment.isHidden());
        home.bottomNavigationBar.selectTab(2);
        idle(100);
        assertTrue(home.meCardListFragment.isVisible() && home.boxFragment.isHidden());

        // Recreated (a rotation), the screen takes its tabs back and shows only the Cards tab again.
        awaitNetworkIdle();
        CardHomeActivity rotated = screen.recreate().get();
        idle(100);
        // Counts tab fragments of any of the three types after recreation. Exactly three means
        // none were added again beside the restored ones, and one shown means only the Cards tab
        // is visible.
        int tabs = 0, shown = 0;
        for (Fragment f : rotated.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment || f instanceof BoxFragment || f instanceof MeCardListFragment) tabs++;
            if (f.isVisible()) shown++;
        }
        assertEquals(3, tabs);
        assertEquals(1, shown);
        assertTrue(rotated.findFragment.isVisible() && rotated.boxFragment.isAdded() && rotated.meCardListFragment.isAdded());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBoxCostsCoinsAndRevealsTheDrawnCardsAndMembersToMeet() {
        // Another member is registered, so the draw has someone other than the buyer to reveal.
        registerMember(newEmail(), "secret1", "Someone", "FEMALE");
        long me = member("Buyer");
        // 30 coins: the three-box leaves 3, so it costs 27. The one-box refused later therefore
        // costs more than 3.
        server().state.grantCoins(me, 30, "test coins");
        CardHomeActivity home = openCards(me);
        home.bottomNavigationBar.selectTab(1);
        idle(100);
        home.boxFragment.rvThreeBox.performClick();
        // The reveal screen starts only after the purchase answer, so the start is awaited rather
        // than read at once.
        Intent reveal = awaitStarted();
        assertEquals(3, coins(me));
        assertEquals(3, owned(me));
        BuyCardResultActivity result = launch(reveal);
        // The VideoView is never prepared here, so the prepared callback is called by hand to let
        // the screen lay out the cards.
        Shadows.shadowOf(result.videoView).getOnPreparedListener().onPrepared(null);
        awaitLater(() -> result.llCardItem.getChildCount() == 3);
        // The drawn cards travel in the "CARDS" extra. Each must be among the buyer's holdings on
        // the server and show the art DataUtils picks for its name.
        List<MemberCard> drawn = (List<MemberCard>) reveal.getSerializableExtra("CARDS");
        for (int i = 0; i < 3; i++) {
            assertTrue(count(me, drawn.get(i).getCardId()) > 0);
            View pic = result.llCardItem.getChildAt(i).findViewById(R.id.iv_card_pic);
            assertEquals(DataUtils.getCardTopDrawable(drawn.get(i).getCard().getName()), Shadows.shadowOf(pic.getBackground()).getCreatedFromResId());
        }
        // The second card is tapped before the first has turned: both answers are in before the
        // screen moves on, and both cards turn into members.
        result.llCardItem.getChildAt(0).findViewById(R.id.iv_card_pic).performClick();
        result.llCardItem.getChildAt(1).findViewById(R.id.iv_card_pic).performClick();
        // Spins for up to 10 seconds until OkHttp has no running calls, so both card answers have
        // come back before awaitLater lets the main looper deliver them.
        for (long end = System.currentTimeMillis() + 10000; okHttp().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        awaitLater(() -> result.llCardItem.getChildAt(0).findViewById(R.id.name_view) != null
                && result.llCardItem.getChildAt(1).findViewById(R.id.name_view) != null);
        View memberView = result.llCardItem.getChildAt(0);
        memberView.findViewById(R.id.ll_member_info).performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile's "memberId" is looked up on the server. Its nickname matches the one shown,
        // and it is not the buyer.
        State.Member shown = server().state.members.get(profile.getLongExtra("memberId", -1));
        assertEquals(text(memberView.findViewById(R.id.name_view)), shown.nickname);
        assertTrue(shown.mId != me);
        memberView.findViewById(R.id.btn_message).performClick();
        // The chat id comes from the network, so the chat start has to be awaited.
        Intent chat = awaitStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getLongExtra("chatId", -1) > 0);

        // 3 coins left: the next box is refused and nothing is charged.
        idle(100);
        home.boxFragment.rvOneBox.performClick();
        await(() -> "Not enough coins".equals(toast()));
        assertEquals(3, coins(me));
    }

    @Test
    public void myCardsCombineIntoAJokerThatExchangesForCoins() {
        long me = member("Collector");
        // Two Dragons and one of every other card: combining takes one of each and leaves one
        // Dragon, so the count goes from (9/9) to (1/9).
        for (long c = DRAGON; c <= UNICORN; c++) own(me, c, c == DRAGON ? 2 : 1);
        CardHomeActivity home = openCards(me);
        home.bottomNavigationBar.selectTab(2);
        idle(100);
        View mine = home.meCardListFragment.getView();
        TextView combine = mine.findViewById(R.id.tv_combine_info);
        TextView red = mine.findViewById(R.id.tv_red_joker_card_name);
        awaitLater(() -> text(combine).endsWith("(9/9)"));
        RecyclerView grid = mine.findViewById(R.id.recyclerView);
        assertEquals(R.drawable.ic_card_me_griffin, art(row(grid, "Griffin")));
        mine.findViewById(R.id.iv_composite).performClick();
        awaitLater(() -> text(combine).endsWith("(1/9)") && text(red).equals("Lucifer(1)"));
        // Cerberus is now at 0, so its gray art is shown.
        assertEquals(R.drawable.ic_card_me_cerberus_gray, art(row(grid, "Cerberus")));
        assertEquals("You got Lucifer!", toast());
        assertEquals(1, count(me, LUCIFER));

        // Exchanging the single joker brings the count to Lucifer(0) and the coins to 100.
        mine.findViewById(R.id.iv_red_joker_card).performClick();
        awaitLater(() -> text(red).equals("Lucifer(0)"));
        assertEquals(100, coins(me));

        // The rules: nine different cards to combine, and only a joker I own can be exchanged.
        mine.findViewById(R.id.iv_composite).performClick();
        // Only a Dragon is left, so combining is refused with a toast. With no joker owned, the
        // exchange is refused too.
        await(() -> "You need one of each of the 9 cards".equals(toast()));
        mine.findViewById(R.id.iv_red_joker_card).performClick();
        await(() -> "You don't have enough of this card".equals(toast()));
        assertEquals(100, coins(me));
    }

    @Test
    public void completingASwapExchangesBothMembersCards() {
        long trader = registerMember(newEmail(), "secret1", "Swapper", "MALE");
        // Two Unicorns back two offers, each wanting a Griffin. The taker owns only one Griffin,
        // so only the first offer can complete.
        own(trader, UNICORN, 2);
        long first = offer(trader, UNICORN, GRIFFIN), second = offer(trader, UNICORN, GRIFFIN);
        long me = member("Taker");
        own(me, GRIFFIN, 1);
        CardSwapListFragment list = openMarket(me, UNICORN);
        awaitLater(() -> list.adapter != null && list.swaps.size() == openOffers(UNICORN));
        int before = list.swaps.size();
        clickOffer(list, first);
        // The swap is done on the server once the trader holds the Griffin.
        awaitLater(() -> count(trader, GRIFFIN) == 1);
        assertEquals(0, count(me, GRIFFIN));
        assertEquals(1, count(me, UNICORN));
        // The list loads again from the first page: the taken offer is gone, the other stays.
        awaitLater(() -> list.swaps.size() == before - 1);
        assertTrue(indexOf(list, second) >= 0);

        clickOffer(list, second);
        // The taker has no Griffin left, so the server refuses. The offer stays open, with status
        // 0.
        awaitLater(() -> "You don't have enough of this card".equals(tip(list.getActivity())));
        assertEquals(0, server().state.swaps.get(second).status.intValue());
    }

    @Test
    public void leavingWhileABoxACombineAJokerOrASwapIsPendingKeepsWhatTheServerDid() {
        long trader = registerMember(newEmail(), "secret1", "Owner", "FEMALE");
        long me = member("Leaver");
        // 10 coins and one card after a single box, so here a one-box costs 10 and draws one card.
        server().state.grantCoins(me, 10, "test coins");
        ActivityController<CardHomeActivity> screen = cardsHome(me);
        screen.get().bottomNavigationBar.selectTab(1);
        idle(100);
        awaitNetworkIdle();
        screen.get().boxFragment.rvOneBox.performClick();
        // The screen is destroyed right after the click. Waiting for the network afterwards shows
        // that the server still charged and delivered.
        leave(screen);
        awaitNetworkIdle();
        assertEquals(0, coins(me));
        assertEquals(1, owned(me));

        // One of each card makes the combine possible. The loop combines on the first pass and
        // exchanges the new joker on the second, each on a fresh screen that is left at once.
        for (long c = DRAGON; c <= UNICORN; c++) own(me, c, 1);
        for (int i = 0; i < 2; i++) {
            screen = cardsHome(me);
            screen.get().bottomNavigationBar.selectTab(2);
            idle(100);
            awaitNetworkIdle();
            // First the combine, then the exchange of the joker it made.
            screen.get().meCardListFragment.getView().findViewById(i == 0 ? R.id.iv_composite : R.id.iv_red_joker_card).performClick();
            leave(screen);
            awaitNetworkIdle();
        }
        assertEquals(0, count(me, LUCIFER));
        assertEquals(100, coins(me));

        own(trader, UNICORN, 1);
        long id = offer(trader, UNICORN, GRIFFIN);
        own(me, GRIFFIN, 1);
        ActivityController<CardSwapListActivity> market = market(me, UNICORN);
        CardSwapListFragment list = tab(market.get());
        awaitLater(() -> list.adapter != null && indexOf(list, id) >= 0);
        // The server holds its answer until the user has left.
        synchronized (server().state) {
            clickOffer(list, id);
            leave(market);
        }
        awaitNetworkIdle();
        // The swap went through on the server even though the market was gone when the answer came
        // back.
        assertEquals(1, count(me, UNICORN));
    }

    @Test
    public void theMarketLetsGoOfItsLoadingDialogWhenTheCardsFailToLoad() {
        // Logging in and letting the network settle first keeps cancelAll from dropping the login
        // requests.
        logInAs(member("Offline"));
        awaitNetworkIdle();
        CardSwapListActivity market;
        // The server holds the answer while the request is dropped, as when the network goes.
        synchronized (server().state) {
            market = Robolectric.buildActivity(CardSwapListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CardSwapListActivity.class)).setup().get();
            // The card load is blocked behind the lock, so cancelAll drops it while it is still in
            // flight. Afterwards no tabs were built and no tip dialog is left showing.
            okHttp().dispatcher().cancelAll();
        }
        awaitNetworkIdle();
        assertNull(market.vpMain.getAdapter());
        assertNull(tip(market));
    }

    @Test
    public void offersPageInAsTheListLoadsMore() {
        long trader = registerMember(newEmail(), "secret1", "Bulk", "COUPLE");
        own(trader, CENTAUR, 12);
        // Twelve offers: the first page brings at least 10, and scrolling far down loads the rest.
        for (int i = 0; i < 12; i++) offer(trader, CENTAUR, DRAGON);
        CardSwapListFragment list = openMarket(member("Browser"), CENTAUR);
        awaitLater(() -> list.adapter != null && list.swaps.size() >= 10);
        list.recyclerView.scrollBy(0, 100000);
        awaitLater(() -> list.swaps.size() == openOffers(CENTAUR));
        list.recyclerView.scrollToPosition(list.swaps.size() - 1);
        idle(500);
        // After scrolling to the end, the adapter holds every loaded offer and the last one has a
        // bound row.
        assertEquals(list.swaps.size(), list.adapter.getItemCount());
        assertNotNull(list.recyclerView.findViewHolderForAdapterPosition(list.swaps.size() - 1));
    }

    @Test
    public void offersCanBeReportedAndTheirMembersBlocked() {
        long trader = registerMember(newEmail(), "secret1", "Rude", "MALE");
        own(trader, CYCLOPS, 1);
        long id = offer(trader, CYCLOPS, DRAGON);
        long me = member("Reporter");
        CardSwapListFragment list = openMarket(me, CYCLOPS);
        awaitLater(() -> list.adapter != null && indexOf(list, id) >= 0);
        // Menu item 0 opens a report dialog. Sending it empty only gives a toast, and the typed
        // text is then stored on the server as a note.
        menu(list, id, 0);
        Dialog report = ShadowDialog.getLatestDialog();
        clickText(report.getWindow().getDecorView(), "Send");
        assertEquals("Please enter the report content", toast());
        ((EditText) find(report.getWindow().getDecorView(), EditText.class)).setText("spam offers");
        clickText(report.getWindow().getDecorView(), "Send");
        await(() -> hasReport(me, trader, "spam offers"));

        // Menu item 1 blocks the offer's member.
        menu(list, id, 1);
        awaitLater(() -> blocked(me, trader));
    }

    @Test
    public void aCardChosenInChatIsGivenToThePeer() {
        long friend = registerMember(newEmail(), "secret1", "Friend", "FEMALE");
        long me = member("Giver");
        own(me, PHOENIX, 1);
        logInAs(me);
        Member peer = new Member();
        peer.setMId(friend);
        peer.setNickname("Friend");
        // The chat id is made by calling the server directly as the giver. The regex keeps only
        // the digits after "chatId":.
        String chatId = call("GET", "/api/chat/chat-id/generate/" + friend, null, me).replaceAll(".*\"chatId\":(\\d+).*", "$1");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatId", Long.parseLong(chatId)).putExtra("memberInfo", peer)).setup().get();
        // The extra panel is opened first, because the send-card button is reached through it.
        chat.addOtherBtn.performClick();
        idle(100);
        chat.findViewById(R.id.msg_send_card).performClick();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        ChooseCardsDialogActivity chooser = launch(asked.intent);
        // The chooser's grid is the content view's first child. It has one row because the giver
        // owns only a Phoenix.
        RecyclerView grid = (RecyclerView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        awaitLater(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultCode());
        // Robolectric does not pass results back on its own. The chooser's result is handed to the
        // chat, which then gives the card to the peer.
        Shadows.shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultIntent());
        awaitLater(() -> count(friend, PHOENIX) == 1);
        assertEquals(0, count(me, PHOENIX));
    }

    // ---- screens ----------------------------------------------------------------------------------

    private static long member(String nickname) {
        // Registers with "secret1" and returns the member id, not the email.
        return registerMember(newEmail(), "secret1", nickname, "MALE");
    }

    private static Intent logInAs(long me) {
        // Every member here has "secret1", so the email is looked up on the server and logged in
        // with that password.
        return logIn(server().state.members.get(me).email, "secret1");
    }

    /** Home's left menu, row "Cards". */
    private static CardHomeActivity openCards(long me) {
        return cardsHome(me).get();
    }

    private static ActivityController<CardHomeActivity> cardsHome(long me) {
        // Logs in, launches home from the returned intent and taps menu row 10. The controller is
        // returned so tests can recreate or leave the screen.
        HomeActivity home = launch(logInAs(me));
        home.leftMenu.getChildAt(10).performClick();
        return Robolectric.buildActivity(CardHomeActivity.class, nextStarted()).setup();
    }

    private static CardSwapListFragment openMarket(long me, long cardId) {
        return tab(market(me, cardId).get());
    }

    private static ActivityController<CardSwapListActivity> market(long me, long cardId) {
        logInAs(me);
        // The "wantCardId" extra picks the market's tab. The wait ends once the tabs have loaded.
        ActivityController<CardSwapListActivity> market = Robolectric.buildActivity(CardSwapListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardSwapListActivity.class).putExtra("wantCardId", cardId)).setup();
        awaitLater(() -> market.get().vpMain.getAdapter() != null);
        return market;
    }

    /** The user leaves: the activity and its fragments go while a request may still be out. */
    private static void leave(ActivityController<?> screen) {
        screen.pause().stop().destroy();
    }

    private static CardSwapListFragment tab(CardSwapListActivity market) {
        // Idling lets the ViewPager create its current page before the adapter is asked for it.
        idle(100);
        return (CardSwapListFragment) ((com.xuexiang.xui.adapter.FragmentAdapter) market.vpMain.getAdapter()).getItem(market.vpMain.getCurrentItem());
    }

    private static View row(RecyclerView grid, String card) {
        // Scrolls to the card first, because RecyclerView only has view holders for bound rows.
        // Throws if no card has that name.
        List<Card> cards = ((MemberCardRecyclerAdapter) grid.getAdapter()).cards;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getName().equals(card)) {
                grid.scrollToPosition(i);
                idle(100);
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no card " + card);
    }

    private static int art(View row) {
        return Shadows.shadowOf(row.findViewById(R.id.iv_card).getBackground()).getCreatedFromResId();
    }

    private static int indexOf(CardSwapListFragment list, long mcsId) {
        // Returns -1 when the offer is not in the loaded list.
        for (int i = 0; i < list.swaps.size(); i++) if (list.swaps.get(i).getMcsId() == mcsId) return i;
        return -1;
    }

    private static View offerRow(CardSwapListFragment list, long mcsId) {
        int i = indexOf(list, mcsId);
        list.recyclerView.scrollToPosition(i);
        idle(100);
        return list.recyclerView.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps the offer and confirms "exchange card". */
    private static void clickOffer(CardSwapListFragment list, long mcsId) {
        offerRow(list, mcsId).performClick();
        // Confirms the exchange dialog that the row click opens.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
    }

    /** The row's "more" menu, item 0 Report or 1 Block. */
    private static void menu(CardSwapListFragment list, long mcsId, int item) {
        offerRow(list, mcsId).findViewById(R.id.iv_more).performClick();
        idle(100);
        ListView menu = null;
        // The popup menu lives in its own window, outside the activity's views, so every root view
        // is searched. The last ListView found is used.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = find(WindowManagerGlobal.getInstance().getRootView(name), ListView.class);
            if (v != null) menu = (ListView) v;
        }
        menu.performItemClick(null, item, item);
        idle(100);
    }

    private static String tip(Activity activity) {
        // Returns null when there is no tip dialog or it is not showing. Otherwise it returns the
        // dialog's first TextView.
        Dialog d = ((net.valterio.elife.base.BaseCallActivity) activity).tipDialog;
        return d == null || !d.isShowing() ? null : text(find(d.getWindow().getDecorView(), TextView.class));
    }

    private static Intent awaitStarted() {
        // A one-slot array carries the intent out of the lambda. Each poll consumes one started
        // intent.
        Intent[] started = new Intent[1];
        awaitLater(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    // ---- server side ------------------------------------------------------------------------------

    private static void own(long memberId, long cardId, int n) {
        synchronized (server().state) {
            // Sets the count outright and does not add to it.
            server().state.members.get(memberId).cards.put(cardId, n);
        }
    }

    private static int count(long memberId, long cardId) {
        synchronized (server().state) {
            // Cards never owned count as 0.
            return server().state.members.get(memberId).cards.getOrDefault(cardId, 0);
        }
    }

    private static int owned(long memberId) {
        int n = 0;
        synchronized (server().state) {
            // Sums the counts of all cards the member holds.
            for (int c : server().state.members.get(memberId).cards.values()) n += c;
        }
        return n;
    }

    private static int coins(long memberId) {
        synchronized (server().state) {
            return server().state.members.get(memberId).coins;
        }
    }

    private static int openOffers(long cardId) {
        int n = 0;
        synchronized (server().state) {
            for (State.MemberCardSwap w : server().state.swaps.values()) {
                // Counts only open (status 0) public swap offers that provide the card.
                if (w.status == 0 && "SWAP".equals(w.type) && "PUBLIC".equals(w.channel) && w.provideCardId == cardId) n++;
            }
        }
        return n;
    }

    private static boolean hasReport(long me, long target, String text) {
        synchronized (server().state) {
            // Long.valueOf(...).equals compares the target id by value and stays false if the note
            // has no target.
            for (State.Note n : server().state.notes) if (n.memberId == me && Long.valueOf(target).equals(n.targetId) && text.equals(n.text)) return true;
        }
        return false;
    }

    private static boolean blocked(long me, long other) {
        synchronized (server().state) {
            for (State.BlockList b : server().state.blocks) if (b.memberId == me && b.blockedMemberId == other && !b.unblocked) return true;
        }
        return false;
    }

    /** Another member publishes an offer through the server's own endpoint; returns its id. */
    private static long offer(long memberId, long provide, long want) {
        // Posts the offer as that member, then takes the member's highest mcsId as the new offer's
        // id.
        call("POST", "/api/member/card/swap/add", "type=SWAP&nums=1&channel=PUBLIC&provideCardId=" + provide + "&wantCardId=" + want, memberId);
        long id = 0;
        synchronized (server().state) {
            for (State.MemberCardSwap w : server().state.swaps.values()) if (w.memberId == memberId) id = Math.max(id, w.mcsId);
        }
        return id;
    }

    private static String call(String method, String path, String body, long memberId) {
        // A fresh random token is mapped to the member on the server, so the request is made as
        // that member without logging in through the app.
        String token = UUID.randomUUID().toString();
        synchronized (server().state) {
            server().state.tokens.put(token, memberId);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            String out = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Any answer other than resultCode 0 fails the test with the response body. I/O errors
            // fail it as well.
            assertTrue(out, out.contains("\"resultCode\":0"));
            return out;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // ---- views ------------------------------------------------------------------------------------

    private static String text(View v) {
        // A missing view reads as an empty string.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The text of the newest toast (ToastUtils shows its own view, then it is read from there). */
    private static String toast() {
        // Plain text toasts are read directly. Otherwise the toast's own view is searched for its
        // first TextView.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return ShadowToast.getLatestToast() == null ? null : text(find(ShadowToast.getLatestToast().getView(), TextView.class));
    }

    private static View find(View v, Class<?> type) {
        // Depth-first search that returns the first match, which may be the view itself.
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    private static void clickText(View v, String text) {
        // Every matching TextView in the subtree is clicked, and the looper is idled after each
        // click.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
            idle(100);
            return;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that come due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Like await, but lets the main looper's clock run on (delayed posts, animations). */
    private static void awaitLater(BooleanSupplier condition) {
        await(() -> {
            // Each poll moves the clock 100 ms before checking.
            idle(100);
            return condition.getAsBoolean();
        });
    }
}
