/*
 * Each test builds its own inputs rather than starting GameActivity. The YLGameSDK singleton and
 * the static QYConstant URLs keep what the last init set. PlatformServer answers with whatever
 * status a path names, ShadowNetworkInfo sets the active network, and ShadowLog captures what
 * LogUtil writes. The JVM-wide proxy properties are cleared in finally, so later tests see no
 * proxy.
 */
package com.belrinix.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.belrinix.sdk.utils.LogUtil;
import com.dalrorio.game.util.HttpUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.PlatformServer;

/** The rules under the jobs: platform URLs, HTTP redirects, network helpers and log levels. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHelpersTest {

    @Test
    public void platformUrls_v1ForGames118And111_testHostsInTestMode() {
        // The UC parameters go in as strings, keyed cpId, ucGameId and serverId.
        Map<String, String> uc = new HashMap<>();
        uc.put("cpId", "1");
        uc.put("ucGameId", "2");
        uc.put("serverId", "3");
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Game id "111" is expected to pick the v1 login and notify URLs.
        YLGameSDK.getInstance().init(activity, new Handler(), false, "111", "7", null, true, uc);
        assertEquals("http://ucenter.example/platform/sdk/ucloginv1.action", QYConstant.loginUrl);
        assertEquals("http://pcenter.example/platform/sdk/uc/ucconsumenotifyv1.action", QYConstant.notifyUrl);
        // A second init with game id "5" replaces the URLs, so they are recomputed on each init
        // rather than kept from the first.
        YLGameSDK.getInstance().init(activity, new Handler(), false, "5", "7", null, true, uc);
        assertEquals("http://ucenter.example/platform/sdk/uclogin.action", QYConstant.loginUrl);
        assertEquals("http://pcenter.example/platform/sdk/ucconsumenotify.action", QYConstant.notifyUrl);
        // After this call the update and pay URLs point at the test hosts.
        QYConstant.setTestMode(true, false);
        assertEquals("http://ucentertest.example/platform/sdk/updatepacket.action", QYConstant.updateUrl);
        assertEquals("http://pcentertest.example/platform/sdk/channelorder.action", QYConstant.payUrl);
    }

    @Test
    public void http_followsRedirectsAndThrowsOnOtherStatus() throws Exception {
        PlatformServer.start();
        PlatformServer.server.createContext("/test/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/test/ok")) {
                byte[] body = exchange.getRequestMethod().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else if (path.equals("/test/gbk")) {
                byte[] body = "登陆".getBytes("GBK");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                String query = exchange.getRequestURI().getQuery();
                exchange.getResponseHeaders().add("Location", query == null ? "/test/ok" : query);
                // A length of -1 sends the headers with no body.
                exchange.sendResponseHeaders(Integer.parseInt(path.substring("/test/".length())), -1);
            }
            exchange.close();
        });
        HttpUtils http = HttpUtils.getHttpUtils();
        // The 302 is re-posted to the resolved /test/ok, which answers "POST", so the redirect
        // keeps the method.
        assertEquals("POST", http.tryPost("http://ucenter.example/test/302"));
        // tryGet also follows 301, which tryPost has no case for.
        assertEquals("GET", http.tryGet("http://ucenter.example/test/301", "UTF-8"));
        assertEquals("GET", http.tryGet("http://ucenter.example/test/302", "UTF-8"));
        // An absolute Location on another host replaces the whole URL when it is resolved.
        assertEquals("POST", http.tryPost("http://ucenter.example/test/302?http://pcenter.example/test/ok"));
        // The text only matches because tryGet decodes the body with the encoding it is given.
        assertEquals("登陆", http.tryGet("http://ucenter.example/test/gbk", "GBK"));
        try {
            // 404 is neither 200 nor a redirect, so tryPost throws with the code in the message.
            http.tryPost("http://ucenter.example/test/404");
            fail();
        } catch (Exception e) {
            assertEquals("code = 404", e.getMessage());
        }
    }

    @Test
    public void httpProxy_onlyForMobileWithDefaultProxy() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state, network type, subtype, available, state.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        // On mobile with no proxy properties set, no proxy is returned.
        assertNull(YLGameSDK.getHttpProxy(context));
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "8080");
        try {
            // The host and port come from the http.proxyHost and http.proxyPort properties.
            HttpHost proxy = YLGameSDK.getHttpProxy(context);
            assertEquals("proxy.example", proxy.getHostName());
            assertEquals(8080, proxy.getPort());
            shadowOf(cm).setActiveNetworkInfo(wifi);
            // The same properties give no proxy on Wi-Fi.
            assertNull(YLGameSDK.getHttpProxy(context));
            assertTrue(YLGameSDK.isNetworkAvailable(context));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void logUtil_writesOnlyAtOrAboveLevel() {
        // At ERROR, the debug and info calls are dropped and only "error" is written.
        LogUtil.setLogLevel(Log.ERROR);
        LogUtil.d("level", "debug");
        LogUtil.i("level", "info");
        LogUtil.e("level", "error");
        // At INFO, info passes and debug is still dropped, so the captured order is error, then
        // info.
        LogUtil.setLogLevel(Log.INFO);
        LogUtil.d("level", "debug");
        LogUtil.i("level", "info");
        assertEquals("[error, info]", ShadowLog.getLogsForTag("level").stream().map(log -> log.msg).toList().toString());
    }
}
