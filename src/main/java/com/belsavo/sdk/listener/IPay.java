/*
 * pay receives each order the game passes to XQPay.
 */
package com.belsavo.sdk.listener;

import com.belsavo.sdk.bean.PayParams;

/**
 * Plugin type 2: payment.
 */
public interface IPay {
    boolean isSupportMethod(String methodName);

    void pay(PayParams params);
}
