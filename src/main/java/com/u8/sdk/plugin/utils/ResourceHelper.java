package com.u8.sdk.plugin.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Resource lookups by "R.type.name" in the app's own package.
 */
public class ResourceHelper {
    private ResourceHelper() {
    }

    /**
     * 0 when the name is not of the form "R.type.name" or no such resource exists.
     */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3 || !"R".equals(parts[0])) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static View getViewByWindow(Window window, String name) {
        return window.findViewById(getIdentifier(window.getContext(), name));
    }
}
