/*
 * Each code travels as the Message's what field, obtained from the handler, with any values in its
 * Bundle. The game reads them on the Handler's own thread, not on the sender's.
 */
package com.belrinix.sdk.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Sends the SDK's result codes to the game's Handler.
 */
public class YLMessage {
    /**
     * BaseActivity.post sends this for any failed or unreadable request, whatever the job was.
     */
    public static final int CONNECT_TIMEOUT = -2;
    public static final int UPDATE = 1100;
    public static final int LOGIN_SUCCESS = 1200;
    public static final int LOGIN_FAIL = 1211;
    public static final int LOGIN_OUT = 1213;
    public static final int PAY_SUCCESS = 1700;
    public static final int PAY_FAIL = 1701;
    public static final int ORDER_FAIL = 1702;
    public static final int ACTIVATE_SUCCESS = 4000;
    public static final int ACTIVATE_FAIL = 4001;

    /**
     * @param data the Bundle the game reads with msg.getData(), or null
     */
    public static void sendMessage(Handler handler, int code, Bundle data) {
        // obtainMessage sets what to code and targets this handler.
        Message msg = handler.obtainMessage(code);
        if (data != null) {
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }

    /**
     * Sign-out carries no data.
     */
    public static void sendLoginOutMessage(Handler handler) {
        sendMessage(handler, LOGIN_OUT, null);
    }
}
