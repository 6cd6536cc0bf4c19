/*
 * Keeps one SharedPreferences file in a singleton for the whole process and stores typed values by
 * key. The constructor opens the file in private mode and creates one shared Editor. Every write
 * goes through that editor and is applied in the background, while reads go straight to the
 * preferences. Calling init with a new name switches all later reads and writes to another file.
 * The name, preferences and editor are static, so that switch holds process-wide.
 */
package com.ixrevan.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Description: 本地SharedPreferences封装类
 */
public class SharedPref implements ICache {
    /**
     * Reads and writes use these two fields, so they must point at the same file; init replaces
     * both together.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static SharedPref instance;
    /**
     * Default file name until init is given a non-empty name.
     */
    private static String SP_NAME = "config";
    private static Context appContext;

    private SharedPref(Context context) {
        // The long-lived singleton keeps the application context rather than the caller's, such as
        // an Activity.
        appContext = context.getApplicationContext();
        sharedPreferences = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
    public void init(String name){
        // A null or empty name keeps the current one; another name reopens the preferences under it.
        if(!TextUtils.isEmpty(name)){
            SP_NAME = name;
            sharedPreferences = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
    }


    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static SharedPref getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPref.class) {
                if (instance == null) {
                    instance = new SharedPref(context);
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, reporting no success
        // or failure.
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * The value is boxed, so passing null throws NullPointerException when it is unboxed.
     */
    public void putLong(String key, Long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * 以下方法暂时不实现
     */

    @Override
    public void put(String key, Object value) {

    }

    @Override
    public Object get(String key) {
        return null;
    }



    @Override
    public boolean contains(String key) {
        // Checks only the file currently selected by init.
        return sharedPreferences.contains(key);
    }

    @Override
    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }

    @Override
    public void clear() {
        // Removes every key of the current file only; files opened under other names keep their
        // values.
        editor.clear().apply();
    }
}
