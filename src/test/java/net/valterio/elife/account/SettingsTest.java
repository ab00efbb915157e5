/*
 * Tests the settings screen and each screen it opens, against the stub server whose records are
 * read through server().state. Most tests first call member() to register and log in a fresh
 * member, then reach a screen through fromSettings() and drive it with clicks or direct calls to
 * its handler methods. Results are checked on the app side (MemberManager, the stored
 * "Authorization" value, toasts, tip dialogs, started intents) and on the server side (State
 * members and tokens). Waits use await, because server answers come back asynchronously.
 */
package net.valterio.elife.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.bind.BindEmailActivity;
import net.valterio.elife.view.member.change_email.ChangeEmailActivity;
import net.valterio.elife.view.member.change_password.ChangePasswordActivity;
import net.valterio.elife.view.member.delete_account.DeleteAccountActivity;
import net.valterio.elife.view.member.feed_back.FeedBackActivity;
import net.valterio.elife.view.member.forgot_password.ForgotPasswordActivity;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.elife.view.setting.NotificationsActivity;
import net.valterio.elife.view.setting.PhotoPrivacyActivity;
import net.valterio.elife.view.setting.SettingActivity;
import net.valterio.elife.view.web_view.WebViewActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

import static net.valterio.elife.TestSupport.*;
import static net.valterio.elife.account.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the screens it opens. */
@RunWith(ElifeTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsOpensEachScreenAndSignsOut() {
        member();
        HomeActivity home = launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Intents started while logging in and launching home are cleared, so the next one read
        // belongs to the menu click.
        clearStarted();
        home.leftMenu.getChildAt(15).performClick();
        SettingActivity settings = open(SettingActivity.class);
        // There are eight rows but only seven screens, because the last two rows both open
        // WebViewActivity.
        int[] rows = {R.id.tv_photo_privacy, R.id.tv_notification, R.id.tv_change_password, R.id.tv_change_email,
                R.id.tv_change_delete_account, R.id.tv_bind_email, R.id.tv_service_agreement, R.id.tv_privacy_policy};
        Class<?>[] screens = {PhotoPrivacyActivity.class, NotificationsActivity.class, ChangePasswordActivity.class,
                ChangeEmailActivity.class, DeleteAccountActivity.class, BindEmailActivity.class, WebViewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent next = nextStarted();
            // Math.min clamps the index for the two web rows: for i = 7 (privacy policy),
            // screens[6] is checked.
            assertEquals(screens[Math.min(i, 6)].getName(), next.getComponent().getClassName());
            if (i >= 6) {
                // The two web rows differ only in their "url" extra: the terms address for i == 6
                // and the privacy address for i == 7.
                assertEquals(i == 6 ? "https://app.example/terms" : "https://app.example/privacy", next.getStringExtra("url"));
            }
        }
        settings.findViewById(R.id.tv_rate).performClick();
        // Rating starts no activity component. The intent's data is a market: URI.
        assertTrue(nextStarted().getData().toString().startsWith("market://details?id="));

        // The token is read before signing out, so the test can then check that the server dropped
        // it from its tokens map.
        String token = SharedPreferencesUtil.getInstance(settings).getString("Authorization");
        settings.findViewById(R.id.tv_change_sign_out).performClick();
        // Sign-out waits for confirmation, and only the dialog's sure button carries it out.
        clickInDialog(settings.getString(R.string.dialog_button_sure));
        // The member is cleared asynchronously, after the server answers, so this wait must come
        // before the stored token and the server are checked.
        await(() -> MemberManager.getInstance().getMember() == null);
        assertTrue(TextUtils.isEmpty(SharedPreferencesUtil.getInstance(settings).getString("Authorization")));
        assertFalse(server().state.tokens.containsKey(token));
        expect(LoginActivity.class);
    }

    @Test
    public void notificationSwitchesAreSavedAndShownAgain() {
        String email = member();
        NotificationsActivity screen = fromSettings(R.id.tv_notification, NotificationsActivity.class);
        // A new member starts with both switches on.
        assertTrue(screen.swNotification.isChecked() && screen.swEmailNotification.isChecked());
        screen.swNotification.performClick();
        screen.swEmailNotification.performClick();
        // Each switch saves on its own click. The wait ends only when the member held by
        // MemberManager has both closed flags set.
        await(() -> MemberManager.getInstance().getMember().getNotificationClosed()
                && MemberManager.getInstance().getMember().getEmailNotificationClosed());
        State.Member m = server().state.memberByEmail(email);
        assertTrue(m.notificationClosed && m.emailNotificationClosed);

        // With the cached member dropped, the rebuilt screen must still come up with both switches
        // off, from what was saved.
        MemberManager.instance = null;
        NotificationsActivity again = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertFalse(again.swNotification.isChecked() || again.swEmailNotification.isChecked());
    }

    @Test
    public void photoPrivacyIsSavedAndShownAgain() {
        String email = member();
        PhotoPrivacyActivity screen = fromSettings(R.id.tv_photo_privacy, PhotoPrivacyActivity.class);
        assertFalse(screen.swPhotoPrivacy.isChecked());
        screen.swPhotoPrivacy.performClick();
        // The toast confirms the save, so the server is checked only after it appears.
        await(() -> "Photos are private".equals(toast()));
        assertTrue(server().state.memberByEmail(email).photoPrivacy);

        MemberManager.instance = null;
        assertTrue(Robolectric.buildActivity(PhotoPrivacyActivity.class).setup().get().swPhotoPrivacy.isChecked());
    }

    @Test
    public void changePasswordChecksBothPasswordsThenTheNewOneLogsIn() {
        String email = member();
        ChangePasswordActivity screen = fromSettings(R.id.tv_change_password, ChangePasswordActivity.class);
        type(screen, R.id.met_old_password, "secret1");
        type(screen, R.id.met_new_password, "new-pw");
        type(screen, R.id.met_confirm_password, "other");
        // The confirmation differs from the new password, and the tip is read at once without
        // waiting, so this mismatch is rejected on the screen itself.
        screen.modifyPassword(null);
        assertTrue(tip(screen).contains("The two passwords entered are different"));
        type(screen, R.id.met_confirm_password, "new-pw");
        // The passwords now match, but the old one is wrong, so the request reaches the server and
        // its answer has to be awaited.
        type(screen, R.id.met_old_password, "bad");
        screen.modifyPassword(null);
        await(() -> tip(screen).contains("Incorrect password"));
        screen.forgotPassword(null);
        expect(ForgotPasswordActivity.class);

        // The passwords are right this time, so the change succeeds. Logging in with "new-pw" at
        // the end shows the server holds the new password.
        type(screen, R.id.met_old_password, "secret1");
        screen.modifyPassword(null);
        await(screen::isFinishing);
        assertEquals("Password changed, please log in again", toast());
        expect(LoginActivity.class);
        logIn(email, "new-pw");
    }

    @Test
    public void changeEmailNeedsThePasswordThenTheNewEmailLogsIn() {
        String email = member();
        String newer = newEmail();
        ChangeEmailActivity screen = fromSettings(R.id.tv_change_email, ChangeEmailActivity.class);
        // The screen shows the member's current email, filled in.
        assertEquals(email, ((TextView) screen.findViewById(R.id.met_mail)).getText().toString());
        type(screen, R.id.met_new_email, newer);
        type(screen, R.id.met_password, "bad");
        screen.modifyEmail(null);
        await(() -> tip(screen).contains("Incorrect password"));

        type(screen, R.id.met_password, "secret1");
        screen.modifyEmail(null);
        await(screen::isFinishing);
        expect(LoginActivity.class);
        // After the change, the old email finds no member on the server.
        assertNull(server().state.memberByEmail(email));
        logIn(newer, "secret1");
    }

    @Test
    public void bindEmailVerifiesTheCodeAndShowsTheBoundEmail() {
        String email = member();
        BindEmailActivity screen = fromSettings(R.id.tv_bind_email, BindEmailActivity.class);
        type(screen, R.id.met_mail, email);
        screen.findViewById(R.id.tv_send_code).performClick();
        // The code cannot be received by mail here, so it is read from the server's state, once
        // the send request has stored it.
        await(() -> server().state.emailCode(email) != null);
        type(screen, R.id.met_code, "wrong");
        screen.modifyVerifyEmail(null);
        await(() -> "Invalid or expired verification code".equals(toast()));

        type(screen, R.id.met_code, server().state.emailCode(email));
        screen.modifyVerifyEmail(null);
        await(screen::isFinishing);
        assertEquals("Email verified", toast());
        assertEquals(email, server().state.memberByEmail(email).verifiedEmail);
        // A new screen loads the bound email asynchronously. Its bound layout becomes visible only
        // once that answer has arrived.
        BindEmailActivity again = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        await(() -> again.bindEmailLayout.getVisibility() == View.VISIBLE);
        assertEquals(email, again.currentMailText.getText().toString());
    }

    @Test
    public void feedbackAndA2008AnswerSendAnUnverifiedMemberToBindEmail() {
        member();
        // The member has no verified email, so the feedback screen finishes right away and sends
        // the user to bind one.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        await(feedback::isFinishing);
        expect(BindEmailActivity.class);

        RequestParams params = new RequestParams();
        params.put("content", "Hello");
        // The listener does nothing, so the BindEmailActivity awaited below can only be started by
        // the network layer's handling of the server's answer, which the test name calls A2008.
        MemberApi.submitFeedback(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(OkHttpException e) {
            }
        });
        // peek leaves the intent in place, so expect can still read it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        expect(BindEmailActivity.class);
    }

    @Test
    public void deleteAccountNeedsThePasswordThenTheMemberCannotLogIn() {
        String email = member();
        DeleteAccountActivity screen = fromSettings(R.id.tv_change_delete_account, DeleteAccountActivity.class);
        // An empty password is refused with a toast, read at once, before any dialog or request.
        screen.showDeleteAccountDialog(null);
        assertEquals("password is empty", toast());
        type(screen, R.id.met_password, "bad");
        screen.showDeleteAccountDialog(null);
        // A wrong password goes through the confirmation dialog, and only then is it rejected by
        // the server.
        clickInDialog(screen.getString(R.string.dialog_button_sure));
        await(() -> tip(screen).contains("Incorrect password"));

        type(screen, R.id.met_password, "secret1");
        screen.showDeleteAccountDialog(null);
        clickInDialog(screen.getString(R.string.dialog_button_sure));
        await(screen::isFinishing);
        expect(LoginActivity.class);
        assertNull(server().state.memberByEmail(email));
        // The deleted member's credentials now fail on a fresh login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.met_mail, email);
        type(login, R.id.met_password, "secret1");
        login.login(null);
        await(() -> tip(login).contains("Incorrect email or password"));
    }

    /** A fresh member, logged in through the app. */
    private static String member() {
        // Every member gets "secret1", which the tests type as the correct password. The email is
        // returned for looking the member up on the server.
        String email = newEmail();
        registerMember(email, "secret1", "Ann", "FEMALE");
        logIn(email, "secret1");
        return email;
    }

    /**
     * Builds SettingActivity directly rather than through home. It clears earlier starts, clicks
     * the given row and returns the screen that row opened, as type T.
     */
    private static <T extends Activity> T fromSettings(int row, Class<T> type) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clearStarted();
        settings.findViewById(row).performClick();
        return open(type);
    }
}
