/*
 * Holds the server endpoints and session values that the UC channel code reads as shared static
 * state. setTestMode picks a host pair, test or live, then builds the update, activation and login
 * URLs on the account host and the notify and pay URLs on the payment host. Until it runs, every
 * URL field is an empty string. userId is filled after platform login and read when charging.
 */
package com.belrinix.uc;

public class QYConstant {
    /**
     * 超时错误码与对应的提示信息
     */
    public static final int QYCODE_REQUEST_TIMEOUT = 1;
    public static final String QYCODE_REQUEST_TIMEOUT_MSG = "请求超时，请稍后重试";

    public static String sdkVersion = "uc_v3.5.3.1-2015.7.31";
    // 测试地址
    private static final String TEST_URL = "http://ucentertest.example";

    // 外网测试地址
    private static final String TEST_URL_PAY = "http://pcentertest.example";

    // 线上地址
    private static final String PUBLISH_URL = "http://ucenter.example";
    private static final String PUBLISH_URL_PAY = "http://pcenter.example";

    public static String ip = "";

    public static String loginUrl = "";// 登录地址
    public static String payUrl = "";// 支付充值地址
    public static String updateUrl = "";// 更新地址
    public static String notifyUrl = "";// 充值通知地址
    public static String activateUrl = "";// 激活地址
    public static String userId = "";
    public static String account = "";
    public static String sign = "";

    /**
     * Must run before any URL field is read. ip is reused as scratch, so afterwards it holds the
     * payment host, not the account host. For example, setTestMode(false, true) gives loginUrl as
     * the live account host plus the ucloginv1 path, and notifyUrl as the live payment host plus
     * the uc/ucconsumenotifyv1 path.
     */
    public static void setTestMode(boolean isTestMode, boolean testIntfNewV1) {
        ip = isTestMode ? TEST_URL : PUBLISH_URL;
        updateUrl = ip + "/platform/sdk/updatepacket.action";
        activateUrl = ip + "/platform/sdk/activating.action";
        loginUrl = testIntfNewV1 ? ip + "/platform/sdk/ucloginv1.action"
                : ip + "/platform/sdk/uclogin.action";
        // From here on ip names the payment host, so notifyUrl and payUrl are built on it.
        ip = isTestMode ? TEST_URL_PAY : PUBLISH_URL_PAY;
        notifyUrl = testIntfNewV1 ? ip
                + "/platform/sdk/uc/ucconsumenotifyv1.action" : ip
                + "/platform/sdk/ucconsumenotify.action";
        payUrl = ip + "/platform/sdk/channelorder.action";
    }
}
