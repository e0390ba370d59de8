package com.yucheng.ycbtsdk.Response;

/** Stand-in for the bracelet SDK's callback for a connection attempt or a change of connection state. */
public interface BleConnectResponse {
    void onConnectResponse(int code);
}
