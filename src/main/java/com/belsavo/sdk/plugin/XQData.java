/*
 * Wraps the data-collection plugin that PluginFactory returns for type 3 behind a lazily created
 * singleton. init must run first; until it stores a non-null plugin, isSupport returns false and
 * submitUserData silently does nothing.
 */
package com.belsavo.sdk.plugin;

import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.bean.UserExtraData;
import com.belsavo.sdk.listener.IData;
import com.belsavo.sdk.utils.Logger;
import com.belsavo.sdk.utils.PluginFactory;

/**
 * 数据收集的插件代理类
 */
public class XQData {
	private static XQData instance;
	private IData data;

	private XQData() {

	}

	public static XQData getInstance() {
		if (instance == null)
			instance = new XQData();
		return instance;
	}

	public void init() {
		// A null result here is kept in the field, which makes every later call a no-op instead of
		// an error.
		data = (IData) PluginFactory.getInstance().initPlugin(3);
		if (data == null) {
			Logger.msg(XQSDK.getInstance().getApplication(), "没有找到默认数据统计相关的插件");
			return;
		}
	}

	public boolean isSupport(String method) {
		if (data == null)
			return false;
		return data.isSupportMethod(method);
	}
		
	public void submitUserData(UserExtraData data) {
		if (this.data == null)
			return;
		this.data.submitUserData(data);
	}
}
