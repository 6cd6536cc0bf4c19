/*
 * Sends POST requests through one shared OkHttp client and hands results back on the main thread.
 * post first adds a timestamp, device fields, a MAC hash that depends on consent, and agent fields
 * to the caller's map. It then builds either a JSON body passed through RSAUtilClient.encrypt or a
 * plain form body, and adds two headers. The call runs asynchronously. The response text is passed
 * through AESUtilClient.decode and parsed only to check that it is non-empty; onSuccess receives
 * the raw, undecoded text. Network errors, empty results and read errors all reach onFailure with
 * state 0.
 */
package com.ixrevan.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixrevan.sdk.api.Constants;
import com.belsavo.sdk.utils.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description: 网络请求封装类
 */

public class SimpleHttpUtils {
    /**
     * Kept for the singleton's lifetime; used for device lookups, stored consent and logging.
     */
    private Context mContext = null;
    private OkHttpClient client = null;
    /**
     * Bound to the main looper so that every listener callback runs on the UI thread.
     */
    private Handler mHandler;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SimpleHttpUtils singleton = null;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
    public static SimpleHttpUtils getInstance(Context context) {
        if (singleton == null) {
            synchronized (SimpleHttpUtils.class) {
                if (singleton == null) {
                    singleton = new SimpleHttpUtils(context);
                }
            }
        }
        return singleton;
    }

    private SimpleHttpUtils(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        initOkHttp();
    }

    private void initOkHttp() {
        // Connect, write and read each get their own 12-second limit.
        client = new OkHttpClient.Builder()
                .connectTimeout(12, TimeUnit.SECONDS)
                .writeTimeout(12, TimeUnit.SECONDS)
                .readTimeout(12, TimeUnit.SECONDS)
                .build();
    }

    public interface IHttpCallBackListener {
        void onSuccess(String text);

        /**
         * In this code the state is always 0.
         */
        void onFailure(int state, String errorMessage);
    }

    public void post(final String agentComplete, final String url, final Map<String, Object> paramsMap,
                     final IHttpCallBackListener iHttpCallBackListener, final HTTP httpType) {
        // Mutates the caller's map; any caller entries with these keys are overwritten.
        paramsMap.put("timestamp", System.currentTimeMillis());
        paramsMap.put("source", "1");
        paramsMap.put("imei", AppUtils.getMobileImei(mContext));
        // The MAC is sent only when the stored flag is "1"; the default "0" or any other value
        // sends an empty string.
        boolean isAgreeAgreement = "1".equals(SharedPref.getInstance(mContext).getString("isAgreeAgreement", "0"));
        if (isAgreeAgreement) {
            // Colons are removed before hashing, so "aa:bb:cc" is hashed as "aabbcc".
            paramsMap.put("MAC", Md5Util.md5(AppUtils.getMobileMacAddr(mContext).replace(":", "")));
        } else {
            paramsMap.put("MAC", "");
        }
        paramsMap.put("sdk_framework_code", Constants.SDK_FRAMEWORK_CODE);

        // "default" sends agent 0; otherwise agent is the text before the first underscore, e.g.
        // "123_abc" gives "123", and "123" gives "123". A null agentComplete throws at split.
        if ("default".equals(agentComplete)) {
            paramsMap.put("agent", 0);
        } else {
            paramsMap.put("agent", agentComplete.split("_")[0]);
        }
        paramsMap.put("agent_complete", agentComplete);

        Logger.debug(mContext, "url:" + url + ",入参：" + paramsMap);

        Request.Builder builder = new Request.Builder().url(url);
        builder.addHeader("AgentBD", Constants.getHumeSDKChannel(mContext));
        builder.addHeader("agent-complete", agentComplete);
        // Any type other than APPLICATION_JSON, FORM_DATA included, is sent as a form; a null
        // httpType throws.
        switch (httpType) {
            case APPLICATION_JSON:
                builder.post(RequestBody.create(JSON, RSAUtilClient.encrypt(JsonUtil.getJsonFromMap(paramsMap).toString())));
                break;
            default:
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, Object> kv : paramsMap.entrySet()) {
                    // String.valueOf turns null values into the text "null".
                    formBuilder.add(kv.getKey(), String.valueOf(kv.getValue()));
                }
                builder.post(formBuilder.build());
                break;
        }
        Request request = builder.build();
        // Both callbacks run on an OkHttp worker thread, so each result is posted to mHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iHttpCallBackListener != null) {
                            // Sends the full stack trace as the message, with a fixed fallback
                            // when that text is empty.
                            if (TextUtils.isEmpty(Log.getStackTraceString(e))) {
                                iHttpCallBackListener.onFailure(0, "网络异常");
                            } else {
                                iHttpCallBackListener.onFailure(0, Log.getStackTraceString(e));
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With no listener, the body is never read.
                if (iHttpCallBackListener != null) {
                    try {
                        Logger.debug(mContext, "SimpleHttpUtils url =" + url);
                        // string() consumes the body, so it can be read only once.
                        final String res = response.body().string();
                        // The decoded map is used only to check that the result is non-empty and
                        // to log it.
                        Map param = JsonUtil.jsonToMap(AESUtilClient.decode(res));
                        if (param != null && !param.isEmpty()) {
                            Logger.debug(mContext, "lib出参：" + param);
                        } else {
                            // A null or empty map is reported through onFailure, state 0.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iHttpCallBackListener.onFailure(0, "返回数据异常");
                                }
                            });
                            // Returning here stops onSuccess from also being posted.
                            return;
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Delivers the raw response text, not the decoded map.
                                iHttpCallBackListener.onSuccess(res);
                            }
                        });
                    } catch (IOException e) {
                        // A read failure is logged and reported like a failed call.
                        Logger.debug(mContext, Log.getStackTraceString(e));
                        // Reuses onFailure so that read errors reach the listener on the main
                        // thread, like network errors.
                        onFailure(call, e);
                    }
                }
            }
        });
    }

    /**
     * Chooses the request body format in post.
     */
    public enum HTTP {
        APPLICATION_JSON,
        FORM_DATA
    }
}
