/*
 * Runs the start-up version check with the base address pointing at a local port where nothing
 * listens. The failure must reach the listener exactly once, as onResult with code 0 and a message
 * starting with the ConnectException. A toast must name the exception, and no dialog may be shown.
 */
package com.ixrevan.sdk.plugin;

import static com.belsavo.sdk.SdkTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belsavo.sdk.SdkTestSupport.RecordingListener;
import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.plugin.XQVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The start-up check with the backend down: the failed config fetch reaches the game as code 0.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendDownTest {
    @Test
    public void failedConfigFetchGivesCodeZero() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket at once leaves it free, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Set before init so that the SDK's requests go to this port.
        System.setProperty("ixrevan.base.address", "http://127.0.0.1:" + closedPort);
        RecordingListener listener = new RecordingListener();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XQSDK.getInstance().setSDKListener(listener);
        XQSDK.getInstance().init(activity);
        XQVersion.getInstance().checkVersion(true);

        // runUntil keeps running the main looper until a result arrives, for at most 20 seconds.
        runUntil("the failure", () -> !listener.results.isEmpty());
        // Exactly one result: the failure is reported once.
        assertEquals(1, listener.results.size());
        assertTrue(listener.results.get(0), listener.results.get(0).startsWith("onResult 0 java.net.ConnectException"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        // Null means that no dialog was opened in this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
