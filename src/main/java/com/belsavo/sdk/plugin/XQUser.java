/*
 * Lazily created singleton that forwards login, logout and exit to the account plugin obtained
 * from PluginFactory as type 1. init must be called before the others; while no plugin is stored,
 * each call returns immediately and isSupport reports false.
 */
package com.belsavo.sdk.plugin;

import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.listener.IUser;
import com.belsavo.sdk.utils.Logger;
import com.belsavo.sdk.utils.PluginFactory;

/**
 * 账号相关的插件代理类
 */
public class XQUser {
	private static XQUser instance;
	private IUser userPlugin;

	private XQUser() {

	}

	public static XQUser getInstance() {
		if (instance == null)
			instance = new XQUser();
		return instance;
	}
	
	public void exit() {
		if (userPlugin == null)
			return;
		userPlugin.exit();
	}

	public void init() {
		// Calling init again replaces the stored plugin.
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
		if (userPlugin == null) {
			Logger.msg(XQSDK.getInstance().getApplication(), "没有找到默认登录相关的插件");
			return;
		}
	}

	public boolean isSupport(String method) {
		if (userPlugin == null)
			return false;
		return userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (userPlugin == null)
			return;
		userPlugin.login();
	}
	
	public void logout() {
		if (userPlugin == null)
			return;
		userPlugin.logout();
	}
}
