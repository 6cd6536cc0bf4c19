/*
 * Drives the game-facing SDK calls (XQUser, XQPay, XQData and the XQSDK lifecycle and permission
 * hooks) after setup has run the start-up check through to "onResult 2 执行登陆". Each test then
 * checks two things: what reached the plugin, and what came back to the game through
 * RecordingListener. Before each test, setup clears the listener and fetches the GBSDKManager that
 * holds the loaded plugin. Tests that must see or steer the plugin swap in CapturingPluginManager
 * through install. Answers travel through the main looper, so tests drain it with runUntil or
 * idle() before asserting, and resetSdk clears the SDK after every test.
 */
package com.ixrevan.sdk.plugin;

import static com.belsavo.sdk.SdkTestSupport.runUntil;
import static com.belsavo.sdk.SdkTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.belsavo.sdk.DouyinManager;
import com.belsavo.sdk.SdkTestSupport;
import com.belsavo.sdk.SdkTestSupport.RecordingListener;
import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.bean.LoginResult;
import com.belsavo.sdk.bean.PayParams;
import com.belsavo.sdk.bean.Response;
import com.belsavo.sdk.bean.UserExtraData;
import com.belsavo.sdk.plugin.XQData;
import com.belsavo.sdk.plugin.XQPay;
import com.belsavo.sdk.plugin.XQUser;
import com.belsavo.sdk.plugin.XQVersion;
import com.bytedance.applog.game.GameReportHelper;
import com.ixrevan.sdk.GBSDKManager;
import com.privoto.plugin.PluginManager;
import com.privoto.plugin.library.bean.PayRecord;
import com.renrevia.bbg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * The game's calls through the plugin and back, once the start-up check has let the
 * game log in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginCallsTest {
    /**
     * results keeps one line per callback, such as "onExit 1 退出", and answers keeps the matching
     * answer objects; lastAnswer reads the newest answer object.
     */
    private final RecordingListener listener = new RecordingListener();
    private Activity activity;
    private GBSDKManager manager;

    @Before
    public void passTheStartupCheck() throws Exception {
        activity = startSdk(listener);
        // The false argument goes straight to binding without the agreement dialog, as
        // StartupCheckTest shows, so setup needs no clicks.
        XQVersion.getInstance().checkVersion(false);
        runUntil("执行登陆", () -> listener.results.contains("onResult 2 执行登陆"));
        // Both lists are cleared here so that setup's own login line does not count; tests such as
        // the logout one expect exactly three results.
        listener.results.clear();
        listener.answers.clear();
        // Fetched after start-up, so this is the instance whose loaded plugin
        // CapturingPluginManager.install reads and replaces.
        manager = GBSDKManager.getInstance(activity);
    }

    @After
    public void reset() throws Exception {
        SdkTestSupport.resetSdk();
    }

    private Object lastAnswer() {
        // Throws on an empty list, so callers first wait until a result has arrived.
        return listener.answers.get(listener.answers.size() - 1);
    }

    /**
     * Fills every field the pay check looks at; the empty-field test blanks one or all of them,
     * and the complete-order test expects these exact values on the PayRecord.
     */
    private static PayParams order() {
        PayParams order = new PayParams();
        order.setOpenId("guest_1");
        order.setRoleId("10001");
        order.setRoleName("剑客");
        order.setRoleLevel("12");
        order.setServerId("1");
        order.setServerName("一区");
        order.setProductId("diamond_60");
        order.setProductName("60钻石");
        order.setProductDesc("60颗钻石");
        order.setPrice("6");
        order.setOrderID("cp-1");
        order.setAttach("extra");
        return order;
    }

    @Test
    public void loginAnswerReachesTheGame() throws Exception {
        XQUser.getInstance().login();
        runUntil("the login", () -> !listener.results.isEmpty());
        LoginResult result = (LoginResult) lastAnswer();
        assertEquals(1, result.getCode());
        // Only the shape is checked: the code, a guest_ user name, a non-empty login time and a
        // 32-character sign.
        assertTrue(result.getUsername().startsWith("guest_"));
        assertFalse(result.getLogintime().isEmpty());
        assertEquals(32, result.getSign().length());
    }

    @Test
    public void loginCodeOtherThanOneReachesTheGameAsZeroWithoutUser() {
        // This is the plugin-side LoginResult, not the game's. It is fed straight to the listener,
        // so the plugin is bypassed and only the translation is tested; 5 stands for any code
        // other than 1.
        com.privoto.plugin.library.bean.LoginResult refused = new com.privoto.plugin.library.bean.LoginResult();
        refused.setCode(5);
        refused.setMsg("账号冻结");
        refused.setUsername("guest_1");
        refused.setLogintime("1700000000");
        refused.setSign("abc");
        manager.igbsdkListener.onLoginResult(refused);
        LoginResult result = (LoginResult) lastAnswer();
        // The message survives, but the code becomes 0 and user name, login time and sign are all
        // dropped to null.
        assertEquals(0, result.getCode());
        assertEquals("账号冻结", result.getMsg());
        assertNull(result.getUsername());
        assertNull(result.getLogintime());
        assertNull(result.getSign());
    }

    @Test
    public void pendingUpgradeOrMissingAgreementHoldsEveryCallBack() throws Exception {
        // isUpgrade is a static flag that holds every call. Of the five calls below, only login
        // answers the game, and a toast is shown.
        GBSDKManager.isUpgrade = true;
        XQUser.getInstance().login();
        XQUser.getInstance().logout();
        XQUser.getInstance().exit();
        XQPay.getInstance().pay(order());
        XQData.getInstance().submitUserData(new UserExtraData());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("onLoginResult 0 限制登录，当前需要升级"), listener.results);
        assertTrue(ShadowToast.showedToast("当前版本异常，强制升级"));

        GBSDKManager.isUpgrade = false;
        // With the upgrade flag cleared but the stored agreement set to "0", login is refused with
        // the same message as before.
        com.ixrevan.sdk.utils.SharedPref.getInstance(activity).putString("isAgreeAgreement", "0");
        XQUser.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onLoginResult 0 限制登录，当前需要升级", listener.results.get(1));
        // The single entry in EVENTS dates from before the test (the lifecycle test skips it too),
        // so none of the held calls reached the plugin.
        assertEquals(1, PluginManager.EVENTS.size());
    }

    @Test
    public void logoutAndExitAnswersReachTheGame() throws Exception {
        XQUser.getInstance().logout();
        XQUser.getInstance().exit();
        // The back key answers like exit, so exit's result appears twice after logout's.
        XQSDK.getInstance().onBackPressed();
        runUntil("three answers", () -> listener.results.size() == 3);
        assertEquals(Arrays.asList("onLogout 1 null", "onExit 1 退出", "onExit 1 退出"), listener.results);
    }

    @Test
    public void completeOrderReachesThePluginAndItsAnswerTheGame() throws Exception {
        // Installed before paying, so charge records the PayRecord and answers with the code set
        // below.
        CapturingPluginManager plugin = CapturingPluginManager.install(manager);
        // Douyin statistics are set up with a channel and key before paying;
        // GameReportHelper.EVENTS then shows a purchase for the paid answer only.
        DouyinManager.douYinStatistics(activity, "channel_1", "dy_key", null, null, null, null);
        // Code 2 makes charge answer "支付取消" with data "bill-cp-1", yet the game receives code 0
        // and null data.
        plugin.code = 2;
        XQPay.getInstance().pay(order());
        runUntil("the cancelled answer", () -> !listener.results.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付参数【用户编号：guest_1，角色编号：10001"));
        PayRecord record = plugin.order;
        // PayParams names differ from PayRecord names: roleId is read back through getRoleid,
        // price through getAmount and orderID through getCporderid.
        assertEquals(Arrays.asList("guest_1", "10001", "剑客", "12", "1", "一区", "diamond_60", "60钻石", "6", "cp-1", "extra"),
                Arrays.asList(record.getOpenId(), record.getRoleid(), record.getRolename(), record.getRoleLev(),
                        record.getServerid(), record.getServername(), record.getProductid(), record.getProductname(),
                        record.getAmount(), record.getCporderid(), record.getAttach()));
        assertEquals("onPayResult 0 支付取消", listener.results.get(0));
        assertNull(((Response) lastAnswer()).getData());
        assertTrue("an unpaid answer reports nothing", GameReportHelper.EVENTS.isEmpty());

        // With code 1 the data "bill-" + "cp-1" reaches the game. The purchase event takes
        // amount=6 from the record's amount "6" and channel=wechat from the pay method.
        plugin.code = 1;
        XQPay.getInstance().pay(order());
        runUntil("the paid answer", () -> listener.results.size() == 2);
        Response paid = (Response) lastAnswer();
        assertEquals("onPayResult 1 支付成功", listener.results.get(1));
        assertEquals("bill-cp-1", paid.getData());
        assertEquals(Collections.singletonList("onEventPurchase type= name= id= num=1 channel=wechat currency=¥ success=true amount=6"),
                GameReportHelper.EVENTS);
    }

    @Test
    public void orderWithEmptyFieldsSendsNothingAndNamesEachOne() throws Exception {
        // Starting count, so the +2 check below counts only the two toasts of this test.
        int toasts = ShadowToast.shownToastCount();
        PayParams oneEmpty = order();
        oneEmpty.setServerName("");
        XQPay.getInstance().pay(oneEmpty);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the blank server name is named in the toast.
        assertEquals("，[支付]服务器名称不能为空(若没有，请填默认值-1)", ShadowToast.getTextOfLatestToast());

        // A bare PayParams yields one toast naming every listed field, which is why the total
        // grows by two and not by ten.
        XQPay.getInstance().pay(new PayParams());
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        for (String field : new String[]{"用户编号", "角色编号", "角色等级", "角色名称", "服务器编号", "服务器名称", "商品编号", "商品名称", "商品描述"}) {
            assertTrue(field, toast.contains("[支付]" + field + "不能为空"));
        }
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // Neither refused order reached the game, and the plugin's EVENTS still holds only the
        // entry from start-up.
        assertTrue(listener.results.isEmpty());
        assertEquals(1, PluginManager.EVENTS.size());
    }

    @Test
    public void roleDataReachesThePluginWithEveryField() throws Exception {
        // Installed so that data() keeps the plugin-side UserExtraData the SDK builds from the
        // game's.
        CapturingPluginManager plugin = CapturingPluginManager.install(manager);
        UserExtraData data = new UserExtraData();
        data.setDataType(UserExtraData.TYPE_CREATE_ROLE);
        data.setUid("guest_1");
        data.setRoleID("10001");
        data.setRoleName("剑客");
        data.setRoleLevel("1");
        data.setServerID("1");
        data.setServerName("一区");
        data.setMoneyNum(50);
        data.setAttach("extra");
        XQData.getInstance().submitUserData(data);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("数据统计参数【用户编号：guest_1"));
        com.privoto.plugin.library.bean.UserExtraData role = plugin.role;
        // Fields are read by reflection by name; moneyNum 50 comes back boxed and dataType keeps
        // the game's constant unchanged.
        String[] fields = {"uid", "roleID", "roleName", "roleLevel", "serverID", "serverName", "attach", "dataType", "moneyNum"};
        Object[] expected = {"guest_1", "10001", "剑客", "1", "1", "一区", "extra", UserExtraData.TYPE_CREATE_ROLE, 50};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], expected[i], SdkTestSupport.field(role, fields[i]));
        }
    }

    @Test
    public void lifecycleAndPermissionResultsReachThePlugin() throws Exception {
        XQSDK.getInstance().onStart();
        XQSDK.getInstance().onResume();
        XQSDK.getInstance().onPause();
        XQSDK.getInstance().onStop();
        XQSDK.getInstance().onDestroy();
        // Request code 7 with a granted result is passed on as-is, unlike code 100 in the next
        // test.
        XQSDK.getInstance().onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // subList(1, ...) skips the entry EVENTS held before this test, leaving one entry per call
        // in call order.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy", "onRequestPermissionsResult 7"),
                PluginManager.EVENTS.subList(1, PluginManager.EVENTS.size()));
    }

    @Test
    public void refusedStoragePermissionShowsTheRoleDialog() throws Exception {
        // Code 100 is the storage request the start-up check makes; a denial here opens the hint
        // dialog instead of being forwarded.
        XQSDK.getInstance().onRequestPermissionsResult(100, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("应用需要存储资源的权限，请开通对应的权限", ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());

        // Confirm ends the app, so expectExit wraps the click. Before exiting, it opens this app's
        // details settings, closes the dialog and finishes the activity.
        SdkTestSupport.expectExit(() -> dialog.findViewById(R.id.xq_confirm).performClick());
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
