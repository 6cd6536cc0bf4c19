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
