/*
 * Checks that a member and its numbers set through the shared MemberManager instance are
 * persisted, so that a newly constructed MemberManager reads them back. It also checks that
 * clearAll removes both for later instances too.
 */
package net.valterio.elife.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberNumbers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberManagerTest {

    @Test
    public void memberAndNumbersSurviveInDatabaseUntilClearAll() {
        Member member = new Member();
        member.setMId(7L);
        member.setNickname("Ann");
        MemberNumbers numbers = new MemberNumbers();
        numbers.setNumberOfFollowers(3);
        MemberManager.getInstance().setMember(member);
        MemberManager.getInstance().setNumbers(numbers);

        // A new MemberManager has nothing in memory, so it loads from the database.
        MemberManager fresh = new MemberManager();
        assertEquals(Long.valueOf(7L), fresh.getMember().getMId());
        assertEquals("Ann", fresh.getMember().getNickname());
        assertEquals(Integer.valueOf(3), fresh.getNumbers().getNumberOfFollowers());

        // clearAll on the fresh instance must clear the stored copies as well as its memory.
        fresh.clearAll();
        assertNull(new MemberManager().getMember());
        assertNull(new MemberManager().getNumbers());
    }
}
