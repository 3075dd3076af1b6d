// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMNotifierEvent.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An in-process chat: every user's conversations are held in memory by user name. Logging in needs a
 * user name and a password (no account server checks them). A sent text message goes into the sender's
 * conversation and, as an unread received copy, into the receiver's; a receiver who is logged in is told
 * at once (EventNewMessage), one who is not hears of it at the next login (EventOfflineMessage).
 * Command messages have no other side to act on them here, so they are not kept.
 */
public class EMChatManager {
    private static final int ERROR_INVALID_USER = 1;
    private static final int ERROR_NOT_LOGGED_IN = 2;
    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();
    private final Set<String> offlineMessages = new HashSet<String>();
    private final Map<EMEventListener, Set<Event>> eventListeners = new LinkedHashMap<EMEventListener, Set<Event>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    volatile String currentUser;
    private String currentUserNick;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * The callback and listeners run at once on the caller's thread while this lock is held; the
     * SDK calls them later from its own thread.
     */
    public synchronized void login(String username, String password, EMCallBack callback) {
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            callback.onError(ERROR_INVALID_USER, "user name and password are needed");
            return;
        }
        currentUser = username;
        currentUserNick = null;
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) listener.onConnected();
        callback.onSuccess();
        if (offlineMessages.remove(username)) notifyListeners(Event.EventOfflineMessage, null);
    }

    public synchronized void logout(EMCallBack callback) {
        currentUser = null;
        currentUserNick = null;
        if (callback != null) callback.onSuccess();
    }

    private Hashtable<String, EMConversation> store(String username) {
        Hashtable<String, EMConversation> store = stores.get(username);
        if (store == null) {
            store = new Hashtable<String, EMConversation>();
            stores.put(username, store);
        }
        return store;
    }

    private static EMConversation conversation(Hashtable<String, EMConversation> store, String username) {
        EMConversation conversation = store.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            store.put(username, conversation);
        }
        return conversation;
    }

    /** The logged-in user's conversations by the other user's name (empty when nobody is logged in). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return currentUser == null ? new Hashtable<String, EMConversation>() : store(currentUser);
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) return false;
        currentUserNick = nick;
        return true;
    }

    /** The conversation with this user, made when there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        return conversation(getAllConversations(), username);
    }

    /** Stores the message in its conversation; with notify, listeners hear that the conversation list changed. */
    public synchronized void saveMessage(EMMessage message, boolean notify) {
        getConversation(message.getPeer()).addMessage(message);
        if (notify) notifyListeners(Event.EventConversationListChanged, null);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : getAllConversations().values()) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.getMsgId().equals(msgId)) return message;
            }
        }
        return null;
    }

    /** Stores this version of the message (body and attributes) in place of the one with its id. */
    public synchronized void updateMessageBody(EMMessage message) {
        EMConversation conversation = getAllConversations().get(message.getPeer());
        if (conversation != null) conversation.replaceMessage(message);
    }

    /**
     * As with login, the callback runs synchronously here, not later from an SDK thread.
     */
    public synchronized void sendMessage(EMMessage message, EMCallBack callback) {
        if (currentUser == null || message.to == null) {
            if (callback != null) callback.onError(ERROR_NOT_LOGGED_IN, "not logged in or no receiver");
            return;
        }
        message.from = currentUser;
        message.received = false;
        if (message.type != EMMessage.Type.CMD) {
            getConversation(message.to).addMessage(message);
            EMMessage copy = message.receivedCopy();
            conversation(store(message.to), currentUser).addMessage(copy);
            if (message.to.equals(currentUser)) notifyListeners(Event.EventNewMessage, copy);
            else offlineMessages.add(message.to);
        }
        if (callback != null) callback.onSuccess();
        if (message.type != EMMessage.Type.CMD) notifyListeners(Event.EventConversationListChanged, null);
    }

    public synchronized void resetAllUnreadMsgCount() {
        for (EMConversation conversation : getAllConversations().values()) {
            for (EMMessage message : conversation.getAllMessages()) message.setUnread(false);
        }
    }

    /** Called when the app's main screen comes to the front; the in-process chat has nothing to catch up. */
    public void activityResumed() {
    }

    public synchronized void registerEventListener(EMEventListener listener, Event[] events) {
        Set<Event> wanted = EnumSet.noneOf(Event.class);
        wanted.addAll(Arrays.asList(events));
        eventListeners.put(listener, wanted);
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** The current user signs in on another device: this one is signed out and its listeners are told of the conflict. */
    public synchronized void signInElsewhere() {
        currentUser = null;
        currentUserNick = null;
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) listener.onDisconnected(EMError.CONNECTION_CONFLICT);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) count += conversation.getUnreadMsgCount();
        return count;
    }

    public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        boolean removed = getAllConversations().remove(username) != null;
        if (removed) notifyListeners(Event.EventConversationListChanged, null);
        return removed;
    }

    private void notifyListeners(Event event, Object data) {
        for (Map.Entry<EMEventListener, Set<Event>> entry : new ArrayList<Map.Entry<EMEventListener, Set<Event>>>(eventListeners.entrySet())) {
            if (entry.getValue().contains(event)) entry.getKey().onEvent(new EMNotifierEvent(event, data));
        }
    }
}
