package com.ixrevan.sdk.plugin;

import android.content.Context;

import com.belsavo.sdk.SdkTestSupport;
import com.ixrevan.sdk.GBSDKManager;
import com.privoto.plugin.PluginManager;
import com.privoto.plugin.library.api.IPluginManager;
import com.privoto.plugin.library.bean.PayRecord;
import com.privoto.plugin.library.bean.Response;
import com.privoto.plugin.library.bean.UserExtraData;

import java.util.Map;

/**
 * The plugin stand-in, keeping what it is handed; only here may billing answer paid.
 */
class CapturingPluginManager extends PluginManager {
    /** The code that charge answers with; 0 leaves the answer to the stand-in (unpaid). */
    int code;
    PayRecord order;
    UserExtraData role;

    /** Takes the place of the plugin that GBSDKManager loaded, with its params and listener. */
    static CapturingPluginManager install(GBSDKManager manager) throws Exception {
        IPluginManager loaded = SdkTestSupport.field(manager, "iPluginManager");
        CapturingPluginManager plugin = new CapturingPluginManager();
        plugin.init(SdkTestSupport.<Context>field(loaded, "context"), SdkTestSupport.<Map<String, Object>>field(loaded, "params"), true);
        plugin.setOnSDKListener(manager.igbsdkListener);
        SdkTestSupport.setField(manager, "iPluginManager", plugin);
        return plugin;
    }

    @Override
    protected Response charge(PayRecord record) {
        order = record;
        if (code == 0) {
            return super.charge(record);
        }
        Response response = new Response();
        response.setCode(code);
        response.setMsg(code == 1 ? "支付成功" : "支付取消");
        response.setData("bill-" + record.getCporderid());
        response.setPayMoney(record.getAmount());
        response.setPayMethod("wechat");
        return response;
    }

    @Override
    public void data(UserExtraData data) {
        role = data;
        super.data(data);
    }
}
