package com.belsavo.sdk.listener;

import com.belsavo.sdk.bean.LoginResult;
import com.belsavo.sdk.bean.Response;

/**
 * What the game registers with XQSDK.setSDKListener to get the SDK's results.
 */
public interface IXQSDKListener {
    void onExit(Response response);

    void onLoginResult(LoginResult result);

    void onLogout(Response response);

    void onPayResult(Response response);

    void onResult(Response response);
}
