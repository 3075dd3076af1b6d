// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob.chat;

/** The content of a chat message. */
public abstract class MessageBody {
}
