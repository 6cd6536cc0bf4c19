package com.lb.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.belsavo.sdk.listener.IApplicationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The example game's own application class, named by the manifest's meta-data
 * LB_Game_Application (".ExampleGameApplication"): it prints each application call the SDK
 * proxies to it.
 */
public class ExampleGameApplication implements IApplicationListener {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void print(String call) {
        CALLS.add(call);
        System.out.println("[game app] " + call);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        print("onProxyAttachBaseContext " + base.getPackageName());
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        print("onProxyConfigurationChanged orientation=" + newConfig.orientation);
    }

    @Override
    public void onProxyCreate() {
        print("onProxyCreate");
    }
}
