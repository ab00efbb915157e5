/*
 * Bean linking an entry to a partner member by id, by Member object or both; only member can be
 * set after creation.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class UpdatesPartner implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long memberId;

    private Member member;

    /**
     * A partner added locally after joining has only member set, so its id is taken from member.
     */
    public Long getMemberId() {
        // For example, a null memberId with a member whose mId is 7 gives 7; when both are null,
        // null is returned.
        if (memberId == null && member != null) {
            return member.getMId();
        }
        return memberId;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }
}
