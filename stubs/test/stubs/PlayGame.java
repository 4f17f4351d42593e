/*
 * The start example, not a test: launches the game's Activity under Robolectric with the platform stand-in running,
 * then plays the native game's part (login, pay, logout) and prints what the game receives.
 * Run: mvn -q test -Dtest=PlayGame -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import com.belrinix.legend.uc.GameActivity;
import com.dalrorio.game.util.GameUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayGame {

    @Test
    public void play() throws Exception {
        PlatformServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        GameUtil.login();
        ShadowGameUtil.next("onLoginResult");
        GameUtil.pay("{\"money\":6,\"serviceCode\":\"12\",\"extraData\":\"gem60\",\"productName\":\"60钻石\",\"roleid\":102}");
        ShadowGameUtil.next("onPayResult");
        GameUtil.logout();
        ShadowGameUtil.next("onSwitchAccount");
    }
}
