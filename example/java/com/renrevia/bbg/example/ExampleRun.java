/*
 * Runs the example game under Robolectric against a local BackendServer and plays the player's
 * part. play() loads the inputs and server settings, may add an upgrade offer, starts the server
 * and passes its address in the system property ixrevan.base.address. It then installs a
 * SecurityManager that turns System.exit into an exception and binds DownloadService by hand
 * before building the Activity. The inner play() polls the main looper, grants permissions,
 * answers the privacy and upgrade dialogs and follows the download. It stops on finish, on exit,
 * once an installer starts, or after the timeout. The finally block always restores the
 * SecurityManager, prints what the backend and plugins recorded, and stops the server.
 */
package com.renrevia.bbg.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrevan.sdk.component.NumberSeekBar;
import com.ixrevan.sdk.upgrade.DownloadService;

import com.kwai.monitor.log.TurboAgent;
import com.privoto.plugin.PluginManager;
import com.renrevia.bbg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Properties;

import sdkhost.backend.BackendServer;

/**
 * Starts the example game under Robolectric against the backend stand-in, taps what a player taps
 * and prints what comes back. Run it with: mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleRun.PrintedToast.class)
public class ExampleRun {
    /**
     * Wall-clock limit for the polling loop, 60 seconds.
     */
    private static final long TIMEOUT_MS = 60_000;

    /**
     * Set by checkExit from whatever thread calls System.exit; volatile so the polling loop sees
     * the write.
     */
    private volatile String ended;
    /**
     * The upgrade dialog once it has shown; followUpgrade and text() read it, so they run only
     * after it is set.
     */
    private Dialog upgrade;
    /**
     * Starts at -1 so the first visible reading, such as 0, counts as a change and is printed.
     */
    private int progress = -1;
    /**
     * Set once an installer Activity starts, which ends the polling loop.
     */
    private boolean installing;

    /** Prints each toast as it shows, wherever the flow is. */
    @Implements(Toast.class)
    public static class PrintedToast extends ShadowToast {
        /**
         * Calls super first so the toast is recorded before its text is read back.
         */
        @Override
        @Implementation
        protected void show() {
            super.show();
            print("toast: " + getTextOfLatestToast());
        }
    }

    /** System.exit ends the app: here it ends the run instead of the JVM. */
    static class AppEnded extends SecurityException {
        /**
         * Extends SecurityException because checkExit may throw only that, and System.exit then
         * passes it on to its caller.
         */
        AppEnded(int status) {
            super("the app ended with System.exit(" + status + ")");
        }
    }

    @Test
    public void play() throws Exception {
        Properties input = ExampleGameActivity.input();
        Properties settings = BackendServer.loadSettings();
        // Must run before new BackendServer, which gets the changed settings.
        offer(settings, input.getProperty("offer"), input.getProperty("offer.status"));
        BackendServer backend = new BackendServer(settings);
        // The address is set before the Activity is built, so the SDK sees it from its first
        // request.
        System.setProperty("ixrevan.base.address", backend.start());
        print("backend stand-in on " + backend.baseUrl() + ", input " + input);
        SecurityManager before = System.getSecurityManager();
        // checkPermission does nothing, so every other check passes; only exit is turned into
        // AppEnded.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Recorded before throwing, so the exit is still reported when it happens on a
                // thread whose exception never reaches this test.
                ended = "the app ended with System.exit(" + status + ")";
                throw new AppEnded(status);
            }
        });
        try {
            // Robolectric runs no service by itself: the runner plays the system for DownloadService.
            Application app = RuntimeEnvironment.getApplication();
            // The service is created first, so its binder exists when the shadow application is
            // told to hand it to bindService.
            ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.get().onBind(null));
            // setup() takes the Activity through create, start and resume, so onCreate starts the
            // SDK here.
            ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            play(controller.get(), input, service);
            // Lifecycle calls are skipped once the app has exited through System.exit.
            if (ended == null) {
                controller.pause().stop().destroy();
            }
        } catch (AppEnded e) {
            ended = e.getMessage();
        } finally {
            if (ended != null) {
                print(ended);
            }
            // Restored before the closing prints, so anything that fails after this point runs
            // under the earlier manager.
            System.setSecurityManager(before);
            print("backend device bindings " + backend.bindings);
            print("plugin saw " + PluginManager.EVENTS);
            print("Kuaishou stand-in saw " + TurboAgent.EVENTS);
            backend.stop();
        }
    }

    /**
     * Each pass idles the main looper, then answers at most one new permission request and one new
     * dialog before checking the download.
     */
    private void play(ExampleGameActivity activity, Properties input, ServiceController<DownloadService> service) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        Dialog answered = null;
        ShadowActivity.PermissionsRequest granted = null;
        // Ends on finish, exit, a started installer or the time limit, whichever comes first.
        while (!activity.isFinishing() && ended == null && !installing && System.currentTimeMillis() < end) {
            runMainLooper();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request, so comparing with
            // granted answers each request only once; only requestCode 100 is answered.
            if (request != null && request != granted && request.requestCode == 100) {
                granted = request;
                print("the game is asked for " + String.join(",", request.requestedPermissions) + ": the player allows it");
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                // Called by hand, as the platform would after the player's answer.
                activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // answered stops one dialog from being clicked on every pass while it stays open.
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                View agree = dialog.findViewById(R.id.tv_agreement_affirm);
                if (agree != null) {
                    answered = dialog;
                    // A missing agree value parses as false, so the player refuses.
                    boolean agrees = Boolean.parseBoolean(input.getProperty("agree"));
                    print("privacy agreement shows: the player " + (agrees ? "agrees" : "refuses"));
                    dialog.findViewById(agrees ? R.id.tv_agreement_affirm : R.id.tv_agreement_refuse).performClick();
                }
                // The pause view marks the upgrade dialog; a dialog without it and without the
                // agreement view is left alone.
                if (dialog.findViewById(R.id.ixrevan_pause) != null) {
                    answered = dialog;
                    upgrade = dialog;
                    print("upgrade dialog shows: " + text(R.id.ixrevan_download_txt) + ", cancel "
                            + (visible(R.id.ixrevan_cancel) ? "shown" : "hidden") + "; the player taps " + text(R.id.ixrevan_pause));
                    // Calls onStartCommand on the service with start id 1 before the tap, since
                    // nothing else starts it under Robolectric.
                    service.startCommand(0, 1);
                    upgrade.findViewById(R.id.ixrevan_pause).performClick();
                }
            }
            if (upgrade != null) {
                followUpgrade(activity);
            }
            // Sleeping lets the backend and download threads move on between passes.
            Thread.sleep(20);
        }
        // One last idle runs tasks posted on the final pass before the result is printed.
        runMainLooper();
        // Exit and install have already printed their own outcome, so only finish or timeout is
        // printed here.
        if (ended == null && !installing) {
            print(activity.isFinishing() ? "the game has finished" : "the run timed out");
        }
    }

    /** Prints the download's progress, and taps install (or restart) once it shows. */
    private void followUpgrade(ExampleGameActivity activity) {
        // Prints only when the value changes while the bar is visible, so each percentage shows
        // once.
        int now = ((NumberSeekBar) upgrade.findViewById(R.id.ixrevan_sdk_progress)).getProgress();
        if (now != progress && upgrade.findViewById(R.id.ixrevan_sdk_progress).getVisibility() == View.VISIBLE) {
            progress = now;
            print("download " + now + "% " + text(R.id.ixrevan_download_size) + " of " + text(R.id.ixrevan_download_total));
        }
        // Runs on every pass while install stays visible, so the tap repeats until an Activity is
        // started.
        if (visible(R.id.ixrevan_install)) {
            print(text(R.id.ixrevan_download_txt) + "; the player taps " + text(R.id.ixrevan_install));
            upgrade.findViewById(R.id.ixrevan_install).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                // Prints the intent's data and type when it has data, else its component.
                print("started " + started.getAction() + " " + (started.getData() != null ? started.getData() + " " + started.getType() : started.getComponent()));
            }
            // Does not count as installing if the tap led to System.exit.
            installing = ended == null && started != null;
            if (installing) {
                print("the installer takes over");
            }
        }
    }

    private String text(int id) {
        // String.valueOf turns null text into "null" instead of throwing.
        return String.valueOf(((TextView) upgrade.findViewById(id)).getText());
    }

    private boolean visible(int id) {
        return upgrade.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Only offer "game" or "sdk" changes the settings; for example offer=sdk with status 1 sets
     * sdk.1001.versioncode=2, sdk.1001.update_status=1 and downloads.chunk.delay.ms=10. Any other
     * value leaves the settings as loaded.
     */
    private static void offer(Properties settings, String offer, String status) {
        if ("game".equals(offer) || "sdk".equals(offer)) {
            settings.setProperty(offer + ".1001.versioncode", "2");
            settings.setProperty(offer + ".1001.update_status", status);
            settings.setProperty("downloads.chunk.delay.ms", "10");
        }
    }

    private static void runMainLooper() {
        // Runs all tasks queued on the main thread, so posted callbacks and dialogs show only
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String line) {
        System.out.println("[run] " + line);
    }
}
