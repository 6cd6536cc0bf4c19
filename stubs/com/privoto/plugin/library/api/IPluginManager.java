// Stand-in for the plugin loader library's plugin entry interface (outside SDK, not served): what the host calls on the plugin.
package com.privoto.plugin.library.api;

import android.app.Activity;
import android.content.Context;

import com.privoto.plugin.library.bean.PayRecord;
import com.privoto.plugin.library.bean.UserExtraData;

import java.util.Map;

public interface IPluginManager {

    void init(Context context, Map<String, Object> params, boolean debug);

    void setOnSDKListener(IGBSDKListener listener);

    void showLogin();

    void showPay(PayRecord payRecord);

    void data(UserExtraData userExtraData);

    void logout();

    void exit();

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    Map<String, Object> getPackageInfo();
}
