package com.ixrevan.sdk.utils;

/**
 * A key-value store; SharedPref is the one the SDK uses.
 */
public interface ICache {
    void clear();

    boolean contains(String key);

    Object get(String key);

    void put(String key, Object value);

    void remove(String key);
}
