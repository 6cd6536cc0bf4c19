package com.belsavo.sdk.listener;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's own application class, named by meta-data LB_Game_Application, gets the
 * Application lifecycle through these calls.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyCreate();
}
