/*
 * Stand-in for the publisher's platform server (a game's server, not part of this project): serves on 127.0.0.1
 * port 80 the paths QYConstant builds, with the protocol of com.belrinix.sdk.common.BaseActivity: a form POST
 * answered by JSON whose "code" is 0 on success. stubs/hosts points the platform's host names here.
 */
package stubs;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Answers each POST under /platform/sdk/ by parsing its form, keeping it in forms by path, and
 * replying with JSON or a 404; start must run first.
 */
public class PlatformServer {
    public static HttpServer server;
    /** The newest package's version; start() sets it to the manifest's. */
    public static volatile String latestVersion;
    /** The last form each path received. */
    public static final Map<String, Map<String, String>> forms = new ConcurrentHashMap<>();
    private static final AtomicInteger orders = new AtomicInteger();

    public static void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        latestVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        forms.clear();
        // Later calls reset forms and latestVersion but reuse the one server already bound to port
        // 80.
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/platform/sdk/", PlatformServer::answer);
        server.start();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        forms.put(path, form);
        JSONObject reply = new JSONObject();
        try {
            boolean game = !form.getOrDefault("gameId", "").isEmpty() && !form.getOrDefault("channelId", "").isEmpty();
            String sid = form.getOrDefault("reserve1", "");
            if (!game) {
                reply.put("code", 1);
            } else if (path.endsWith("/activating.action")) {
                reply.put("code", 0);
            } else if (path.endsWith("/uclogin.action") || path.endsWith("/ucloginv1.action")) {
                // Any non-empty reserve1 logs in; userId and sign are hashes of it, so the same
                // sid always gives the same account.
                String userId = Integer.toString(sid.hashCode() & 0x7fffffff);
                reply.put("code", sid.isEmpty() ? 1 : 0);
                reply.put("userId", userId);
                reply.put("account", "uc" + userId);
                reply.put("sign", Integer.toHexString((userId + sid).hashCode()));
            } else if (path.endsWith("/channelorder.action")) {
                boolean order = !form.getOrDefault("userId", "").isEmpty()
                        && Integer.parseInt(form.getOrDefault("money", "0")) > 0;
                reply.put("code", order ? 0 : 1);
                reply.put("orderId", order ? "QY" + System.currentTimeMillis() + orders.incrementAndGet() : "");
            } else if (path.endsWith("/updatepacket.action")) {
                reply.put("code", 0);
                if (!latestVersion.equals(form.get("version"))) {
                    reply.put("updateUrl", "http://ucenter.example/download/legend-" + latestVersion + ".apk");
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
