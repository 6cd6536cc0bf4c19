/*
 * Robolectric tests of how the attribution code starts each ad library and what it reports to it.
 * Each library class keeps its calls as strings in a static EVENTS list. start clears those lists,
 * each test drives XQSDK or DouyinManager, and the lists are then compared. A library whose keys
 * are incomplete is neither started nor reported to.
 */
package com.belsavo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The three ad SDKs, started by their keys through XQSDK, and what is reported to them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAttributionTest {
    private Activity activity;

    @Before
    public void start() {
        // A set-up Activity is needed for init and for the page pause and resume events.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lists are static, so without clearing them one test's calls would show up in the
        // next.
        for (List<String> events : Arrays.asList(AppLog.EVENTS, GameReportHelper.EVENTS, TurboAgent.EVENTS, GDTAction.EVENTS, ActionUtils.EVENTS)) {
            events.clear();
        }
    }

    @Test
    public void sdkIdsStartEachSdkWhichThenGetsRegisterPayAndPageReports() throws Exception {
        XQSDK.getInstance().init(activity);
        // This path gives no channel argument, so every library is started with channel=default.
        XQSDK.getInstance().onDouyinSdkIdResult(activity, "dy_key", "", "kw_1", "示例游戏", "tx_1", "tx_key");
        // Only AppLog's second entry is checked, the init line.
        assertEquals(Collections.singletonList("init appId=dy_key channel=default"), AppLog.EVENTS.subList(1, 2));
        // startsWith leaves out whatever the init line carries after the channel.
        assertTrue(TurboAgent.EVENTS.get(0), TurboAgent.EVENTS.get(0).startsWith("init appId=kw_1 appName=示例游戏 channel=default"));
        assertEquals(Arrays.asList("init appId=tx_1 appKey=tx_key channelType=CHANNEL_TENCENT channel=default", "start"), GDTAction.EVENTS);

        XQSDK.getInstance().onRegisterSuccessResult();
        // One payment of 6 shows three units: amount=6 to GameReportHelper, "onPay 6.0" to
        // TurboAgent and value=600, in cents, to ActionUtils.
        DouyinManager.sdkPaySuccess("6", "wechat");
        // Pause and resume reach TurboAgent as page events carrying the Activity's class name.
        XQSDK.getInstance().onPause();
        XQSDK.getInstance().onResume();
        assertEquals(Arrays.asList("onEventRegister method= BELSAVO_REGISTER_SUCCESS success=true",
                "onEventPurchase type= name= id= num=1 channel=wechat currency=¥ success=true amount=6"), GameReportHelper.EVENTS);
        assertEquals(Arrays.asList("onRegister", "onPay 6.0", "onPagePause Activity", "onPageResume Activity"), TurboAgent.EVENTS.subList(1, 5));
        assertEquals(Arrays.asList("onRegister method=WeChat success=true",
                "onPurchase type= name= id= num=1 payChannel=微信支付 currency=CNY value=600 success=true"), ActionUtils.EVENTS);
        assertEquals("logAction START_APP", GDTAction.EVENTS.get(2));
    }

    @Test
    public void sdkWithAMissingKeyIsNeitherStartedNorReportedTo() {
        // With the fourth argument empty, AppLog and GameReportHelper stay silent, and with the
        // sixth empty TurboAgent does too, even though "kw_1" is given. Only the library with both
        // of its keys starts.
        DouyinManager.douYinStatistics(activity, "channel_1", "", "kw_1", "", "tx_1", "tx_key");
        DouyinManager.sdkRegisterSuccess();
        assertTrue(AppLog.EVENTS.isEmpty());
        assertTrue(GameReportHelper.EVENTS.isEmpty());
        assertTrue(TurboAgent.EVENTS.isEmpty());
        assertEquals(Arrays.asList("init appId=tx_1 appKey=tx_key channelType=CHANNEL_TENCENT channel=channel_1", "start"), GDTAction.EVENTS);
        assertEquals(Collections.singletonList("onRegister method=WeChat success=true"), ActionUtils.EVENTS);
    }

    @Test
    public void douyinGetsWholeYuanTencentCentsAndOnlyAlipayOrWechat() {
        DouyinManager.douYinStatistics(activity, "channel_1", "dy_key", "", "", "tx_1", "tx_key");
        // "6.5" shows the split: GameReportHelper gets amount=6, whole units with the fraction
        // dropped, and ActionUtils gets value=650. The padded " alipay " is still recognised for
        // ActionUtils, but GameReportHelper gets the channel with its spaces.
        DouyinManager.sdkPaySuccess("6.5", " alipay ");
        // "0.015" comes out as value=1 for ActionUtils.
        DouyinManager.sdkPaySuccess("0.015", "wechat");
        // "unionpay" adds nothing to ActionUtils, which takes only alipay and wechat.
        DouyinManager.sdkPaySuccess("30", "unionpay");
        assertEquals(Arrays.asList("onPurchase type= name= id= num=1 payChannel=支付宝 currency=CNY value=650 success=true",
                "onPurchase type= name= id= num=1 payChannel=微信支付 currency=CNY value=1 success=true"), ActionUtils.EVENTS);
        assertEquals("onEventPurchase type= name= id= num=1 channel= alipay  currency=¥ success=true amount=6", GameReportHelper.EVENTS.get(0));
    }
}
