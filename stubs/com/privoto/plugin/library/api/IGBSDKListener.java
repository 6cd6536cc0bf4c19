// Stand-in for the plugin loader library's SDK listener (outside SDK, not served): callbacks the plugin answers through.
package com.privoto.plugin.library.api;

import com.privoto.plugin.library.bean.LoginResult;
import com.privoto.plugin.library.bean.Response;

public interface IGBSDKListener {

    void onResult(Response response);

    void onExit(Response response);

    void onLoginResult(LoginResult result);

    void onLogout(Response response);

    void onPayResult(Response response);
}
