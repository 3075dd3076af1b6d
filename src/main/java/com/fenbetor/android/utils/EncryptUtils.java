package com.fenbetor.android.utils;

import java.security.MessageDigest;

public class EncryptUtils {

    /** MD5 of the UTF-8 text as hex. */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Two upper-case hex digits per byte, giving 32 characters.
            for (byte b : digest) sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions become unchecked, since the Java platform requires both MD5 and
            // UTF-8.
            throw new RuntimeException(e);
        }
    }
}
