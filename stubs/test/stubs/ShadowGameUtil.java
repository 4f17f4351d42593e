/*
 * Stand-in for the game's native (Cocos2d-x) side: Robolectric runs these in place of GameUtil's native callbacks.
 * Each JSON the game receives is recorded as "callbackName json" and printed. Not reset between tests: clear it.
 */
package stubs;

import android.os.Looper;

import com.dalrorio.game.util.GameUtil;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameUtil.class)
public class ShadowGameUtil {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    /** Runs the game's main looper until the condition holds, for ten seconds at most; answers whether it held. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits for the next JSON that the callback receives, takes it from the record and answers it; null if none came. */
    public static String next(String callback) {
        idleUntil(() -> received.stream().anyMatch(r -> r.startsWith(callback + " ")));
        for (String r : received) {
            if (r.startsWith(callback + " ")) {
                received.remove(r);
                return r.substring(callback.length() + 1);
            }
        }
        return null;
    }

    private static void receive(String callback, String json) {
        System.out.println("native game <- " + callback + " " + json);
        received.add(callback + " " + json);
    }

    @Implementation
    protected static void onLoginResult(String json) {
        receive("onLoginResult", json);
    }

    @Implementation
    protected static void onPayResult(String json) {
        receive("onPayResult", json);
    }

    @Implementation
    protected static void onUpdateResult(String json) {
        receive("onUpdateResult", json);
    }

    @Implementation
    protected static void onSwitchAccount(String json) {
        receive("onSwitchAccount", json);
    }
}
