/*
 * Singleton front for the upgrade plugin that PluginFactory supplies as type 4. After init stores
 * it, checkVersion passes isOpenMessage through unchanged; with no plugin, checkVersion does
 * nothing and isSupport returns false.
 */
package com.belsavo.sdk.plugin;

import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.listener.IVersion;
import com.belsavo.sdk.utils.Logger;
import com.belsavo.sdk.utils.PluginFactory;

/**
 * 升级相关的插件代理类
 */
public class XQVersion {
	private static XQVersion instance;
	private IVersion version;

	private XQVersion() {

	}

	public static XQVersion getInstance() {
		if (instance == null)
			instance = new XQVersion();
		return instance;
	}
	
	public void checkVersion(boolean isOpenMessage) {
		if (version == null)
			return;
		version.checkVersion(isOpenMessage);
	}

	public void init() {
		// If no plugin is found, this is reported through Logger.msg and the field stays null.
		version = (IVersion) PluginFactory.getInstance().initPlugin(4);
		if (version == null) {
			Logger.msg(XQSDK.getInstance().getApplication(), "没有找到默认升级相关的插件");
			return;
		}
	}

	public boolean isSupport(String method) {
		if (version == null)
			return false;
		return version.isSupportMethod(method);
	}
}
