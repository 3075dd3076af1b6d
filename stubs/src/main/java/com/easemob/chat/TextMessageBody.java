// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
