package com.yucheng.ycbtsdk.Response;

import java.util.HashMap;

/** Stand-in for the bracelet SDK's callback for data the bracelet sends on its own. */
public interface BleDeviceToAppDataResponse {
    void onDataResponse(int dataType, HashMap dataMap);
}
