// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

/** A chat message between two users, with string attributes; parcelable so screens can pass it. */
public class EMMessage implements Parcelable {
    /**
     * Only text and command messages exist here; the SDK also has image, voice, video, location
     * and file types.
     */
    public enum Type { TXT, CMD }

    Type type;
    boolean received;
    MessageBody body;
    String msgId = UUID.randomUUID().toString();
    String from;
    String to;
    long msgTime = System.currentTimeMillis();
    boolean unread;
    final Map<String, String> attributes = new Hashtable<String, String>();

    EMMessage(Type type, boolean received) {
        this.type = type;
        this.received = received;
        this.unread = received;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, true);
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, false);
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** Sets the user the message goes to. */
    public void setReceipt(String username) {
        this.to = username;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /** The other user of the conversation the message belongs to. */
    String getPeer() {
        return received ? from : to;
    }

    /** The message as the other user receives it. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type, true);
        copy.body = body;
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.attributes.putAll(attributes);
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type.name());
        out.writeInt(received ? 1 : 0);
        out.writeString(body instanceof TextMessageBody ? "txt" : body instanceof CmdMessageBody ? "cmd" : "");
        out.writeString(body instanceof TextMessageBody ? ((TextMessageBody) body).message
                : body instanceof CmdMessageBody ? ((CmdMessageBody) body).action : null);
        out.writeString(msgId);
        out.writeString(from);
        out.writeString(to);
        out.writeLong(msgTime);
        out.writeInt(unread ? 1 : 0);
        out.writeInt(attributes.size());
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            out.writeString(e.getKey());
            out.writeString(e.getValue());
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage m = new EMMessage(Type.valueOf(in.readString()), in.readInt() == 1);
            String kind = in.readString();
            String content = in.readString();
            m.body = "txt".equals(kind) ? new TextMessageBody(content) : "cmd".equals(kind) ? new CmdMessageBody(content) : null;
            m.msgId = in.readString();
            m.from = in.readString();
            m.to = in.readString();
            m.msgTime = in.readLong();
            m.unread = in.readInt() == 1;
            for (int n = in.readInt(); n > 0; n--) m.attributes.put(in.readString(), in.readString());
            return m;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
