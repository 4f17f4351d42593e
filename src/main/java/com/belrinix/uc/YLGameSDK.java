/*
 * Bridges a game to the UC game SDK and wraps BaseActivity's shared platform flows for init,
 * charge, update and activation. One static instance holds the host activity, the game's Handler
 * and the UC ids. init must run first: it stores the activity and handler, builds QYConstant's
 * URLs, and reads cpId, ucGameId and serverId from the map before the channel init callback starts
 * UC init and activation. Login goes through UC, then sends the UC session id to the platform
 * server, whose callback stores the user id that doCharge passes with the platform order request.
 * The order id from that request drives the UC payment, and results reach the game as YLMessage
 * messages on the Handler.
 */
package com.belrinix.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.belrinix.sdk.common.BaseActivity;
import com.belrinix.sdk.common.YLMessage;
import com.belrinix.sdk.protocol.ChannelChargeMethod;
import com.belrinix.sdk.protocol.ChannelInitMethod;
import com.belrinix.sdk.protocol.YLGameCallback;
import com.belrinix.sdk.utils.LogUtil;

import java.util.Map;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

public class YLGameSDK extends BaseActivity {

    private static final String TAG = "YLGameSDK";
    /**
     * Static and set by sdkInit; every UC callback posts its result to the game through it, so it
     * is null until init runs.
     */
    private static Handler handler;
    /**
     * Created eagerly with new, and the constructor is private, so getInstance is the only way in.
     */
    private static YLGameSDK instance = new YLGameSDK();
    /**
     * Host activity stored by sdkInit. UC calls, dialogs and UI-thread posts all use it, so most
     * methods fail on null before init.
     */
    private Activity activity;

    private String gameId;
    private String channelId;
    private boolean testMode;
    private boolean isPortrait;
    // UC channel parameters
    private String cpId;
    /**
     * Like cpId, these come as strings from init's map and are parsed as int later. A missing key
     * gives null, and parseInt then throws NumberFormatException, which ucSdkInit catches but
     * startPay does not.
     */
    private String ucGameId;
    private String serverId;
    /**
     * Set by doCharge before the platform order is created, then read by startPay when it fills
     * the UC payment.
     */
    private String roleId;
    private String roleName;
    private String grade;
    private String adsAppID;

    private YLGameSDK() {
    }

    public static YLGameSDK getInstance() {
        return instance;
    }

    /**
     * The map must be non-null and gameId must parse as an int. sdkInit runs before the map is
     * read and before super.init, so the activity, handler and URLs are ready if the channel init
     * callback fires.
     */
    public void init(Activity activity, Handler gameHandler, boolean testMode, String gameId, String channelId, String adsAppId,
                     boolean isPortrait, Map<String, String> map) {
        this.gameId = gameId;
        this.isPortrait = isPortrait;
        sdkInit(activity, gameHandler, testMode, gameId, channelId);
        cpId = map.get("cpId");
        ucGameId = map.get("ucGameId");
        serverId = map.get("serverId");

        super.init(
                activity,
                gameHandler,
                testMode,
                gameId,
                channelId,
                adsAppId,
                new ChannelInitMethod() {

                    @Override
                    public void doChannelInit() {
                        // UC starts with debug mode off, then activation posts to activateUrl,
                        // which setTestMode has already filled.
                        ucSdkInit(false, cpId, ucGameId, serverId);
                        doActivate();
                    }
                });
    }

    /**
     * Initializes the UC SDK; retries on logout notifications and init failures.
     *
     * @param debugMode UC SDK debug mode
     */
    private void ucSdkInit(final boolean debugMode, final String cpId,
                           final String ucGameId, final String serverId) {
        // With no network, checkNetwork only shows its dialog and this method returns without any
        // later retry.
        if (checkNetwork()) {
            // This dialog cannot be cancelled. It stays up until the UC init callback or one of
            // the catch blocks below dismisses it.
            final ProgressDialog dialog = ProgressDialog.show(activity, "",
                    "正在初始化,请稍后...", true);
            dialog.setCancelable(false);
            try {
                // The logout listener is registered before initSDK. Status -10 runs init again,
                // -11 starts login, 0 removes the float button and tells the game the user logged
                // out, and -2 calls logout. Other codes are only logged.
                UCGameSDK.defaultSDK().setLogoutNotifyListener(
                        new UCCallbackListener<String>() {

                            @Override
                            public void callback(int statuscode, String msg) {
                                LogUtil.e("UCGameSDK", "游戏接收到用户退出通知。" + msg
                                        + statuscode);
                                if (statuscode == -10) {
                                    YLGameSDK.this.ucSdkInit(debugMode, cpId,
                                            ucGameId, serverId);
                                }
                                if (statuscode == -11) {
                                    YLGameSDK.this.ucSdkLogin();
                                }
                                if (statuscode == 0) {
                                    YLGameSDK.this.ucSdkDestroyFloatButton();
                                    YLMessage.sendLoginOutMessage(handler);
                                }
                                if (statuscode == -2) {
                                    YLGameSDK.this.ucSdkLogout();
                                }
                            }
                        });
            } catch (UCCallbackListenerNullException e1) {
            }
            try {
                GameParamInfo gpi = new GameParamInfo();

                // Each id is parsed as an int. A null or non-numeric value throws here, the
                // generic catch below dismisses the dialog, and UC is never initialised.
                gpi.setCpId(Integer.parseInt(cpId));
                gpi.setGameId(Integer.parseInt(ucGameId));
                gpi.setServerId(Integer.parseInt(serverId));
                gpi.setFeatureSwitch(new FeatureSwitch(true, false));
                // Orientation follows the isPortrait value stored by init.
                if (isPortrait) {
                    UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
                } else {
                    UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
                }
                UCGameSDK.defaultSDK().setLoginUISwitch(
                        UCLoginFaceType.USE_WIDGET);
                UCGameSDK.defaultSDK().initSDK(activity,
                        UCLogLevel.ERROR,
                        debugMode,
                        gpi, new UCCallbackListener<String>() {

                            @Override
                            public void callback(int code, String msg) {
                                dialog.dismiss();
                                LogUtil.i(
                                        "UCGameSDK",
                                        "UCGameSDK初始化接口返回数据 msg:" + msg + ",code:" + code
                                                + ",debug:" + debugMode + "\n");
                                // Only -100 is acted on, and it calls this method again, which
                                // opens a fresh dialog. There is no retry count, so each -100
                                // starts another full attempt.
                                switch (code) {
                                    case -100:// init failed, retry
                                        YLGameSDK.this.ucSdkInit(debugMode, cpId, ucGameId, serverId);
                                        break;
                                }
                            }
                        });
            } catch (UCCallbackListenerNullException e1) {
                dialog.dismiss();
                e1.printStackTrace();
            } catch (Exception e1) {
                dialog.dismiss();
                e1.printStackTrace();
            }
        }
    }


    /**
     * Stores roleId for startPay, then lets BaseActivity create the platform order using payUrl,
     * the userId from platform login (empty until then) and the SDK version. Its callback starts
     * the UC payment with the same money value, so doCharge(600, …) leads to startPay(600,
     * orderId).
     */
    public void doCharge(int money, String initializationId, String productId, String productName, String roleId) {
        this.roleId = roleId;
        super.doCharge(
                money,
                initializationId,
                productId,
                productName,
                QYConstant.payUrl,
                QYConstant.userId,
                QYConstant.sdkVersion,
                roleId, new ChannelChargeMethod() {

                    @Override
                    public void doChannelCharge(String orderId) {
                        YLGameSDK.this.startPay(money,
                                orderId);
                    }
                });
    }

    public void startPay(int price, String orderId) {
        PaymentInfo pInfo = new PaymentInfo();
        // The custom info carries the platform order id and game id through UC to the notify URL,
        // for example {"cporderId":"A1","gameId":"118"}. A JSONException is only logged, which can
        // leave the object partly filled.
        JSONObject object = new JSONObject();
        try {
            object.put("cporderId", orderId);
            object.put("gameId", gameId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        pInfo.setCustomInfo(object.toString());
        pInfo.setNotifyUrl(QYConstant.notifyUrl);
        LogUtil.i(TAG, "透传数据：" + object.toString());
        // serverId is parsed again here, outside any try, so a bad value throws out of startPay
        // before pay is called.
        pInfo.setServerId(Integer.parseInt(serverId));

        pInfo.setTransactionNumCP(orderId);
        pInfo.setRoleId(roleId);
        // Role name and grade are sent as fixed literals.
        pInfo.setRoleName("游戏角色名");
        pInfo.setGrade("12");
        // The int price is passed on unchanged, so UC receives the same number that was given to
        // doCharge.
        pInfo.setAmount(price);
        try {
            UCGameSDK.defaultSDK().pay(this.activity, pInfo,
                    new UCCallbackListener<OrderInfo>() {

                        @Override
                        public void callback(int statuscode, OrderInfo orderInfo) {
                            // Only status 0 with non-null order info counts as success. The UC
                            // order details are only logged, and the game gets PAY_SUCCESS with no
                            // payload. Every other result posts PAY_FAIL.
                            if (statuscode == 0 && orderInfo != null) {
                                String ucOrderId = orderInfo.getOrderId();
                                float orderAmount = orderInfo.getOrderAmount();
                                int payWay = orderInfo.getPayWay();
                                String payWayName = orderInfo
                                        .getPayWayName();
                                LogUtil.i(TAG, ucOrderId + "," + orderAmount + "," + payWay + "," + payWayName);
                                YLMessage.sendMessage(handler, YLMessage.PAY_SUCCESS, null);
                            } else {
                                YLMessage.sendMessage(handler, YLMessage.PAY_FAIL, null);
                            }
                        }
                    });
        } catch (UCCallbackListenerNullException e1) {
        }
    }

    /**
     * @param activity
     */
    public void doLogin(Activity activity) {
        // The activity parameter is not used; login runs on the activity stored by init.
        ucSdkLogin();
    }

    public void doLogout() {
        this.ucSdkLogout();
    }

    /**
     * @param type
     * @param data
     */
    public void doSubmitExtendData(String type, JSONObject data) {
        // Forwards straight to UC with no exception handling.
        UCGameSDK.defaultSDK().submitExtendData(type, data);
    }

    /**
     * @param gameServer
     */
    @Override
    public void doGameServer(String gameServer) {
        super.doGameServer(gameServer);
    }

    public void doUpdate(String sdkVersion) {
        // Uses the updateUrl built by setTestMode, so sdkInit must have run or the URL is empty.
        super.doUpdate(QYConstant.updateUrl, sdkVersion);
    }

    public void doActivate() {
        // Same dependency as doUpdate: activateUrl is empty until setTestMode has run.
        super.doActivate(activity, QYConstant.activateUrl);
    }


    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        // The lifecycle hooks pass the stored host activity to BaseActivity, not this object.
        super.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause(activity);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * @param activity
     * @param gameHandler
     * @param testMode
     * @param gameId
     * @param channelId
     */
    private void sdkInit(Activity activity, Handler gameHandler,
                         boolean testMode, String gameId, String channelId) {
        // Activity and handler are stored before gameId is parsed. A non-numeric gameId therefore
        // throws out of init with these set but the URLs unchanged.
        this.activity = activity;
        YLGameSDK.handler = gameHandler;
        // games 118 and 111 use the v1 login and notify endpoints
        if (Integer.parseInt(gameId) == 118
                || Integer.parseInt(gameId) == 111) {
            QYConstant.setTestMode(testMode, true);
        } else {
            QYConstant.setTestMode(testMode, false);
        }
        // gameId is assigned again, with the same value init already stored.
        this.gameId = gameId;
        this.channelId = channelId;
    }

    /**
     * Sends the UC session to the platform server to obtain the user id.
     *
     * @param account
     * @param reserve1
     * @param reserve2
     */
    private void doPlatformLogin(String account, String reserve1,
                                 String reserve2) {
        // ucSdkLogin passes the UC sid in the reserve1 slot, with account and reserve2 null. The
        // callback stores only the returned userId in QYConstant; account is just logged and sign
        // is dropped.
        BaseActivity.sendUserInfo2Server(QYConstant.loginUrl, account,
                reserve1, reserve2, new YLGameCallback() {

                    @Override
                    public void platFormLoginCallback(String userId,
                                                      String account, String sign) {
                        LogUtil.i(TAG, "login call back:" + "userId:" + userId
                                + ";" + "account:" + account
                                + ";QYConstant.loginUrl:" + QYConstant.loginUrl);
                        QYConstant.userId = userId;
                    }
                });
    }

    private void ucSdkLogin() {
        // Posted to the UI thread, so callers on any thread, such as the logout listener, can
        // start login.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {

                        @Override
                        public void callback(int code, String msg) {
                            LogUtil.e("UCGameSDK",
                                    "UCGameSdk登录接口返回数据:code=" + code
                                            + ",msg=" + msg);
                            Log.i("sdkdebug", "sss" + msg);
                            // On code 0 with a non-empty sid, platform login starts and the float
                            // button is created and then shown. Create is posted before show, so
                            // they run in that order on the UI thread. An empty sid or a non-zero
                            // code sends nothing to the game.
                            if (code == 0) {
                                String sid = UCGameSDK.defaultSDK().getSid();
                                LogUtil.i("sid", "sid received");
                                Log.i("sdkdebug", "sid received");
                                if (!TextUtils.isEmpty(sid)) {
                                    YLGameSDK.this.doPlatformLogin(null,
                                            sid, null);
                                    YLGameSDK.this
                                            .ucSdkCreateFloatButton();
                                    YLGameSDK.this
                                            .ucSdkShowFloatButton();
                                }
                            }
                        }
                    };
                    UCGameSDK.defaultSDK().login(
                            YLGameSDK.this.activity,
                            loginCallbackListener);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void ucSdkCreateFloatButton() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // If this throws, it is only printed, and the later show request still runs.
                    UCGameSDK.defaultSDK().createFloatButton(
                            YLGameSDK.this.activity,
                            new UCCallbackListener<String>() {

                                @Override
                                public void callback(int statuscode,
                                                     String data) {
                                    LogUtil.d(TAG,
                                            "SelectServerActivity`floatButton Callback statuscode == "
                                                    + statuscode + "  data == " + data);
                                }
                            });
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                } catch (UCFloatButtonCreateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void ucSdkShowFloatButton() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    UCGameSDK.defaultSDK().showFloatButton(YLGameSDK.this.activity, 100.0, 50.0, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void ucSdkDestroyFloatButton() {
        activity.runOnUiThread(new Runnable() {

            public void run() {
                UCGameSDK.defaultSDK().destoryFloatButton(
                        YLGameSDK.this.activity);
            }

        });
    }

    /**
     * The listener goes to UC untouched, so handling the exit result is up to the caller.
     */
    public void doSdkExit(UCCallbackListener listener) {
        UCGameSDK.defaultSDK().exitSDK(activity, listener);
    }

    private void ucSdkLogout() {
        try {
            UCGameSDK.defaultSDK().logout();
        } catch (UCCallbackListenerNullException e) {
        }
    }

    private void ucSdkEnterUserCenter() {
        try {
            UCGameSDK.defaultSDK().enterUserCenter(YLGameSDK.this.activity,
                    new UCCallbackListener<String>() {

                        @Override
                        public void callback(int statuscode, String data) {
                            // -11 starts login again. -10 runs init with the testMode field as
                            // UC's debug flag, whereas init passes false. Other codes are ignored.
                            switch (statuscode) {
                                case -11:
                                    YLGameSDK.this.ucSdkLogin();
                                    break;
                                case -10:
                                    YLGameSDK.this.ucSdkInit(YLGameSDK.this.testMode, cpId, ucGameId, serverId);
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when connected. Otherwise it shows a dialog and returns false at once, without
     * waiting for the user. The settings button opens the system settings screen through this
     * instance, and the exit button ends the process with System.exit(0).
     */
    public boolean checkNetwork() {
        if (!isNetworkAvailable(activity)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(
                    activity);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent(
                                    "android.settings.SETTINGS");
                            YLGameSDK.this.startActivityForResult(intent,
                                    0);
                        }
                    });
            ab.setNegativeButton("退出",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            System.exit(0);
                        }
                    });
            ab.show();
            return false;
        }
        return true;
    }

    /**
     * Returns the default proxy of an active mobile connection, or null.
     *
     * @param ctx
     * @return
     */
    public static HttpHost getHttpProxy(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

        // A proxy is returned only when the active network is available and of mobile type, and a
        // default proxy host is set. Wi-Fi, no network or no host all give null.
        if (netInfo != null && netInfo.isAvailable()
                && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String proxyHost = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (proxyHost != null) {
                return new HttpHost(proxyHost, port);
            }
        }
        return null;
    }

    /**
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the CONNECTED state counts, so a connection still being set up, or no active
        // network, gives false.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

}
