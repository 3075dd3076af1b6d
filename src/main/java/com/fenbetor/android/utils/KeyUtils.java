package com.fenbetor.android.utils;

public class KeyUtils {

    /** A file-name-safe cache key for any text (lower-case MD5 hex). */
    public static String encode(String key) {
        // Only 0-9 and a-f, always 32 characters, so any key is a valid file name.
        return EncryptUtils.encrypt(key).toLowerCase();
    }
}
