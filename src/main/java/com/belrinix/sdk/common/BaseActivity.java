/*
 * Sends the game's platform requests (activation, login check, order, update check) and turns each
 * JSON answer into a YLMessage code on the game's Handler. init has to run first, because post and
 * every answer callback read the activity, Handler, game id and channel id it stores. Answers are
 * handled on the request's worker thread. Only the order answer is moved to the UI thread, where
 * the channel's payment starts. A request or parse failure sends CONNECT_TIMEOUT rather than the
 * job's own fail code.
 */
package com.belrinix.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.belrinix.sdk.protocol.ChannelChargeMethod;
import com.belrinix.sdk.protocol.ChannelInitMethod;
import com.belrinix.sdk.protocol.YLGameCallback;
import com.belrinix.sdk.utils.LogUtil;
import com.dalrorio.game.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The publisher's common SDK. The channel's SDK class extends it but is made with new and never attached by
 * Android, so it works through the game's activity and Handler kept by init. Every platform request is a form
 * POST off the UI thread whose JSON answer has "code" 0 on success; its result goes to the game's Handler.
 */
public class BaseActivity extends Activity {

    private static final String TAG = "BaseActivity";
    /**
     * Static so the static sendUserInfo2Server and post can reach it; the latest init replaces it,
     * and the game id and channel id, for every instance.
     */
    private static Handler gameHandler;
    private static String gameId;
    private static String channelId;
    /**
     * Null until init; doCharge and startActivityForResult go through it.
     */
    private Activity gameActivity;
    private String adsAppId;

    public void init(Activity activity, Handler gameHandler, boolean testMode, String gameId, String channelId,
                     String adsAppId, ChannelInitMethod initMethod) {
        this.gameActivity = activity;
        BaseActivity.gameHandler = gameHandler;
        BaseActivity.gameId = gameId;
        BaseActivity.channelId = channelId;
        this.adsAppId = adsAppId;
        // The values are stored before doChannelInit runs, so any request the channel's init
        // starts already finds the Handler and ids.
        initMethod.doChannelInit();
    }

    public void doActivate(Activity activity, String activateUrl) {
        Map<String, String> form = new HashMap<String, String>();
        // The device's ANDROID_ID is read at each call; post then adds gameId and channelId to
        // this form.
        form.put("deviceId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        post(activateUrl, form, new PlatformAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                YLMessage.sendMessage(gameHandler, isSuccess(answer) ? YLMessage.ACTIVATE_SUCCESS
                        : YLMessage.ACTIVATE_FAIL, null);
            }
        });
    }

    /**
     * Static, so it works without the channel's instance, but the result still goes to the Handler
     * that the latest init stored.
     */
    public static void sendUserInfo2Server(String loginUrl, String account, String reserve1, String reserve2,
                                           final YLGameCallback callback) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("account", account);
        form.put("reserve1", reserve1);
        form.put("reserve2", reserve2);
        post(loginUrl, form, new PlatformAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (!isSuccess(answer)) {
                    YLMessage.sendMessage(gameHandler, YLMessage.LOGIN_FAIL, null);
                    return;
                }
                // optString gives an empty string for a missing key, so a success answer without
                // userId still reaches the callback and the game.
                String userId = answer.optString("userId");
                String account = answer.optString("account");
                String sign = answer.optString("sign");
                // The callback runs on the worker thread, before LOGIN_SUCCESS is queued for the
                // game.
                callback.platFormLoginCallback(userId, account, sign);
                Bundle data = new Bundle();
                // The Bundle key is lower-case "userid", while the JSON key is "userId".
                data.putString("userid", userId);
                data.putString("account", account);
                data.putString("sign", sign);
                YLMessage.sendMessage(gameHandler, YLMessage.LOGIN_SUCCESS, data);
            }
        });
    }

    public void doCharge(int money, String initializationId, String productId, String productName, String payUrl,
                         String userId, String sdkVersion, String roleId, final ChannelChargeMethod chargeMethod) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("userId", userId);
        form.put("roleId", roleId);
        // The amount is sent as a decimal string, e.g. 6 becomes "6".
        form.put("money", String.valueOf(money));
        form.put("initializationId", initializationId);
        form.put("productId", productId);
        form.put("productName", productName);
        form.put("sdkVersion", sdkVersion);
        post(payUrl, form, new PlatformAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (!isSuccess(answer)) {
                    YLMessage.sendMessage(gameHandler, YLMessage.ORDER_FAIL, null);
                    return;
                }
                final String orderId = answer.optString("orderId");
                // onAnswer runs on the request thread, so the channel's payment is posted to the
                // game activity's UI thread with the platform's order id.
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chargeMethod.doChannelCharge(orderId);
                    }
                });
            }
        });
    }

    public void doUpdate(String updateUrl, String version) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("version", version);
        post(updateUrl, form, new PlatformAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                String url = answer.optString("updateUrl");
                // A refused answer or an empty updateUrl sends nothing, so the game hears of an
                // update only when there is a link to it.
                if (isSuccess(answer) && url.length() > 0) {
                    Bundle data = new Bundle();
                    data.putString("updateUrl", url);
                    YLMessage.sendMessage(gameHandler, YLMessage.UPDATE, data);
                }
            }
        });
    }

    /**
     * The ads and analytics service that adsAppId names is not part of this SDK: these hand-offs are logged.
     */
    public void onResume(Activity activity) {
        LogUtil.i(TAG, "onResume " + activity + " adsAppId:" + adsAppId);
    }

    public void onPause(Activity activity) {
        LogUtil.i(TAG, "onPause " + activity + " adsAppId:" + adsAppId);
    }

    public void doGameServer(String gameServer) {
        LogUtil.i(TAG, "doGameServer " + gameServer + " adsAppId:" + adsAppId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // This object is made with new and is not a running Activity, so the request goes to the
        // game activity, and the result returns to that activity.
        gameActivity.startActivityForResult(intent, requestCode);
    }

    private static boolean isSuccess(JSONObject answer) {
        // A missing code reads as -1 and so as failure; optInt also converts a numeric string, so
        // "0" counts as success.
        return answer.optInt("code", -1) == 0;
    }

    private static void post(final String url, final Map<String, String> form, final PlatformAnswer platformAnswer) {
        // Added to the caller's map, replacing any entry with the same key.
        form.put("gameId", gameId);
        form.put("channelId", channelId);
        // Each request gets its own thread; HttpUtils still runs them one at a time on its shared
        // client.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    // tryPost throws on any status but 200 or 302, and the JSONObject constructor
                    // throws on a body that is not JSON; both land in the catch.
                    answer = new JSONObject(HttpUtils.getHttpUtils().tryPost(url, form, "UTF-8"));
                } catch (Exception e) {
                    LogUtil.e(TAG, "platform request " + url + " failed: " + e);
                    YLMessage.sendMessage(gameHandler, YLMessage.CONNECT_TIMEOUT, null);
                    return;
                }
                // Called outside the try, so only the request and the parsing are turned into
                // CONNECT_TIMEOUT.
                platformAnswer.onAnswer(answer);
            }
        }).start();
    }

    /**
     * Each job supplies one of these to say what its answer means to the game.
     */
    private interface PlatformAnswer {
        void onAnswer(JSONObject answer);
    }
}
