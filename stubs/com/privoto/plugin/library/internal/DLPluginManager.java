// Stand-in for the plugin loader library's manager (outside SDK, not served): a dex package can't be loaded on the
// JVM, so it reads the package's name and version from the archive and serves its classes from the app's class path.
package com.privoto.plugin.library.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DLPluginManager {

    private static final String TAG = "DLPluginManager";

    private static volatile DLPluginManager instance;

    private final Context context;
    private final Map<String, DLPluginPackage> packages = new HashMap<String, DLPluginPackage>();

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DLPluginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DLPluginManager.class) {
                if (instance == null) {
                    instance = new DLPluginManager(context);
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public DLPluginPackage loadApk(String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            Log.e(TAG, "loadApk: no package info in " + apkPath);
            return null;
        }
        // Only the archive's name and version code are read; unlike the real loader, no dex class
        // loader or resources are built for it.
        DLPluginPackage pluginPackage = new DLPluginPackage(info.packageName, info.versionCode,
                DLPluginManager.class.getClassLoader());
        synchronized (packages) {
            packages.put(info.packageName, pluginPackage);
        }
        Log.d(TAG, "loadApk: " + info.packageName + " versionCode=" + info.versionCode + " from " + apkPath);
        return pluginPackage;
    }

    public DLPluginPackage getPackage(String packageName) {
        synchronized (packages) {
            return packages.get(packageName);
        }
    }

    public Class<?> loadPluginClass(ClassLoader classLoader, String className) {
        try {
            return classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "loadPluginClass: " + className + " not found", e);
            return null;
        }
    }
}
