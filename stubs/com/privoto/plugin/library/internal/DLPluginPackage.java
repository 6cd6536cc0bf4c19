// Stand-in for the plugin loader library's loaded-package record (outside SDK, not served): name, version and class loader.
package com.privoto.plugin.library.internal;

public class DLPluginPackage {

    public final String packageName;
    public final int versionCode;
    public final ClassLoader classLoader;

    public DLPluginPackage(String packageName, int versionCode, ClassLoader classLoader) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.classLoader = classLoader;
    }
}
