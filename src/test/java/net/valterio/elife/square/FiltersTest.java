package net.valterio.elife.square;

import android.app.Activity;
import android.app.Dialog;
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

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.member.register.LocationActivity;
import net.valterio.elife.view.square.FiltersActivity;
import net.valterio.elife.view.square.FiltersListActivity;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J30: FiltersActivity (gender, age, location) and the FiltersListActivity results. */
@RunWith(ElifeTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FiltersTest {

    @Test
    public void filtersListTheMatchingMembersPagedWithReportAndBlock() {
        long toronto = county("Toronto");
        List<String> fit = new ArrayList<>();
        List<Long> fitIds = new ArrayList<>();
        for (int age = 30; age <= 40; age++) {
            fit.add("Fit" + age);
            fitIds.add(member("Fit" + age, "FEMALE", age, toronto));
        }
        member("Young29", "FEMALE", 29, toronto);
        member("Old41", "FEMALE", 41, toronto);
        member("Man35", "MALE", 35, toronto);
        member("Ottawa35", "FEMALE", 35, county("Ottawa"));
        String email = newEmail();
        long me = registerMember(email, "secret1", "Vic", "MALE");
        server().state.members.get(me).vip = true;

        HomeActivity home = launch(logIn(email, "secret1"));
        home.leftMenu.getChildAt(9).performClick();
        FiltersActivity filters = launch(nextStarted());

        // Looking for: women only.
        filters.findViewById(R.id.rl_looking_for).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(find(dialog.getWindow().getDecorView(), "MALE", TextView.class));
        tap(find(dialog.getWindow().getDecorView(), "OK", TextView.class));
        assertEquals("FEMALE", text(filters, R.id.tv_looking_for));

        // Age 30-40: the right thumb is dragged down to 40, then the left one up to 30.
        View ages = filters.findViewById(R.id.seekbar2);
        drag(ages, 99, 40);
        drag(ages, 18, 30);
        assertEquals("30-40", text(filters, R.id.tv_age));

        // Location: Canada, Ontario, Toronto picked on the location screen.
        filters.findViewById(R.id.rl_location).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(filters).getNextStartedActivityForResult();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        for (String name : new String[]{"Canada", "Ontario", "Toronto"}) {
            RecyclerView rows = location.findViewById(R.id.rv_location);
            await(() -> find(rows, name, TextView.class) != null);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            tap(find(rows, name, TextView.class));
        }
        assertTrue(location.isFinishing());
        Shadows.shadowOf(filters).receiveResult(pick.intent, Shadows.shadowOf(location).getResultCode(),
                Shadows.shadowOf(location).getResultIntent());
        assertEquals("Toronto,Ontario,Canada", text(filters, R.id.tv_location));

        find(filters.getWindow().getDecorView(), "Filter", Button.class).performClick();
        FiltersListActivity results = launch(nextStarted());
        RecyclerView list = results.findViewById(R.id.rv_filter);
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() > 10);
        List<String> shown = names(list);
        assertTrue(shown.toString(), shown.containsAll(fit));
        for (String other : new String[]{"Young29", "Old41", "Man35", "Ottawa35", "Vic"}) {
            assertFalse(shown.toString(), shown.contains(other));
        }

        // A row opens the profile; its menu reports (text required) and blocks.
        row(list, "Fit35").performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals((long) fitIds.get(5), profile.getLongExtra("memberId", -1));

        menu(list, "Fit31", 0);
        Dialog report = ShadowDialog.getLatestDialog();
        tap(find(report.getWindow().getDecorView(), "Send", TextView.class));
        assertEquals("Please enter the report content", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        find(report.getWindow().getDecorView(), null, EditText.class).setText("Fake profile");
        tap(find(report.getWindow().getDecorView(), "Send", TextView.class));
        await(() -> "Report submitted, thank you".equals(toast()));
        assertTrue(server().state.notes.stream().anyMatch(n -> n.memberId == me
                && n.targetId.equals(fitIds.get(1)) && "Fake profile".equals(n.text)));

        menu(list, "Fit32", 1);
        await(() -> server().state.blocks.stream().anyMatch(b -> b.memberId == me
                && b.blockedMemberId.equals(fitIds.get(2)) && !b.unblocked));
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Blocked", TextView.class) != null);
    }

    @Test
    public void locationIsPremiumOnly() {
        String email = newEmail();
        registerMember(email, "secret1", "Una", "MALE");
        HomeActivity home = launch(logIn(email, "secret1"));
        home.leftMenu.getChildAt(9).performClick();
        FiltersActivity filters = launch(nextStarted());
        filters.findViewById(R.id.rl_location).performClick();
        assertEquals(MyPremiumActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(filters.isFinishing());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static long county(String name) {
        for (State.Location l : server().state.locations.values()) {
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
            c.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8") + "&nickname=" + nickname
                    + "&password=" + URLEncoder.encode(StubServer.des3("secret1"), "UTF-8") + "&roleType=" + role
                    + "&age=" + age + "&lookingForArray%5B%5D=MALE&locationId=" + county).getBytes(StandardCharsets.UTF_8));
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return server().state.memberByEmail(email).mId;
    }

    /** A finger pressed on the value from and dragged to the value to (bar range 18-99). */
    private static void drag(View bar, int from, int to) {
        float r = bar.getHeight() / 4f, y = bar.getHeight() / 2f;
        float x0 = r + (bar.getWidth() - 2 * r) * (from - 18) / 81f, x1 = r + (bar.getWidth() - 2 * r) * (to - 18) / 81f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** Opens the row's "more" menu and taps item (0 report, 1 block). */
    private static void menu(RecyclerView list, String name, int item) {
        row(list, name).findViewById(R.id.iv_operate).performClick();
        ListView menu = find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                null, ListView.class);
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(row, R.id.name_view))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            names.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.name_view));
        }
        return names;
    }

    /** The latest toast's text, also when it shows it in its own view (blankj ToastUtils). */
    private static String toast() {
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view != null && view.findViewById(android.R.id.message) != null
                ? text(view, android.R.id.message) : ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap on the view: the click goes to the nearest clickable view holding it. */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first view of the type (showing the text, when one is given) under root. */
    private static <T extends View> T find(View view, String text, Class<T> type) {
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
