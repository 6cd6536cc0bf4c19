/*
 * Runs XQVersion.checkVersion against BackendServer along each start-up path and checks the
 * resulting dialogs, permission requests, the stored "isAgreeAgreement" value, the device bindings
 * and the recorded backend requests. With true, the config is fetched first. The agreement dialog
 * follows unless "1" is already stored, then come the device binding and the upgrade request, in
 * that order. With false, the agreement is stored at once and binding starts directly. A refused
 * agreement or binding stops the chain, so the game never gets the login line.
 */
package com.ixrevan.sdk.plugin;

import static com.belsavo.sdk.SdkTestSupport.backend;
import static com.belsavo.sdk.SdkTestSupport.runUntil;
import static com.belsavo.sdk.SdkTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsavo.sdk.SdkTestSupport;
import com.belsavo.sdk.SdkTestSupport.RecordingListener;
import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.plugin.XQVersion;
import com.ixrevan.sdk.utils.AppUtils;
import com.ixrevan.sdk.utils.SharedPref;
import com.ixrevan.sdk.utils.SimpleHttpUtils;
import com.renrevia.bbg.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.OkHttpClient;
import sdkhost.backend.BackendServer;

/**
 * The start-up check, from XQVersion.checkVersion through the backend stand-in to the
 * game's "执行登陆".
 */
@RunWith(RobolectricTestRunner.class)
public class StartupCheckTest {
    /**
     * The listener line that marks a finished, passing check; tests wait for it.
     */
    private static final String LOGIN = "onResult 2 执行登陆";
    private final RecordingListener listener = new RecordingListener();

    @After
    public void reset() throws Exception {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void agreementGivenThenDeviceBoundThenLogin() throws Exception {
        BackendServer backend = backend();
        Activity activity = startSdk(listener);
        XQVersion.getInstance().checkVersion(true);

        runUntil("the agreement dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement text is the config property shown verbatim.
        assertEquals(backend.settings.getProperty("config.sdk_pop_text_config"),
                ((TextView) agreement.findViewById(R.id.tv_agreement_content)).getText().toString());

        agreement.findViewById(R.id.game_privacy_agreement).performClick();
        Dialog web = ShadowDialog.getLatestDialog();
        assertNotSame(agreement, web);
        assertEquals("隐私协议", ((TextView) web.findViewById(R.id.ixrevan_left_title)).getText().toString());
        WebView webView = web.findViewById(R.id.lb_content_wv);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // Only the prefix is compared because the URL ends in a random value.
        assertTrue(loaded, loaded.startsWith(backend.baseUrl() + "/pages/privacy?modality=0&random="));
        // A chat link on a device without a chat app is dropped, not a crash.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tencent://message/?uin=12345&site=qq"));
        web.findViewById(R.id.ixrevan_iv_close).performClick();
        assertFalse(web.isShowing());
        // Closing the privacy page leaves the agreement still open and unanswered, so the game has
        // heard nothing.
        assertTrue(listener.results.isEmpty());

        agreement.findViewById(R.id.tv_agreement_affirm).performClick();
        runUntil("执行登陆", () -> listener.results.contains(LOGIN));
        assertEquals("1", SharedPref.getInstance(activity).getString("isAgreeAgreement", "0"));
        // The only binding is this device's id mapped to "default".
        assertEquals(Collections.singletonMap(AppUtils.getDeviceID(activity), "default"), backend.bindings);
        assertEquals(Arrays.asList("/po/api/sdk/deduction/getSdkConfig", "/po/api/sdk/upgrade/deviceAgentBound",
                "/po/api/sdk/upgrade/upgrade"), backend.requests);
    }

    @Test
    public void refusedAgreementEndsTheAppBeforeAnyBinding() throws Exception {
        Activity activity = startSdk(listener);
        XQVersion.getInstance().checkVersion(true);

        runUntil("the agreement dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Refusal ends the app, hence expectExit.
        SdkTestSupport.expectExit(() -> agreement.findViewById(R.id.tv_agreement_refuse).performClick());
        assertFalse(agreement.isShowing());
        assertEquals("0", SharedPref.getInstance(activity).getString("isAgreeAgreement", "0"));
        assertTrue(backend().bindings.isEmpty());
        // Only the config was fetched; the refusal stopped everything after it.
        assertEquals(Collections.singletonList("/po/api/sdk/deduction/getSdkConfig"), backend().requests);
        assertTrue(listener.results.isEmpty());
    }

    @Test
    public void agreementAlreadyGivenSkipsTheDialog() throws Exception {
        Activity activity = startSdk(listener);
        // A stored "1" skips the dialog, yet the check still runs on to login.
        SharedPref.getInstance(activity).putString("isAgreeAgreement", "1");
        XQVersion.getInstance().checkVersion(true);

        runUntil("执行登陆", () -> listener.results.contains(LOGIN));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAgreementCheckStoresItAndBindsAtOnce() throws Exception {
        Activity activity = startSdk(listener);
        XQVersion.getInstance().checkVersion(false);

        runUntil("执行登陆", () -> listener.results.contains(LOGIN));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("1", SharedPref.getInstance(activity).getString("isAgreeAgreement", "0"));
        // Without the agreement step the config request is never made.
        assertFalse(backend().requests.contains("/po/api/sdk/deduction/getSdkConfig"));
    }

    @Test
    public void storagePermissionIsAskedFirstWhenTheConfigSaysSo() throws Exception {
        // With this config flag set to "1", storage permission is asked for before any binding,
        // under request code 100.
        backend().settings.setProperty("config.isStoragePermissions", "1");
        Activity activity = startSdk(listener);
        SharedPref.getInstance(activity).putString("isAgreeAgreement", "1");
        XQVersion.getInstance().checkVersion(true);

        runUntil("the permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertTrue(backend().bindings.isEmpty());

        // An empty id file on the storage now granted gives way to the stored or a new id.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".deviceId.txt").createNewFile());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is fed through XQSDK as the platform would deliver it; binding and login then
        // continue.
        XQSDK.getInstance().onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        runUntil("执行登陆", () -> listener.results.contains(LOGIN));
        // Exactly one binding is made, whichever id was picked.
        assertEquals(1, backend().bindings.size());
        assertFalse(backend().bindings.containsKey(""));
    }

    @Test
    public void refusedBindingStopsBeforeTheUpgradeCheck() throws Exception {
        // With storage granted the device id is read from this file; blank, the backend refuses it.
        BackendServer backend = backend();
        Activity activity = startSdk(listener);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file holds only a newline.
        Files.write(new File(Environment.getExternalStorageDirectory(), ".deviceId.txt").toPath(), "\n".getBytes());
        XQVersion.getInstance().checkVersion(false);

        // Waits for the SDK to log "缺少设备号" under its XQSDK tag.
        runUntil("the refusal logged", () -> ShadowLog.getLogsForTag("XQSDK").stream().anyMatch(log -> "缺少设备号".equals(log.msg)));
        OkHttpClient client = SdkTestSupport.field(SimpleHttpUtils.getInstance(activity), "client");
        // The private OkHttp client is read by reflection; waiting for no running calls ensures a
        // late request would already be recorded before the asserts.
        runUntil("no request in flight", () -> client.dispatcher().runningCallsCount() == 0);
        assertTrue(backend.bindings.isEmpty());
        // Only the bind request was made, so the upgrade request never went out.
        assertEquals(Collections.singletonList("/po/api/sdk/upgrade/deviceAgentBound"), backend.requests);
        assertTrue(listener.results.isEmpty());
    }
}
