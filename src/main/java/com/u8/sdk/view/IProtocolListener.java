package com.u8.sdk.view;

/**
 * Told when the player agrees in U8ProtocolDialog.
 */
public interface IProtocolListener {
    void onAgreed();
}
