/*
 * Exercises the member gift flow end to end under Robolectric against the stub server reached
 * through server(): members are registered and funded straight in the server's state, while the
 * member under test acts through the app's screens, which are launched from the intents the app
 * starts. The first test buys gifts from another member's profile popup, checks the coin balance
 * after a paid gift and after a refused one, then opens both members' gift history tabs. The
 * second test checks that the history screen copes with answers that arrive after it is gone, with
 * repeated pull-to-refresh, with a long press, and with a row rebound to a log that has no sender.
 */
package net.valterio.elife.coins;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.bean.MemberGiftLog;
import net.valterio.elife.utils.ViewModule;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.gifts.GiftsActivity;
import net.valterio.elife.view.member.gifts.adapter.GiftsRecyclerViewAdapter;
import net.valterio.elife.view.member.profile.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static net.valterio.elife.TestSupport.*;
import static net.valterio.elife.coins.CoinsTest.openMenuItem;
import static net.valterio.elife.coins.CoinsTest.send;
import static net.valterio.elife.coins.CoinsTest.text;
import static net.valterio.elife.coins.CoinsTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift popup (here from a profile) and gift history, received and sent. */
@RunWith(ElifeTestRunner.class)
public class GiftsTest {

    @Before
    public void setUp() {
        // Runs before every test so the utility library has an application context before any
        // screen is launched.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aGiftSentFromAProfileIsPaidForAndListedForBothMembers() {
        String samEmail = newEmail();
        String ritaEmail = newEmail();
        long sam = registerMember(samEmail, "secret1", "Sam", "MALE");
        long rita = registerMember(ritaEmail, "secret1", "Rita", "FEMALE");
        // Twelve coins are enough for two Hearts at 5 each, leaving 2, which is below the 10 a
        // Kiss costs, so the second purchase below must be refused.
        server().state.grantCoins(sam, 12, "Gift money");
        HomeActivity home = launch(logIn(samEmail, "secret1"));
        ProfileActivity.launch(home, rita);
        ProfileActivity profile = launch(nextStarted());

        // Two Hearts at 5 coins each.
        QMUIDialog dialog = chooseGift(profile, 1);
        ((ViewGroup) dialog.findViewById(R.id.btn_add_sub)).getChildAt(2).performClick();
        // The click on child 2 of the add/subtract group just before this raised the count to two,
        // as the balance check shows: 12 - 2 * 5 = 2.
        dialog.findViewById(R.id.btn_determine).performClick();
        // Sending is asynchronous; the dialog closes only once the server has accepted the gift,
        // so waiting on it orders the asserts after the answer.
        await(() -> !dialog.isShowing());
        assertEquals("Gift sent", tip(profile));
        // The balance is read from the server's own state, not from the screen.
        assertEquals(2, server().state.members.get(sam).coins);

        // A Kiss costs 10: the server refuses, the dialog stays open for another choice.
        QMUIDialog kiss = chooseGift(profile, 2);
        // Only 2 coins are left and a Kiss costs 10, so the server answers with a refusal.
        kiss.findViewById(R.id.btn_determine).performClick();
        await(() -> "Not enough coins".equals(tip(profile)));
        // On a refusal the dialog is kept open, so the member can pick another count or gift
        // without reopening the popup.
        assertTrue(kiss.isShowing());
        assertEquals(2, server().state.members.get(sam).coins);

        // On Sam's side the gift history's tab 1 must list Rita with the two Hearts, and tapping
        // that row must open Rita's profile.
        assertEquals(Long.valueOf(rita), openFirstRow(launch(openMenuItem(home, 6)), 1, "Rita"));
        // Logging in again as Rita in the same process reaches the same server state, so her tab 0
        // must show the gift from Sam.
        HomeActivity ritasHome = launch(logIn(ritaEmail, "secret1"));
        assertEquals(Long.valueOf(sam), openFirstRow(launch(openMenuItem(ritasHome, 6)), 0, "Sam"));
    }

    @Test
    public void giftHistoryRefreshesLongPressesAndAnEarlyExitLeaveTheRowsRight() throws Exception {
        String samEmail = newEmail();
        String ritaEmail = newEmail();
        long sam = registerMember(samEmail, "secret1", "Sam", "MALE");
        long rita = registerMember(ritaEmail, "secret1", "Rita", "FEMALE");
        server().state.grantCoins(sam, 10, "Gift money");
        logIn(samEmail, "secret1");
        // Sam sends a two-count gift through the API directly, as from his own phone, so Rita has
        // history without driving the gift popup.
        send("/api/member/gift/send.json", "receiveMemberId=" + rita + "&giftTypeId=" + server().state.giftTypes.get(1).gtId
                + "&sendNumber=2&source=0", sam);
        HomeActivity home = launch(logIn(ritaEmail, "secret1"));

        // Left before both lists arrive: the answers find the tabs detached.
        Intent early = openMenuItem(home, 6);
        // While the server holds its answers, the screen is built, both tabs send their list
        // requests, and it is then torn down, so the later answers reach fragments that are no
        // longer attached.
        whileServerHeld(() -> {
            ActivityController<GiftsActivity> left = Robolectric.buildActivity(GiftsActivity.class, early).setup();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // both tabs ask for their lists
            left.pause().stop().destroy();
        });
        // Releases the held answers and waits for them to be handled; the test fails here if a
        // late answer throws.
        awaitNetworkIdle();

        GiftsActivity gifts = launch(openMenuItem(home, 6));
        // Fragment 0 is the received tab, the one that lists Sam's gift to Rita.
        Fragment received = gifts.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = received.getView().findViewById(R.id.rv_gifts);
        await(() -> rows.getChildCount() > 0);
        RefreshLayout refresh = received.getView().findViewById(R.id.refresh_layout);
        // Two pull-to-refresh rounds, each fully answered, before the decoration count is checked.
        for (int i = 0; i < 2; i++) {
            assertTrue(refresh.autoRefresh());
            ShadowLooper.idleMainLooper();
            awaitNetworkIdle();
        }
        // After two refreshes the list still has one item decoration, so a refresh does not stack
        // another one.
        assertEquals(1, rows.getItemDecorationCount());

        // A long press is not also a tap that opens the sender's profile.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clears activities started so far, so the null check below sees only what the touch
        // sequence started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View row = rows.getChildAt(0);
        // A press is held for twice the long-press timeout at the same point and then released, so
        // a long press fires before the release.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // No profile was started, so the release that ends a long press did not also count as a
        // tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A log whose sender is gone, bound to the row that showed Sam's, shows nothing of his.
        List<MemberGiftLog> orphan = new ArrayList<>();
        // A log built with no fields set, so it has no sender.
        orphan.add(new MemberGiftLog());
        // Binds that log onto the view holder that already shows Sam's row; any text left from the
        // earlier bind would show in the asserts below.
        new GiftsRecyclerViewAdapter(gifts, orphan, 0).onBindViewHolder((GiftsRecyclerViewAdapter.ViewHolder) rows.getChildViewHolder(row), 0);
        assertEquals("", text(row.findViewById(R.id.name_view)));
        assertEquals("", text(row.findViewById(R.id.tv_gift_num)));
    }

    /** Opens the profile's gift popup and taps the gift at that grid position; returns its dialog. */
    private static QMUIDialog chooseGift(ProfileActivity profile, int position) {
        // The popup shown before the tap is kept, so the wait below can tell when the tap has
        // produced a new one.
        QMUIFullScreenPopup before = ViewModule.getPopup();
        profile.findViewById(R.id.btn_send_gift).performClick();
        await(() -> ViewModule.getPopup() != before);
        GridView grid = profile.giftsPopupView.findViewById(R.id.gv_gift);
        // Builds the grid's own view for that position and taps it, passing the position again as
        // the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return ViewModule.getGiftDialog();
    }

    /** Shows a tab of Gifts, checks its first row (two Hearts from/to name) and taps it: the member id opened. */
    private static Long openFirstRow(GiftsActivity gifts, int tab, String name) {
        ((TabLayout) gifts.findViewById(R.id.tl_tabs)).getTabAt(tab).select();
        // The fragment list holds the tabs in order, so the tab index also picks its fragment.
        Fragment fragment = gifts.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView rows = fragment.getView().findViewById(R.id.rv_gifts);
        await(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        assertEquals(name, text(row.findViewById(R.id.name_view)));
        // Both rows come from the same two-Hearts gift, so both show the count as "x2".
        assertEquals("x2", text(row.findViewById(R.id.tv_gift_num)));
        row.performClick();
        Intent next = nextStarted();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The profile screen receives the member as a serializable "memberId" extra, cast here to
        // Long.
        return (Long) next.getSerializableExtra("memberId");
    }
}
