/*
 * Bean of two counters; as int fields they read 0, not null, when the source had no value.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

/**
 * Unread counters for the menu badges: likes (category 2) and news (category 3).
 */
public class MemberNotReadNumbers implements Serializable {

    private static final long serialVersionUID = 1L;

    private int likes;

    private int news;

    public int getLikes() {
        return likes;
    }

    public int getNews() {
        return news;
    }
}
