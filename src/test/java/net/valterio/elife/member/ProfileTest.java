/*
 * Tests profiles, both a member's own and another's, along with profile editing and the follow
 * lists, against the stub server's `State`. Helpers log in through Home, open screens by clicking
 * left-menu rows, and launch the intent that Robolectric records as started. The image picker's
 * result is handed back by hand with files from `picked`. Those files are green PNGs, so
 * `isPicked` can tell that a picture shown later came back from the server. Dialog helpers idle
 * the main looper, then search the newest dialog's views by text or by type. The static helpers
 * are shared with `MemberServicesTest`. `profileScreen` keeps the last own-profile controller so a
 * test can pause and resume it.
 */
package net.valterio.elife.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.utils.ViewModule;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.follow.FollowActivity;
import net.valterio.elife.view.member.profile.MyProfileActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.member.register.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.State;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.*;

/** Member profile, edit my profile, followers / following. */
@RunWith(ElifeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Test
    public void ownProfileAddsShowsAndDeletesAlbumPhotos() throws Exception {
        String email = newEmail();
        registerMember(email, "secret1", "Ann", "FEMALE");
        // The member comes from the server's state, so later checks see the changes the server
        // makes.
        State.Member me = server().state.memberByEmail(email);
        ProfileActivity profile = ownProfile(email);

        addPhoto(profile);
        addPhoto(profile);
        // Both uploads must show as cells and be stored on the server.
        await(() -> profile.photoLayout.getItemCount() == 2);
        assertEquals(2, me.photos.size());
        // the album is shown again from the server's file view (Glide, ?token= URL)
        await(() -> isPicked(cellImage(profile, 1)));
        // The slash in the object name appears encoded twice in the cell's URL: "/" becomes "%2F"
        // and then "%252F".
        assertTrue(profile.photoLayout.getData().get(0).contains(me.photos.get(0).cf.objectName.replace("/", "%252F")));

        cell(profile, 0).getChildAt(1).performClick(); // the delete mark, then confirm
        clickInDialog(profile.getString(R.string.dialog_button_sure));
        // The delete must reach both the server and the adapter.
        await(() -> me.photos.size() == 1 && profile.photoLayout.getItemCount() == 1);
    }

    @Test
    public void myProfileSavesBaseInfoLocationLookingForAndAvatar() throws Exception {
        String email = newEmail();
        registerMember(email, "secret1", "Ann", "FEMALE");
        State.Member me = server().state.memberByEmail(email);
        ProfileActivity profile = ownProfile(email);
        profile.findViewById(R.id.ll_my_profile).performClick();
        MyProfileActivity edit = launch(nextStarted());
        // Non-null orientations mean the options have loaded, so the dialogs have entries to list.
        await(() -> edit.sexualOrientations != null);

        // avatar: picked, uploaded, set as head, shown on the profile through the Authorization header
        pickerReady();
        edit.findViewById(R.id.iv_edit_head).performClick();
        // Returns one picked file as the result of the head-image picker.
        Shadows.shadowOf(edit).receiveResult(nextStarted(), Activity.RESULT_OK, PictureSelector.putIntentResult(picked(1)));
        // Waits both for the stored head file and for a dialog that reports the update.
        await(() -> me.headFile != null && ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Avatar updated") != null);
        // The head upload is stored under the kind "AVATAR".
        assertEquals("AVATAR", me.headFile.objectName.split("/")[0]);

        ((TextView) edit.findViewById(R.id.et_nickname)).setText("Annie");
        ((TextView) edit.findViewById(R.id.et_our_rules)).setText("Be kind");
        edit.findViewById(R.id.rl_female_age).performClick();
        // `clickInDialog` finds "30" in the newest dialog and clicks its nearest clickable
        // ancestor.
        clickInDialog("30");
        edit.findViewById(R.id.rl_female_sexual_orientation).performClick();
        clickInDialog("Bisexual");
        edit.findViewById(R.id.rl_looking_for).performClick();
        clickInDialog("MALE");
        // Checking "MALE" and then confirming sets the looking-for choice.
        clickInDialog(edit.getString(R.string.dialog_button_sure));

        edit.findViewById(R.id.rl_location).performClick();
        Intent toLocation = nextStarted();
        LocationActivity location = launch(toLocation);
        await(() -> location.adapter != null);
        // Steps through three levels of the location list. Each click either replaces the adapter
        // with the next level or, at the last level, finishes the screen.
        for (int level = 0; level < 3; level++) {
            RecyclerView.Adapter<?> before = location.adapter;
            ShadowLooper.idleMainLooper();
            location.locationRecyclerView.getChildAt(level == 2 ? 1 : 0).performClick(); // US, California, San Francisco
            await(() -> location.adapter != before || location.isFinishing());
        }
        // Hands the location screen's result back to the edit screen, as if that screen had
        // returned it.
        Shadows.shadowOf(edit).receiveResult(toLocation, Activity.RESULT_OK, Shadows.shadowOf(location).getResultIntent());

        menuClick(edit.toolbar, R.id.action_save);
        await(edit::isFinishing);
        assertEquals("Annie", me.nickname);
        assertEquals("Be kind", me.signature);
        assertEquals(Integer.valueOf(30), me.memberBaseInfo.get(0).age);
        assertEquals("Bisexual", me.memberBaseInfo.get(0).sexualOrientation.name);
        assertEquals(1, me.lookingFor.size());
        // The "MALE" choice is stored as role type 0.
        assertEquals(Integer.valueOf(0), me.lookingFor.get(0).roleType);
        // The full names are used as the failure message, so a mismatch shows what was stored.
        assertTrue(me.fullLocationNames, me.fullLocationNames.contains("San Francisco"));

        profileScreen.pause().resume(); // back on the profile, it reloads
        await(() -> "Annie".equals(profile.nicknameText.getText().toString()));
        assertEquals("Be kind", profile.ourRulesText.getText().toString());
        await(() -> isPicked(profile.headImage.getDrawable()));
    }

    @Test
    public void myProfileWithNoLookingForShowsNoneAndRefusesToSave() throws Exception {
        String email = newEmail();
        registerMember(email, "secret1", "Cy", "MALE");
        // Cleared on the server before the edit screen loads, so the screen gets no looking-for
        // entries.
        server().state.memberByEmail(email).lookingFor.clear();
        ProfileActivity profile = ownProfile(email);
        profile.findViewById(R.id.ll_my_profile).performClick();
        MyProfileActivity edit = launch(nextStarted());
        assertEquals("", edit.tv_looking_for.getText().toString());
        menuClick(edit.toolbar, R.id.action_save);
        // Saving with nothing chosen is refused, and the screen stays open.
        assertEquals("Please Enter looking for", dialogText());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void myProfileRefusesEmptyLookingFor() throws Exception {
        String email = newEmail();
        registerMember(email, "secret1", "Bob", "MALE");
        ProfileActivity profile = ownProfile(email);
        profile.findViewById(R.id.ll_my_profile).performClick();
        MyProfileActivity edit = launch(nextStarted());
        edit.findViewById(R.id.rl_looking_for).performClick();
        clickInDialog(edit.getString(R.string.dialog_button_sure)); // nothing checked
        menuClick(edit.toolbar, R.id.action_save);
        assertEquals("Please Enter looking for", dialogText());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void otherProfileFollowChatVideoGiftReportBlock() throws Exception {
        String bEmail = newEmail();
        long b = registerMember(bEmail, "secret1", "Bea", "FEMALE");
        addPhoto(ownProfile(bEmail));
        // `b` posts one update, so her profile has one entry under updates.
        postAs(b, "/api/member/discover/send.json", "title=Hello&content=Hi+all&topicId=1");
        String email = newEmail();
        registerMember(email, "secret1", "Cid", "MALE");
        State.Member me = server().state.memberByEmail(email);

        ProfileActivity profile = otherProfile(ownProfile(email), b);
        // Waits for both her nickname and her one album photo.
        await(() -> "Bea".equals(profile.nicknameText.getText().toString()) && profile.photoLayout.getItemCount() == 1);
        assertEquals(View.VISIBLE, profile.femaleLayout.getVisibility());
        // her posts, liked from the Updates section
        await(() -> profile.updates.size() == 1);
        profile.findViewById(R.id.ll_updates).performClick();
        // Rows exist only after layout.
        layOut(profile.updatesRecyclerView);
        TextView likes = profile.updatesRecyclerView.getChildAt(0).findViewById(R.id.tv_like_num);
        assertEquals("Hello", ((TextView) profile.updatesRecyclerView.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        likes.performClick();
        await(() -> "1".equals(likes.getText().toString()));
        // The like is stored on the server under the update's id.
        assertTrue(server().state.updates.get(profile.updates.get(0).getuId()).likers.contains(me.mId));

        profile.findViewById(R.id.btn_follow).performClick();
        // A `followState` of 1 means following and 0 means not; the followers count follows suit.
        await(() -> profile.followState == 1);
        assertTrue(server().state.follows.stream().anyMatch(f -> f.followMemberId.equals(me.mId) && f.followedMemberId == b));
        assertEquals("1", profile.followersNumText.getText().toString());
        profile.findViewById(R.id.btn_follow).performClick(); // unfollow
        await(() -> profile.followState == 0 && "0".equals(profile.followersNumText.getText().toString()));

        profile.fabChat.performClick();
        // The chat screen starts only after the server answers, so the test polls for the next
        // intent.
        Intent chat = awaitStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The default of true makes a missing extra fail.
        assertFalse(chat.getBooleanExtra("isVideoChat", true));
        long chatId = chat.getLongExtra("chatId", -1);
        assertTrue(server().state.chats.containsKey(chatId));
        profile.fabVideo.performClick();
        Intent video = awaitStarted();
        assertTrue(video.getBooleanExtra("isVideoChat", false));
        // The video chat reuses the text chat's id.
        assertEquals(chatId, video.getLongExtra("chatId", -2));

        profile.findViewById(R.id.btn_send_gift).performClick();
        await(() -> ViewModule.getPopup() != null && ViewModule.getPopup().isShowing());
        // The gift popup is dismissed so it stays out of the later dialogs.
        ViewModule.getPopup().dismiss();

        // The note count before reporting, so the new note is the one added after it.
        int notes = server().state.notes.size();
        menuClick(profile.toolbar, R.id.action_report);
        ((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.EditText.class)).setText("Spam");
        clickInDialog("Send");
        await(() -> server().state.notes.size() > notes);
        State.Note report = server().state.notes.get(server().state.notes.size() - 1);
        assertEquals("Spam", report.text);
        assertEquals(Long.valueOf(b), report.targetId);

        menuClick(profile.toolbar, R.id.action_block);
        await(() -> "Blocked".equals(dialogText()));
        // a blocked member can't be followed: the server's refusal is shown
        profile.findViewById(R.id.btn_follow).performClick();
        // Once the member is blocked, the follow is refused, and the server's message is shown.
        await(() -> "This member is blocked".equals(dialogText()));
    }

    @Test
    public void followingAndFollowersListOpenTheirProfiles() throws Exception {
        String bEmail = newEmail();
        long b = registerMember(bEmail, "secret1", "Dee", "FEMALE");
        String email = newEmail();
        long me = registerMember(email, "secret1", "Eli", "MALE");
        HomeActivity home = launch(logIn(email, "secret1"));
        otherProfile(home, b).findViewById(R.id.btn_follow).performClick();
        // Waits for the follow to be recorded with `me` as the follower of `b`.
        await(() -> server().state.follows.stream().anyMatch(f -> f.followMemberId == me && f.followedMemberId == b));

        ((ViewGroup) home.findViewById(R.id.ll_left_menu)).getChildAt(5).performClick(); // Following
        FollowActivity following = launch(nextStarted());
        await(() -> following.recyclerView.getChildCount() == 1);
        assertEquals("Dee", ((TextView) following.recyclerView.getChildAt(0).findViewById(R.id.name_view)).getText().toString());
        following.recyclerView.getChildAt(0).performClick();
        assertEquals(b, nextStarted().getLongExtra("memberId", -1));

        // Logs `b` in on another Home screen in the same process to see her followers.
        HomeActivity bHome = launch(logIn(bEmail, "secret1"));
        ((ViewGroup) bHome.findViewById(R.id.ll_left_menu)).getChildAt(4).performClick(); // Followers
        FollowActivity followers = launch(nextStarted());
        await(() -> followers.recyclerView.getChildCount() == 1);
        assertEquals("Eli", ((TextView) followers.recyclerView.getChildAt(0).findViewById(R.id.name_view)).getText().toString());
        followers.recyclerView.getChildAt(0).performClick();
        assertEquals(me, nextStarted().getLongExtra("memberId", -1));
    }

    // ---------------------------------------------------------------------------------------------

    private static ActivityController<ProfileActivity> profileScreen;

    /** Logs in and opens the own profile from the left menu of Home. */
    private static ProfileActivity ownProfile(String email) {
        HomeActivity home = launch(logIn(email, "secret1"));
        ((ViewGroup) home.findViewById(R.id.ll_left_menu)).getChildAt(0).performClick();
        // Built through a controller and kept in `profileScreen`, so a test can later pause and
        // resume this screen.
        profileScreen = Robolectric.buildActivity(ProfileActivity.class, nextStarted()).setup();
        ProfileActivity profile = profileScreen.get();
        // A non-null `resultObject` means the profile data has arrived.
        await(() -> profile.resultObject != null);
        return profile;
    }

    private static ProfileActivity otherProfile(Activity from, long memberId) {
        // `ProfileActivity.launch` starts the intent; `nextStarted` picks it up to run it.
        ProfileActivity.launch(from, memberId);
        ProfileActivity profile = launch(nextStarted());
        await(() -> profile.member != null);
        return profile;
    }

    /** The "+" cell opens the picker, whose result is handed back as the picker would. */
    private static void addPhoto(ProfileActivity profile) throws Exception {
        // The add cell sits right after the existing photos, at index `count`.
        int count = profile.photoLayout.getItemCount();
        pickerReady();
        cell(profile, count).performClick();
        Shadows.shadowOf(profile).receiveResult(nextStarted(), Activity.RESULT_OK, PictureSelector.putIntentResult(picked(1)));
        // Waits for the upload to add one cell.
        await(() -> profile.photoLayout.getItemCount() == count + 1);
    }

    private static ViewGroup cell(ProfileActivity profile, int i) {
        // Lays the list out first, because children exist only after layout.
        layOut(profile.photoLayout);
        return (ViewGroup) profile.photoLayout.getChildAt(i);
    }

    static void layOut(View v) {
        // Width is exactly 900. A height spec of 0 is unspecified mode, so the view measures its
        // full height before the 900 x 900 layout.
        v.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), 0);
        v.layout(0, 0, 900, 900);
    }

    /** The member's own request, straight to the server (as the app would send it). */
    static void postAs(long memberId, String path, String body) throws Exception {
        String token = null;
        // Looks up the member's login token in the server's token map; if several match, the last
        // one wins.
        for (java.util.Map.Entry<String, Long> e : server().state.tokens.entrySet()) if (e.getValue() == memberId) token = e.getKey();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", token);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // Reading the response sends the request. The JSON body must report a `resultCode` of 0.
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"resultCode\":0"));
    }

    static Object cellImage(ProfileActivity profile, int i) {
        return ((ImageView) cell(profile, i).getChildAt(0)).getDrawable();
    }

    /** Shows a picture picked in a test (green), i.e. it came back from the server. */
    static boolean isPicked(Object drawable) {
        if (!(drawable instanceof BitmapDrawable)) return false;
        // Each picked image is filled with 0xFF00FF00 + i, which gives red 0, green 255 and blue
        // i. The loose thresholds allow for scaling or re-encoding. For example, i = 1 gives (0,
        // 255, 1), which passes.
        int pixel = ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1);
        return Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60;
    }

    static ArrayList<LocalMedia> picked(int n) throws Exception {
        ArrayList<LocalMedia> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // `nanoTime` in the name keeps files from separate calls apart.
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick" + System.nanoTime() + ".png");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF00FF00 + i);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = LocalMedia.generateLocalMedia(f.getPath(), "image/png");
            // The sandbox path points at the same file, so the screen reads the PNG written here.
            media.setSandboxPath(f.getPath());
            list.add(media);
        }
        return list;
    }

    static Intent awaitStarted() {
        Intent[] found = new Intent[1];
        // The one-element array lets the lambda keep the intent it found while polling.
        await(() -> (found[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    static void menuClick(Toolbar toolbar, int id) {
        ShadowLooper.idleMainLooper();
        // Idling first lets pending posts run. The assert checks that the menu handled the id.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    static void clickInDialog(String text) {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        // Climbs from the matched text to its first clickable ancestor. For example, a label
        // inside a clickable row clicks the row.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The tip the screen shows last (QMUI tip dialog). */
    static String dialogText() {
        ShadowLooper.idleMainLooper();
        // Returns the first `TextView`, depth-first, in the newest dialog, or null if there is
        // none.
        TextView text = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
        return text == null ? null : text.getText().toString();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search: the view itself is checked first, then its children in order.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
