/*
 * Drives the Discover screens (feed, post detail, publishing, and the news about a member's own
 * posts) under Robolectric against the stub server, in two ways at once. Other members act through
 * raw HTTP calls made by token, publish, upload and api, as if from their own phones, while the
 * member under test acts only through the app's widgets. Views are located by the text they show
 * (find, texts, row, click), so the asserts follow what a user sees, and the server's State is
 * read back to confirm what was stored. Holding the monitor of server().state keeps the server's
 * answers back while the UI moves on, which lets tests build late or overlapping responses.
 */
package net.valterio.elife.discover;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.UpdatesAboutMe;
import net.valterio.elife.view.discover.DiscoverDetailActivity;
import net.valterio.elife.view.discover.DiscoverFragment;
import net.valterio.elife.view.discover.DiscoverPublishActivity;
import net.valterio.elife.view.discover.NewsActivity;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import stubserver.State;
import stubserver.StubServer;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discover feed, post detail, publish, news about me. */
@RunWith(ElifeTestRunner.class)
public class DiscoverTest {

    @Test
    public void feedShowsTopicsMembersAndPagedPostsAndLikesToggle() {
        String author = newEmail();
        long bob = registerMember(author, "secret1", "Bob", "MALE");
        String token = token(author, "secret1");
        // Six posts in topic 3 against a page of five (see the count awaited below), so the
        // oldest, Trip 1, only arrives with the second page.
        for (int i = 1; i <= 6; i++) {
            publish(token, 3, "Trip " + i);
        }
        DiscoverFragment discover = discover(newEmail(), "Ann");
        View root = discover.getView();
        RecyclerView list = root.findViewById(R.id.rv_discover);
        // texts joins every shown label with a newline, so this compares the whole topic bar: All,
        // then the four topics in server order.
        await(() -> texts(root.findViewById(R.id.magic_indicator8)).equals("All\nGames\nEvents\nTravel\nDaily\n"));
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Bob's newest post shows author, topic and title, followed by two zero counters.
        assertTrue(texts(row(list, "Trip 6")).contains("Bob\nTravel\nTrip 6\n0\n0\n"));

        View likes = row(list, "Trip 6").findViewById(R.id.tv_like_num);
        // The first tap likes and the second unlikes; each time both the label and the server's
        // count must follow.
        likes.performClick();
        await(() -> "1".contentEquals(((TextView) likes).getText()));
        assertEquals(Integer.valueOf(1), post("Trip 6").likes);
        likes.performClick();
        await(() -> "0".contentEquals(((TextView) likes).getText()));
        assertEquals(Integer.valueOf(0), post("Trip 6").likes);

        // the newest poster leads the recommended members and opens that profile
        View first = ((ViewGroup) root.findViewById(R.id.ll_recommend_member)).getChildAt(0);
        // Bob is the only poster, so he heads the recommended members; the row's texts are just
        // his name.
        assertEquals("Bob\n", texts(first));
        first.findViewById(R.id.ll_member_item).performClick();
        // The recommended member opens the profile with the member's id in the "memberId" extra.
        assertEquals(bob, nextStarted().getLongExtra("memberId", 0));

        // a topic shows its own posts, five a page
        click(root.findViewById(R.id.magic_indicator8), "Games");
        await(() -> row(list, "Trip 6") == null);
        click(root.findViewById(R.id.magic_indicator8), "Travel");
        await(() -> row(list, "Trip 6") != null);
        // row scans only the loaded items, so a null here means Trip 1 is not loaded yet, not that
        // it is hidden.
        assertEquals(null, row(list, "Trip 1"));
        scrollToEnd(list);
        // The swipe to the end loads the second page, which holds Trip 1.
        await(() -> row(list, "Trip 1") != null);
    }

    @Test
    public void joinEventAndReportPostsFromMenuAndPhotoPreview() {
        String author = newEmail();
        registerMember(author, "secret1", "Bob", "MALE");
        String token = token(author, "secret1");
        // Lake in topic 3 has no join button; Picnic in topic 2 carries an uploaded picture and,
        // as the asserts show, offers to join.
        publish(token, 3, "Lake");
        publish(token, 2, "Picnic", upload(token, "UPDATES"));
        String viewer = newEmail();
        DiscoverFragment discover = discover(viewer, "Ann");
        long ann = server().state.memberByEmail(viewer).mId;
        RecyclerView list = discover.getView().findViewById(R.id.rv_discover);
        await(() -> row(list, "Lake") != null);

        View join = row(list, "Picnic").findViewById(R.id.iv_event_add);
        assertTrue(join.isShown());
        join.performClick();
        // Joining from the feed asks for confirmation in a dialog first.
        clickInDialog("OK");
        await(() -> "Joined".equals(toast()));
        assertEquals(Long.valueOf(ann), post("Picnic").updatesPartners.get(0).memberId);
        // Once joined, the button is hidden and the row lists one member, Ann.
        assertFalse(join.isShown());
        assertEquals(1, ((ViewGroup) row(list, "Picnic").findViewById(R.id.ll_join_member)).getChildCount());

        // The row's operate button opens a list popup whose "Report" item opens the report dialog.
        row(list, "Lake").findViewById(R.id.iv_operate).performClick();
        clickPopupItem("Report");
        report("Spam");
        await(() -> "Report submitted, thank you".equals(toast()));
        // lastReport reads the last note of kind UPDATES for Lake's id, so the stored text must be
        // the chosen reason.
        assertEquals("Spam", lastReport(post("Lake").uId));

        // the photo preview's "report" comes back to Home, which asks the feed to report that post
        HomeActivity home = (HomeActivity) discover.getActivity();
        ((ViewGroup) row(list, "Picnic").findViewById(R.id.snpl_photos)).getChildAt(0).performClick();
        // Tapping the picture starts the preview for a result, with request code 3, from Home.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        // The preview is built from the very intent Home started; a long press on its picture sets
        // the result that asks for a report.
        BGAPhotoPreviewActivity preview = Robolectric.buildActivity(BGAPhotoPreviewActivity.class, started.intent).setup().get();
        first(preview.findViewById(android.R.id.content), ImageView.class).performLongClick();
        // Handing that result back to Home makes it open the feed's report dialog for Picnic.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        report("Fake photos");
        // The report goes out asynchronously, so the server's note is awaited rather than checked
        // at once.
        await(() -> "Fake photos".equals(lastReport(post("Picnic").uId)));
    }

    @Test
    public void detailShowsPostAndCommentsTakesACommentAJoinAndALike() {
        String author = newEmail();
        registerMember(author, "secret1", "Bob", "MALE");
        publish(token(author, "secret1"), 2, "Party");
        String viewer = newEmail();
        DiscoverFragment discover = discover(viewer, "Ann");
        long ann = server().state.memberByEmail(viewer).mId;
        RecyclerView list = discover.getView().findViewById(R.id.rv_discover);
        await(() -> row(list, "Party") != null);
        row(list, "Party").performClick();
        // The tap on the row started the detail screen; its first list row is the post header.
        DiscoverDetailActivity detail = launch(nextStarted());
        await(() -> find(detail.rvComments, "Party") != null);
        // Kept from before the comment is sent, to reach the header's join and like buttons later.
        View header = detail.rvComments.getChildAt(0);

        detail.etContent.setText("Count me in");
        detail.btnSend.performClick();
        await(() -> find(detail.rvComments, "Count me in") != null);
        // A sent comment clears the input box.
        assertEquals("", detail.etContent.getText().toString());
        // The newest comment in server state is the one just sent, stored with Ann as its author.
        State.UpdatesComments kept = server().state.comments.get(server().state.comments.size() - 1);
        assertEquals("Count me in", kept.comment);
        assertEquals(Long.valueOf(ann), kept.commentatorMemberId);
        assertEquals(Integer.valueOf(1), post("Party").comments);
        // Row 1, just below the header, is the new comment; tapping it opens its author's profile.
        detail.rvComments.getChildAt(1).performClick();
        assertEquals(ann, nextStarted().getLongExtra("memberId", 0));

        // Unlike the feed, the detail's join goes through with no dialog; its result is shown as a
        // tip.
        header.findViewById(R.id.iv_event_add).performClick();
        await(() -> tip(detail).contains("Joined"));
        assertEquals(Long.valueOf(ann), post("Party").updatesPartners.get(0).memberId);
        // After joining, the member row lists Ann and the join button is hidden.
        assertEquals(1, detail.llJoinMember.getChildCount());
        assertFalse(header.findViewById(R.id.iv_event_add).isShown());

        TextView likes = header.findViewById(R.id.tv_like_num);
        likes.performClick();
        // A like from the detail header updates its label and the server's count.
        await(() -> "1".contentEquals(likes.getText()));
        assertEquals(Integer.valueOf(1), post("Party").likes);
    }

    @Test
    public void topicPopupPublishesTextAndPicturesToFeedAndProfile() throws Exception {
        String email = newEmail();
        DiscoverFragment discover = discover(email, "Ann");
        long ann = server().state.memberByEmail(email).mId;
        View root = discover.getView();
        // The button only acts once its listener is set, so the test waits for that before tapping
        // it.
        await(() -> root.findViewById(R.id.fab).hasOnClickListeners());
        root.findViewById(R.id.fab).performClick();
        // The button opens a popup of topics; choosing one by text starts the publish screen for
        // that topic.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Travel");
        DiscoverPublishActivity publish = launch(nextStarted());
        // The topic name is the screen's title, read from the action bar when there is one.
        assertEquals("Travel", publish.getSupportActionBar() == null ? publish.getTitle() : publish.getSupportActionBar().getTitle());

        ((TextView) publish.findViewById(R.id.met_title)).setText("Sunset hike");
        ((TextView) publish.findViewById(R.id.met_content)).setText("Meet at the north gate");
        RecyclerView grid = publish.findViewById(R.id.recycler_view);
        pickerReady();
        // Cell 0 of the grid opens the picture picker for a result; the result below hands back
        // one 8x8 photo.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked(publish)));
        // Two cells: the picked picture plus one more, which is the only cell left once the
        // picture is taken out.
        await(() -> grid.getAdapter().getItemCount() == 2);
        publish.findViewById(R.id.btn_publish).performClick();
        // A successful publish closes the screen and shows a toast.
        await(publish::isFinishing);
        assertEquals("Published", ShadowToast.getTextOfLatestToast());
        State.Updates made = post("Sunset hike");
        assertEquals(Long.valueOf(ann), made.memberId);
        assertEquals("Meet at the north gate", made.content);
        assertEquals("Travel", made.topic.name);
        assertEquals(1, made.images.size());
        // The stored image's object name starts with the UPDATES bus type it was uploaded for.
        assertEquals("UPDATES", made.images.get(0).objectName.split("/")[0]);

        // a pull to refresh shows it at the top of the feed, with its picture
        RecyclerView list = root.findViewById(R.id.rv_discover);
        ((RefreshLayout) root.findViewById(R.id.refresh_layout)).autoRefresh();
        // A pull to refresh must bring the new post into the feed, with one picture cell.
        await(() -> row(list, "Sunset hike") != null);
        assertEquals(1, ((ViewGroup) row(list, "Sunset hike").findViewById(R.id.snpl_photos)).getChildCount());

        ((HomeActivity) discover.getActivity()).openLeftMenuItem(0);
        // Left menu item 0 started Ann's own profile; its updates list must hold the new post.
        ProfileActivity profile = launch(nextStarted());
        profile.findViewById(R.id.ll_updates).performClick();
        await(() -> profile.adapter != null && row(profile.updatesRecyclerView, "Sunset hike") != null);
    }

    @Test
    public void newsListsOthersLikesCommentsAndJoinsOnMyPostsAndClearsItsCount() {
        String mine = newEmail();
        long ann = registerMember(mine, "secret1", "Ann", "FEMALE");
        publish(token(mine, "secret1"), 2, "Picnic");
        String other = newEmail();
        long bob = registerMember(other, "secret1", "Bob", "MALE");
        String token = token(other, "secret1");
        String picnic = "updatesId=" + post("Picnic").uId;
        // Bob likes, comments on and joins Ann's Picnic, which gives Ann three unread news items.
        api(token, "/api/member/discover/add/cancel/updates/likes/send.json", picnic + "&memberId=" + ann);
        api(token, "/api/member/discover/comment/send.json", picnic + "&comment=Great+idea");
        api(token, "/api/member/discover/join.json", picnic);
        assertEquals(3, server().state.members.get(ann).newsUnread);

        HomeActivity home = launch(logIn(mine, "secret1"));
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        click(home.leftMenu, "News");
        NewsActivity news = launch(nextStarted());
        // Opening News lists all three and sets the server's unread count back to zero.
        await(() -> news.adapter != null && news.recyclerView.getChildCount() == 3);
        assertEquals(0, server().state.members.get(ann).newsUnread);
        // Newest first: the join, then the comment, then the like.
        View joined = news.recyclerView.getChildAt(0);
        View commented = news.recyclerView.getChildAt(1);
        View liked = news.recyclerView.getChildAt(2);
        assertTrue(texts(joined).startsWith("Bob\njoined your event\n"));
        assertTrue(texts(commented).startsWith("Bob\nGreat idea\n"));
        assertTrue(liked.findViewById(R.id.iv_like).isShown());
        // A news row opens the profile of the member who acted, here Bob.
        commented.performClick();
        assertEquals(bob, nextStarted().getLongExtra("memberId", 0));
    }

    @Test
    public void newsRowsShowTheirOwnAvatarAndARefreshShowsEachEntryOnce() {
        String mine = newEmail();
        registerMember(mine, "secret1", "Ann", "FEMALE");
        publish(token(mine, "secret1"), 2, "Picnic");
        String picnic = "updatesId=" + post("Picnic").uId;
        String carl = newEmail();
        registerMember(carl, "secret1", "Carl", "MALE");
        String bob = newEmail();
        registerMember(bob, "secret1", "Bob", "MALE");
        String bobToken = token(bob, "secret1");
        // Bob's avatar becomes the green upload, so his rows can be told apart from Carl's by
        // colour.
        api(bobToken, "/api/member/head/update.json", "headFileId=" + upload(bobToken, "AVATAR"));
        // Comments 1 to 4 are Carl's and 5 to 10 are Bob's; newest first, Bob's six lead and
        // Carl's Note 1 is last.
        for (int i = 1; i <= 10; i++) { // the newest six by Bob (with an avatar) on top, then Carl's four
            api(token(i <= 4 ? carl : bob, "secret1"), "/api/member/discover/comment/send.json", picnic + "&comment=Note+" + i);
        }

        HomeActivity home = launch(logIn(mine, "secret1"));
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        click(home.leftMenu, "News");
        NewsActivity news = launch(nextStarted());
        // All ten are loaded; the wait for network idle lets any avatar loads finish first.
        await(() -> news.adapter != null && news.updates.size() == 10);
        awaitNetworkIdle();

        // a pull to refresh, and a swipe up to the end before it is answered
        synchronized (server().state) {
            news.refreshLayout.autoRefresh();
            ShadowLooper.idleMainLooper();
            news.recyclerView.scrollBy(0, 100000);
            ShadowLooper.idleMainLooper();
        }
        awaitNetworkIdle();
        // Collects comment ids: ten entries with ten distinct ids means no page was appended twice
        // or kept beside the refreshed one.
        Set<Long> shown = new HashSet<>();
        for (UpdatesAboutMe a : news.updates) {
            shown.add(a.getCommentId());
        }
        assertEquals(10, news.updates.size());
        assertEquals(10, shown.size());

        // rows of Bob's scrolled away (the refreshed list starts at the top) are reused for Carl's, who has no avatar
        await(() -> {
            // Keeps waiting while any shown Bob row lacks the green avatar, and until the top row
            // is the newest, Note 10.
            for (int c = 0; c < news.recyclerView.getChildCount(); c++) {
                View row = news.recyclerView.getChildAt(c);
                if (texts(row).startsWith("Bob") && !isGreen(((ImageView) row.findViewById(R.id.iv_head)).getDrawable())) {
                    return false;
                }
            }
            return texts(news.recyclerView.getChildAt(0)).startsWith("Bob\nNote 10\n");
        });
        // Scrolling to the end now brings Carl's rows, which reuse views that showed Bob's avatar.
        news.recyclerView.scrollBy(0, 100000);
        awaitNetworkIdle();
        View last = news.recyclerView.getChildAt(news.recyclerView.getChildCount() - 1);
        // Carl's oldest comment, Note 1, is the last row.
        assertTrue(texts(last).startsWith("Carl\nNote 1\n"));
        for (int c = 0; c < news.recyclerView.getChildCount(); c++) {
            View row = news.recyclerView.getChildAt(c);
            if (texts(row).startsWith("Carl")) {
                // Carl has no avatar, so a reused row must not keep Bob's green picture.
                assertFalse(isGreen(((ImageView) row.findViewById(R.id.iv_head)).getDrawable()));
            }
        }
    }

    @Test
    public void aPostRefusedAfterItsPictureWasUploadedGoesAgainWithoutThePictureTakenOut() throws Exception {
        String email = newEmail();
        DiscoverFragment discover = discover(email, "Ann");
        View root = discover.getView();
        await(() -> root.findViewById(R.id.fab).hasOnClickListeners());
        root.findViewById(R.id.fab).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Travel");
        DiscoverPublishActivity publish = launch(nextStarted());
        ((TextView) publish.findViewById(R.id.met_title)).setText("Sunset hike");
        RecyclerView grid = publish.findViewById(R.id.recycler_view);
        pickerReady();
        grid.getChildAt(0).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(picked(publish)));
        await(() -> grid.getAdapter().getItemCount() == 2);

        // the topic is withdrawn meanwhile: the picture is uploaded, the post refused
        State.UpdatesTopic travel = null;
        // Picks the Travel topic from the server's list to withdraw it for a while.
        for (State.UpdatesTopic t : server().state.topics) {
            if ("Travel".equals(t.name)) {
                travel = t;
            }
        }
        // The position is kept so the topic goes back where it was and later topic lists keep
        // their order.
        int at = server().state.topics.indexOf(travel);
        // The lock on the server's state keeps this change from overlapping the server's own use
        // of the list.
        synchronized (server().state) {
            server().state.topics.remove(travel);
        }
        publish.findViewById(R.id.btn_publish).performClick();
        // The picture upload goes through, but the post itself is refused and the reason is shown
        // as a tip.
        await(() -> tip(publish).contains("Please choose a topic"));
        synchronized (server().state) {
            // Travel is restored in its old place before the retry.
            server().state.topics.add(at, travel);
        }

        // the picture is taken out in the picker, and the post sent again
        pickerReady();
        // Cell 1 opens the picker again; an empty result takes the picture out, leaving the one
        // other cell.
        grid.getChildAt(1).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>()));
        await(() -> grid.getAdapter().getItemCount() == 1);
        publish.findViewById(R.id.btn_publish).performClick();
        await(publish::isFinishing);
        // The retried post has no images, so the file uploaded for the refused attempt was not
        // sent again.
        assertEquals(0, post("Sunset hike").images.size());
    }

    @Test
    public void emptyTitleAndEmptyCommentAreRefusedAndAServerRefusalIsShown() {
        String author = newEmail();
        registerMember(author, "secret1", "Bob", "MALE");
        publish(token(author, "secret1"), 2, "Party");
        DiscoverFragment discover = discover(newEmail(), "Ann");
        View root = discover.getView();
        RecyclerView list = root.findViewById(R.id.rv_discover);
        await(() -> row(list, "Party") != null && root.findViewById(R.id.fab).hasOnClickListeners());
        // The post count is kept to show that the refused publish below stores nothing.
        int posts = server().state.updates.size();

        root.findViewById(R.id.fab).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Games");
        DiscoverPublishActivity publish = launch(nextStarted());
        ((TextView) publish.findViewById(R.id.met_content)).setText("No title");
        publish.findViewById(R.id.btn_publish).performClick();
        // An empty title is refused on the phone: a tip, the screen stays open, and no post
        // reaches the server.
        assertTrue(tip(publish).contains("Please fill in the title"));
        assertFalse(publish.isFinishing());
        assertEquals(posts, server().state.updates.size());

        row(list, "Party").performClick();
        DiscoverDetailActivity detail = launch(nextStarted());
        await(() -> find(detail.rvComments, "Party") != null);
        // A comment of spaces only counts as empty and is not sent; the server's comment count
        // stays 0.
        detail.etContent.setText("   ");
        detail.btnSend.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tip(detail).contains("comment is empty"));
        assertEquals(Integer.valueOf(0), post("Party").comments);
        // Joining from this detail screen succeeds first.
        detail.rvComments.getChildAt(0).findViewById(R.id.iv_event_add).performClick();
        await(() -> tip(detail).contains("Joined"));

        // the feed's copy of the post is older than the server's: opened again, it still offers to join
        row(list, "Party").performClick();
        // The feed row still holds the post as it was loaded, before the join, so the new detail
        // screen offers to join again.
        DiscoverDetailActivity again = launch(nextStarted());
        await(() -> find(again.rvComments, "Party") != null);
        again.rvComments.getChildAt(0).findViewById(R.id.iv_event_add).performClick();
        // The server refuses a second join with a tip, and the post keeps a single partner.
        await(() -> tip(again).contains("You have already joined"));
        assertEquals(1, post("Party").updatesPartners.size());
    }

    @Test
    public void answersThatComeAfterTheUserLeftHomeAreDropped() {
        String email = newEmail();
        registerMember(email, "secret1", "Ann", "FEMALE");
        // Built through a controller so the test can take Home through pause, stop and destroy
        // itself.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, logIn(email, "secret1")).setup();
        HomeActivity home = screen.get();
        // Tab 2 is the Discover tab, as in the discover helper.
        home.bottomNavigationBar.selectTab(2);
        await(() -> home.discoverFragment.getView() != null);
        View root = home.discoverFragment.getView();
        await(() -> ((RecyclerView) root.findViewById(R.id.rv_discover)).getAdapter() != null);
        // Lets the first loads finish, so only the refresh's requests are held below.
        awaitNetworkIdle();

        // a pull to refresh asks for members and posts; the server holds its answers until Home is gone
        synchronized (server().state) {
            ((RefreshLayout) root.findViewById(R.id.refresh_layout)).autoRefresh();
            // Lets the refresh send its requests while the server is held; Home is then destroyed
            // before any answer.
            ShadowLooper.idleMainLooper();
            screen.pause().stop().destroy();
        }
        // Releasing the lock lets the held answers arrive after Home is gone; handling them must
        // not throw.
        awaitNetworkIdle();
        // After teardown the fragment's listener field is null.
        assertEquals(null, home.discoverFragment.listener);
    }

    @Test
    public void joinedRecruitmentKeepsItsOwnMembersWhenItsRowIsReused() {
        String author = newEmail();
        registerMember(author, "secret1", "Bob", "MALE");
        String token = token(author, "secret1");
        // Picnic is published first and Party last, so newest first page one is Party and Trips 4
        // to 1, and Picnic opens page two.
        publish(token, 2, "Picnic");
        for (int i = 1; i <= 4; i++) {
            publish(token, 3, "Trip " + i);
        }
        publish(token, 2, "Party");
        String other = newEmail();
        registerMember(other, "secret1", "Carl", "MALE");
        // Carl joins Party, so Party's row shows one member while Picnic has none yet.
        api(token(other, "secret1"), "/api/member/discover/join.json", "updatesId=" + post("Party").uId);
        DiscoverFragment discover = discover(newEmail(), "Ann");
        RecyclerView list = discover.getView().findViewById(R.id.rv_discover);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        // Party (Carl joined) on top scrolls away; Picnic, first of the second page, has no members yet
        scrollToEnd(list);
        await(() -> list.getAdapter().getItemCount() > 5);
        View picnic = null;
        // Scrolls down in small steps, as a user would, until a row showing Picnic is attached, so
        // Picnic is bound into a view that showed another post.
        while (picnic == null) {
            list.scrollBy(0, 50);
            ShadowLooper.idleMainLooper();
            for (int c = 0; picnic == null && c < list.getChildCount(); c++) {
                if (find(list.getChildAt(c), "Picnic") != null) {
                    picnic = list.getChildAt(c);
                }
            }
        }
        picnic.findViewById(R.id.iv_event_add).performClick();
        clickInDialog("OK");
        await(() -> "Joined".equals(toast()));
        // After Ann joins, Picnic's row lists exactly one member.
        assertEquals(1, ((ViewGroup) picnic.findViewById(R.id.ll_join_member)).getChildCount());

        // Ann stays its one member after scrolling away and back
        row(list, "Party");
        picnic = row(list, "Picnic");
        assertFalse(picnic.findViewById(R.id.iv_event_add).isShown());
        assertTrue(picnic.findViewById(R.id.horsc).isShown());
        assertEquals(1, ((ViewGroup) picnic.findViewById(R.id.ll_join_member)).getChildCount());
    }

    // ---------------------------------------------------------------------------------------------

    /** A fresh member logged in through the app, on Home's Discover tab. */
    private static DiscoverFragment discover(String email, String nickname) {
        // Always registered as a female member with the shared test password.
        registerMember(email, "secret1", nickname, "FEMALE");
        HomeActivity home = launch(logIn(email, "secret1"));
        // Selecting tab 2 creates the Discover fragment; its view is awaited because it is created
        // asynchronously.
        home.bottomNavigationBar.selectTab(2);
        await(() -> home.discoverFragment.getView() != null);
        return home.discoverFragment;
    }

    /** Another member's session (as on that member's own phone). */
    private static String token(String email, String password) {
        // Logs in through the public API, passing the password through StubServer.des3 and URL
        // encoding, and returns the token from resultObject.
        String json = api(null, "/api/public/member/login.json", "email=" + enc(email) + "&password=" + enc(StubServer.des3(password)));
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("resultObject").get("token").getAsString();
    }

    private static void publish(String token, long topicId, String title, long... images) {
        // Only the first image id is sent, and the field is left empty when there are none;
        // content is always empty.
        String ids = images.length == 0 ? "" : "" + images[0];
        api(token, "/api/member/discover/send.json", "title=" + enc(title) + "&content=&topicId=" + topicId + "&imageFileIds%5B%5D=" + ids);
    }

    /** A green picture uploaded from that member's phone for this use (UPDATES, AVATAR); its file id. */
    private static long upload(String token, String busType) {
        // Builds the multipart body by hand with boundary "b": a fileType field, a busTypeArray
        // field holding a JSON array with the one bus type, then the PNG file part.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String head = "--b\r\nContent-Disposition: form-data; name=\"fileType\"\r\n\r\nIMAGE\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"busTypeArray\"\r\n\r\n[\"" + busType + "\"]\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"p.png\"; filename=\"p.png\"\r\nContent-Type: image/png\r\n\r\n";
        body.writeBytes(head.getBytes(StandardCharsets.UTF_8));
        // An 8x8 bitmap filled green, so isGreen can recognise it once it comes back as an avatar.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, body);
        body.writeBytes("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        String json = api(token, "/fileapi/file/upload", body.toByteArray(), "multipart/form-data; boundary=b");
        // Returns the cfId of the first entry in resultObject's commonFiles.
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("resultObject")
                .getAsJsonArray("commonFiles").get(0).getAsJsonObject().get("cfId").getAsLong();
    }

    /** Types the reason into the report dialog and sends it. */
    private static void report(String reason) {
        // Uses the most recent dialog and waits until its text box is built before typing.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> first(dialog, EditText.class) != null);
        first(dialog, EditText.class).setText(reason);
        click(dialog, "Send");
    }

    /**
     * Keeps the last matching note rather than the first, and returns null when none matches.
     */
    private static String lastReport(long postId) {
        String text = null;
        for (State.Note n : server().state.notes) {
            if ("UPDATES".equals(n.kind) && n.targetId == postId) {
                text = n.text;
            }
        }
        return text;
    }

    private static String api(String token, String path, String body) {
        return api(token, path, body.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
    }

    /**
     * Every call is a POST with the token as the raw Authorization header; any failure, including
     * an error status, surfaces as an AssertionError that carries the cause.
     */
    private static String api(String token, String path, byte[] body, String type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setDoOutput(true);
            if (token != null) {
                c.setRequestProperty("Authorization", token);
            }
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body);
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The row of the list showing this title (scrolled to), or null. */
    private static View row(RecyclerView list, String title) {
        // Scrolls to each loaded position in turn and idles so that row is laid out, then looks
        // through the attached children; it leaves the list scrolled to the match.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (find(list.getChildAt(c), title) != null) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    /** The user's swipe up to the end of the list (from its top). */
    private static void scrollToEnd(RecyclerView list) {
        // From the top, a scroll far longer than any list reaches the end, which is what a swipe
        // up to the end does.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
    }

    /** The newest post with this title. */
    private static State.Updates post(String title) {
        // Scans all posts and keeps the last one in the map's iteration order whose title matches;
        // null when none does.
        State.Updates found = null;
        for (State.Updates u : server().state.updates.values()) {
            if (title.equals(u.title)) {
                found = u;
            }
        }
        return found;
    }

    private static View find(View v, String text) {
        // Depth first, and matches only a shown TextView whose text equals the whole string.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text (or the nearest parent that takes taps), once it is shown. */
    private static void click(View root, String text) {
        await(() -> find(root, text) != null);
        View v = find(root, text);
        // Climbs from the matched text to the first parent with a click listener, since labels
        // themselves often take no taps.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickInDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the item with this text in the list popup shown last. */
    private static void clickPopupItem(String text) {
        // Items are compared with equals against the adapter's items; a missing item fails the
        // test with its name.
        ListView items = first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static <T extends View> T first(View v, Class<T> type) {
        // Depth first, and the view itself counts, so passing a view of that type returns the view
        // itself.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the latest toast, also of one with its own view (blankj ToastUtils). */
    private static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        // The toast shadow gives no text for a toast built on its own view; then the first
        // TextView inside that view is read.
        return text != null || ShadowToast.getLatestToast() == null ? text : first(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString();
    }

    /** The text of the tip dialog the screen shows now ("" when none). */
    private static String tip(BaseCallActivity a) {
        // Only a tip dialog that is showing counts; its texts are joined the same way as for any
        // view.
        return a.tipDialog == null || !a.tipDialog.isShowing() ? "" : texts(a.tipDialog.getWindow().getDecorView());
    }

    /** What the picker hands back for one photo taken from the gallery (copied to the sandbox). */
    private static ArrayList<LocalMedia> picked(Activity activity) throws Exception {
        // Writes an 8x8 PNG into the cache directory and uses the same path as its sandbox path,
        // with its width and height set to match.
        File file = new File(activity.getCacheDir(), "sunset.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = LocalMedia.generateLocalMedia(file.getPath(), "image/png");
        media.setSandboxPath(file.getPath());
        media.setWidth(8);
        media.setHeight(8);
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return list;
    }

    /** Shows the green picture that upload() sends, come back from the server's file view. */
    private static boolean isGreen(Object drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        // Pixel (1,1) is inside the 8x8 picture; the thresholds allow for scaling and compression
        // while still telling green from the default avatar.
        int pixel = ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1);
        return Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String texts(View v) {
        // Each shown TextView adds its text and a newline, depth first, so the result follows
        // layout order, as in "Bob\nTravel\n".
        StringBuilder sb = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
