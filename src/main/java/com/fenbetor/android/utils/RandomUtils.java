package com.fenbetor.android.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /** A verification code of the given number of digits. */
    public static String generateCode(int length) {
        StringBuilder sb = new StringBuilder(length);
        // Each digit is 0–9, so leading zeros are possible; keep it a string. A length of 0 gives
        // "".
        for (int i = 0; i < length; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }
}
