/*
 * The id is a boxed Long, so it can be null, and nothing here checks it.
 */
package net.valterio.elife.event;

/**
 * Asks DiscoverFragment to report the update with this id.
 */
public class ReportEvent {

    private Long updateId;

    public ReportEvent(Long updateId) {
        this.updateId = updateId;
    }

    public Long getUpdateId() {
        return updateId;
    }
}
