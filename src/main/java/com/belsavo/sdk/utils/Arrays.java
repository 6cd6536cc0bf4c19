/*
 * contain compares with equals, where a null entry matches only a null value and a null array
 * gives false.
 */
package com.belsavo.sdk.utils;

/**
 * Array helpers.
 */
public class Arrays {
    private Arrays() {
    }

    public static boolean contain(String[] values, String value) {
        if (values == null) {
            return false;
        }
        for (String item : values) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
