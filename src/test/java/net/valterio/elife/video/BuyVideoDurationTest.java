/*
 * Opens the buy-minutes screen from Home's left menu against the test server, where Play billing
 * never connects. Store answers are played by posting BillingEvents on EventBus. One test checks
 * the remaining time, the pack rows and the stop when no store details exist. The other lists
 * store packs, lets the billing flow fail, then sends an unpaid and a paid purchase to show that
 * only a purchase the server has registered adds minutes.
 */
package net.valterio.elife.video;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.blankj.utilcode.util.Utils;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.event.BillingEvent;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.video.BuyVideoDurationActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;

/** Buying video-chat minutes from the left menu; Play billing is absent here. */
@RunWith(ElifeTestRunner.class)
public class BuyVideoDurationTest {

    /** utilcode keeps the Application of the first test in a static; give it this test's one. */
    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    static BuyVideoDurationActivity openFromMenu(String email) {
        // Home is launched logged in; its left-menu child 3 starts the buy screen, whose intent
        // nextStarted hands to launch.
        HomeActivity home = launch(logIn(email, "secret1"));
        ((ViewGroup) home.findViewById(R.id.ll_left_menu)).getChildAt(3).performClick();
        return launch(nextStarted());
    }

    static String text(BuyVideoDurationActivity buy, int pack, int id) {
        // pack is the row's index among the attached children, counted from the top of what is
        // laid out.
        return ((TextView) buy.recyclerView.getChildAt(pack).findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (ToastUtils shows it in its own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void menuShowsRemainingTimeAndPacksAndBuyingStopsAtTheBillingCheck() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Ann", "FEMALE");
        server().state.grantCoins(me, 25, "test coins"); // two minutes at 10 coins a minute
        BuyVideoDurationActivity buy = openFromMenu(email);

        await(() -> "Remaining video call time: 02:00".equals(buy.tvLeftMinutes.getText().toString()));
        // The server supplies three pack rows.
        await(() -> buy.recyclerView.getChildCount() == 3);
        assertEquals("100", text(buy, 0, R.id.tv_coins));
        assertEquals("$45.0", text(buy, 2, R.id.tv_price));
        assertEquals("Billing connection error", toast()); // no Play Store here

        buy.recyclerView.getChildAt(2).performClick();
        buy.btnBuy.performClick();
        // Without store details the click stops at this toast, and the server credits no seconds.
        assertEquals("skuDetailsList is null", toast());
        assertEquals(0, server().state.members.get(me).videoSeconds);
    }

    @Test
    public void listedPackGoesToTheStoreAndOnlyAVerifiedPurchaseAddsMinutes() throws Exception {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Ann", "FEMALE");
        BuyVideoDurationActivity buy = openFromMenu(email);
        await(() -> buy.recyclerView.getChildCount() == 3);

        // The store lists the three packs: the 500-minute one matches its id and goes to the billing flow.
        List<SkuDetails> listed = new ArrayList<>();
        for (String id : new String[]{"100m", "300m", "500m"}) {
            // Each product id is the common prefix plus the pack id; the third, 500m, is the row
            // clicked below.
            listed.add(new SkuDetails("{\"productId\":\"sudi_video_chat_duration_" + id + "\",\"type\":\"inapp\"}"));
        }
        EventBus.getDefault().post(new BillingEvent(BillingEvent.Type.SkuDetails, listed));
        buy.recyclerView.getChildAt(2).performClick();
        buy.btnBuy.performClick();
        assertEquals("Payment error！ code:-1", toast()); // the billing service is not connected

        // A purchase the store has not reported as paid is refused by the server.
        EventBus.getDefault().post(new BillingEvent(BillingEvent.Type.PurchasesSuccess, purchase("unpaid-" + me)));
        await(() -> "Purchase could not be verified".equals(toast()));
        assertEquals(0, server().state.members.get(me).videoSeconds);

        // One it has: the server adds the minutes and the screen shows them.
        server().state.registerPurchase("paid-" + me, "sudi_video_chat_duration_500m");
        buy.btnBuy.performClick();
        EventBus.getDefault().post(new BillingEvent(BillingEvent.Type.PurchasesSuccess, purchase("paid-" + me)));
        await(() -> "Remaining video call time: 500:00".equals(buy.tvLeftMinutes.getText().toString()));
        // 500 minutes are 30000 seconds, which the display shows as 500:00.
        assertEquals(500 * 60, server().state.members.get(me).videoSeconds);
    }

    static Purchase purchase(String token) throws Exception {
        // Builds the Purchase from its JSON with an empty signature; only the token differs
        // between calls.
        return new Purchase("{\"productId\":\"sudi_video_chat_duration_500m\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":1}", "");
    }
}
