/*
 * Static helpers that every test class imports. They reach the shared stub server and pump
 * Robolectric's paused main looper until the app's OkHttp calls have ended and their answers have
 * been delivered. They create members with a direct HTTP post and log them in through the real
 * login screen, walk view trees by text, and save screenshots. The app's client is read by
 * reflection, and the server is paused by holding the monitor of its state object.
 */
package net.valterio.elife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.lib_network.okhttp.CommonOkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubserver.StubServer;
import stubserver.TestServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** What the tests share: stubs/server, waiting for the app's network answers, members, screens. */
public final class TestSupport {
    /**
     * This counter may restart when a new sandbox loads the class. The nanoTime part keeps
     * addresses distinct even then.
     */
    private static int emails;

    private TestSupport() {
    }

    public static StubServer server() {
        return TestServer.get();
    }

    /** Runs the main looper until the condition holds (network answers come back on it), or fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // A condition that is already true returns without idling. Otherwise each round runs the
        // pending main-looper tasks and then sleeps 10 ms, so OkHttp threads can post more work.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the app has no request in flight and has taken every answer. */
    public static void awaitNetworkIdle() {
        await(() -> okHttp().dispatcher().runningCallsCount() == 0);
        // The count drops when a call's thread ends, but the answer it posted to the main looper
        // may still be queued. One more idle runs that answer.
        ShadowLooper.idleMainLooper();
    }

    /** The app's one OkHttpClient (CommonOkHttpClient keeps it private). */
    public static OkHttpClient okHttp() {
        try {
            // The client is read from a static field by name. If the field is renamed, every
            // network wait fails with an AssertionError.
            Field field = CommonOkHttpClient.class.getDeclaredField("mOkHttpClient");
            field.setAccessible(true);
            return (OkHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action with stubs/server held: the requests it sends are answered only after it ends. */
    public static void whileServerHeld(Runnable action) {
        // While the action runs, the monitor of state is held. Any server code that synchronizes
        // on the same object blocks until the action returns.
        synchronized (server().state) {
            action.run();
        }
    }

    /** Runs the action and drops the requests it sends: each fails as on a lost connection. */
    public static void withNetworkDown(Runnable action) {
        whileServerHeld(() -> {
            action.run();
            // The cancel happens inside the held block, so each call is cancelled before the
            // server can answer it. awaitNetworkIdle then delivers the failures on the main
            // looper.
            okHttp().dispatcher().cancelAll();
        });
        awaitNetworkIdle();
    }

    /** A fresh address each call, so tests sharing the server never collide. */
    public static String newEmail() {
        // For example, the third call in a class loader gives member3, then a dot and the current
        // nanoTime, as the local part.
        return "member" + (++emails) + "." + System.nanoTime() + "@example.com";
    }

    /** Registers a member straight on the server (the test's own request) and returns its id. */
    public static long registerMember(String email, String password, String nickname, String roleType) {
        // The password is sent as StubServer.des3 of the plain text. The lookingForArray[] key and
        // its MALE,FEMALE value are written already encoded. roleType is not encoded, so it must
        // be a value that needs no escaping.
        String body = "email=" + enc(email) + "&nickname=" + enc(nickname) + "&password=" + enc(StubServer.des3(password))
                + "&roleType=" + roleType + "&age=25&lookingForArray%5B%5D=MALE%2CFEMALE&locationId=" + aCity();
        post("/api/public/register/member/info.json", body);
        // The id comes from the server's state, because post throws away the response body.
        return server().state.memberByEmail(email).mId;
    }

    private static long aCity() {
        for (stubserver.State.Location l : server().state.locations.values()) {
            // Takes the first location of type 2 in the map's iteration order.
            if (l.type == 2) {
                return l.locaId;
            }
        }
        throw new AssertionError("no city seeded");
    }

    /** Logs in through the app's own login screen; returns the Intent of the Activity it started (Home). */
    public static Intent logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.met_mail)).setText(email);
        ((EditText) login.findViewById(R.id.met_password)).setText(password);
        // The button handler is called directly with a null View instead of tapping the button.
        login.login(null);
        // Pumps the looper through the login request until the screen finishes, and fails after 10
        // s if it never does.
        await(login::isFinishing);
        return nextStarted();
    }

    public static Intent nextStarted() {
        // getNextStartedActivity removes the oldest recorded start, so each call consumes one
        // start, in the order the app made them.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The Activity class named in the intent is set up with that same intent, so its
            // extras arrive. The cast is unchecked, so a wrong T fails only where the result is
            // used.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The photo picker ignores a tap within 600 ms of its last one, and the test clock restarts each test. */
    public static void pickerReady() throws Exception {
        Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Resetting the last tap to 0 lets a new test's first tap through even when the restarted
        // clock reads low. The idle then runs any pending picker work.
        last.setLong(null, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The texts a view shows, its children's included, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The view, among v and its children, that shows exactly this text; null if none does. */
    public static View findText(View v, String text) {
        // contentEquals compares characters, so styled text matches too. The first match in
        // depth-first order, parent before children, is the one returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    public static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t and the point (1,1) in view coordinates. Idling twice
        // the long-press timeout lets the posted long-press check fire before the finger lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(2L * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Saves what the screen shows as target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap refuses a size of 0, which a view not yet laid out has, so max with 1 gives
        // a 1x1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The path is relative to the working directory. The result of mkdirs is ignored because a
        // directory that already exists is fine.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void post(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            // Reading the whole body makes the request finish. An HTTP error status makes
            // getInputStream throw, and that becomes an AssertionError.
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String enc(String s) {
        try {
            // UTF-8 is always supported, so this catch only satisfies the checked exception.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
