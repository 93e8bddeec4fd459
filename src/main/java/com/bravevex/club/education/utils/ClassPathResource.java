/*
 * Static string checks: blank text, blank text or the word "null", and an eleven-digit mobile
 * number.
 */
package com.bravevex.club.education.utils;

import java.util.regex.Pattern;

public class ClassPathResource {
    /**
     * The whole string must be a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        // trim() makes whitespace-only strings count as empty, so "  " is empty and " a " is not.
        return str == null || str.trim().length() == 0;
    }

    //空、空白或"null"
    public static boolean isEmptyOrNull(String str) {
        // The "null" test is exact and case-sensitive, so "NULL" and " null " both return false.
        return isEmpty(str) || "null".equals(str);
    }

    public static boolean isMobileNO2(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
