package com.belsavo.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.belsavo.sdk.bean.SDKParams;
import com.ixrevan.sdk.plugin.BelsaVoData;
import com.ixrevan.sdk.plugin.BelsaVoPay;
import com.ixrevan.sdk.plugin.BelsaVoVersion;
import com.renrevia.bbg.R;
import com.u8.sdk.plugin.utils.ResourceHelper;
import com.ixrevan.sdk.utils.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The two assets config files, read into SDK params and plugins, and resource lookups by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFilesTest {
    @Test
    public void paramsFileGivesTheSdkParams() {
        SDKParams params = SDKTools.getSDKParams(RuntimeEnvironment.getApplication());
        assertEquals("1001", params.getString("appID"));
        assertEquals("1001", params.getString("gameID"));
        assertEquals("default", params.getString("agent"));
        assertTrue(params.getBoolean("debug"));
    }

    @Test
    public void pluginFileNamesTheClassOfEachType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.belsavo.sdk.XQSDK.getInstance().init(activity);
        PluginFactory factory = PluginFactory.getInstance();
        factory.loadPluginInfo(activity);
        assertTrue(factory.initPlugin(2) instanceof BelsaVoPay);
        assertTrue(factory.initPlugin(3) instanceof BelsaVoData);
        assertTrue(factory.initPlugin(4) instanceof BelsaVoVersion);
        assertNull("a type the file doesn't name", factory.initPlugin(5));
    }

    @Test
    public void resourceLookupsGiveTheIdsOfR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.ixrevan_upgrade, MResource.getIdByName(context, "layout", "ixrevan_upgrade"));
        assertEquals(R.id.xq_confirm, MResource.getIdByName(context, "id", "xq_confirm"));
        assertEquals(R.style.IXREVAN_Main_Custom_Dialog, MResource.getIdByName(context, "style", "IXREVAN_Main_Custom_Dialog"));
        assertEquals(R.drawable.ixrevan_main_logo, MResource.getIdByName(context, "drawable", "ixrevan_main_logo"));
        assertEquals(R.style.u8_protocol_dialog, ResourceHelper.getIdentifier(context, "R.style.u8_protocol_dialog"));
        assertEquals(R.layout.u8_protocol_confirm_layout, ResourceHelper.getIdentifier(context, "R.layout.u8_protocol_confirm_layout"));
        assertEquals(0, ResourceHelper.getIdentifier(context, "u8_protocol_dialog"));
    }
}
