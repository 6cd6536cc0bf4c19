package com.belsavo.sdk.listener;

/**
 * Plugin type 1: the account calls.
 */
public interface IUser {
    void exit();

    boolean isSupportMethod(String methodName);

    void login();

    void logout();
}
