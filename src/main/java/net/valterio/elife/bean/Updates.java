/*
 * Bean for one updates entry: author id and Member, title, content, comment and like counts,
 * whether it is marked as liked, a topic, a list of UpdatesPartner and a list of CommonFiles
 * images. All fields are wrappers or objects, so any of them may be null.
 */
package net.valterio.elife.bean;

import java.io.Serializable;
import java.util.List;

public class Updates implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long uId;

    private Long memberId;

    private Member member;

    private String title;

    private String content;

    private Integer comments;

    private Integer likes;

    private Boolean markedLikes;

    private UpdatesTopic topic;

    private List<UpdatesPartner> updatesPartners;

    private List<CommonFiles> images;

    public Long getuId() {
        return uId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public Member getMember() {
        return member;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Integer getComments() {
        return comments;
    }

    public Integer getLikes() {
        return likes;
    }

    /**
     * likes and markedLikes are the only fields with setters, so they are the only ones that can
     * change on an entry after it has been loaded.
     */
    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Boolean getMarkedLikes() {
        return markedLikes;
    }

    public void setMarkedLikes(Boolean markedLikes) {
        this.markedLikes = markedLikes;
    }

    public UpdatesTopic getTopic() {
        return topic;
    }

    public List<UpdatesPartner> getUpdatesPartners() {
        return updatesPartners;
    }

    public List<CommonFiles> getImages() {
        return images;
    }
}
