/*
 * Bean for one comment: its text, the commentator as a Member and a createTime Long; read-only and
 * null when absent.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class UpdatesComments implements Serializable {

    private static final long serialVersionUID = 1L;

    private String comment;

    private Member commentatorMember;

    private Long createTime;

    public String getComment() {
        return comment;
    }

    public Member getCommentatorMember() {
        return commentatorMember;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
