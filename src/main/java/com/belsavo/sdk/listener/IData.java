/*
 * submitUserData receives the TYPE_LOGIN record the game builds after login.
 */
package com.belsavo.sdk.listener;

import com.belsavo.sdk.bean.UserExtraData;

/**
 * Plugin type 3: role data.
 */
public interface IData {
    boolean isSupportMethod(String methodName);

    void submitUserData(UserExtraData data);
}
