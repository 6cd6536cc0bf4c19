/*
 * Tests what XQSDK.init sets up. The first test reads the private fields of the four proxies
 * through SdkTestSupport.field to check each plugin's class and its supported features. It also
 * checks that the plugin package file was written and what GBSDKManager passed to PluginManager.
 * The second test points the user entry at a class that doesn't exist and checks that the user
 * proxy then has no plugin, yet its calls still return.
 */
package com.belsavo.sdk;

import static com.belsavo.sdk.SdkTestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belsavo.sdk.plugin.XQData;
import com.belsavo.sdk.plugin.XQPay;
import com.belsavo.sdk.plugin.XQUser;
import com.belsavo.sdk.plugin.XQVersion;
import com.belsavo.sdk.utils.PluginFactory;
import com.ixrevan.sdk.GBSDKManager;
import com.ixrevan.sdk.api.Constants;
import com.ixrevan.sdk.plugin.BelsaVoData;
import com.ixrevan.sdk.plugin.BelsaVoPay;
import com.ixrevan.sdk.plugin.BelsaVoUser;
import com.ixrevan.sdk.plugin.BelsaVoVersion;
import com.privoto.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

/**
 * XQSDK.init loads the four plugins, and BelsaVoSDK sets up GBSDKManager and the plugin
 * package.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    @Test
    public void initLoadsTheConfiguredPluginsAndThePluginManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XQSDK.getInstance().init(activity);

        assertTrue(field(XQUser.getInstance(), "userPlugin") instanceof BelsaVoUser);
        assertTrue(field(XQPay.getInstance(), "payPlugin") instanceof BelsaVoPay);
        assertTrue(field(XQData.getInstance(), "data") instanceof BelsaVoData);
        assertTrue(field(XQVersion.getInstance(), "version") instanceof BelsaVoVersion);
        // Each proxy answers isSupport from its own plugin: the user plugin supports "logout" but
        // not "pay".
        assertTrue(XQUser.getInstance().isSupport("logout"));
        assertFalse(XQUser.getInstance().isSupport("pay"));
        assertTrue(XQPay.getInstance().isSupport("pay"));

        // The plugin package is copied from assets into the cache folder and loaded.
        assertTrue(new File(Constants.baseUrl, "updateApk.apk").length() > 0);
        GBSDKManager manager = GBSDKManager.getInstance(activity);
        assertTrue(field(manager, "iPluginManager") instanceof PluginManager);
        assertTrue(manager.igbsdkListener != null);
        // The first PluginManager event holds the debug flag and the whole parameter map in this
        // exact text, so adding a parameter changes it.
        assertEquals("init debug=true params={agent=default, appID=1001, channel=, gameID=1001, sdk_framework_code=24}",
                PluginManager.EVENTS.get(0));
        assertEquals(1, manager.getVersionCode());
        // getInt gives null for an absent key, not 0.
        assertNull(XQSDK.getInstance().getSDKParams().getInt("NO_SUCH_KEY"));
    }

    @Test
    public void aMissingPluginClassLeavesTheProxyWithoutPlugin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XQSDK.getInstance().init(activity);
        // The entry under key 1 is the one XQUser.init reads, as the null userPlugin afterwards
        // shows.
        Map<Integer, String> plugins = field(PluginFactory.getInstance(), "supportedPlugins");
        plugins.put(1, "com.ixrevan.sdk.plugin.NoSuchUser");

        // init is called again so that the changed class name is the one loaded.
        XQUser.getInstance().init();
        assertNull(field(XQUser.getInstance(), "userPlugin"));
        assertFalse(XQUser.getInstance().isSupport("login"));
        // Without a plugin, login, logout and exit must return without throwing; the test passes
        // if they do.
        XQUser.getInstance().login();
        XQUser.getInstance().logout();
        XQUser.getInstance().exit();
    }
}
