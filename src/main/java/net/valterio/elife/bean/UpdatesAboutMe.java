/*
 * Read-only bean for one entry about the member: a likeId and a commentId, the UpdatesComments
 * object, the gutMember with its id, and a createTime; every field is nullable.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class UpdatesAboutMe implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long likeId;

    private Long commentId;

    private UpdatesComments comment;

    private Member gutMember;

    private Long gutMemberId;

    private Long createTime;

    public Long getLikeId() {
        return likeId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public UpdatesComments getComment() {
        return comment;
    }

    public Member getGutMember() {
        return gutMember;
    }

    public Long getGutMemberId() {
        return gutMemberId;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
