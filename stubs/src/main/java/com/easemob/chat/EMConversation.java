// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages exchanged with one other user, oldest first. */
public class EMConversation {
    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String username) {
        this.username = username;
    }

    public String getUserName() {
        return username;
    }

    /**
     * Always false here; the SDK returns true for group conversations.
     */
    public boolean isGroup() {
        return false;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : messages) if (m.unread) count++;
        return count;
    }

    void addMessage(EMMessage message) {
        messages.add(message);
    }

    void replaceMessage(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(message.getMsgId())) messages.set(i, message);
        }
    }
}
