package com.yucheng.ycbtsdk.Response;

import java.util.HashMap;

/** Stand-in for the bracelet SDK's callback for a request's answer. */
public interface BleDataResponse {
    void onDataResponse(int code, float value, HashMap dataMap);
}
