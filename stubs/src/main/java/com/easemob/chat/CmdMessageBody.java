// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob.chat;

/** A command sent to the other side and not shown as chat text. */
public class CmdMessageBody extends MessageBody {
    final String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
