package com.belsavo.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belsavo.sdk.bean.SDKParams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK params (appID, gameID, agent, debug) from the assets file
 * xq_developer_config.properties, and the application's meta-data.
 */
public class SDKTools {
    public static final String DEVELOPER_CONFIG = "xq_developer_config.properties";

    private SDKTools() {
    }

    /**
     * The application's meta-data; an empty Bundle when it has none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printStackTrace(e);
        }
        return new Bundle();
    }

    /**
     * Empty params when the file can't be read.
     */
    public static SDKParams getSDKParams(Context context) {
        Properties config = new Properties();
        try (InputStream in = context.getAssets().open(DEVELOPER_CONFIG)) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.error("读取" + DEVELOPER_CONFIG + "失败：" + e);
        }
        Map<String, String> configs = new HashMap<String, String>();
        for (String key : config.stringPropertyNames()) {
            configs.put(key, config.getProperty(key).trim());
        }
        return new SDKParams(configs);
    }
}
