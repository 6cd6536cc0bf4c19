/*
 * Checks that the manifest starts XQApplication and that its creation hands the application to
 * XQSDK, loads the SDK parameters with gameID "1001" and initialises ImageLoader. It also checks
 * that XQApplication passes attach, create and configuration-change calls to the game application
 * named in meta-data, which records them in CALLS in that order.
 */
package com.belsavo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;

import com.lb.sdk.ExampleGameApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app starts from the manifest with XQApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsTheSdkAndProxiesItsLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof XQApplication);
        assertSame(app, XQSDK.getInstance().getApplication());
        assertEquals("1001", XQSDK.getInstance().getSDKParams().getString("gameID"));
        assertTrue(ImageLoader.getInstance().isInited());

        // Copying the current configuration changes only the orientation; "orientation=2" is how
        // ORIENTATION_LANDSCAPE shows up in CALLS.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.onConfigurationChanged(landscape);
        // The meta-data ".ExampleGameApplication" names com.lb.sdk.ExampleGameApplication.
        assertEquals(Arrays.asList("onProxyAttachBaseContext com.renrevia.bbg", "onProxyCreate",
                "onProxyConfigurationChanged orientation=2"), ExampleGameApplication.CALLS);
    }
}
