/*
 * Stand-in for the UC game SDK (sign-in and billing service), which is not part of this project: only what the game
 * calls. It answers at once: sign-in always succeeds with a new sid; a payment is unpaid unless a test's own call
 * sets paid; the exit dialog keeps playing unless a test sets exitCode. It keeps what the game handed it.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
    private static final UCGameSDK sdk = new UCGameSDK();

    /** The code the next initSDK answers; then it answers 0 again. */
    public int nextInitCode = 0;
    public int initCount;
    public GameParamInfo gameParamInfo;
    public UCOrientation orientation;
    public boolean paid;
    public PaymentInfo paymentInfo;
    public int exitCode = -703;
    public boolean floatButtonCreated;
    public boolean floatButtonShown;
    public String extendDataType;
    public JSONObject extendData;
    public boolean userCenterEntered;
    /** The game's listener for logout notices; a test may send it one. */
    public UCCallbackListener<String> logoutListener;
    private String sid;

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        logoutListener = listener;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void setLoginUISwitch(UCLoginFaceType faceType) {
    }

    public void initSDK(Activity activity, UCLogLevel logLevel, boolean debugMode, GameParamInfo gameParamInfo,
                        UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        this.gameParamInfo = gameParamInfo;
        initCount++;
        int code = nextInitCode;
        nextInitCode = 0;
        listener.callback(code, code == 0 ? "初始化成功" : "初始化失败");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        sid = UUID.randomUUID().toString();
        listener.callback(0, "登录成功");
    }

    public String getSid() {
        return sid;
    }

    public void pay(Activity activity, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        this.paymentInfo = paymentInfo;
        if (paid) {
            listener.callback(0, new OrderInfo("UC" + paymentInfo.getTransactionNumCP(), paymentInfo.getAmount()));
        } else {
            listener.callback(-500, null);
        }
    }

    public void submitExtendData(String type, JSONObject data) {
        extendDataType = type;
        extendData = data;
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        check(listener);
        floatButtonCreated = true;
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        floatButtonShown = visible;
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
        floatButtonShown = false;
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        listener.callback(exitCode, "");
    }

    public void logout() throws UCCallbackListenerNullException {
        check(logoutListener);
        sid = null;
        logoutListener.callback(0, "注销成功");
    }

    public void enterUserCenter(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        userCenterEntered = true;
        listener.callback(0, "");
    }
}
