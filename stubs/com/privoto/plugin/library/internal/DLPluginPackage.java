// Stand-in for the plugin loader library's loaded-package record (outside SDK, not served): name, path, version and class loader.
package com.privoto.plugin.library.internal;

public class DLPluginPackage {

    public final String packageName;
    public final String apkPath;
    public final int versionCode;
    public final ClassLoader classLoader;

    public DLPluginPackage(String packageName, String apkPath, int versionCode, ClassLoader classLoader) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.versionCode = versionCode;
        this.classLoader = classLoader;
    }
}
