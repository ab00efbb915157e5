/*
 * Bean of three Integer counters plus an id; the counters are wrappers, so null means no value was
 * given, which is not the same as 0. It has an all-field constructor, an empty one and setters for
 * every field, so it can be built in one step or filled in field by field.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

/**
 * The member's counters. Also stored locally (MemberNumbersDao), keyed by the local id.
 */
public class MemberNumbers implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Key of the stored row; GreenDaoHelper.saveMemberNumbers clears the table before inserting,
     * so only one row exists whatever its id.
     */
    private Long id;

    private Integer numberOfReceivedGifts;

    private Integer numberOfFollowers;

    private Integer numberOfFollowing;

    public MemberNumbers(Long id, Integer numberOfReceivedGifts, Integer numberOfFollowers,
            Integer numberOfFollowing) {
        this.id = id;
        this.numberOfReceivedGifts = numberOfReceivedGifts;
        this.numberOfFollowers = numberOfFollowers;
        this.numberOfFollowing = numberOfFollowing;
    }

    public MemberNumbers() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getNumberOfReceivedGifts() {
        return numberOfReceivedGifts;
    }

    public void setNumberOfReceivedGifts(Integer numberOfReceivedGifts) {
        this.numberOfReceivedGifts = numberOfReceivedGifts;
    }

    public Integer getNumberOfFollowers() {
        return numberOfFollowers;
    }

    public void setNumberOfFollowers(Integer numberOfFollowers) {
        this.numberOfFollowers = numberOfFollowers;
    }

    public Integer getNumberOfFollowing() {
        return numberOfFollowing;
    }

    public void setNumberOfFollowing(Integer numberOfFollowing) {
        this.numberOfFollowing = numberOfFollowing;
    }
}
