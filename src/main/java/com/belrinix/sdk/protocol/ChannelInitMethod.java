package com.belrinix.sdk.protocol;

/**
 * Initialises the channel's SDK; BaseActivity.init calls it once the game's values are kept.
 */
public interface ChannelInitMethod {
    void doChannelInit();
}
