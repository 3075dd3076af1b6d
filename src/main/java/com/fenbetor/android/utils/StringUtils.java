package com.fenbetor.android.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** true for one or more digits only */
    public static boolean isNumeric(String text) {
        if (isEmpty(text)) return false;
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, such as full-width ones.
            if (!Character.isDigit(text.charAt(i))) return false;
        }
        return true;
    }

    public static String join(Object[] items, String separator) {
        // A null array gives null; an empty array gives "".
        if (items == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) sb.append(separator);
            // Null items leave an empty slot: [a, null, b] with "," gives "a,,b".
            if (items[i] != null) sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String replace(String text, String search, String replacement) {
        // Only text may be null; a null search or replacement throws.
        return text == null ? null : text.replace(search, replacement);
    }
}
