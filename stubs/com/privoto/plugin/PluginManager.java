// Stand-in for the plugin package's entry class (outside SDK, not served): the real one is an account/payment
// service; this one signs in a guest built from its params and answers every order unpaid.
package com.privoto.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixrevan.sdk.utils.Md5Util;
import com.privoto.plugin.library.api.IGBSDKListener;
import com.privoto.plugin.library.api.IPluginManager;
import com.privoto.plugin.library.bean.LoginResult;
import com.privoto.plugin.library.bean.PayRecord;
import com.privoto.plugin.library.bean.Response;
import com.privoto.plugin.library.bean.UserExtraData;
import com.privoto.plugin.library.internal.DLPluginManager;
import com.privoto.plugin.library.internal.DLPluginPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginManager implements IPluginManager {

    private static final String TAG = "PluginManager";

    /** This plugin's own package name, as its manifest gives it. */
    private static final String PACKAGE_NAME = "com.privoto.plugin";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static final AtomicInteger LOGIN_COUNTER = new AtomicInteger();

    private Context context;
    private Map<String, Object> params;
    private boolean debug;
    private IGBSDKListener listener;

    public PluginManager() {
    }

    @Override
    public void init(Context context, Map<String, Object> params, boolean debug) {
        this.context = context;
        this.params = params;
        this.debug = debug;
        record("init debug=" + debug + " params=" + (params == null ? null : new TreeMap<String, Object>(params)));
    }

    @Override
    public void setOnSDKListener(IGBSDKListener listener) {
        this.listener = listener;
        Log.d(TAG, "setOnSDKListener " + (listener == null ? "null" : listener.getClass().getName()));
    }

    @Override
    public void showLogin() {
        String seed = param("gameID") + param("agent") + "#" + LOGIN_COUNTER.incrementAndGet()
                + "@" + System.nanoTime();
        String username = "guest_" + Md5Util.md5(seed).substring(0, 8);
        String logintime = String.valueOf(System.currentTimeMillis() / 1000);

        LoginResult result = new LoginResult();
        result.setCode(1);
        result.setMsg("登录成功");
        result.setUsername(username);
        result.setLogintime(logintime);
        result.setSign(Md5Util.md5(username + logintime));
        record("showLogin username=" + username + " logintime=" + logintime);

        if (listener == null) {
            Log.w(TAG, "showLogin: no listener set");
            return;
        }
        listener.onLoginResult(result);
    }

    @Override
    public void showPay(PayRecord record) {
        if (record == null) {
            record("showPay null");
        } else {
            record("showPay amount=" + record.getAmount() + " productid=" + record.getProductid()
                    + " cporderid=" + record.getCporderid());
            Log.d(TAG, "order openId=" + record.getOpenId() + " roleid=" + record.getRoleid()
                    + " rolename=" + record.getRolename() + " roleLev=" + record.getRoleLev()
                    + " serverid=" + record.getServerid() + " servername=" + record.getServername()
                    + " productname=" + record.getProductname() + " attach=" + record.getAttach());
        }
        Response response = charge(record);
        if (listener == null) {
            Log.w(TAG, "showPay: no listener set, result code=" + (response == null ? "null" : response.getCode()));
            return;
        }
        listener.onPayResult(response);
    }

    /**
     * Decides the outcome of an order. Billing is not rebuilt, so every order is answered unpaid;
     * tests may override this to answer paid.
     */
    protected Response charge(PayRecord record) {
        Response response = new Response();
        response.setCode(0);
        response.setMsg("未支付");
        response.setData(null);
        return response;
    }

    @Override
    public void data(UserExtraData data) {
        if (data == null) {
            record("data null");
            return;
        }
        record("data roleID=" + data.getRoleID() + " roleName=" + data.getRoleName()
                + " serverID=" + data.getServerID() + " dataType=" + data.getDataType());
    }

    @Override
    public void logout() {
        record("logout");
        Response response = new Response();
        response.setCode(1);
        response.setMsg("注销成功");
        if (listener == null) {
            Log.w(TAG, "logout: no listener set");
            return;
        }
        listener.onLogout(response);
    }

    @Override
    public void exit() {
        record("exit");
        Response response = new Response();
        response.setCode(1);
        response.setMsg("退出");
        response.setData(null);
        if (listener == null) {
            Log.w(TAG, "exit: no listener set");
            return;
        }
        listener.onExit(response);
    }

    @Override
    public void onStart(Activity activity) {
        record("onStart");
    }

    @Override
    public void onResume(Activity activity) {
        record("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        record("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        record("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        record("onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode);
    }

    /** The name and version code of this plugin's package, as the loader read them from the archive it loaded. */
    @Override
    public Map<String, Object> getPackageInfo() {
        DLPluginPackage loaded = DLPluginManager.getInstance(context).getPackage(PACKAGE_NAME);
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("packageName", loaded.packageName);
        info.put("versionCode", loaded.versionCode);
        return info;
    }

    private String param(String key) {
        if (params == null) {
            return "";
        }
        Object value = params.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static void record(String line) {
        Log.d(TAG, line);
        EVENTS.add(line);
    }
}
