/*
 * Robolectric tests that log a member in against the stub server, drive the Square grid and the
 * filter screens through their real views, and compare what the app shows with the state the
 * server holds. Members are seeded either straight into server().state or through the server's
 * sign-up endpoint. Each step then launches the activity from the intent the previous step
 * started, so the steps must run in order. Lost connections are simulated by holding requests and
 * dropping them, and paging is triggered by scrolling or by calling the refresh layout's
 * listeners.
 */
package net.valterio.elife.square;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.member.register.LocationActivity;
import net.valterio.elife.view.square.FiltersActivity;
import net.valterio.elife.view.square.FiltersListActivity;
import net.valterio.elife.view.square.SquareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.State;
import stubserver.StubServer;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.*;

/** Square tab (recommended members grid) and filters with their results list. */
@RunWith(ElifeTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SquareTest {

    @Test
    public void gridPagesTheRecommendedMembersAndOpensProfiles() {
        // Premium members with photos come first in the recommendations, the newest first.
        List<Long> newestFirst = new ArrayList<>();
        // Eleven candidates fill one page of ten with one left over for the second page; each is
        // made premium and given one photo.
        for (int i = 0; i < 11; i++) {
            long id = registerMember(newEmail(), "secret1", "Sq" + i, "FEMALE");
            State.Member m = server().state.members.get(id);
            m.vip = true;
            State.MemberPhotos photo = new State.MemberPhotos();
            photo.cf = new State.CommonFiles();
            // Ids derived from the negated member id differ for every member, so no two photos or
            // files share an id.
            photo.cf.cfId = photo.cfId = -id;
            photo.cf.objectName = "photo" + id + ".jpg";
            m.photos.add(photo);
            // Inserting at the front builds the expected order: Sq10, registered last, ends up
            // first and Sq0 last.
            newestFirst.add(0, id);
        }
        String email = newEmail();
        registerMember(email, "secret1", "Sam", "MALE");
        HomeActivity home = launch(logIn(email, "secret1"));
        // Tab index 1 is the Square tab; its fragment view only appears after selection, hence the
        // awaits.
        home.bottomNavigationBar.selectTab(1);
        SquareFragment square = home.squareFragment;
        await(() -> square.getView() != null);
        RecyclerView grid = square.getView().findViewById(R.id.rv_square);
        await(() -> grid.getChildCount() > 0);
        // Idling the main looper lets the visible rows finish binding before their text is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One page is ten items, so Sq0, the oldest, is not yet loaded.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(newestFirst.subList(0, 10), ids(square));
        assertEquals("Sq10", text(grid.getChildAt(0), R.id.name_view));
        // Each candidate got exactly one photo, so the count label reads 1.
        assertEquals("1•pics", text(grid.getChildAt(0), R.id.tv_pic_num));

        // Scrolled to its end, the grid loads the next page below.
        grid.scrollBy(0, 100000);
        await(() -> square.members.size() > 10);
        // Only the first eleven are compared; the next page may append further members after the
        // seeded ones.
        assertEquals(newestFirst, ids(square).subList(0, 11));

        // Pulled down, it starts again from the first page.
        square.refreshLayout.autoRefresh();
        // A refresh replaces the list with page one, so the size falls back to exactly ten rather
        // than growing.
        await(() -> square.members.size() == 10);
        assertEquals(newestFirst.subList(0, 10), ids(square));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A long press opens nothing; a tap opens the profile.
        longPress(grid.findViewHolderForAdapterPosition(1).itemView);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 is the second newest candidate, Sq9.
        assertProfile(newestFirst.get(1));
    }

    @Test
    public void aFailedLoadEndsTheRefreshSoTheListsLoadAgain() throws Exception {
        // At least one FEMALE member exists so that both the grid and the filter results have
        // something to load.
        registerMember(newEmail(), "secret1", "Fay", "FEMALE");
        String email = newEmail();
        registerMember(email, "secret1", "Ray", "MALE");
        HomeActivity home = launch(logIn(email, "secret1"));
        SquareFragment square = home.squareFragment;

        // The grid's first load fails; pulled up, the grid still loads the first page.
        failRequests(() -> home.bottomNavigationBar.selectTab(1));
        assertTrue(square.members.isEmpty());
        // With the list still empty, a pull-up must fetch the first page instead of doing nothing.
        pullUp(square.refreshLayout);
        await(() -> !square.members.isEmpty());
        // The adapter count equals members, showing the adapter shows the same list the fragment
        // filled.
        assertEquals(square.members.size(), square.recyclerView.getAdapter().getItemCount());

        // A failed pull-down ends, so the next pull-down loads again.
        failRequests(() -> square.refreshLayout.autoRefresh());
        // A true result means the layout accepted a new refresh, which it only does once the
        // failed one has ended.
        assertTrue(square.refreshLayout.autoRefresh());
        // pageNo reaching 2 shows this refresh completed a page load.
        await(() -> square.pageNo == 2);

        // The same for the filter results.
        FiltersListActivity.start(home, "FEMALE", 18, 99, -1L);
        // A one-element array lets the lambda hand the launched activity back out.
        FiltersListActivity[] results = new FiltersListActivity[1];
        failRequests(() -> results[0] = launch(nextStarted()));
        RecyclerView list = results[0].findViewById(R.id.rv_filter);
        // No adapter is set until a load succeeds, so null confirms the first load failed.
        assertNull(list.getAdapter());
        assertTrue(((RefreshLayout) results[0].findViewById(R.id.refresh_layout)).autoRefresh());
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void filtersListTheMatchingMembersPagedWithReportAndBlock() {
        long toronto = county("Toronto");
        List<String> fit = new ArrayList<>();
        List<Long> fitIds = new ArrayList<>();
        // Ages 30 to 40 inclusive give eleven matches, more than one page of ten.
        for (int age = 30; age <= 40; age++) {
            fit.add("Fit" + age);
            fitIds.add(member("Fit" + age, "FEMALE", age, toronto));
        }
        // Each non-match misses exactly one criterion: too young, too old, wrong role, or wrong
        // county.
        member("Young29", "FEMALE", 29, toronto);
        member("Old41", "FEMALE", 41, toronto);
        member("Man35", "MALE", 35, toronto);
        member("Ottawa35", "FEMALE", 35, county("Ottawa"));
        String email = newEmail();
        long me = registerMember(email, "secret1", "Vic", "MALE");
        // The viewer must be premium, because the location row is premium only, as the last test
        // checks.
        server().state.members.get(me).vip = true;

        FiltersActivity filters = openFilters(email);

        // Looking for: women only.
        filters.findViewById(R.id.rl_looking_for).performClick();
        // After tapping MALE and OK, the check below expects FEMALE alone.
        tap(find(dialog(), "MALE", TextView.class));
        tap(find(dialog(), "OK", TextView.class));
        assertEquals("FEMALE", text(filters, R.id.tv_looking_for));

        // Age 30-40: the right thumb is dragged down to 40, then the left one up to 30.
        View ages = filters.findViewById(R.id.seekbar2);
        drag(ages, 99, 40);
        drag(ages, 18, 30);
        assertEquals("30-40", text(filters, R.id.tv_age));

        // Location: Canada, Ontario, Toronto picked on the location screen.
        filters.findViewById(R.id.rl_location).performClick();
        // The location screen is started for a result, so it is built from that intent here and
        // its result later handed back by hand.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(filters).getNextStartedActivityForResult();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        for (String name : new String[]{"Canada", "Ontario", "Toronto"}) {
            RecyclerView rows = location.findViewById(R.id.rv_location);
            // Each level's rows load from the server, so the next name is awaited before it is
            // tapped.
            await(() -> find(rows, name, TextView.class) != null);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            tap(find(rows, name, TextView.class));
        }
        // Choosing the county finishes the location screen.
        assertTrue(location.isFinishing());
        Shadows.shadowOf(filters).receiveResult(pick.intent, Shadows.shadowOf(location).getResultCode(),
                Shadows.shadowOf(location).getResultIntent());
        assertEquals("Toronto,Ontario,Canada", text(filters, R.id.tv_location));

        find(filters.getWindow().getDecorView(), "Filter", Button.class).performClick();
        FiltersListActivity results = launch(nextStarted());
        RecyclerView list = results.findViewById(R.id.rv_filter);
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Ten items are the first page; the scroll below fetches the rest.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() > 10);
        List<String> shown = names(list);
        // containsAll leaves the order unchecked; the message lists the shown names on failure.
        assertTrue(shown.toString(), shown.containsAll(fit));
        // The viewer Vic must not appear among the results either.
        for (String other : new String[]{"Young29", "Old41", "Man35", "Ottawa35", "Vic"}) {
            assertFalse(shown.toString(), shown.contains(other));
        }

        // A row opens the profile; its menu reports (text required) and blocks.
        row(list, "Fit35").performClick();
        // Index 5 is Fit35 because the ages start at 30.
        assertProfile(fitIds.get(5));

        menu(list, "Fit31", 0);
        tap(find(dialog(), "Send", TextView.class));
        // With no report text, a toast appears and the dialog stays open.
        assertEquals("Please enter the report content", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        find(dialog(), null, EditText.class).setText("Fake profile");
        tap(find(dialog(), "Send", TextView.class));
        await(() -> "Report submitted, thank you".equals(toast()));
        // Index 1 is Fit31, the member reported above.
        assertTrue(server().state.notes.stream().anyMatch(n -> n.memberId == me
                && n.targetId.equals(fitIds.get(1)) && "Fake profile".equals(n.text)));

        // Item 1 of Fit32's menu blocks; the server must hold an active block for that pair.
        menu(list, "Fit32", 1);
        await(() -> server().state.blocks.stream().anyMatch(b -> b.memberId == me
                && b.blockedMemberId.equals(fitIds.get(2)) && !b.unblocked));
        await(() -> find(dialog(), "Blocked", TextView.class) != null);
    }

    @Test
    public void locationIsPremiumOnly() {
        String email = newEmail();
        registerMember(email, "secret1", "Una", "MALE");
        FiltersActivity filters = openFilters(email);
        filters.findViewById(R.id.rl_location).performClick();
        // A non-premium member is sent to the premium screen and the filter screen finishes.
        assertEquals(MyPremiumActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(filters.isFinishing());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Runs the step with the server held, then drops the requests it sent, as a lost connection does. */
    private static void failRequests(Runnable step) {
        // Waiting for idle first keeps earlier requests from being caught by the outage.
        awaitNetworkIdle();
        withNetworkDown(() -> {
            step.run();
            // The outage lasts until at least one call is in flight, so the request this step sent
            // is the one dropped.
            await(() -> okHttp().dispatcher().runningCallsCount() > 0);
        });
    }

    /** A pull-up on the layout, which hands it to its load-more listener. */
    private static void pullUp(RefreshLayout layout) throws ReflectiveOperationException {
        // The listener sits in a private field of the library class, so reflection reads it; the
        // field name must match that library's source.
        Field listener = SmartRefreshLayout.class.getDeclaredField("loadMoreListener");
        listener.setAccessible(true);
        ((OnLoadMoreListener) listener.get(layout)).onLoadMore(layout);
    }

    private static long county(String name) {
        for (State.Location l : server().state.locations.values()) {
            // Only locations of type 2 are matched by name; an unknown name fails the test with
            // that name as its message.
            if (l.type == 2 && l.name.equals(name)) {
                return l.locaId;
            }
        }
        throw new AssertionError(name);
    }

    /** A member who signed up with this role, age and location (the server's own sign-up). */
    private static long member(String nickname, String role, int age, long county) {
        String email = newEmail();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/api/public/register/member/info.json").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Only email and password are URL-encoded; nickname, role, age and county are appended
            // raw, and %5B%5D is the encoded [] of an array parameter.
            c.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8") + "&nickname=" + nickname
                    + "&password=" + URLEncoder.encode(StubServer.des3("secret1"), "UTF-8") + "&roleType=" + role
                    + "&age=" + age + "&lookingForArray%5B%5D=MALE&locationId=" + county).getBytes(StandardCharsets.UTF_8));
            // Reading the response sends the request; an HTTP error status throws here and becomes
            // an AssertionError.
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return server().state.memberByEmail(email).mId;
    }

    private static List<Long> ids(SquareFragment square) {
        List<Long> ids = new ArrayList<>();
        for (net.valterio.elife.bean.Member m : square.members) {
            ids.add(m.getMId());
        }
        return ids;
    }

    /** A finger pressed on the value from and dragged to the value to (bar range 18-99). */
    private static void drag(View bar, int from, int to) {
        // A quarter of the height is taken as the end padding, so the track runs from r to width
        // minus r; with width 400 and height 40, r is 10, 99 maps to x 390 and 40 maps to 10 + 380
        // × 22 / 81 ≈ 113.2.
        float r = bar.getHeight() / 4f, y = bar.getHeight() / 2f;
        float x0 = r + (bar.getWidth() - 2 * r) * (from - 18) / 81f, x1 = r + (bar.getWidth() - 2 * r) * (to - 18) / 81f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // An intermediate move at the midpoint makes the gesture a drag in two steps rather than a
        // jump.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** Opens the row's "more" menu and taps item (0 report, 1 block). */
    private static void menu(RecyclerView list, String name, int item) {
        // The operate icon opens a popup window whose content holds the menu's ListView.
        row(list, name).findViewById(R.id.iv_operate).performClick();
        ListView menu = find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                null, ListView.class);
        // performItemClick needs an item view, so the adapter builds one for that position.
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view first, since only laid-out rows have view
            // holders.
            if (name.equals(text(row(list, i), R.id.name_view))) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        // Idling lets the layout pass run after the scroll, so the view holder for i exists.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.name_view));
        }
        return names;
    }

    /** The latest toast's text, also when it shows it in its own view (blankj ToastUtils). */
    private static String toast() {
        // A toast may have no custom view; then the shadow's recorded text is used.
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view != null && view.findViewById(android.R.id.message) != null
                ? text(view, android.R.id.message) : ShadowToast.getTextOfLatestToast();
    }

    private static FiltersActivity openFilters(String email) {
        HomeActivity home = launch(logIn(email, "secret1"));
        // Child 9 of the left menu is the entry that opens the filter screen.
        home.leftMenu.getChildAt(9).performClick();
        return launch(nextStarted());
    }

    private static void assertProfile(long memberId) {
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // -1 is returned when the extra is missing, which fails against any real member id.
        assertEquals(memberId, profile.getLongExtra("memberId", -1));
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap on the view: the click goes to the nearest clickable view holding it. */
    private static void tap(View view) {
        // Parents are climbed until one is clickable, since a label in a dialog row often is not
        // clickable itself.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first view of the type (showing the text, when one is given) under root. */
    private static <T extends View> T find(View view, String text, Class<T> type) {
        // The search is depth-first and checks a view before its children; a null text matches any
        // view of the type.
        if (type.isInstance(view) && (text == null
                || view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
