package com.ixrevan.sdk.plugin;

import android.app.Activity;

import com.belsavo.sdk.bean.PayParams;
import com.belsavo.sdk.listener.IPay;

/**
 * 支付
 */
public class BelsaVoPay implements IPay {

    private Activity act;

    public BelsaVoPay(Activity act) {
        this.act = act;
    }

    /**
     * Reports every method name as supported; only pay forwards anything, to BelsaVoSDK.pay.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams payParams) {
        BelsaVoSDK.getInstance().pay(act, payParams);
    }
}
