/*
 * Holds BelsaVoSDK.checkVersion back until the privacy agreement is accepted, which is stored in
 * SharedPref as "1". With isChild true, it fetches the SDK config first. On success it shows the
 * agreement unless it was already accepted; on failure it sends an error Response to XQSDK and
 * toasts the message. With isChild false, the agreement is marked as accepted and the check runs
 * at once.
 */
package com.ixrevan.sdk.plugin;

import android.app.Activity;
import android.widget.Toast;

import com.ixrevan.sdk.GBSDKManager;
import com.ixrevan.sdk.api.Constants;
import com.ixrevan.sdk.upgrade.PrivacyAgreementManager;
import com.ixrevan.sdk.utils.SharedPref;
import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.bean.Response;
import com.belsavo.sdk.listener.IVersion;

/**
 * 版本检查
 */
public class BelsaVoVersion implements IVersion {
    private Activity act;

    public BelsaVoVersion(Activity act) {
        this.act = act;
    }

    @Override
    public void checkVersion(boolean isChild) {
        if (isChild) {
            GBSDKManager.getInstance(act).getSdkConfigContent(new GBSDKManager.onGetSdk() {
                @Override
                public void onSuccess() {
                    // The default "0" means a first launch shows the agreement, as does any stored
                    // value other than "1".
                    String isAgreeAgreement = SharedPref.getInstance(act).getString("isAgreeAgreement", "0");
                    if (!isAgreeAgreement.equals("1")) {
                        GBSDKManager.getInstance(act).showAgreement(new PrivacyAgreementManager.OnAgreementClickListener() {
                            @Override
                            public void agree() {
                                //手动保存本地
                                SharedPref.getInstance(act).putString("isAgreeAgreement", "1");
                                BelsaVoSDK.getInstance().checkVersion();
                            }

                            @Override
                            public void cancel() {
                                // Declining ends the whole process, so checkVersion and the
                                // device-agent recording never run.
                                System.exit(0);
                            }
                        });
                    } else {
                        // Accepted on an earlier launch, so no dialog is shown and the check
                        // proceeds directly.
                        BelsaVoSDK.getInstance().checkVersion();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    Response response = new Response();
                    response.setCode(Constants.IXREVAN_RESULT_CODE_ERROR);
                    response.setMsg(msg);
                    XQSDK.getInstance().onResult(response);
                    Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            //默认已经同意
            SharedPref.getInstance(act).putString("isAgreeAgreement", "1");
            BelsaVoSDK.getInstance().checkVersion();
        }

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }


}
