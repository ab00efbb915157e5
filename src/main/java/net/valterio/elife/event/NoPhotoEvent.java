/*
 * Carries only the text to show with that result, fixed when the event is built.
 */
package net.valterio.elife.event;

/**
 * Posted for result code 2001: the member has no photo yet.
 */
public class NoPhotoEvent {

    private String message;

    public NoPhotoEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
