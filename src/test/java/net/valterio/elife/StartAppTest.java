/*
 * Drives WelcomeActivity along two paths. With no stored login, one second of looper time must
 * lead to SplashPagesActivity. After a member registers and logs in, it must lead to HomeActivity,
 * whose bottom bar holds five tab fragments. Each test saves a PNG of every screen it reaches,
 * through the shared screenshot helper.
 */
package net.valterio.elife;

import android.content.Intent;

import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.loading.SplashPagesActivity;
import net.valterio.elife.view.loading.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher opens the landing pages, or Home for a member who is logged in. Saves each screen. */
@RunWith(ElifeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void withoutTokenWelcomeOpensSplashPages() throws Exception {
        // The returned server is not used; the call only makes sure it is running before the app
        // starts.
        server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        screenshot(welcome, "welcome");
        // The next screen is started from work posted to the main looper, and idling one second of
        // looper time lets that work run before nextStarted looks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = nextStarted();
        assertEquals(SplashPagesActivity.class.getName(), next.getComponent().getClassName());
        screenshot(launch(next), "splash_pages");
    }

    @Test
    public void loggedInMemberWelcomeOpensHomeWithFiveTabs() throws Exception {
        String email = newEmail();
        registerMember(email, "secret1", "Ann", "FEMALE");
        logIn(email, "secret1");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // logIn already consumed the start of Home it triggered, so this start is the one Welcome
        // made.
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = launch(next);
        // Every tab is selected before the fragment check below, so the check sees any fragment
        // that a tab adds only when it is chosen.
        for (int tab = 0; tab < 5; tab++) {
            home.bottomNavigationBar.selectTab(tab);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            screenshot(home, "home_tab" + tab);
        }
        List<String> tabs = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            tabs.add(f.getClass().getSimpleName());
        }
        // containsAll is used instead of equality because the manager may hold other fragments
        // too. The message lists what was actually found.
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList(
                "SwapFragment", "SquareFragment", "DiscoverFragment", "LuckyStarFragment", "ChatFragment")));
    }
}
