package com.belsavo.sdk.listener;

/**
 * Plugin type 4: the start-up and version check.
 */
public interface IVersion {
    void checkVersion(boolean isOpenMessage);

    boolean isSupportMethod(String methodName);
}
