/*
 * String checks that treat null and empty alike. Whitespace-only text still counts as present.
 */
package com.callalin.core.util;

public class NXStringUtil {

    public static boolean isNull(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNull(String value) {
        return !isNull(value);
    }
}
