package com.renrevia.bbg.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.kwai.monitor.log.TurboAgent;
import com.privoto.plugin.PluginManager;
import com.renrevia.bbg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Properties;

import sdkhost.backend.BackendServer;

/**
 * Starts the example game under Robolectric against the backend stand-in, taps what a player taps
 * and prints what comes back. Run it with: mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static final long TIMEOUT_MS = 60_000;
    private int toasts;

    /** System.exit ends the app: here it ends the run instead of the JVM. */
    static class AppEnded extends SecurityException {
        AppEnded(int status) {
            super("the app ended with System.exit(" + status + ")");
        }
    }

    @Test
    public void play() throws Exception {
        Properties input = ExampleGameActivity.input();
        Properties settings = BackendServer.loadSettings();
        offer(settings, input.getProperty("offer"), input.getProperty("offer.status"));
        BackendServer backend = new BackendServer(settings);
        System.setProperty("ixrevan.base.address", backend.start());
        print("backend stand-in on " + backend.baseUrl() + ", input " + input);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new AppEnded(status);
            }
        });
        try {
            ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            play(controller.get(), input);
            controller.pause().stop().destroy();
        } catch (AppEnded e) {
            print(e.getMessage());
        } finally {
            System.setSecurityManager(before);
            print("backend device bindings " + backend.bindings);
            print("plugin saw " + PluginManager.EVENTS);
            print("Kuaishou stand-in saw " + TurboAgent.EVENTS);
            backend.stop();
        }
    }

    private void play(ExampleGameActivity activity, Properties input) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        Dialog answered = null;
        ShadowActivity.PermissionsRequest granted = null;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            runMainLooper();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != granted && request.requestCode == 100) {
                granted = request;
                print("the game is asked for " + String.join(",", request.requestedPermissions) + ": the player allows it");
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                View agree = dialog.findViewById(R.id.tv_agreement_affirm);
                if (agree != null) {
                    answered = dialog;
                    boolean agrees = Boolean.parseBoolean(input.getProperty("agree"));
                    print("privacy agreement shows: the player " + (agrees ? "agrees" : "refuses"));
                    dialog.findViewById(agrees ? R.id.tv_agreement_affirm : R.id.tv_agreement_refuse).performClick();
                }
            }
            Thread.sleep(20);
        }
        runMainLooper();
        print(activity.isFinishing() ? "the game has finished" : "the run timed out");
    }

    private static void offer(Properties settings, String offer, String status) {
        if ("game".equals(offer) || "sdk".equals(offer)) {
            settings.setProperty(offer + ".1001.versioncode", "2");
            settings.setProperty(offer + ".1001.update_status", status);
        }
    }

    /** Runs what the main looper has due, one task at a time, so no toast goes unseen. */
    private void runMainLooper() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            printToasts();
        }
    }

    private void printToasts() {
        int shown = ShadowToast.shownToastCount();
        if (shown > toasts) {
            toasts = shown;
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(String line) {
        System.out.println("[run] " + line);
    }
}
