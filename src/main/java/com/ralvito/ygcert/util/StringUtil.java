/*
 * Tests whether a string is neither null nor zero-length; whitespace alone still counts as
 * content.
 */
package com.ralvito.ygcert.util;

public class StringUtil {
    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }
}
