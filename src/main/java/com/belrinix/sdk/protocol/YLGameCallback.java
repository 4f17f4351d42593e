package com.belrinix.sdk.protocol;

/**
 * Receives the platform's user once the platform login succeeds.
 */
public interface YLGameCallback {
    void platFormLoginCallback(String userId, String account, String sign);
}
