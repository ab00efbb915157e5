package net.valterio.elife.swap;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.bean.Member;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.swap.MatchSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.State;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J26 Swap tab and J27 match screen. */
@RunWith(ElifeTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SwapTest {

    @Test
    public void mutualRightSwipesOpenMatchAndChatLeftSwipeDislikes() {
        String ec = newEmail(), eb = newEmail(), ea = newEmail();
        long c = registerMember(ec, "secret1", "Cy", "MALE");
        long b = registerMember(eb, "secret1", "Bea", "FEMALE");
        long a = registerMember(ea, "secret1", "Al", "MALE");
        addPhoto(a);
        addPhoto(b);

        // Bea swipes Al's card to the right: a like, not yet a match.
        RecyclerView cards = cards(launch(logIn(eb, "secret1")));
        assertEquals("Al", topName(cards));
        swipe(cards, true);
        await(() -> mark(b, a) != null);
        assertTrue(mark(b, a).markLike);
        assertEquals(Integer.valueOf(0), mark(b, a).likeStatus);
        settle();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Al likes Bea back: the match screen opens, and from it the chat with her.
        HomeActivity home = launch(logIn(ea, "secret1"));
        cards = cards(home);
        assertEquals("Bea", topName(cards));
        swipe(cards, true);
        await(() -> mark(a, b) != null);
        assertEquals(Integer.valueOf(1), mark(a, b).likeStatus);
        assertEquals(Integer.valueOf(1), mark(b, a).likeStatus);
        Intent match = awaitStarted();
        assertEquals(MatchSuccessActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(Long.valueOf(b), ((Member) match.getSerializableExtra("member")).getMId());
        MatchSuccessActivity matched = launch(match);
        matched.findViewById(R.id.rb_send_message).performClick();
        Intent chat = awaitStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Long.valueOf(b), ((Member) chat.getSerializableExtra("memberInfo")).getMId());
        long chatId = chat.getLongExtra("chatId", -1);
        assertTrue(server().state.chats.get(chatId).chatMembers.stream().anyMatch(m -> m.memberId == b));

        // Cy's card comes next; a left swipe marks a dislike and no match.
        assertEquals("Cy", topName(cards));
        swipe(cards, false);
        await(() -> mark(a, c) != null);
        assertFalse(mark(a, c).markLike);
        settle();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cardOpensProfileAndGiftPopup() {
        String eb = newEmail(), ea = newEmail();
        long b = registerMember(eb, "secret1", "Gia", "FEMALE");
        long a = registerMember(ea, "secret1", "Al", "MALE");
        addPhoto(a);
        RecyclerView cards = cards(launch(logIn(ea, "secret1")));
        assertEquals("Gia", topName(cards));
        top(cards).findViewById(R.id.rl_member_info).performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(b, profile.getLongExtra("memberId", -1));

        top(cards).findViewById(R.id.btn_send_gift).performClick();
        await(() -> popup() != null
                && popup().isShowing());
        View popup = popup().getContentView();
        GridView grid = popup.findViewById(R.id.gv_gift);
        assertEquals(server().state.giftTypes.size(), grid.getAdapter().getCount());
    }

    @Test
    public void withoutPhotoTheServerRefusesAndTheDialogOffersAddingPhotos() {
        String ea = newEmail();
        long a = registerMember(ea, "secret1", "Nop", "MALE");
        launch(logIn(ea, "secret1"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Now") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "Add a photo to your profile so others can see you."));
        find(dialog.getWindow().getDecorView(), "Now").performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(a, profile.getLongExtra("memberId", -1));
        assertTrue(profile.getBooleanExtra("openPhotos", false));
        assertFalse(dialog.isShowing());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** A photo in the member's album (added on the profile screen, another job). */
    static void addPhoto(long memberId) {
        State st = server().state;
        synchronized (st) {
            State.CommonFiles f = new State.CommonFiles();
            f.cfId = -memberId;
            f.memberId = memberId;
            f.objectName = "photo" + memberId + ".jpg";
            f.fileType = 0;
            State.MemberPhotos p = new State.MemberPhotos();
            p.cfId = f.cfId;
            p.memberId = memberId;
            p.cf = f;
            st.members.get(memberId).photos.add(p);
        }
    }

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
        await(() -> cards.getChildCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return cards;
    }

    private static View top(RecyclerView cards) {
        return cards.getLayoutManager().findViewByPosition(0);
    }

    private static String topName(RecyclerView cards) {
        return ((TextView) top(cards).findViewById(R.id.name_view)).getText().toString();
    }

    /** A finger drag across the top card, as ItemTouchHelper sees it from a user. */
    private static void swipe(RecyclerView cards, boolean right) {
        float x = cards.getWidth() / 2f, y = cards.getHeight() / 3f, dx = (right ? 0.8f : -0.8f) * cards.getWidth();
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static android.widget.PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lets the app's answer to the last request arrive when nothing visible waits for it. */
    private static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    private static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
