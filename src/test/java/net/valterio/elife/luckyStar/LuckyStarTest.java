/*
 * Drives the Lucky Star tab of the home screen under Robolectric. The tests run against the stub
 * server, whose `State` the helpers read and change directly while holding its lock. Each test
 * registers members, logs in and selects tab 3, then clicks through the draw popup or the full
 * ranking list. It checks what is shown against the server's lottery records. The draw popup is
 * its own window, so its views are found by scanning every window root that `WindowManagerGlobal`
 * knows. Waits use `await`, or `awaitLater` when progress depends on delayed posts or animations
 * on the main looper.
 */
package net.valterio.elife.luckyStar;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.library.MultiScrollNumber;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.luckyStar.LuckyStarFragment;
import net.valterio.elife.view.luckyStar.MoreListActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.concurrent.TimeUnit;

import stubserver.State;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;

/** The Lucky Star tab (ranking, my draws, a draw) and the full ranking list. */
@RunWith(ElifeTestRunner.class)
public class LuckyStarTest {

    @Test
    public void luckyStarTabRanksAndDrawsANumberTheServerComputes() {
        // `Topper` gets a draw from `addDraw` that is above every number drawn so far, so this
        // member heads the ranking.
        long top = registerMember(newEmail(), "secret1", "Topper", "MALE");
        addDraw(top);
        String email = newEmail();
        long me = registerMember(email, "secret1", "Lucky", "FEMALE");
        LuckyStarFragment star = openLuckyStar(email);
        // The top slot showing `Topper` proves the ranking has loaded before any draw is made.
        await(() -> "Topper".equals(star.nicknameView.getText().toString()));

        star.startButton.performClick();
        await(() -> popupView(R.id.btn_start) != null);
        popupView(R.id.btn_start).performClick();
        TextView first = (TextView) popupView(R.id.tv_first_number);
        // `awaitLater` keeps the main looper's clock moving, so the draw's delayed posts can run
        // until the slot holds only digits.
        awaitLater(() -> first.getText().toString().matches("\\d+"));
        // `me` has exactly one record at this point, so the first match in `myDraws` is the number
        // the server just computed.
        int drawn = myDraws(me);
        assertEquals("" + drawn, first.getText().toString());
        MultiScrollNumber rolling = (MultiScrollNumber) popupView(R.id.scroll_number);
        StringBuilder digits = new StringBuilder();
        // Joins the text of each child of the rolling number. For example, children "4", "2" and
        // "7" give "427", which must equal the drawn number.
        for (int i = 0; i < rolling.getChildCount(); i++) digits.append(((TextView) rolling.getChildAt(i)).getText());
        assertEquals("" + drawn, digits.toString());

        // Shown again, the tab reloads the ranking with my draw in it.
        HomeActivity home = (HomeActivity) star.getActivity();
        // Switching to tab 4 and back to tab 3 hides and then shows the fragment again, which is
        // what makes it reload the ranking.
        home.bottomNavigationBar.selectTab(4);
        home.bottomNavigationBar.selectTab(3);
        await(() -> rowIndex(star.memberLayout, "Lucky") >= 0);
        // `rowIndex` is zero-based and the top member sits in `topLayout`, above the rows. So row
        // 0 is expected to read "My ranking: 2".
        assertEquals("My ranking: " + (rowIndex(star.memberLayout, "Lucky") + 2), star.myRankingView.getText().toString());
        star.topLayout.performClick();
        // The top area opens the profile of the member with the highest draw.
        assertProfile(nextStarted(), top);
    }

    @Test
    public void threeDrawsFillTheSlotsThenTheServerRefusesMore() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Drawer", "COUPLE");
        LuckyStarFragment star = openLuckyStar(email);
        star.startButton.performClick();
        await(() -> popupView(R.id.btn_start) != null);
        TextView third = (TextView) popupView(R.id.tv_third_number);
        // Each click on start fills the next empty slot. The array maps i = 0, 1, 2 to the first,
        // second and third slot.
        for (int i = 0; i < 3; i++) {
            popupView(R.id.btn_start).performClick();
            TextView slot = (TextView) popupView(new int[]{R.id.tv_first_number, R.id.tv_second_number, R.id.tv_third_number}[i]);
            awaitLater(() -> slot.getText().toString().matches("\\d+"));
        }
        // All three draws reached the server, one record each.
        assertEquals(3, myDrawCount(me));

        // Opened again, the popup shows my three draws from the server; a fourth is refused.
        star.startButton.performClick();
        // Two windows now hold a third slot: the popup left from before and the reopened one. The
        // count reaching 2 means the new popup is up.
        await(() -> popupViews(R.id.tv_third_number) == 2);
        // `third` is the old popup's slot, and `popupView` returns the newest. Equal texts show
        // that the reopened popup took its three numbers from the server.
        assertEquals(third.getText(), ((TextView) popupView(R.id.tv_third_number)).getText());
        popupView(R.id.btn_start).performClick();
        // The refused fourth draw is shown as a toast, and the server's count stays at 3.
        await(() -> "No draws left today".equals(toast()));
        assertEquals(3, myDrawCount(me));
    }

    @Test
    public void moreListShowsTheFullRankingAndOpensProfiles() {
        long top = registerMember(newEmail(), "secret1", "Highest", "MALE");
        addDraw(top);
        String email = newEmail();
        registerMember(email, "secret1", "Viewer", "MALE");
        LuckyStarFragment star = openLuckyStar(email);
        star.moreView.performClick();
        // The click on more starts an intent; `launch` turns that intent into the running
        // `MoreListActivity`.
        MoreListActivity more = launch(nextStarted());
        RecyclerView list = more.findViewById(R.id.rv_more);
        await(() -> list.getAdapter() != null);
        // The list is capped at 50 rows. Server state is shared with other tests, so the expected
        // count is the number of distinct members with any draw. For example, 73 members give 50
        // rows and 12 members give 12.
        assertEquals(Math.min(50, rankedMembers()), list.getAdapter().getItemCount());
        // Rows exist only after a measure and layout pass. A 4000-pixel height makes room for at
        // least the first row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View row = list.getChildAt(0);
        // Row 0 is `Highest` because `addDraw` gave this member a number above every other.
        assertEquals("Highest", ((TextView) row.findViewById(R.id.name_view)).getText().toString());
        row.performClick();
        assertProfile(nextStarted(), top);
    }

    @Test
    public void leavingWhileTheRankingOrMyDrawsLoadDoesNoHarm() {
        String email = newEmail();
        registerMember(email, "secret1", "Leaving", "MALE");
        for (int i = 0; i < 2; i++) {
            // An `ActivityController` is built here instead of using `launch`, so the test can run
            // the lifecycle down to destroy.
            ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, logIn(email, "secret1")).setup();
            screen.get().bottomNavigationBar.selectTab(3);
            idle(100);
            awaitNetworkIdle();
            LuckyStarFragment star = screen.get().luckyStarFragment;
            // The first round leaves while the reloaded ranking is in flight; the second round
            // leaves while my draws load after a click on start.
            if (i == 0) {
                // The tab shown again loads the ranking again.
                screen.get().bottomNavigationBar.selectTab(4);
                screen.get().bottomNavigationBar.selectTab(3);
            } else {
                star.startButton.performClick();
            }
            // Tears the screen down before the pending requests answer. The network wait then lets
            // those late answers arrive, and the check below confirms the fragment is detached.
            screen.pause().stop().destroy();
            awaitNetworkIdle();
            assertEquals(null, star.getActivity());
        }
    }

    // ---------------------------------------------------------------------------------------------

    private static LuckyStarFragment openLuckyStar(String email) {
        // Returns the fragment once its tab is selected. Callers must still `await` its data.
        HomeActivity home = launch(logIn(email, "secret1"));
        home.bottomNavigationBar.selectTab(3);
        idle(100);
        return home.luckyStarFragment;
    }

    /** Another member's draw today, above every number drawn so far (the server's own draws stay below 1000). */
    private static void addDraw(long memberId) {
        // Holds the lock on `State` because the server's threads change the same lists.
        State st = server().state;
        synchronized (st) {
            // The floor of 1000 keeps this draw above the server's own draws, and the loop lifts
            // it past any earlier `addDraw`. For example, with records of 1000 and 1005, `best`
            // becomes 1006.
            int best = 1000;
            for (State.LotteryRecord l : st.lottery) best = Math.max(best, l.number + 1);
            State.LotteryRecord l = new State.LotteryRecord();
            l.lrId = memberId * 10;
            l.memberId = memberId;
            l.member = st.members.get(memberId);
            l.number = best;
            l.createTime = System.currentTimeMillis();
            // The draw is stamped with today's date in UTC, in ISO form.
            l.day = LocalDate.now(ZoneOffset.UTC).toString();
            st.lottery.add(l);
        }
    }

    /**
     * Returns the number of the member's first record in list order. If the member has none, the
     * `AssertionError` fails the test.
     */
    private static int myDraws(long memberId) {
        synchronized (server().state) {
            for (State.LotteryRecord l : server().state.lottery) if (l.memberId == memberId) return l.number;
        }
        throw new AssertionError("no draw");
    }

    private static int myDrawCount(long memberId) {
        int n = 0;
        synchronized (server().state) {
            for (State.LotteryRecord l : server().state.lottery) if (l.memberId == memberId) n++;
        }
        return n;
    }

    /**
     * Distinct member ids across all lottery records, so a member with several draws counts once.
     */
    private static int rankedMembers() {
        java.util.Set<Long> ids = new java.util.HashSet<>();
        synchronized (server().state) {
            for (State.LotteryRecord l : server().state.lottery) ids.add(l.memberId);
        }
        return ids.size();
    }

    /**
     * Returns -1 when no row shows the nickname. Every row must contain a `name_view`.
     */
    private static int rowIndex(LinearLayout rows, String nickname) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (nickname.equals(((TextView) rows.getChildAt(i).findViewById(R.id.name_view)).getText().toString())) return i;
        }
        return -1;
    }

    private static void assertProfile(Intent intent, long memberId) {
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        // With a default of -1, a missing extra fails the check.
        assertEquals(memberId, intent.getLongExtra("memberId", -1));
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The text of the newest toast (ToastUtils shows its own view, so it is read from there). */
    private static String toast() {
        // Returns null when no toast has been shown.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView());
    }

    private static String text(View v) {
        // Depth-first search: the first `TextView` found wins, and the result is null if there is
        // none.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = text(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    /** Like await, but lets the main looper's clock run on (delayed posts, animations). */
    private static void awaitLater(java.util.function.BooleanSupplier condition) {
        // Each poll first moves the main looper's clock on by 100 ms, then tests the condition.
        await(() -> {
            idle(100);
            return condition.getAsBoolean();
        });
    }

    /** The view with this id in the newest popup window that has one. */
    private static View popupView(int id) {
        View found = null;
        // Keeps the last root, in the order of `getViewRootNames`, that holds the id. Returns null
        // if no root does.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (v != null) found = v;
        }
        return found;
    }

    private static int popupViews(int id) {
        int n = 0;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (WindowManagerGlobal.getInstance().getRootView(name).findViewById(id) != null) n++;
        }
        return n;
    }
}
