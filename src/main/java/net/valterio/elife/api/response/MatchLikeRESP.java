/*
 * Response model for SwapApi.markLike, holding one MemberLikesMatch under resultObject.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

import net.valterio.elife.bean.MemberLikesMatch;

public class MatchLikeRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    /**
     * Declared static, unlike the other holders here, so new MatchLikeRESP.ResultObject() works
     * without an enclosing response instance.
     */
    public static class ResultObject implements Serializable {
        private MemberLikesMatch likesMatch;

        public MemberLikesMatch getLikesMatch() {
            return likesMatch;
        }

        public void setLikesMatch(MemberLikesMatch likesMatch) {
            this.likesMatch = likesMatch;
        }
    }
}
