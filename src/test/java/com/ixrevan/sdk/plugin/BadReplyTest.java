/*
 * Runs the start-up version check against a local HttpServer that answers every path with HTTP 200
 * and whatever body the static reply field holds. One test sends an encrypted error reply with an
 * empty data field and the other a page that can't be read. Both must reach the listener as
 * onResult with code 0.
 */
package com.ixrevan.sdk.plugin;

import static com.belsavo.sdk.SdkTestSupport.runUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belsavo.sdk.SdkTestSupport;
import com.belsavo.sdk.SdkTestSupport.RecordingListener;
import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.plugin.XQVersion;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import sdkhost.backend.BackendServer;

/**
 * The start-up check with a backend that answers, but not with a config: the game hears of it as
 * code 0.
 */
@RunWith(RobolectricTestRunner.class)
public class BadReplyTest {
    /**
     * Static because the handler created in the static serve method reads it; each test sets it
     * before calling check.
     */
    private static String reply;
    private final RecordingListener listener = new RecordingListener();

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 picks any free port. One server serves the whole class, so the address property
        // is set only once.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("ixrevan.base.address", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void reset() throws Exception {
        // Clears the SDK's singletons so that the next test's init builds them again; otherwise
        // the old instances would be reused.
        SdkTestSupport.resetSdk();
    }

    /**
     * Follows a game's order: listener first, then init, then the check.
     */
    private void check() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XQSDK.getInstance().setSDKListener(listener);
        XQSDK.getInstance().init(activity);
        XQVersion.getInstance().checkVersion(true);
    }

    @Test
    public void errorReplyWithoutConfigGivesCodeZero() throws Exception {
        // Encrypted as the SDK expects, so the reply can be read but carries code 1. Its msg
        // reaches both the listener and the toast unchanged.
        reply = BackendServer.encrypt("{\"code\":1,\"msg\":\"游戏不存在\",\"data\":\"\"}");
        check();
        runUntil("the failure", () -> !listener.results.isEmpty());
        assertEquals("onResult 0 游戏不存在", listener.results.get(0));
        assertEquals("游戏不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableReplyGivesCodeZero() throws Exception {
        // Plain HTML can't be read as a reply, so the listener gets the SDK's own message instead
        // of anything from the body.
        reply = "<html><body>502 Bad Gateway</body></html>";
        check();
        runUntil("the failure", () -> !listener.results.isEmpty());
        assertEquals("onResult 0 返回数据异常", listener.results.get(0));
    }
}
