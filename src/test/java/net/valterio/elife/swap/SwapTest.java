/*
 * Drives the swap screens end to end under Robolectric against the test server. Each test puts
 * members, photos, likes or dislikes straight into the server's state, logs a member in, swipes or
 * taps the real views, and then checks both what the app started and what the server recorded. The
 * helpers build that state under the state's monitor and read marks back with mark. They also turn
 * view work into gestures (swipe), tab choices (select, tab) and checks on started screens
 * (started, settledStart, nextOrNull). The app's requests are answered asynchronously, so each
 * step waits on a visible result or idles the main looper before it asserts.
 */
package net.valterio.elife.swap;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.bean.Member;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.swap.MatchSuccessActivity;
import net.valterio.elife.view.swap.like.LatestMatchFragment;
import net.valterio.elife.view.swap.like.ListsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stubserver.State;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.*;

/** Swap tab, match screen and likes lists. */
@RunWith(ElifeTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SwapTest {

    @Test
    public void mutualRightSwipesOpenMatchAndChatLeftSwipeDislikes() {
        String eb = newEmail(), ea = newEmail();
        long c = registerMember(newEmail(), "secret1", "Cy", "MALE");
        long b = registerMember(eb, "secret1", "Bea", "FEMALE");
        long a = registerMember(ea, "secret1", "Al", "MALE");
        // Both members who swipe get a photo, because a member without one is refused by the
        // server, as the photo-dialog test below shows.
        addPhoto(a);
        addPhoto(b);

        // Bea swipes Al's card to the right: a like, not yet a match.
        RecyclerView cards = cards(launch(logIn(eb, "secret1")));
        assertEquals("Al", topName(cards));
        swipe(cards, true);
        // The like is sent asynchronously, so the test polls until the record exists before it
        // reads its fields.
        await(() -> mark(b, a) != null);
        assertTrue(mark(b, a).markLike);
        // likeStatus stays 0 while the like is one-sided.
        assertEquals(Integer.valueOf(0), mark(b, a).likeStatus);
        // settledStart first lets half a second of wall time pass, so a match screen started by a
        // late answer would still be caught here.
        assertNull(settledStart());

        // Al likes Bea back: the match screen opens, and from it the chat with her.
        cards = cards(launch(logIn(ea, "secret1")));
        assertEquals("Bea", topName(cards));
        swipe(cards, true);
        Intent match = started();
        // The answering like turns both records to 1, which is why the earlier, reverse record is
        // checked as well.
        assertEquals(Integer.valueOf(1), mark(a, b).likeStatus);
        assertEquals(Integer.valueOf(1), mark(b, a).likeStatus);
        assertEquals(MatchSuccessActivity.class.getName(), match.getComponent().getClassName());
        // The match screen receives the liked member as a serialized Member under the extra
        // "member".
        assertEquals(Long.valueOf(b), ((Member) match.getSerializableExtra("member")).getMId());
        // The match intent is launched as an activity so that its send-message button can be
        // clicked; the chat it starts must be with the liked member.
        launch(match).findViewById(R.id.rb_send_message).performClick();
        assertChatWith(started(), b);

        // Cy's card comes next; a left swipe marks a dislike and no match.
        assertEquals("Cy", topName(cards));
        swipe(cards, false);
        await(() -> mark(a, c) != null);
        assertFalse(mark(a, c).markLike);
        assertNull(settledStart());
    }

    @Test
    public void cardOpensProfileAndGiftPopup() {
        long b = registerMember(newEmail(), "secret1", "Gia", "FEMALE");
        String ea = newEmail();
        addPhoto(registerMember(ea, "secret1", "Al", "MALE"));
        RecyclerView cards = cards(launch(logIn(ea, "secret1")));
        assertEquals("Gia", topName(cards));
        // Tapping the info area of the top card opens that member's profile.
        top(cards).findViewById(R.id.rl_member_info).performClick();
        assertProfile(nextStarted(), b);

        View card = top(cards), gift = card.findViewById(R.id.btn_send_gift);
        int[] cardAt = new int[2], giftAt = new int[2];
        // Screen coordinates are compared because the button is nested inside the card.
        card.getLocationOnScreen(cardAt);
        gift.getLocationOnScreen(giftAt);
        assertTrue(giftAt[0] + gift.getWidth() <= cardAt[0] + card.getWidth()); // the whole button shows on the card
        gift.performClick();
        // The popup can appear later than the click, so the test waits until it both exists and is
        // showing.
        await(() -> popup() != null && popup().isShowing());
        GridView grid = popup().getContentView().findViewById(R.id.gv_gift);
        // The grid holds one cell per gift type kept in the server's state.
        assertEquals(server().state.giftTypes.size(), grid.getAdapter().getCount());
    }

    @Test
    public void withoutPhotoTheServerRefusesAndTheDialogOffersAddingPhotos() {
        String ea = newEmail();
        long a = registerMember(ea, "secret1", "Nop", "MALE");
        launch(logIn(ea, "secret1"));
        // The refusal arrives after login, so the test waits for a dialog that contains a Now
        // button.
        await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog(), "Now") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog, "Add a photo to your profile so others can see you."));
        find(dialog, "Now").performClick();
        Intent profile = nextStarted();
        assertProfile(profile, a);
        // The profile intent must carry openPhotos=true, and the same click must dismiss the
        // dialog.
        assertTrue(profile.getBooleanExtra("openPhotos", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cardsLoadedAfterTheLastSwipeAreSwipedToo() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Rex", "MALE");
        addPhoto(me);
        long xia = registerMember(newEmail(), "secret1", "Xia", "FEMALE");
        // This leaves Xia as the only member Rex has not marked, so her card makes up the whole
        // first deck.
        markAllBut(me, xia);
        RecyclerView cards = cards(launch(logIn(email, "secret1")));
        assertEquals("Xia", topName(cards));

        // Xia was the last card; the next load brings Yan, whose card takes a swipe as well.
        long yan = registerMember(newEmail(), "secret1", "Yan", "FEMALE");
        swipe(cards, true);
        // The first swipe empties the deck and leads to a new load; the test waits until Yan's
        // card sits at position 0.
        await(() -> top(cards) != null && "Yan".equals(topName(cards)));
        // Idling lets layout and the card animations finish, so the second gesture is handled on
        // its own.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        swipe(cards, true);
        // A mark for Yan shows that the card loaded late took the swipe.
        await(() -> mark(me, yan) != null);
    }

    @Test
    public void aMatchAnsweredAfterHomeClosedOpensNothing() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Uma", "FEMALE");
        addPhoto(me);
        long vic = registerMember(newEmail(), "secret1", "Vic", "MALE");
        markAllBut(me, vic);
        // Vic already likes Uma, so her right swipe makes a match.
        like(vic, me);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, logIn(email, "secret1")).setup();
        RecyclerView cards = cards(home.get());
        // While this thread holds the state's monitor, any server code that synchronizes on the
        // same state waits. The answer to the like can therefore only be completed after Home has
        // been paused, stopped and destroyed.
        synchronized (server().state) {
            swipe(cards, true);
            home.pause().stop().destroy();
        }
        await(() -> mark(me, vic) != null);
        awaitNetworkIdle();
        // The match is still recorded on the server.
        assertEquals(Integer.valueOf(1), mark(me, vic).likeStatus);
        // No match screen is started for a Home that is already destroyed.
        assertNull(nextOrNull());
    }

    @Test
    public void aTabLeftBeforeItsPageArrivesLoadsWhenShownAgain() {
        registerMember(newEmail(), "secret1", "Mia", "FEMALE");
        String email = newEmail();
        long me = registerMember(email, "secret1", "Lea", "MALE");
        // Non-premium members get an upgrade hint instead of rows on tabs 2 and 3 (see the last
        // test), so this member is made VIP first.
        server().state.members.get(me).vip = true;
        ListsActivity lists = openLists(email);
        // The test waits for the requests made on opening the lists to finish before it switches
        // tabs.
        awaitNetworkIdle();
        // Tabs 2 and 3 ask for their first pages; tab 0 is chosen before the answers come.
        synchronized (server().state) {
            select(lists, 3);
            select(lists, 0);
        }
        awaitNetworkIdle();
        // tab selects 3 again and waits for rows; Mia must appear even though the first answer
        // came while tab 0 was shown.
        assertTrue(names(tab(lists, 3)).contains("Mia"));
    }

    @Test
    public void listsShowTheServersLikesPagedAndRowsOpenProfileAndChat() {
        // These nine plus Pia and Quinn make eleven members that Max likes, one more than the ten
        // rows of a first page.
        long[] liked = new long[9];
        for (int i = 0; i < 9; i++) {
            liked[i] = registerMember(newEmail(), "secret1", "Liked" + i, "FEMALE");
        }
        String email = newEmail();
        long me = registerMember(email, "secret1", "Max", "MALE");
        long pia = registerMember(newEmail(), "secret1", "Pia", "FEMALE");
        long quinn = registerMember(newEmail(), "secret1", "Quinn", "FEMALE");
        long rae = registerMember(newEmail(), "secret1", "Rae", "FEMALE");
        server().state.members.get(me).vip = true;
        for (long other : liked) {
            like(me, other);
        }
        like(me, pia);
        like(me, quinn);
        like(pia, me);
        like(rae, me);
        // The unread likes are the members who liked Max: Pia and Rae.
        assertEquals(2, server().state.members.get(me).likesUnread);

        ListsActivity lists = openLists(email);
        // Opening the lists brings the server's unread count down to 0.
        await(() -> server().state.members.get(me).likesUnread == 0);
        // Tab 0 holds the mutual like, tab 2 those who liked Max and tab 3 the newest members;
        // names reads only the rows that are attached.
        assertEquals(set("Pia"), names(tab(lists, 0)));
        assertEquals(set("Rae", "Pia"), names(tab(lists, 2)));
        assertTrue(names(tab(lists, 3)).containsAll(set("Rae", "Quinn", "Pia")));
        // Scrolled to its end, a list reports only the rows its next page adds.
        RecyclerView newest = tab(lists, 3);
        // The observer is registered before the scroll, so it records the insertion of the next
        // page.
        int[] added = insertions(newest);
        newest.scrollBy(0, 100000);
        await(() -> newest.getAdapter().getItemCount() > 10);
        // The insertion starts at 10, right after the first page's rows, and covers every row
        // added since.
        assertArrayEquals(new int[]{10, newest.getAdapter().getItemCount() - 10}, added);
        // The eleven I like come in two pages: the second when the list is scrolled to its end.
        RecyclerView iLike = tab(lists, 1);
        assertTrue(names(iLike).containsAll(set("Quinn", "Pia")));
        // The first page stops at ten of the eleven.
        assertEquals(10, iLike.getAdapter().getItemCount());
        added = insertions(iLike);
        iLike.scrollBy(0, 100000);
        await(() -> iLike.getAdapter().getItemCount() == 11);
        // The second page adds exactly one row, at position 10.
        assertArrayEquals(new int[]{10, 1}, added);
        // Idling and scrolling to the end again lays out the newly added row, which names can only
        // see once it is attached.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        iLike.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(names(iLike).contains("Liked0"));

        // A long press on a row opens nothing; a tap opens the profile.
        longPress(tab(lists, 3).getChildAt(0));
        // A long press on a tab 3 row and on tab 0's first row must start no screen.
        longPress(tab(lists, 0).findViewHolderForAdapterPosition(0).itemView);
        assertNull(nextOrNull());
        tab(lists, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertProfile(nextStarted(), pia);
        RecyclerView likedMe = tab(lists, 2);
        // Row order is not fixed, so the loop finds Rae's row among the attached children and taps
        // its message icon.
        for (int i = 0; i < likedMe.getChildCount(); i++) {
            if ("Rae".equals(name(likedMe.getChildAt(i)))) {
                likedMe.getChildAt(i).findViewById(R.id.iv_msg).performClick();
            }
        }
        assertChatWith(started(), rae);
    }

    @Test
    public void likedMeAndNewMembersAskNonPremiumMembersToUpgrade() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Ned", "MALE");
        like(registerMember(newEmail(), "secret1", "Ola", "FEMALE"), me);
        ListsActivity lists = openLists(email);
        // Types 2 and 3 are the liked-me and new-members tabs.
        for (int type = 2; type <= 3; type++) {
            LatestMatchFragment list = select(lists, type);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The hint shows and the list stays empty even though Ola liked Ned.
            assertEquals(View.VISIBLE, list.vipHintLayout.getVisibility());
            assertEquals(0, list.recyclerView.getChildCount());
            list.toVipButton.performClick();
            // nextStarted takes this intent off the queue, so the next pass of the loop checks its
            // own.
            assertEquals(MyPremiumActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** A photo put straight into the member's album on the server (members add theirs on the profile screen). */
    private static void addPhoto(long memberId) {
        // Holding the state's monitor keeps the album change from interleaving with other code
        // that locks the same state.
        synchronized (server().state) {
            State.MemberPhotos p = new State.MemberPhotos();
            p.cf = new State.CommonFiles();
            // The file id is the member id negated, so member 12 gets cfId -12 and object name
            // photo12.jpg, and each member's photo has its own id.
            p.cf.cfId = p.cfId = -memberId;
            p.cf.objectName = "photo" + memberId + ".jpg";
            server().state.members.get(memberId).photos.add(p);
        }
    }

    /** A like the marker made on their own device (a server call with their session). */
    private static void like(long marker, long marked) {
        // There is one token per marker: repeated likes by the same member reuse the map entry
        // that ties the Authorization header to that member.
        String token = "likes-test-" + marker;
        synchronized (server().state) {
            server().state.tokens.put(token, marker);
        }
        try {
            // setDoOutput makes HttpURLConnection send a POST carrying the form body written
            // below.
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/api/swap/member/like/mark.json").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", token);
            c.getOutputStream().write(("markedMemberId=" + marked + "&markLike=true").getBytes(StandardCharsets.UTF_8));
            // Reading the response waits for the server to finish; an error status makes
            // getInputStream throw, and that failure is rethrown as an AssertionError.
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The marker has already swiped every member but the one kept (a dislike each). */
    private static void markAllBut(long marker, long kept) {
        synchronized (server().state) {
            for (long other : server().state.members.keySet()) {
                // The marker, the kept member and anyone already marked are skipped, so no pair
                // gets a second record.
                if (other != marker && other != kept && mark(marker, other) == null) {
                    State.MemberLikesMatch l = new State.MemberLikesMatch();
                    l.markerMemberId = marker;
                    l.markedMemberId = other;
                    l.markLike = false;
                    l.markTime = 0L;
                    server().state.likes.add(l);
                }
            }
        }
    }

    /**
     * Returns the first record from marker to marked, or null if that member has not swiped the
     * other yet. It is synchronized because await polls it while the server adds records.
     */
    private static State.MemberLikesMatch mark(long marker, long marked) {
        synchronized (server().state) {
            for (State.MemberLikesMatch l : server().state.likes) {
                if (l.markerMemberId == marker && l.markedMemberId == marked) {
                    return l;
                }
            }
            return null;
        }
    }

    private static RecyclerView cards(HomeActivity home) {
        RecyclerView cards = home.swapFragment.getView().findViewById(R.id.recyclerView);
        // The test waits for the first card, then idles a second so layout and card animations
        // settle before any gesture.
        await(() -> cards.getChildCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return cards;
    }

    private static View top(RecyclerView cards) {
        // Position 0 is the top card; findViewByPosition returns null while no view is laid out
        // there, and callers wait on that.
        return cards.getLayoutManager().findViewByPosition(0);
    }

    private static String topName(RecyclerView cards) {
        return name(top(cards));
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name_view)).getText().toString();
    }

    /** A finger drag across the top card, as ItemTouchHelper sees it from a user. */
    private static void swipe(RecyclerView cards, boolean right) {
        // The drag starts in the middle horizontally and a third of the way down, and dx is 80% of
        // the width to the right or left. For example, a list 720 px wide gives x = 360 and dx =
        // 576, so each of the ten moves adds 57.6 px.
        float x = cards.getWidth() / 2f, y = cards.getHeight() / 3f, dx = (right ? 0.8f : -0.8f) * cards.getWidth();
        long t = SystemClock.uptimeMillis();
        // All events share the down time t. Ten moves follow 16 ms apart, and the up comes at
        // t+176, the time of an eleventh step, ending at x+dx.
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static ListsActivity openLists(String email) {
        HomeActivity home = launch(logIn(email, "secret1"));
        // Home's left-menu child 7 starts the lists screen, and nextStarted hands that intent to
        // launch.
        home.leftMenu.getChildAt(7).performClick();
        return launch(nextStarted());
    }

    private static LatestMatchFragment select(ListsActivity lists, int type) {
        ((TabLayout) lists.findViewById(R.id.tl_tabs)).getTabAt(type).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The fragment is found by listType == type, so the tab index and listType must be the
        // same number.
        for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
            if (f instanceof LatestMatchFragment && ((LatestMatchFragment) f).listType == type) {
                return (LatestMatchFragment) f;
            }
        }
        // If no fragment matches, the test fails.
        throw new AssertionError("no tab " + type);
    }

    /** The tab's list once the server's first page is shown. */
    private static RecyclerView tab(ListsActivity lists, int type) {
        RecyclerView list = select(lists, type).recyclerView;
        // An attached adapter and at least one child row mean the first page has been bound.
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list;
    }

    private static Set<String> names(RecyclerView list) {
        // Only attached child views are read, so rows off screen are missing from the set.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(name(list.getChildAt(i)));
        }
        return names;
    }

    /** The rows the list's adapter reports inserted from now on: {first position, count}. */
    private static int[] insertions(RecyclerView list) {
        // The range stays {-1, -1} until an insertion, and each later insertion overwrites it. The
        // caller keeps the array and reads it after scrolling.
        int[] range = {-1, -1};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                range[0] = start;
                range[1] = count;
            }
        });
        return range;
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private static void assertProfile(Intent profile, long memberId) {
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the equality.
        assertEquals(memberId, profile.getLongExtra("memberId", -1));
    }

    private static void assertChatWith(Intent chat, long memberId) {
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The server's chat record for the chatId extra must also list the member among its chat
        // members.
        assertEquals(Long.valueOf(memberId), ((Member) chat.getSerializableExtra("memberInfo")).getMId());
        assertTrue(server().state.chats.get(chat.getLongExtra("chatId", -1)).chatMembers.stream()
                .anyMatch(m -> m.memberId == memberId));
    }

    private static android.widget.PopupWindow popup() {
        // Returns the latest popup window the application showed.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Intent nextOrNull() {
        // Removes and returns the next started intent, or returns null when there is none.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen started once the app's answer arrives. */
    private static Intent started() {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it took, since nextOrNull removes it from the
        // queue.
        await(() -> (next[0] = nextOrNull()) != null);
        return next[0];
    }

    /** What was started after the app's answer to the last request had time to arrive. */
    private static Intent settledStart() {
        // The deadline is half a second of wall time, so a late answer can still start a screen
        // before the check.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        return nextOrNull();
    }

    private static View find(Dialog dialog, String text) {
        return findText(dialog.getWindow().getDecorView(), text);
    }
}
