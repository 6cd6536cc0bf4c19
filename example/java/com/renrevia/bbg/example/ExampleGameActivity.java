/*
 * Runs the example game's side of the SDK: onCreate loads the inputs, registers the listener,
 * initialises XQSDK and asks XQVersion for the version check, and each Activity lifecycle call is
 * passed on to XQSDK after super. Each step after that starts only from a listener callback. Code
 * 2 on onResult starts login; code 1 on onLoginResult submits the role and sends two orders; any
 * pay result logs out; the logout result exits; and the exit result finishes the Activity. order()
 * and role() read the properties loaded in onCreate, so callbacks must not arrive before it.
 */
package com.renrevia.bbg.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.bean.LoginResult;
import com.belsavo.sdk.bean.PayParams;
import com.belsavo.sdk.bean.Response;
import com.belsavo.sdk.bean.UserExtraData;
import com.belsavo.sdk.listener.IXQSDKListener;
import com.belsavo.sdk.plugin.XQData;
import com.belsavo.sdk.plugin.XQPay;
import com.belsavo.sdk.plugin.XQUser;
import com.belsavo.sdk.plugin.XQVersion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The example game: it wires the SDK as a game must (listener, init, every lifecycle forward,
 * checkVersion) and, as the SDK's answers come, logs in, submits its role, pays once with a field
 * left empty and once complete, logs out and exits. It prints every SDK callback.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Gets each printed line; the synchronized list keeps adds from any thread.
     */
    public static final List<String> CALLBACKS = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Null until onCreate runs input(); order() and role() read it.
     */
    private Properties input;

    /**
     * Each callback prints what it got and, where the flow goes on, makes the next SDK call.
     */
    private final IXQSDKListener listener = new IXQSDKListener() {
        @Override
        public void onResult(Response response) {
            print("onResult", response);
            // Only code 2 starts login; any other code is printed and nothing follows.
            if (response.getCode() == 2) {
                XQUser.getInstance().login();
            }
        }

        @Override
        public void onLoginResult(LoginResult result) {
            print("onLoginResult code=" + result.getCode() + " msg=" + result.getMsg() + " username="
                    + result.getUsername() + " logintime=" + result.getLogintime() + " sign=" + result.getSign());
            // Any code other than 1 ends the flow here, with no role and no order sent.
            if (result.getCode() == 1) {
                XQData.getInstance().submitUserData(role(result.getUsername()));
                // The first order differs from the second only in its empty product description,
                // so the SDK gets one order with a field left empty before the complete one.
                PayParams incomplete = order(result.getUsername());
                incomplete.setProductDesc("");
                XQPay.getInstance().pay(incomplete);
                // A second order() call builds a new PayParams with its own orderID.
                XQPay.getInstance().pay(order(result.getUsername()));
            }
        }

        @Override
        public void onPayResult(Response response) {
            print("onPayResult", response);
            // Runs for every pay result, whatever its code.
            XQUser.getInstance().logout();
        }

        @Override
        public void onLogout(Response response) {
            print("onLogout", response);
            XQUser.getInstance().exit();
        }

        @Override
        public void onExit(Response response) {
            print("onExit", response);
            finish();
        }
    };

    /**
     * example.properties from the class path, each value overridable by a system property.
     */
    public static Properties input() {
        // On a missing resource, getResourceAsStream gives null and the reader throws; the catch
        // turns that into IllegalStateException.
        Properties input = new Properties();
        try (InputStream in = ExampleGameActivity.class.getResourceAsStream("/example.properties")) {
            // Reading through a UTF-8 reader keeps non-ASCII values such as role names;
            // Properties.load on a raw stream would read ISO-8859-1.
            input.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("example.properties", e);
        }
        // Only keys already in the file can be overridden: with -Dagree=false the file's agree
        // value becomes false, while a system property whose key is not in the file is ignored.
        for (String key : input.stringPropertyNames()) {
            input.setProperty(key, System.getProperty(key, input.getProperty(key)));
        }
        return input;
    }

    private static void print(String callback, Response response) {
        print(callback + " code=" + response.getCode() + " msg=" + response.getMsg() + " data=" + response.getData());
    }

    private static void print(String line) {
        CALLBACKS.add(line);
        System.out.println("[game] " + line);
    }

    /**
     * Builds an order from the input properties, with openId taken from the login result's
     * username.
     */
    private PayParams order(String openId) {
        PayParams order = new PayParams();
        order.setOpenId(openId);
        order.setRoleId(input.getProperty("role.id"));
        order.setRoleName(input.getProperty("role.name"));
        order.setRoleLevel(input.getProperty("role.level"));
        order.setServerId(input.getProperty("server.id"));
        order.setServerName(input.getProperty("server.name"));
        order.setProductId(input.getProperty("product.id"));
        order.setProductName(input.getProperty("product.name"));
        order.setProductDesc(input.getProperty("product.desc"));
        order.setPrice(input.getProperty("price"));
        // The id is "order-" plus the current time in milliseconds, so each order() call makes its
        // own.
        order.setOrderID("order-" + System.currentTimeMillis());
        order.setAttach("example");
        return order;
    }

    /**
     * Builds a TYPE_LOGIN role record from the same properties as order(), with moneyNum fixed at
     * 0.
     */
    private UserExtraData role(String uid) {
        UserExtraData role = new UserExtraData();
        role.setDataType(UserExtraData.TYPE_LOGIN);
        role.setUid(uid);
        role.setRoleID(input.getProperty("role.id"));
        role.setRoleName(input.getProperty("role.name"));
        role.setRoleLevel(input.getProperty("role.level"));
        role.setServerID(input.getProperty("server.id"));
        role.setServerName(input.getProperty("server.name"));
        role.setMoneyNum(0);
        role.setAttach("example");
        return role;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first, because any callback fired during init reads it through order() or role().
        input = input();
        // The listener is set before init so that results from init and later calls have somewhere
        // to go.
        XQSDK.getInstance().setSDKListener(listener);
        XQSDK.getInstance().init(this);
        XQSDK.getInstance().onCreate();
        // Boolean.parseBoolean gives false for a missing value or anything but "true", ignoring
        // case.
        XQVersion.getInstance().checkVersion(Boolean.parseBoolean(input.getProperty("checkVersion")));
    }

    @Override
    protected void onStart() {
        super.onStart();
        XQSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XQSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XQSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XQSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XQSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XQSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XQSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XQSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XQSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * super is not called, so the platform's default of finishing the Activity does not run; only
     * what XQSDK does follows a back press.
     */
    @Override
    public void onBackPressed() {
        XQSDK.getInstance().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XQSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
