/*
 * Each method matches an Activity callback that ExampleGameActivity passes on through XQSDK.
 * onCreate takes no Bundle here.
 */
package com.belsavo.sdk.listener;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game Activity's lifecycle, forwarded by XQSDK to each registered plugin.
 */
public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}
