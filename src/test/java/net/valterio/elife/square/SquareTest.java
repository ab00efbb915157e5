package net.valterio.elife.square;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.square.SquareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.State;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.assertEquals;

/** J29: Home's Square tab, the recommended members grid. */
@RunWith(ElifeTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SquareTest {

    @Test
    public void gridPagesTheRecommendedMembersAndOpensProfiles() {
        // Premium members with photos come first in the recommendations, the newest first.
        List<Long> newestFirst = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            long id = registerMember(newEmail(), "secret1", "Sq" + i, "FEMALE");
            State.Member m = server().state.members.get(id);
            m.vip = true;
            State.MemberPhotos photo = new State.MemberPhotos();
            photo.cf = new State.CommonFiles();
            photo.cf.cfId = photo.cfId = -id;
            photo.cf.objectName = "photo" + id + ".jpg";
            m.photos.add(photo);
            newestFirst.add(0, id);
        }
        String email = newEmail();
        registerMember(email, "secret1", "Sam", "MALE");
        HomeActivity home = launch(logIn(email, "secret1"));
        home.bottomNavigationBar.selectTab(1);
        SquareFragment square = home.squareFragment;
        await(() -> square.getView() != null);
        RecyclerView grid = square.getView().findViewById(R.id.rv_square);
        await(() -> grid.getChildCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(newestFirst.subList(0, 10), ids(square));
        assertEquals("Sq10", ((TextView) grid.getChildAt(0).findViewById(R.id.name_view)).getText().toString());
        assertEquals("1•pics", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_pic_num)).getText().toString());

        // Scrolled to its end, the grid loads the next page below.
        grid.scrollBy(0, 100000);
        await(() -> square.members.size() > 10);
        assertEquals(newestFirst, ids(square).subList(0, 11));

        // Pulled down, it starts again from the first page.
        square.refreshLayout.autoRefresh();
        await(() -> square.members.size() == 10);
        assertEquals(newestFirst.subList(0, 10), ids(square));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals((long) newestFirst.get(1), profile.getLongExtra("memberId", -1));
    }

    private static List<Long> ids(SquareFragment square) {
        List<Long> ids = new ArrayList<>();
        for (net.valterio.elife.bean.Member m : square.members) {
            ids.add(m.getMId());
        }
        return ids;
    }
}
