package com.fenbetor.android.utils;

public class PasswordUtil {

    /** The chat-server password of a user: lower-case MD5 of the user name. */
    public static String fromUsername(String username) {
        // Same text as KeyUtils.encode of the name, so one name always gives one password.
        return EncryptUtils.encrypt(username).toLowerCase();
    }
}
