/*
 * Stores configuration as string keys mapped to string values and converts only on read: each
 * typed getter fetches the string through getString and parses it with the matching wrapper
 * parser. A missing key gives null from every getter rather than a default, so callers that unbox
 * to a primitive must check first. Parsing happens on every call and nothing is cached, so a bad
 * value throws each time it is read rather than once at load.
 */
package com.belsavo.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private Map<String, String> configs = new HashMap<String, String>();

    public SDKParams() {

    }

    /**
     * Copies the entries one by one into this object's own map, so later changes to the passed map
     * are not seen; a null map leaves it empty.
     */
    public SDKParams(Map<String, String> configs) {
        this();
        if (configs != null) {
            for (String key : configs.keySet()) {
                put(key, configs.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return this.configs.containsKey(key);
    }

    /**
     * Never throws for a present value: Boolean.parseBoolean gives true only for "true" in any
     * letter case, so "yes" or "1" read as false.
     */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * Byte values must fit -128 to 127, so a stored "200" throws NumberFormatException.
     */
    public Byte getByte(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Byte.parseByte(value);
    }

    public Double getDouble(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Double.parseDouble(value);
    }

    public Float getFloat(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Float.parseFloat(value);
    }

    /**
     * A present value that is not a decimal int, such as "12a" or "3000000000", throws
     * NumberFormatException.
     */
    public Integer getInt(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Integer.parseInt(value);
    }

    public Long getLong(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Long.parseLong(value);
    }

    public Short getShort(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Short.parseShort(value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public String getString(String key) {
        if (this.configs.containsKey(key)) {
            return this.configs.get(key);
        }
        return null;
    }

    /**
     * Replaces any earlier value for the key; HashMap also accepts a null key or value.
     */
    public void put(String key, String value) {
        this.configs.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : this.configs.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(this.configs.get(key));
            sb.append("\n");
        }
        return sb.toString();
    }
}
