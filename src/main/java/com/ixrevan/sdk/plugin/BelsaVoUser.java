/*
 * Handles login, logout and exit for XQSDK: each goes first to BelsaVoSDK, then to the adapter's
 * own method. Constructing it runs initSDK with XQSDK's parameters, so it must exist before
 * BelsaVoSDK calls that read the stored Activity.
 */
package com.ixrevan.sdk.plugin;

import android.app.Activity;

import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.listener.impl.XQUserAdapter;
import com.belsavo.sdk.utils.Arrays;

/**
 * 登入、登出、退出
 */
public class BelsaVoUser extends XQUserAdapter {
    private String[] supportedMethods = {"login", "logout", "exit"};
    private Activity act;

    public BelsaVoUser(Activity act) {
        this.act = act;
        BelsaVoSDK.getInstance().initSDK(act, XQSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        BelsaVoSDK.getInstance().login(XQSDK.getInstance().getContext());
        super.login();
    }

    @Override
    public void logout() {
        BelsaVoSDK.getInstance().logout();
        super.logout();
    }

    @Override
    public void exit() {
        BelsaVoSDK.getInstance().exit();
        super.exit();
    }
}
