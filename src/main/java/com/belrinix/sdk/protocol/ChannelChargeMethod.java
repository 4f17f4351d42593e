package com.belrinix.sdk.protocol;

/**
 * Starts the channel's payment for an order that the platform has placed.
 */
public interface ChannelChargeMethod {
    void doChannelCharge(String orderId);
}
