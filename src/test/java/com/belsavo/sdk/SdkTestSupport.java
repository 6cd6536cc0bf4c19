package com.belsavo.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavo.sdk.bean.LoginResult;
import com.belsavo.sdk.bean.Response;
import com.belsavo.sdk.listener.IXQSDKListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkhost.backend.BackendServer;

/**
 * What the SDK's tests share: one backend stand-in per test JVM, the main looper run until a
 * condition holds, a listener that records every result, and private fields read for assertions.
 */
public final class SdkTestSupport {
    private static BackendServer backend;

    private SdkTestSupport() {
    }

    /** Started once per JVM, before Constants reads the address; tests may change its settings. */
    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            backend = new BackendServer(BackendServer.loadSettings());
            System.setProperty("ixrevan.base.address", backend.start());
        }
        return backend;
    }

    /**
     * Starts the SDK as a game does: the listener, then init with a new Activity.
     */
    public static android.app.Activity startSdk(IXQSDKListener listener) throws Exception {
        backend();
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        XQSDK.getInstance().setSDKListener(listener);
        XQSDK.getInstance().init(activity);
        return activity;
    }

    /**
     * Drops the SDK's singletons and flags, so the next test's app builds them anew. Robolectric
     * keeps static fields from one test to the next.
     */
    public static void resetSdk() throws Exception {
        String[][] singletons = {
                {"com.belsavo.sdk.XQSDK", "instance"}, {"com.belsavo.sdk.plugin.XQUser", "instance"},
                {"com.belsavo.sdk.plugin.XQPay", "instance"}, {"com.belsavo.sdk.plugin.XQData", "instance"},
                {"com.belsavo.sdk.plugin.XQVersion", "instance"}, {"com.belsavo.sdk.utils.PluginFactory", "instance"},
                {"com.ixrevan.sdk.plugin.BelsaVoSDK", "instance"}, {"com.ixrevan.sdk.GBSDKManager", "instance"},
                {"com.ixrevan.sdk.utils.SharedPref", "instance"}, {"com.ixrevan.sdk.utils.SimpleHttpUtils", "singleton"},
                {"com.ixrevan.sdk.bean.Cache", "cache"}, {"com.ixrevan.sdk.upgrade.UpdateManager", "updateManager"},
                {"com.ixrevan.sdk.upgrade.PrivacyAgreementManager", "privacyAgreementManager"},
                {"com.ixrevan.sdk.upgrade.WebViewManager", "webViewManager"},
                {"com.privoto.plugin.library.internal.DLPluginManager", "instance"},
        };
        for (String[] singleton : singletons) {
            setField(Class.forName(singleton[0]), singleton[1], null);
        }
        com.ixrevan.sdk.GBSDKManager.isUpgrade = false;
        com.ixrevan.sdk.GBSDKManager.sdkPackageName = "";
        com.ixrevan.sdk.GBSDKManager.gamePackageName = "";
        com.privoto.plugin.PluginManager.EVENTS.clear();
        backend().bindings.clear();
        backend().requests.clear();
        backend().settings.clear();
        backend().settings.putAll(BackendServer.loadSettings());
    }

    /** What System.exit throws while expectExit runs: the app ends, the test JVM doesn't. */
    public static class AppEnded extends SecurityException {
        AppEnded() {
            super("System.exit");
        }
    }

    /**
     * Runs the action and asserts that it ended the app with System.exit (some callers swallow
     * what exit throws here, so the attempt itself is what counts).
     */
    public static void expectExit(Runnable action) {
        final boolean[] exited = {false};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new AppEnded();
            }
        });
        try {
            action.run();
        } catch (AppEnded expected) {
            // ended
        } finally {
            System.setSecurityManager(before);
        }
        if (!exited[0]) {
            fail("the app did not end");
        }
    }

    /**
     * Plays the system's part for DownloadService, which Robolectric doesn't run by itself: the
     * service is created and its binder handed to whoever binds it.
     */
    public static org.robolectric.android.controller.ServiceController<com.ixrevan.sdk.upgrade.DownloadService> serveDownloads() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ServiceController<com.ixrevan.sdk.upgrade.DownloadService> service =
                org.robolectric.Robolectric.buildService(com.ixrevan.sdk.upgrade.DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.ixrevan.sdk.upgrade.DownloadService.class), service.get().onBind(null));
        return service;
    }

    public static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target instanceof Class ? null : target);
    }

    public static void setField(Object target, String name, Object value) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }

    /** Records each result the game gets, as "callback code msg". */
    public static class RecordingListener implements IXQSDKListener {
        public final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        public final List<Object> answers = Collections.synchronizedList(new ArrayList<Object>());

        private void record(String callback, int code, String msg, Object answer) {
            results.add(callback + " " + code + " " + msg);
            answers.add(answer);
        }

        @Override
        public void onExit(Response response) {
            record("onExit", response.getCode(), response.getMsg(), response);
        }

        @Override
        public void onLoginResult(LoginResult result) {
            record("onLoginResult", result.getCode(), result.getMsg(), result);
        }

        @Override
        public void onLogout(Response response) {
            record("onLogout", response.getCode(), response.getMsg(), response);
        }

        @Override
        public void onPayResult(Response response) {
            record("onPayResult", response.getCode(), response.getMsg(), response);
        }

        @Override
        public void onResult(Response response) {
            record("onResult", response.getCode(), response.getMsg(), response);
        }
    }
}
