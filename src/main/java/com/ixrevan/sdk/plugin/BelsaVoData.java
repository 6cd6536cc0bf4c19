/*
 * Connects the reporting interface to BelsaVoSDK: it claims support for every method name and
 * hands each UserExtraData, with the Activity given at construction, to BelsaVoSDK.submitUserData.
 */
package com.ixrevan.sdk.plugin;

import android.app.Activity;

import com.belsavo.sdk.bean.UserExtraData;
import com.belsavo.sdk.listener.IData;

/**
 * 数据上报
 */
public class BelsaVoData implements IData {

    private Activity act;

    public BelsaVoData(Activity act) {
        this.act = act;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void submitUserData(UserExtraData userExtraData) {
        BelsaVoSDK.getInstance().submitUserData(act, userExtraData);
    }
}
