package com.belsavo.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.belsavo.sdk.XQSDK;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads which class serves each plugin type (1 user, 2 pay, 3 data, 4 version) from the assets
 * file xq_plugin_config.properties ("type=class name") and builds those classes with the current
 * Activity.
 */
public class PluginFactory {
    public static final String PLUGIN_CONFIG = "xq_plugin_config.properties";
    private static PluginFactory instance;
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Builds the plugin class configured for the type through its Activity constructor. Returns
     * null when no class is configured or it can't be built.
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        if (className == null) {
            Logger.error("没有配置插件类型：" + type);
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            return cls.getConstructor(Activity.class).newInstance(XQSDK.getInstance().getContext());
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public void loadPluginInfo(Context context) {
        supportedPlugins.clear();
        Properties config = new Properties();
        try (InputStream in = context.getAssets().open(PLUGIN_CONFIG)) {
            config.load(in);
        } catch (Exception e) {
            Logger.error("读取" + PLUGIN_CONFIG + "失败：" + e);
            return;
        }
        for (String type : config.stringPropertyNames()) {
            try {
                supportedPlugins.put(Integer.parseInt(type.trim()), config.getProperty(type).trim());
            } catch (NumberFormatException e) {
                Logger.error(PLUGIN_CONFIG + "中的插件类型有误：" + type);
            }
        }
    }
}
