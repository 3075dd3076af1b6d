package com.fenbetor.android.utils;

public class ValidatorUtils {

    /** An 11-digit mainland mobile number (1[34578]x). */
    public static boolean isValidPhone(String phone) {
        // 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more.
        return phone != null && phone.matches("^1[34578]\\d{9}$");
    }

    /** Passwords are 6 to 18 characters. */
    public static boolean isValidPassword(String password) {
        // Length counts UTF-16 chars, and the bounds are inclusive.
        return password != null && password.length() >= 6 && password.length() <= 18;
    }
}
