package net.valterio.elife.swap;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.bean.Member;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.swap.like.LatestMatchFragment;
import net.valterio.elife.view.swap.like.ListsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J28: the four lists of ListsActivity, opened from Home's left menu. */
@RunWith(ElifeTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LikesListsTest {

    @Test
    public void listsShowTheServersLikesAndRowsOpenProfileAndChat() {
        long[] others = new long[9];
        for (int i = 0; i < 9; i++) {
            others[i] = registerMember(newEmail(), "secret1", "Liked" + i, "FEMALE");
        }
        String email = newEmail();
        long me = registerMember(email, "secret1", "Max", "MALE");
        long pia = registerMember(newEmail(), "secret1", "Pia", "FEMALE");
        long quinn = registerMember(newEmail(), "secret1", "Quinn", "FEMALE");
        long rae = registerMember(newEmail(), "secret1", "Rae", "FEMALE");
        server().state.members.get(me).vip = true;
        for (long other : others) {
            like(me, other);
        }
        like(me, pia);
        like(me, quinn);
        like(pia, me);
        like(rae, me);
        assertEquals(2, server().state.members.get(me).likesUnread);

        HomeActivity home = launch(logIn(email, "secret1"));
        home.leftMenu.getChildAt(7).performClick();
        ListsActivity lists = launch(nextStarted());
        await(() -> server().state.members.get(me).likesUnread == 0);

        assertEquals(set("Pia"), names(tab(lists, 0)));
        // The eleven I like come in two pages: the second is loaded when the list is scrolled to its end.
        RecyclerView iLike = tab(lists, 1);
        assertEquals(10, iLike.getAdapter().getItemCount());
        iLike.scrollBy(0, 100000);
        await(() -> iLike.getAdapter().getItemCount() == 11);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        iLike.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(names(iLike).contains("Liked0"));
        assertEquals(set("Rae", "Pia"), names(tab(lists, 2)));
        assertTrue(names(tab(lists, 3)).containsAll(set("Rae", "Quinn", "Pia")));

        tab(lists, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(pia, profile.getLongExtra("memberId", -1));

        RecyclerView likedMe = tab(lists, 2);
        for (int i = 0; i < likedMe.getChildCount(); i++) {
            View row = likedMe.getChildAt(i);
            if ("Rae".contentEquals(((TextView) row.findViewById(R.id.name_view)).getText())) {
                row.findViewById(R.id.iv_msg).performClick();
            }
        }
        Intent chat = awaitStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Long.valueOf(rae), ((Member) chat.getSerializableExtra("memberInfo")).getMId());
        assertTrue(server().state.chats.containsKey(chat.getLongExtra("chatId", -1)));
    }

    @Test
    public void likedMeAndNewMembersAskNonPremiumMembersToUpgrade() {
        String email = newEmail();
        long me = registerMember(email, "secret1", "Ned", "MALE");
        like(registerMember(newEmail(), "secret1", "Ola", "FEMALE"), me);
        HomeActivity home = launch(logIn(email, "secret1"));
        home.leftMenu.getChildAt(7).performClick();
        ListsActivity lists = launch(nextStarted());
        for (int type = 2; type <= 3; type++) {
            LatestMatchFragment list = select(lists, type);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(View.VISIBLE, list.vipHintLayout.getVisibility());
            assertEquals(0, list.recyclerView.getChildCount());
            list.toVipButton.performClick();
            assertEquals(MyPremiumActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** A like the marker made on their own device (server call with their session). */
    private static void like(long marker, long marked) {
        String token = "likes-test-" + marker;
        synchronized (server().state) {
            server().state.tokens.put(token, marker);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/api/swap/member/like/mark.json").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(("markedMemberId=" + marked + "&markLike=true").getBytes(StandardCharsets.UTF_8));
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static LatestMatchFragment select(ListsActivity lists, int type) {
        ((TabLayout) lists.findViewById(R.id.tl_tabs)).getTabAt(type).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (androidx.fragment.app.Fragment f : lists.getSupportFragmentManager().getFragments()) {
            if (f instanceof LatestMatchFragment && ((LatestMatchFragment) f).listType == type) {
                return (LatestMatchFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The tab's list once the server's first page is shown. */
    private static RecyclerView tab(ListsActivity lists, int type) {
        LatestMatchFragment list = select(lists, type);
        await(() -> list.recyclerView.getAdapter() != null && list.recyclerView.getChildCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list.recyclerView;
    }

    private static Set<String> names(RecyclerView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_view)).getText().toString());
        }
        return names;
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        return next[0];
    }
}
