/*
 * Singleton proxy for the payment plugin that PluginFactory returns for type 2. init stores the
 * plugin; pay then checks that nine PayParams fields are non-empty before handing the params on,
 * and shows the collected messages through T.showAlwaysLong instead when any field is missing.
 */
package com.belsavo.sdk.plugin;

import android.text.TextUtils;

import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.bean.PayParams;
import com.belsavo.sdk.listener.IPay;
import com.belsavo.sdk.utils.Logger;
import com.belsavo.sdk.utils.PluginFactory;
import com.ixrevan.sdk.utils.T;

/**
 * 支付相关的插件代理类
 */
public class XQPay {
	private static XQPay instance;
	private IPay payPlugin;

	private XQPay() {
		
	}

	public static XQPay getInstance() {
		if(instance == null)
			instance = new XQPay();
		return instance;
	}

	public void init() {
		payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
		if (payPlugin == null) {
			Logger.msg(XQSDK.getInstance().getApplication(), "没有找到默认支付相关的插件");
			return;
		}
	}

	public boolean isSupport(String method) {
		if (payPlugin == null)
			return false;
		return payPlugin.isSupportMethod(method);
	}

	public void pay(PayParams params) {
		if (payPlugin == null)
			return;
		// TextUtils.isEmpty treats null and "" alike, so each field must hold at least one
		// character; callers without a real value are told to pass -1.
		if(	TextUtils.isEmpty(params.getOpenId()) || TextUtils.isEmpty(params.getRoleId()) ||TextUtils.isEmpty(params.getRoleLevel()) || TextUtils.isEmpty(params.getRoleName())
			|| TextUtils.isEmpty(params.getServerId())|| TextUtils.isEmpty(params.getServerName())|| TextUtils.isEmpty(params.getProductId())|| TextUtils.isEmpty(params.getProductName())
			|| TextUtils.isEmpty(params.getProductDesc())){
			// Each empty field adds its own message, so the caller sees every problem at once; for
			// example, an empty openId and serverId give
			// "[支付]用户编号不能为空，[支付]服务器编号不能为空(若没有，请填默认值-1)".
			StringBuilder msg = new StringBuilder();
			if(TextUtils.isEmpty(params.getOpenId())){
				msg.append("[支付]用户编号不能为空");
			}
			if(TextUtils.isEmpty(params.getRoleId())){
				msg.append("[支付]角色编号不能为空(若没有，请填默认值-1)");
			}
			if(TextUtils.isEmpty(params.getRoleLevel())){
				msg.append("，");
				msg.append("[支付]角色等级不能为空(若没有，请填默认值-1)");
			}
			if(TextUtils.isEmpty(params.getRoleName())){
				msg.append("，");
				msg.append("[支付]角色名称不能为空(若没有，请填默认值-1)");
			}
			if(TextUtils.isEmpty(params.getServerId())){
				msg.append("，");
				msg.append("[支付]服务器编号不能为空(若没有，请填默认值-1)");
			}
			if(TextUtils.isEmpty(params.getServerName())){
				msg.append("，");
				msg.append("[支付]服务器名称不能为空(若没有，请填默认值-1)");
			}
			if(TextUtils.isEmpty(params.getProductId())){
				msg.append("，");
				msg.append("[支付]商品编号不能为空(若没有，请填默认值-1)");
			}
			if(TextUtils.isEmpty(params.getProductName())){
				msg.append("，");
				msg.append("[支付]商品名称不能为空(若没有，请填默认值-1)");
			}
			if(TextUtils.isEmpty(params.getProductDesc())){
				msg.append("，");
				msg.append("[支付]商品描述不能为空(若没有，请填默认值-1)");
			}
			// After a validation failure the method returns without calling the plugin, so no
			// payment starts.
			T.showAlwaysLong(XQSDK.getInstance().getApplication(),msg.toString());
			return;
		}
		payPlugin.pay(params);
	}
}
