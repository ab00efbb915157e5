/*
 * Plain holder pairing a numeric target id with text content; the fields are public and also
 * reachable through getters and setters, and either may be null.
 */
package net.valterio.elife.model;

public class Favourite {

    public Long targetId;
    public String content;

    public Favourite(Long targetId, String content) {
        this.targetId = targetId;
        this.content = content;
    }

    public Long getTargetId() {
        return targetId;
    }

    public String getContent() {
        return content;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The no-argument constructor leaves both fields null until the setters fill them.
     */
    public Favourite() {
    }
}
