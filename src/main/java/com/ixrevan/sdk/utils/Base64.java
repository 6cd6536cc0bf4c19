package com.ixrevan.sdk.utils;

/**
 * Base64 for the SDK's answers, handed on to the platform's decoder.
 */
public class Base64 {
    private Base64() {
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
