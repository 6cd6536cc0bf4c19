/*
 * Has BackendServer offer a newer game or SDK package, lets the start-up check open the upgrade
 * dialog, and presses its buttons while DownloadService downloads. Tests check the dialog texts,
 * the progress, the file written under Constants.baseUrl and the activity started at the end.
 * offer is the shared setup, and downloadPartly builds on it to leave a paused, part-written file.
 * Backend settings are changed mid-test: downloads.chunk.delay.ms slows or speeds the transfer,
 * and downloads.ranges turns off ranged replies. downloads filters the recorded requests down to
 * file fetches.
 */
package com.ixrevan.sdk.upgrade;

import static com.belsavo.sdk.SdkTestSupport.backend;
import static com.belsavo.sdk.SdkTestSupport.runUntil;
import static com.belsavo.sdk.SdkTestSupport.startSdk;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belsavo.sdk.SdkTestSupport;
import com.belsavo.sdk.SdkTestSupport.RecordingListener;
import com.belsavo.sdk.plugin.XQUser;
import com.belsavo.sdk.plugin.XQVersion;
import com.ixrevan.sdk.GBSDKManager;
import com.ixrevan.sdk.api.Constants;
import com.ixrevan.sdk.component.NumberSeekBar;
import com.renrevia.bbg.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sdkhost.backend.BackendServer;

/**
 * An update offered by the backend, through the upgrade dialog, DownloadService and
 * DownloadTask, to the verified package.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private final RecordingListener listener = new RecordingListener();
    private Activity activity;
    /**
     * Set by offer or by a test directly; view, text and progress all look inside it.
     */
    private Dialog dialog;

    @After
    public void reset() throws Exception {
        SdkTestSupport.resetSdk();
    }

    /** The backend offers the update; the start-up check opens the dialog. */
    private void offer(String kind, String status) throws Exception {
        BackendServer backend = backend();
        // For example, offer("game", "3") sets game.1001.versioncode to "2" and
        // game.1001.update_status to "3".
        backend.settings.setProperty(kind + ".1001.versioncode", "2");
        backend.settings.setProperty(kind + ".1001.update_status", status);
        // The service is prepared before start-up so the dialog can bind to it; its start command
        // is only issued once the dialog exists.
        ServiceController<DownloadService> service = SdkTestSupport.serveDownloads();
        activity = startSdk(listener);
        XQVersion.getInstance().checkVersion(false);
        runUntil("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null);
        dialog = ShadowDialog.getLatestDialog();
        service.startCommand(0, 1);
        // The dialog is ready once it shows the package size in KB.
        runUntil("the package size", () -> text(R.id.ixrevan_download_total).endsWith("KB"));
    }

    private View view(int id) {
        return dialog.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int progress() {
        return ((NumberSeekBar) view(R.id.ixrevan_sdk_progress)).getProgress();
    }

    private File served(String name) throws Exception {
        return new File(backend().settings.getProperty("downloads.dir"), name);
    }

    private static List<String> downloads(BackendServer backend) {
        List<String> downloads = new ArrayList<String>();
        // Copies the list first, so the loop reads a snapshot while a running download may still
        // add requests.
        for (String request : new ArrayList<String>(backend.requests)) {
            if (request.startsWith("GET /downloads/")) {
                downloads.add(request);
            }
        }
        return downloads;
    }

    @Test
    public void gameUpdateDownloadsVerifiesAndGoesToTheInstaller() throws Exception {
        offer("game", "3");
        // This offer sets the static upgrade flag, which later holds the game's login.
        assertTrue(GBSDKManager.isUpgrade);
        assertEquals("游戏发现新版本！", text(R.id.ixrevan_download_txt));
        assertEquals("升级", text(R.id.ixrevan_pause));
        assertEquals(View.VISIBLE, view(R.id.ixrevan_cancel).getVisibility());
        assertEquals("256.62KB", text(R.id.ixrevan_download_total));

        // The pause button, labelled "升级" before any download, starts the download.
        view(R.id.ixrevan_pause).performClick();
        runUntil("the finished download", () -> view(R.id.ixrevan_install).getVisibility() == View.VISIBLE);
        assertEquals(100, progress());
        assertEquals("下载完成，请安装", text(R.id.ixrevan_download_txt));
        assertEquals("安装", text(R.id.ixrevan_install));
        File downloaded = new File(Constants.baseUrl, "updateGame.apk");
        // The downloaded file must match the served package byte for byte.
        assertArrayEquals(Files.readAllBytes(served("game-1001.apk").toPath()), Files.readAllBytes(downloaded.toPath()));

        view(R.id.ixrevan_install).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the package through the app's file provider URI, not a file path.
        assertEquals("content://com.renrevia.bbg.fileProvider/plugin/updateGame.apk", install.getData().toString());
        assertTrue(listener.results.isEmpty());
        XQUser.getInstance().login();
        runUntil("the held login", () -> !listener.results.isEmpty());
        // The upgrade flag is still set after install is pressed, so login stays held.
        assertEquals("onLoginResult 0 限制登录，当前需要升级", listener.results.get(0));
    }

    @Test
    public void forcedSdkUpdateHidesCancelAndRestartsTheApp() throws Exception {
        offer("sdk", "1");
        // Set after offer, with the dialog already open; 40 ms per chunk makes the download slow
        // enough to catch progress and a pause.
        backend().settings.setProperty("downloads.chunk.delay.ms", "40");
        assertEquals(View.GONE, view(R.id.ixrevan_cancel).getVisibility());
        view(R.id.ixrevan_pause).performClick();
        // Idling once checks the button state while the download is still starting, before any
        // progress.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("initialising", View.GONE, view(R.id.ixrevan_cancel).getVisibility());
        runUntil("some progress", () -> progress() > 0);
        assertEquals("downloading", View.GONE, view(R.id.ixrevan_cancel).getVisibility());
        view(R.id.ixrevan_pause).performClick();
        assertEquals("pause pressed", View.GONE, view(R.id.ixrevan_cancel).getVisibility());
        runUntil("the pause", () -> "已暂停".equals(text(R.id.ixrevan_download_txt)));
        assertEquals("paused", View.GONE, view(R.id.ixrevan_cancel).getVisibility());
        // Speeds the rest up before resuming, so the finish comes quickly.
        backend().settings.setProperty("downloads.chunk.delay.ms", "0");
        view(R.id.ixrevan_pause).performClick();
        assertEquals("resume pressed", View.GONE, view(R.id.ixrevan_cancel).getVisibility());
        runUntil("the finished download", () -> view(R.id.ixrevan_install).getVisibility() == View.VISIBLE);
        // An SDK update ends with a restart button where a game update offers install.
        assertEquals("重新启动", text(R.id.ixrevan_install));
        assertEquals("下载完成，请重启", text(R.id.ixrevan_download_txt));

        // Pressing it starts the example game activity and ends the app.
        SdkTestSupport.expectExit(() -> view(R.id.ixrevan_install).performClick());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renrevia.bbg.example.ExampleGameActivity", restart.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    /** Offers the game update, starts the download slowly and pauses it part way; gives the bytes there. */
    private long downloadPartly() throws Exception {
        offer("game", "3");
        backend().settings.setProperty("downloads.chunk.delay.ms", "40");
        view(R.id.ixrevan_pause).performClick();
        runUntil("some progress", () -> progress() > 0);
        view(R.id.ixrevan_pause).performClick();
        runUntil("the pause", () -> "已暂停".equals(text(R.id.ixrevan_download_txt)));
        assertEquals("继续", text(R.id.ixrevan_pause));
        long partial = new File(Constants.baseUrl, "updateGame.apk").length();
        // A size strictly between zero and the full package proves the pause fell mid-file.
        assertTrue(partial > 0 && partial < served("game-1001.apk").length());
        // Reset so the caller's resume runs at full speed.
        backend().settings.setProperty("downloads.chunk.delay.ms", "0");
        return partial;
    }

    @Test
    public void pausedDownloadResumesFromTheBytesAlreadyThere() throws Exception {
        long partial = downloadPartly();
        view(R.id.ixrevan_pause).performClick();
        runUntil("the finished download", () -> view(R.id.ixrevan_install).getVisibility() == View.VISIBLE);
        List<String> downloads = downloads(backend());
        // The last fetch asked for the range starting at the bytes already on disk, e.g. "bytes="
        // + partial + "-".
        assertEquals("GET /downloads/game-1001.apk bytes=" + partial + "-", downloads.get(downloads.size() - 1));
        assertArrayEquals(Files.readAllBytes(served("game-1001.apk").toPath()),
                Files.readAllBytes(new File(Constants.baseUrl, "updateGame.apk").toPath()));
    }

    @Test
    public void resumeFromAServerWithoutRangesWritesTheWholeFileAnew() throws Exception {
        downloadPartly();
        // The server now ignores the range and sends the whole file, so it has to be written from
        // the start; the byte comparison would fail if the old part were kept in front.
        backend().settings.setProperty("downloads.ranges", "false");
        view(R.id.ixrevan_pause).performClick();
        runUntil("the finished download", () -> view(R.id.ixrevan_install).getVisibility() == View.VISIBLE);
        assertArrayEquals(Files.readAllBytes(served("game-1001.apk").toPath()),
                Files.readAllBytes(new File(Constants.baseUrl, "updateGame.apk").toPath()));
    }

    @Test
    public void upgradePressedBeforeTheServiceConnectsStillDownloads() throws Exception {
        // Only the version code is set, with no update_status, and the service has not been
        // started yet.
        backend().settings.setProperty("game.1001.versioncode", "2");
        ServiceController<DownloadService> service = SdkTestSupport.serveDownloads();
        activity = startSdk(listener);
        XQVersion.getInstance().checkVersion(false);
        // Only up to the dialog: the service connection it asks for is still queued.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // runUntil would also run the queued connection, so the main looper is stepped one task at
        // a time instead. It sleeps while idle so background work can post, stops as soon as the
        // dialog exists, and gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20_000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        dialog = ShadowDialog.getLatestDialog();
        // The upgrade is pressed before the service starts, and the download must still go through
        // once it does.
        view(R.id.ixrevan_pause).performClick();
        service.startCommand(0, 1);
        runUntil("the finished download", () -> view(R.id.ixrevan_install).getVisibility() == View.VISIBLE);
    }

    @Test
    public void packageOfAnotherNameIsDownloadedAgain() throws Exception {
        // A package name other than the app's makes the downloaded package fail verification.
        backend().settings.setProperty("game.1001.package_name", "com.other.game");
        offer("game", "3");
        view(R.id.ixrevan_pause).performClick();
        runUntil("the finished download", () -> view(R.id.ixrevan_install).getVisibility() == View.VISIBLE);
        BackendServer backend = backend();
        // Counted after the first download, so any later fetch shows a retry.
        int before = downloads(backend).size();

        view(R.id.ixrevan_install).performClick();
        assertEquals("游戏升级验证失败，请重新下载...", ShadowToast.getTextOfLatestToast());
        // No installer is started; instead a new download begins.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        runUntil("the new download", () -> downloads(backend).size() > before);
    }

    @Test
    public void cancelGoesOnToLogin() throws Exception {
        offer("game", "3");
        view(R.id.ixrevan_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel unbinds the download service, clears the upgrade flag and lets the start-up check
        // go on to login.
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
        assertFalse(GBSDKManager.isUpgrade);
        runUntil("执行登陆", () -> listener.results.contains("onResult 2 执行登陆"));
    }
}
