// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob;

/** What happened in the chat, with its object (the new message for EventNewMessage). */
public class EMNotifierEvent {
    public enum Event { EventNewMessage, EventOfflineMessage, EventConversationListChanged }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
