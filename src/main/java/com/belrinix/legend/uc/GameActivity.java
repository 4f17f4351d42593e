package com.belrinix.legend.uc;

import android.app.Activity;
import android.os.Bundle;

import com.belrinix.uc.YLGameSDK;
import com.dalrorio.game.util.GameUtil;

/**
 * The game's Activity: hands itself to GameUtil and starts the SDKs; the native game does the rest through GameUtil.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameUtil.init(this);
        GameUtil.SDKInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YLGameSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YLGameSDK.getInstance().onPause();
    }
}
