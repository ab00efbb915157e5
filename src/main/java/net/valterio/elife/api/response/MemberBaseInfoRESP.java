/*
 * Response model that bundles a member's data under resultObject. It holds the Member itself,
 * lists of MemberBaseInfo and MemberLookingFor, and single FollowWith, MemberNumbers and
 * MemberLikesMatch objects. Each piece has its own getter, and any of them can be null on its own
 * when never set.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.FollowWith;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberBaseInfo;
import net.valterio.elife.bean.MemberLikesMatch;
import net.valterio.elife.bean.MemberLookingFor;
import net.valterio.elife.bean.MemberNumbers;

public class MemberBaseInfoRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    /**
     * A getter-only holder: nothing in this class writes its six fields, so only code outside it
     * can fill them.
     */
    public class ResultObject implements Serializable {
        private Member member;
        private List<MemberBaseInfo> memberBaseInfos;
        private List<MemberLookingFor> memberLookingForList;
        private FollowWith followWith;
        private MemberNumbers numbers;
        private MemberLikesMatch likesMatch;

        public FollowWith getFollowWith() {
            return followWith;
        }

        public MemberLikesMatch getLikesMatch() {
            return likesMatch;
        }

        public Member getMember() {
            return member;
        }

        public List<MemberBaseInfo> getMemberBaseInfos() {
            return memberBaseInfos;
        }

        public List<MemberLookingFor> getMemberLookingForList() {
            return memberLookingForList;
        }

        /**
         * The field is named numbers while its type is MemberNumbers, and the getter follows the
         * field name.
         */
        public MemberNumbers getNumbers() {
            return numbers;
        }
    }
}
