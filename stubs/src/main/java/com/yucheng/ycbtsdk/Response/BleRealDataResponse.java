package com.yucheng.ycbtsdk.Response;

import java.util.HashMap;

/** Stand-in for the bracelet SDK's callback for real-time data. */
public interface BleRealDataResponse {
    void onRealDataResponse(int dataType, HashMap dataMap);
}
