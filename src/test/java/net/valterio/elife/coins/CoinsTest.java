/*
 * Checks coin buying, the coin ledger and premium against the stub server. Each test registers a
 * member, sets coins or flags directly in server().state, logs in, and opens a left-menu entry by
 * its child position. Billing is unavailable under Robolectric, so purchases are followed only as
 * far as the error each screen shows, and server state is checked to be unchanged. The helpers
 * read toasts and tip dialogs and send requests with the member's token taken from state.tokens.
 */
package net.valterio.elife.coins;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.coin.BuyCoinActivity;
import net.valterio.elife.view.member.coin.CoinDetailedListActivity;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.blankj.utilcode.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Buy coins, the coin ledger and premium: reached from Home's left menu. */
@RunWith(ElifeTestRunner.class)
public class CoinsTest {

    /** utilcode keeps the Application of the first test in a static; give it this test's one. */
    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void buyCoinsShowsMyTotalAndThePacksAndStopsAtTheBillingCheck() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Coiner", "MALE");
        server().state.grantCoins(me, 250, "Welcome coins");
        // Home is launched from the log-in intent, and menu entry 2 opens BuyCoinActivity.
        BuyCoinActivity buy = launch(openMenuItem(launch(logIn(email, "secret1")), 2));

        // The total loads asynchronously, so the test waits for "250".
        await(() -> "250".equals(text(buy.findViewById(R.id.tv_coin_num))));
        RecyclerView packs = buy.findViewById(R.id.recyclerView);
        assertEquals(2, packs.getAdapter().getItemCount());
        assertEquals("100", text(packs.getChildAt(0).findViewById(R.id.tv_coins)));
        assertEquals("$19.99", text(packs.getChildAt(1).findViewById(R.id.tv_price)));
        // No Play Store here: the billing library reports the service unavailable.
        assertEquals("Billing connection error", toast());

        // Selecting a pack and buying stops at the missing product details, and the server balance
        // stays 250.
        packs.getChildAt(0).performClick();
        buy.findViewById(R.id.btn_buy).performClick();
        assertEquals("skuDetailsList is null", toast());
        assertEquals(250, server().state.members.get(me).coins);
    }

    @Test
    public void coinLedgerPagesMyRecordsNewestFirst() throws Exception {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Spender", "FEMALE");
        long friend = registerMember(newEmail(), "secret1", "Bea", "MALE");
        // Eleven grants of 10 plus the gift below make 12 ledger records.
        for (int i = 1; i <= 11; i++) {
            server().state.grantCoins(me, 10, "Bonus " + i);
        }
        BuyCoinActivity buy = launch(openMenuItem(launch(logIn(email, "secret1")), 2));
        // The server books the coins spent on a gift (Heart, 5 coins) in the ledger.
        send("/api/member/gift/send.json", "receiveMemberId=" + friend + "&giftTypeId=" + server().state.giftTypes.get(1).gtId
                + "&sendNumber=2&source=0", me);

        buy.findViewById(R.id.rl_my_coin).performClick();
        Intent next = nextStarted();
        assertEquals(CoinDetailedListActivity.class.getName(), next.getComponent().getClassName());
        CoinDetailedListActivity ledger = launch(next);
        await(() -> ledger.adapter != null && ledger.recyclerView.getChildCount() > 0);
        // The first page holds 10 records, newest first, so the gift entry is on top.
        assertEquals(10, ledger.adapter.getItemCount());
        View first = ledger.recyclerView.getChildAt(0);
        assertEquals("Sent 2 x Heart to Bea", text(first.findViewById(R.id.tv_title)));
        assertEquals("-10", text(first.findViewById(R.id.tv_coin_num)));

        // Scrolling far down asks for the next page; 12 records in all, with the oldest, "Bonus
        // 1", last at index 11.
        ledger.recyclerView.scrollBy(0, 5000);
        await(() -> ledger.adapter.getItemCount() == 12);
        assertEquals("Bonus 1", ledger.records.get(11).getDescription());
    }

    @Test
    public void coinLedgerLoadsMoreAfterAFailedFirstLoad() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Saver", "MALE");
        server().state.grantCoins(me, 10, "Bonus 1");
        BuyCoinActivity buy = launch(openMenuItem(launch(logIn(email, "secret1")), 2));
        buy.findViewById(R.id.rl_my_coin).performClick();
        Intent next = nextStarted();
        CoinDetailedListActivity[] ledger = new CoinDetailedListActivity[1];
        // With the network down, the first load fails and no adapter is created.
        withNetworkDown(() -> {
            ledger[0] = launch(next);
            ShadowLooper.idleMainLooper(); // the first refresh is sent
        });
        assertNull(ledger[0].adapter);

        ledger[0].refreshing = false; // what a pull up to load more runs
        // The load-more path must create the adapter even though none exists yet; it then holds
        // the single record.
        ledger[0].loadRecords();
        await(() -> ledger[0].adapter != null);
        assertEquals(1, ledger[0].adapter.getItemCount());
    }

    @Test
    public void premiumOffersStayBehindTheBillingCheckAndAPremiumMemberIsShownAsSuch() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Plain", "MALE");
        long goldie = registerMember(newEmail(), "secret1", "Goldie", "FEMALE");
        // Flags the other member as premium directly in server state.
        server().state.members.get(goldie).vip = true;
        HomeActivity home = launch(logIn(email, "secret1"));

        MyPremiumActivity premium = launch(openMenuItem(home, 1));
        // The tip appears on opening, before anything is tapped.
        assertEquals("Billing connection error", tip(premium));
        premium.findViewById(R.id.rb_one_month).performClick();
        premium.findViewById(R.id.btn_determine).performClick();
        assertEquals("skuDetailsList is null", tip(premium));
        assertFalse(server().state.members.get(me).vip);

        // Her profile shows the premium icon, while the member's own profile, menu entry 0, hides
        // it.
        ProfileActivity.launch(home, goldie);
        ProfileActivity hers = launch(nextStarted());
        await(() -> hers.member != null);
        assertEquals(View.VISIBLE, hers.premiumIcon.getVisibility());
        ProfileActivity mine = launch(openMenuItem(home, 0));
        await(() -> mine.member != null);
        assertEquals(View.GONE, mine.premiumIcon.getVisibility());
    }

    /**
     * Clicks the menu child at the given position and returns the intent that click started.
     */
    static Intent openMenuItem(HomeActivity home, int position) {
        ViewGroup menu = home.findViewById(R.id.ll_left_menu);
        menu.getChildAt(position).performClick();
        return nextStarted();
    }

    /** The text of the latest toast (ToastUtils shows it in its own view). */
    static String toast() {
        // null when no toast has been shown; otherwise the text of the view's
        // android.R.id.message.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView().findViewById(android.R.id.message));
    }

    /** The text of the tip dialog the screen shows, or null. */
    static String tip(BaseCallActivity activity) {
        return activity.tipDialog == null || !activity.tipDialog.isShowing() ? null
                : firstText(activity.tipDialog.getWindow().getDecorView());
    }

    /**
     * Returns the first TextView found depth-first, even when its text is empty; null if the tree
     * has none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return text(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException for any view that is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The member's own request to the server, with the token the app got at log-in. */
    static void send(String path, String body, long memberId) throws Exception {
        String token = null;
        // Scans every token; if the member has several, the last one iterated is used.
        for (Map.Entry<String, Long> e : server().state.tokens.entrySet()) {
            if (e.getValue() == memberId) {
                token = e.getKey();
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Passes only if the raw answer contains "resultCode":0, and shows the whole answer on
        // failure.
        assertTrue(answer, answer.contains("\"resultCode\":0"));
    }
}
