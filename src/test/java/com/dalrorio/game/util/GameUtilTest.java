/*
 * Runs the game's jobs end to end through GameUtil, with GameActivity built by Robolectric. The UC
 * SDK object takes the codes a test sets and records what the game gave it. PlatformServer answers
 * the platform requests and keeps each form by path, and ShadowGameUtil.next returns what the game
 * got on a named callback. setUp resets the shared values before each test. Worker-thread answers
 * are awaited with next or idleUntil, and main-thread work is run by idling the main Looper.
 */
package com.dalrorio.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;

import com.belrinix.legend.uc.GameActivity;
import com.belrinix.legend.uc.R;
import com.belrinix.sdk.common.BaseActivity;
import com.belrinix.uc.QYConstant;
import com.belrinix.uc.YLGameSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import stubs.PlatformServer;
import stubs.ShadowGameUtil;

/** The jobs as the native game runs them: GameActivity started by Robolectric, the stand-ins of stubs/ answering. */
@RunWith(RobolectricTestRunner.class)
public class GameUtilTest {
    /**
     * The tests set this object's answers and read back what the game passed it, so it is the one
     * the game uses.
     */
    private final UCGameSDK uc = UCGameSDK.defaultSDK();
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        ShadowGameUtil.received.clear();
        // Cleared so a test can show that login fills it, and so pay before login has no user.
        QYConstant.userId = "";
        uc.initCount = 0;
        uc.paid = false;
        // -703 leaves exit without killing the process; a test sets -702 when it wants the kill.
        uc.exitCode = -703;
        uc.extendData = null;
    }

    private void startGame() {
        // setup runs onCreate and onResume, so GameUtil.init, SDKInit and YLGameSDK.onResume all
        // happen here.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static JSONObject next(String callback) throws Exception {
        // Parses the next result the game received on the named callback.
        return new JSONObject(ShadowGameUtil.next(callback));
    }

    private JSONObject login() throws Exception {
        startGame();
        GameUtil.login();
        return next("onLoginResult");
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no AlertDialog has been shown.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static boolean progressShowing() {
        // True if any ProgressDialog is still on screen.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void start_initialisesUcFromMetaDataAndActivates() {
        startGame();
        // The cpId, game id and server id here come from the app's meta-data, not from the test.
        assertEquals(1001, uc.gameParamInfo.getCpId());
        assertEquals(2002, uc.gameParamInfo.getGameId());
        assertEquals(3003, uc.gameParamInfo.getServerId());
        assertEquals(UCOrientation.PORTRAIT, uc.orientation);
        // Activation is answered on a worker thread, so the test waits until the success line is
        // logged under tag pay.
        assertTrue(ShadowGameUtil.idleUntil(() -> ShadowLog.getLogsForTag("pay").stream()
                .anyMatch(log -> log.msg.equals("m激活成功"))));
        // channelId "7" is in the form because post adds it to every request.
        assertEquals("7", PlatformServer.forms.get("/platform/sdk/activating.action").get("channelId"));
    }

    @Test
    public void start_initAnswerOfMinus100_initialisesAgain() {
        // An init answer of -100 makes the game initialise once more, which gives 2 calls.
        uc.nextInitCode = -100;
        startGame();
        assertEquals(2, uc.initCount);
    }

    @Test
    public void start_unreadableUcParameter_closesProgressDialog() {
        startGame();
        Map<String, String> uc = new HashMap<>();
        // "cp1001" is not a number, so the UC parameters can't be read; the progress dialog must
        // still be closed.
        uc.put("cpId", "cp1001");
        YLGameSDK.getInstance().init(activity, new Handler(), false, "118", "7", null, true, uc);
        assertFalse(progressShowing());
    }

    @Test
    public void start_withoutNetwork_asksForSettingsInsteadOfInit() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, init is skipped and the settings prompt shows instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        startGame();
        assertEquals(0, uc.initCount);
        assertEquals("网络未连接,请设置网络", dialogMessage());
        assertFalse(progressShowing());
        // The positive button opens the system settings screen; idling the Looper lets the click's
        // work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void login_reachesGameSubmitsRoleAndShowsFloatButton() throws Exception {
        JSONObject result = login();
        // The game receives its codes as strings; "1" means success.
        assertEquals("1", result.getString("code"));
        assertEquals(QYConstant.userId, result.getString("userid"));
        assertFalse(QYConstant.userId.isEmpty());
        assertEquals("loginGameRole", uc.extendDataType);
        // The role is submitted with the account as its name.
        assertEquals(result.getString("account"), uc.extendData.getString("roleName"));
        assertTrue(uc.floatButtonShown);
    }

    @Test
    public void login_refusedByPlatform_failsToGame() throws Exception {
        startGame();
        // Calling the login check directly with no account gets a refusal from the platform, which
        // reaches the game as code "-1" with its message.
        BaseActivity.sendUserInfo2Server(QYConstant.loginUrl, null, "", null, null);
        JSONObject result = next("onLoginResult");
        assertEquals("-1", result.getString("code"));
        assertEquals("登陆失败", result.getString("msg"));
    }

    @Test
    public void pay_afterLogin_reportsUnpaidThenPaid() throws Exception {
        login();
        // The pay JSON uses Cocos2dPojo's keys: money 6, serviceCode 12, extraData "gem60" (sent
        // as productId) and roleid 7.
        String pay = "{\"money\":6,\"serviceCode\":\"12\",\"extraData\":\"gem60\",\"productName\":\"60钻石\",\"roleid\":7}";
        GameUtil.pay(pay);
        // uc.paid is false, so the UC payment is reported to the game as "-1".
        assertEquals("-1", next("onPayResult").getString("code"));
        // The order number given to UC must equal the cporderId inside its custom info.
        String orderId = uc.paymentInfo.getTransactionNumCP();
        assertEquals(orderId, new JSONObject(uc.paymentInfo.getCustomInfo()).getString("cporderId"));
        assertEquals("118", new JSONObject(uc.paymentInfo.getCustomInfo()).getString("gameId"));
        assertEquals(QYConstant.notifyUrl, uc.paymentInfo.getNotifyUrl());
        assertEquals(6f, uc.paymentInfo.getAmount(), 0f);
        assertEquals("7", uc.paymentInfo.getRoleId());
        // The server id is UC's configured 3003, not the pay JSON's serviceCode 12.
        assertEquals(3003, uc.paymentInfo.getServerId());
        assertEquals("gem60", PlatformServer.forms.get("/platform/sdk/channelorder.action").get("productId"));

        // The same pay with UC set to succeed now reports "1".
        uc.paid = true;
        GameUtil.pay(pay);
        assertEquals("1", next("onPayResult").getString("code"));
    }

    @Test
    public void pay_beforeLogin_orderRefused() throws Exception {
        startGame();
        // With no user from login, the platform refuses the order and the game gets "-1" before UC
        // is reached.
        GameUtil.pay("{\"money\":6,\"serviceCode\":\"12\",\"roleid\":102}");
        JSONObject result = next("onPayResult");
        assertEquals("-1", result.getString("code"));
        assertEquals("平台下单失败", result.getString("msg"));
    }

    @Test
    public void update_newerPackage_showsUpdateDialog() throws Exception {
        // A package version newer than the app's makes the update answer carry a link and show the
        // dialog.
        PlatformServer.latestVersion = "9.9";
        login();
        assertTrue(ShadowGameUtil.idleUntil(() -> activity.getString(R.string.update_notice).equals(dialogMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_update), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(R.string.update_cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void update_sameVersion_showsNoDialog() throws Exception {
        login();
        assertTrue(ShadowGameUtil.idleUntil(() -> PlatformServer.forms.containsKey("/platform/sdk/updatepacket.action")));
        // Gives the update answer time to arrive and be handled, so the absence of a dialog is
        // checked only after the answer has come.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getString(R.string.update_notice).equals(dialogMessage()));
    }

    @Test
    public void exit_endsProcessOnlyOnMinus702() {
        startGame();
        // Cleared so only this test's exit calls count.
        ShadowProcess.clearKilledProcesses();
        // With the default -703, exit leaves the process running; only -702 kills it.
        GameUtil.exit();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        uc.exitCode = -702;
        GameUtil.exit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void userCenter_opensUcUserCenter() {
        startGame();
        // Cleared first, so only userCenter can set it.
        uc.userCenterEntered = false;
        GameUtil.userCenter();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(uc.userCenterEntered);
    }

    @Test
    public void logout_afterLogin_reachesGameAndDestroysFloatButton() throws Exception {
        login();
        // Sign-out reaches the game on onSwitchAccount with code "1", and UC's float button is
        // destroyed.
        GameUtil.logout();
        JSONObject result = next("onSwitchAccount");
        assertEquals("1", result.getString("code"));
        assertEquals("注销用户", result.getString("msg"));
        assertFalse(uc.floatButtonCreated);
    }

    @Test
    public void logoutNoticeMinus11_logsInAgain() throws Exception {
        login();
        // UC reporting -11 to the logout listener starts a new login, which succeeds.
        uc.logoutListener.callback(-11, "");
        assertEquals("1", next("onLoginResult").getString("code"));
    }

    @Test
    public void extendFunction_submitsRoleWithZoneName_andIgnoresUnreadableJson() throws Exception {
        startGame();
        // Text that is not JSON is ignored, and no role data is sent.
        GameUtil.extendFunction("not json");
        assertNull(uc.extendData);
        GameUtil.extendFunction("{\"roleid\":102,\"roleName\":\"lin\",\"rolelevel\":30,\"vlevel\":2,\"serviceCode\":\"12\"}");
        assertEquals("loginGameRole", uc.extendDataType);
        // The zone name is the serviceCode followed by the character 服, and the numeric roleid
        // becomes the string "102".
        assertEquals("12服", uc.extendData.getString("zoneName"));
        assertEquals("102", uc.extendData.getString("roleId"));
    }
}
