/*
 * Runs the real login, registration, location picker and forgot-password screens against the
 * shared stub server. Each test checks both sides: on the app side the stored token, the cached
 * member, database rows and which activities were started, and on the server side its state.
 * Started screens are popped in the order the app started them by open and expect, then launched.
 * Fields are typed into directly, and button handlers are often called with a null View. Each wait
 * pumps the main looper until a tip dialog, a toast or a finishing screen shows the server's
 * answer.
 */
package net.valterio.elife.account;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privilor.myproject.db.DaoMaster;
import com.privilor.myproject.db.DaoSession;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Location;
import net.valterio.elife.bean.MemberLikesMatch;
import net.valterio.elife.db.GreenDaoHelper;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.loading.SplashPagesActivity;
import net.valterio.elife.view.loading.WelcomeActivity;
import net.valterio.elife.view.member.forgot_password.ForgotPasswordActivity;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.elife.view.member.register.LocationActivity;
import net.valterio.elife.view.member.register.RegisterActivity;
import net.valterio.elife.view.web_view.WebViewActivity;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.State;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register with the location picker, forgot password, local storage. */
@RunWith(ElifeTestRunner.class)
public class AccountTest {

    @Test
    public void loginOpensHomeStoresTokenAndCachesMember() {
        String email = newEmail();
        long id = registerMember(email, "secret1", "Ann", "FEMALE");
        // Tapping the landing screen's login button records one start, which open below pops and
        // launches.
        Robolectric.buildActivity(SplashPagesActivity.class).setup().get().findViewById(R.id.btn_login).performClick();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.met_mail, email);
        type(login, R.id.met_password, "secret1");
        login.login(null);
        await(login::isFinishing);
        expect(HomeActivity.class);
        // The token stored under Authorization must be one the server issued, and it must map back
        // to this member's id.
        String token = SharedPreferencesUtil.getInstance(login).getString("Authorization");
        assertEquals(Long.valueOf(id), server().state.tokens.get(token));
        assertEquals(email, MemberManager.getInstance().getMember().getEmail());
        // Besides the stored token, the member is also held in MemberManager and written to the
        // greenDAO database.
        assertEquals(Long.valueOf(id), GreenDaoHelper.queryMember().getMId());

        // A new login screen must come up with the e-mail already filled in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(email, ((EditText) again.findViewById(R.id.met_mail)).getText().toString());
        again.toForgotPassword(null);
        expect(ForgotPasswordActivity.class);
        again.toRegister(null);
        expect(RegisterActivity.class);
        Spanned links = (Spanned) again.tvBottomText.getText();
        // The first clickable span in the bottom text opens the web view, whose last loaded page
        // is checked below.
        links.getSpans(0, links.length(), ClickableSpan.class)[0].onClick(again.tvBottomText);
        WebViewActivity web = open(WebViewActivity.class);
        assertEquals("https://app.example/terms", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void loginChecksTheEmailAndShowsTheServersRefusal() {
        String email = newEmail();
        registerMember(email, "secret1", "Ann", "FEMALE");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty e-mail is refused with no request made, so the toast is checked without
        // waiting.
        type(login, R.id.met_mail, "");
        login.login(null);
        assertEquals("mail is empty", toast());
        type(login, R.id.met_mail, email);
        type(login, R.id.met_password, "wrong");
        login.login(null);
        await(() -> tip(login).contains("Incorrect email or password"));
        // The refusal leaves the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithCityFromLocationPickerLogsInAtHome() {
        String email = newEmail();
        Robolectric.buildActivity(SplashPagesActivity.class).setup().get().findViewById(R.id.btn_sign_up).performClick();
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.met_mail, email);
        type(reg, R.id.met_nickname, "Bea");
        type(reg, R.id.met_password, "pw12345");
        reg.findViewById(R.id.rl_i_am).performClick();
        clickInDialog("FEMALE");
        clickInDialog("30");
        clickInDialog("MALE");
        clickInDialog(reg.getString(R.string.dialog_button_sure));
        assertEquals("MALE", reg.tvLookingFor.getText().toString());

        reg.findViewById(R.id.tv_location).performClick();
        Intent pick = nextStarted();
        LocationActivity loc = launch(pick);
        click(loc.locationRecyclerView, "United States");
        click(loc.locationRecyclerView, "Texas");
        // Waits until the answer for Texas has moved the picker to level 2, so the back step below
        // starts from there.
        await(() -> loc.level == 2);
        // The back arrow has no id, so every ImageButton in the toolbar is clicked.
        for (int i = 0; i < loc.toolbar.getChildCount(); i++) {
            if (loc.toolbar.getChildAt(i) instanceof ImageButton) {
                loc.toolbar.getChildAt(i).performClick(); // back to the regions
            }
        }
        click(loc.locationRecyclerView, "California");
        click(loc.locationRecyclerView, "San Diego");
        assertTrue(loc.isFinishing());
        // The picker was built on its own, so its result code and intent are handed to the
        // register screen by hand, paired with the intent that started it.
        shadowOf(reg).receiveResult(pick, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
        // The location line joins the chain from city to country with commas.
        assertEquals("San Diego,California,United States", reg.tvLocation.getText().toString());

        reg.register(null);
        await(reg::isFinishing);
        expect(HomeActivity.class);
        State.Member m = server().state.memberByEmail(email);
        assertEquals("Bea", m.nickname);
        // Traced from the choices above: FEMALE is stored as roleType 1 and the MALE looking-for
        // as 0.
        assertEquals(Integer.valueOf(1), m.roleType);
        assertEquals(Integer.valueOf(30), m.memberBaseInfo.get(0).age);
        assertEquals(Integer.valueOf(0), m.lookingFor.get(0).roleType);
        assertEquals("San Diego", server().state.locations.get(m.locationId).name);
        assertEquals(m.mId, MemberManager.getInstance().getMember().getMId());
        // Registration also logged the member in, because the stored token maps to the new id.
        assertEquals(m.mId, server().state.tokens.get(SharedPreferencesUtil.getInstance(reg).getString("Authorization")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void locationPickerFiltersOnTheMainThreadAndKeepsItsLevelWhenAStepBackFails() throws Exception {
        LocationActivity loc = Robolectric.buildActivity(LocationActivity.class).setup().get();
        await(() -> loc.adapter != null);
        // Three top-level rows show before any filter runs.
        assertEquals(3, loc.adapter.getItemCount());
        // Typing filters off the main thread; the rows keep their list until the answer is published.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        // performFiltering is protected, so reflection is needed to run it on the test thread.
        perform.setAccessible(true);
        perform.invoke(loc.adapter.getFilter(), "united");
        assertEquals(3, loc.adapter.getItemCount());
        loc.searchEditText.setText("united");
        // Setting the text runs the whole filter, and the published result leaves two matching
        // rows.
        await(() -> loc.adapter.getItemCount() == 2);

        click(loc.locationRecyclerView, "United States");
        click(loc.locationRecyclerView, "Texas");
        await(() -> loc.level == 2);
        // The back step's request is cancelled as if the connection had dropped, and the failure
        // is delivered before the next click.
        withNetworkDown(() -> {
            for (int i = 0; i < loc.toolbar.getChildCount(); i++) {
                if (loc.toolbar.getChildAt(i) instanceof ImageButton) {
                    loc.toolbar.getChildAt(i).performClick(); // back to the regions, which fails
                }
            }
        });
        click(loc.locationRecyclerView, "Dallas"); // still the counties
        assertTrue(loc.isFinishing());
        List<Location> chain = (List<Location>) shadowOf(loc).getResultIntent().getSerializableExtra("myLocation");
        // Three entries with Dallas last show that the failed back step left the level where it
        // was.
        assertEquals(3, chain.size());
        assertEquals("Dallas", chain.get(2).getName());
    }

    @Test
    public void registerRefusesTakenEmailAndMissingFields() {
        String taken = newEmail();
        registerMember(taken, "secret1", "Ann", "FEMALE");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.etMail.requestFocus();
        // The field gets focus before typing, so that moving focus away afterwards counts as
        // leaving it.
        type(reg, R.id.met_mail, taken);
        reg.etNickname.requestFocus(); // leaving the e-mail field checks it on the server
        await(() -> tip(reg).contains("Email already registered"));

        type(reg, R.id.met_mail, newEmail());
        reg.register(null);
        // With the nickname still empty, the nickname check is the first to refuse.
        assertEquals("Please Enter nickname", toast());
        type(reg, R.id.met_nickname, "Bea");
        type(reg, R.id.met_password, "pw12345");
        reg.tvIAm.setText("FEMALE");
        reg.register(null); // no age yet: the female age dialog, then looking for
        clickInDialog("30");
        clickInDialog("MALE");
        clickInDialog(reg.getString(R.string.dialog_button_sure));
        assertEquals("30", reg.tvAge.getText().toString()); // the age register sends
        assertEquals("MALE", reg.tvLookingFor.getText().toString());
        reg.register(null);
        // Everything but the city is now filled in, so the city check is the one that refuses.
        assertEquals("Please choose your city!", toast());
    }

    @Test
    public void forgotPasswordResetsWithTheEmailedCode() {
        String email = newEmail();
        registerMember(email, "old-pw", "Cid", "MALE");
        Robolectric.buildActivity(LoginActivity.class).setup().get().toForgotPassword(null);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        type(forgot, R.id.met_mail, email);
        forgot.findViewById(R.id.tv_send_code).performClick();
        // Waits until the server has made a code for this address. The correct code is read from
        // server state further down.
        await(() -> server().state.emailCode(email) != null);
        type(forgot, R.id.met_code, "wrong");
        type(forgot, R.id.met_new_password, "new-pw");
        forgot.modifyPassword(null);
        // The toast is awaited because it appears only after the server answers.
        await(() -> "Invalid or expired verification code".equals(toast()));

        type(forgot, R.id.met_code, server().state.emailCode(email));
        forgot.modifyPassword(null);
        await(forgot::isFinishing);
        expect(LoginActivity.class);
        // Logging in with the new password must finish the login screen, or logIn fails after its
        // 10 s wait.
        logIn(email, "new-pw");
        // A new login screen with the old password must now be refused.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.met_mail, email);
        type(login, R.id.met_password, "old-pw");
        login.login(null);
        await(() -> tip(login).contains("Incorrect email or password"));
    }

    @Test
    public void storedMemberTakesWelcomeToHomeAfterRestart() {
        String email = newEmail();
        registerMember(email, "secret1", "Ann", "FEMALE");
        logIn(email, "secret1");
        MemberManager.instance = null; // a new process: only the database remembers the member
        // Only Welcome is started here, with no login, so Home can be reached only through the
        // stored member.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        expect(HomeActivity.class);
        // The member is back in MemberManager even though its instance was cleared.
        assertEquals(email, MemberManager.getInstance().getMember().getEmail());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void likeMatchMarksAreStoredAndLoaded() {
        // Opens elife.db through greenDAO with no identity scope, so load reads the row back from
        // the database instead of returning the inserted object.
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "elife.db")
                .getWritableDb()).newSession(IdentityScopeType.None);
        AbstractDao<MemberLikesMatch, Long> dao = (AbstractDao<MemberLikesMatch, Long>) session.getDao(MemberLikesMatch.class);
        // A null id lets the database assign one, and insert returns it.
        long id = dao.insert(new MemberLikesMatch(null, 5L, 6L, true, 1234L, 1));
        MemberLikesMatch mark = dao.load(id);
        assertEquals(Long.valueOf(5L), mark.getMarkerMemberId());
        assertEquals(Long.valueOf(6L), mark.getMarkedMemberId());
        assertTrue(mark.getMarkLike());
        assertEquals(Long.valueOf(1234L), mark.getMarkTime());
        assertEquals(Integer.valueOf(1), mark.getLikeStatus());
    }

    // ---- helpers ----------------------------------------------------------------------------------

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Consumes the next recorded start and checks only its class.
     */
    static void expect(Class<?> type) {
        assertEquals(type.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Same as expect, but also launches the Activity with the recorded intent.
     */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /**
     * Drops every recorded start, so a later nextStarted sees only starts made after this call.
     */
    static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The text of the latest toast, also of one with its own view (blankj ToastUtils). */
    static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        // A toast with its own view has no recorded text, so the texts of its view are gathered
        // instead. The result is null when no toast was shown.
        return text != null || ShadowToast.getLatestToast() == null ? text : texts(ShadowToast.getLatestToast().getView()).trim();
    }

    /** The text of the tip dialog the screen shows now ("" when none). */
    static String tip(BaseCallActivity a) {
        // A dialog that exists but is hidden counts as none.
        return a.tipDialog == null || !a.tipDialog.isShowing() ? "" : texts(a.tipDialog.getWindow().getDecorView());
    }

    /** Taps the row, item or button showing this text, once it is shown. */
    static void click(View root, String text) {
        await(() -> findText(root, text) != null);
        View v = findText(root, text);
        // Climbs from the matched text to the first ancestor that takes clicks. A QMUI dialog menu
        // item stops the climb itself, even when it reports no click listener.
        while (!(v instanceof QMUIDialogMenuItemView) && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void clickInDialog(String text) {
        // Fails at once if no dialog has been shown in this test.
        assertNotNull(ShadowDialog.getLatestDialog());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
