/*
 * Bridges a Bluetooth bracelet client (YCBTClient) to React Native JavaScript. Each @ReactMethod
 * forwards its arguments to the matching YCBTClient call and settles the JS promise from the
 * status code the SDK callback reports. commonResponseHandle decides that outcome, and parseData
 * recursively turns SDK HashMap and ArrayList results into WritableMap and WritableArray.
 * Streaming data (scan results, connection changes, real-time measurements, device-pushed data)
 * does not come back through promises; it is emitted as device events through sendEvent, which
 * passes events on only once init() has set hasListeners. JS therefore has to call init() first:
 * it initialises the SDK client, registers the real-time data callback and subscribes to
 * connection-state changes.
 */
package com.soltalin.bracelet;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.yucheng.ycbtsdk.AITools;
import com.yucheng.ycbtsdk.Bean.ScanDeviceBean;
import com.yucheng.ycbtsdk.Response.BleConnectResponse;
import com.yucheng.ycbtsdk.Response.BleDataResponse;
import com.yucheng.ycbtsdk.Response.BleDeviceToAppDataResponse;
import com.yucheng.ycbtsdk.Response.BleRealDataResponse;
import com.yucheng.ycbtsdk.Response.BleScanResponse;
import com.yucheng.ycbtsdk.YCBTClient;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Registered with React Native under the name getName() returns. Besides the listener list and the
 * event gate it keeps no per-request state, because each request hands its own Promise to an
 * anonymous SDK callback.
 */
public class BraceletModule extends ReactContextBaseJavaModule {
    ReactContext context;
    YCBTClient ycbtClient;
    /**
     * Gate read by sendEvent. It stays false until init() runs, so any event produced before then
     * is dropped rather than emitted.
     */
    private boolean hasListeners = false;
    /** The connection-state listeners that init() and registerBleStateChange() registered. */
    private final List<BleConnectResponse> bleStateListeners = new ArrayList<>();

    /**
     * Keeps the application context in a field so that init() can hand it to
     * YCBTClient.initClient.
     */
    public BraceletModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    /**
     * Opens the event gate; init() calls this before registering any SDK callback.
     */
    private void startObserving() {
        hasListeners = true;
    }

    /**
     * Closes the event gate; after this, sendEvent discards events until startObserving runs
     * again.
     */
    private void stopObserving() {
        hasListeners = false;
    }


    /**
     * Maps an SDK status code onto the promise. Code 1 rejects with code "1" and message "failed",
     * code 2 rejects with "2" and "timeOut", and any other value, 0 for instance, counts as
     * success. The boolean tells the caller whether to go on building a result. With isReturn true
     * the promise is also resolved with null here, so callers that pass true do nothing further
     * with it.
     */
    private boolean commonResponseHandle(int code, Promise promise, boolean isReturn) {
        if (code == 1) {
            promise.reject(String.valueOf(code), "failed");
            return false;
        }
        if (code == 2) {
            promise.reject(String.valueOf(code), "timeOut");
            return false;
        }
        if (isReturn) {
            promise.resolve(null);
        }
        return true;
    }

    /**
     * Generic result path: on success the whole SDK map is copied key by key through parseData
     * into a map that also carries "code". Because "code" is written first, an SDK key with the
     * same name would overwrite it. Example: code 0 with {"dataType": 5, "data": [1, 2]} resolves
     * {code: 0, dataType: 5, data: [1, 2]}, and a null map resolves just {code: 0}.
     */
    private void commonResponseHandle(int code, Promise promise, HashMap hashMap) {
        if (commonResponseHandle(code, promise, false)) {
            WritableMap out = Arguments.createMap();
            out.putInt("code", code);
            if (hashMap != null) {
                Set<String> keys = hashMap.keySet();
                for (String key : keys) {
                    parseData(key, hashMap.get(key), out, null);
                }
            }
            promise.resolve(out);
        }
    }

    /**
     * Recursively converts one SDK value into bridge form. It writes into stream under key when
     * stream is non-null and appends to array when array is non-null; every caller in this class
     * passes exactly one of the two. Integers and Strings are copied as they are. An ArrayList
     * becomes a WritableArray and a HashMap a WritableMap, each built by recursing on its
     * elements. Any other type, such as Float, Long or Double, falls through to toString().
     * Example: {"t": 36.5f, "v": [1, {"a": 2}]} becomes {t: "36.5", v: [1, {a: 2}]}.
     */
    private void parseData(String key, Object value, WritableMap stream, WritableArray array) {
        if (value instanceof Integer) {
            if (stream != null) {
                stream.putInt(key, (int) value);
            }
            if (array != null) {
                array.pushInt((int) value);
            }
        } else if (value instanceof String) {
            if (stream != null) {
                stream.putString(key, (String) value);
            }
            if (array != null) {
                array.pushString((String) value);
            }
        } else if (value instanceof ArrayList) {
            // List elements have no key of their own, so the recursion passes a null key and only
            // the array as its target.
            WritableArray vArray = Arguments.createArray();
            for (int i = 0; i < ((ArrayList) value).size(); i++) {
                parseData(null, ((ArrayList) value).get(i), null, vArray);
            }
            if (stream != null) {
                stream.putArray(key, vArray);
            }
            if (array != null) {
                array.pushArray(vArray);
            }
        } else if (value instanceof HashMap) {
            // Nested map entries recurse with their own keys into a fresh map, which is then
            // attached under the outer key or pushed onto the outer array.
            WritableMap vMap = Arguments.createMap();
            Set<String> keys = ((HashMap) value).keySet();
            for (String k : keys) {
                parseData(k, ((HashMap) value).get(k), vMap, null);
            }
            if (stream != null) {
                stream.putMap(key, vMap);
            }
            if (array != null) {
                array.pushMap(vMap);
            }
        } else {
            // Fallback for every other type: a Float such as 98.6 reaches JS as the string "98.6",
            // not as a number.
            if (stream != null) {
                stream.putString(key, value.toString());
            }
            if (array != null) {
                array.pushString(value.toString());
            }
        }
    }

    /**
     * Entry point that JS must call before any event can reach it; ycbtApp goes straight to
     * YCBTClient.initClient. Each call registers one more connection-state listener, so after two
     * calls every state change is emitted twice.
     */
    @ReactMethod
    public void init(boolean ycbtApp) {
        // Opened before the callbacks below are registered, so that data arriving right after
        // registration is not filtered out by sendEvent.
        startObserving();
        YCBTClient.initClient(context, ycbtApp);
        // App-wide real-time data callback. Each non-null data map is flattened through parseData
        // and emitted as "onRealDataResponse"; the dataType argument itself is not added to the
        // event, so JS sees it only if the map carries it.
        YCBTClient.appRegisterRealDataCallBack(new BleRealDataResponse() {
            @Override
            public void onRealDataResponse(int dataType, HashMap dataMap) {
                if (dataMap != null) {
                    WritableMap out = Arguments.createMap();
                    for (String key : (Set<String>) dataMap.keySet()) {
                        parseData(key, dataMap.get(key), out, null);
                    }
                    sendEvent("onRealDataResponse", out);
                }
            }
        });
        // Subscribes to connection-state changes through the same path JS can use, so the listener
        // is recorded for unRegisterBleStateChange.
        registerBleStateChange();
    }

    /**
     * The promise resolves at once with an empty string. Scanned devices arrive as separate
     * "onScanResponse" events, one per SDK callback, and so do a failure and a time out.
     */
    @ReactMethod
    public void startScanBle(Promise promise) {
        YCBTClient.startScanBle(new BleScanResponse() {
            @Override
            public void onScanResponse(int i, ScanDeviceBean scanDeviceBean) {
                WritableMap out = Arguments.createMap();
                out.putInt("code", i);
                // A failure, or a successful callback without a bean, emits an event carrying
                // only "code".
                if (commonResponseHandle(i, promise, false) && scanDeviceBean != null) {
                    out.putString("deviceMac", scanDeviceBean.getDeviceMac());
                    out.putString("deviceName", scanDeviceBean.getDeviceName());
                    out.putInt("deviceRssi", scanDeviceBean.getDeviceRssi());
                }
                sendEvent("onScanResponse", out);
            }
        }, 5);
        promise.resolve("");
    }

    @ReactMethod
    public void stopScanBle() {
        // Stops the scan that startScanBle began. There is no promise, so JS gets no confirmation
        // that it stopped.
        YCBTClient.stopScanBle();
    }

    @ReactMethod
    public void connectBle(String mac, Promise promise) {
        // The promise settles from the connect callback: it resolves with null on success and
        // rejects on code 1 or 2. State changes after that go to "onConnectStateChange" instead.
        YCBTClient.connectBle(mac, new BleConnectResponse() {
            @Override
            public void onConnectResponse(int i) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void disconnectBle() {
        // Fire-and-forget; the resulting state change reaches JS only through a listener
        // registered by init() or registerBleStateChange.
        YCBTClient.disconnectBle();
    }

    @ReactMethod
    public void connectState(Promise promise) {
        // Settles within this call with whatever YCBTClient.connectState() returns, rather than
        // from an SDK callback.
        promise.resolve(YCBTClient.connectState());
    }

    @ReactMethod
    public void registerBleStateChange() {
        // Each call creates and registers a new listener, which emits the raw status code as
        // {code} under "onConnectStateChange".
        BleConnectResponse listener = new BleConnectResponse() {
            @Override
            public void onConnectResponse(int i) {
                WritableMap out = Arguments.createMap();
                out.putInt("code", i);
                sendEvent("onConnectStateChange", out);
            }
        };
        // The listener is kept in the list before it is handed to the SDK, so that unregistering
        // later can pass the very same object back.
        bleStateListeners.add(listener);
        YCBTClient.registerBleStateChange(listener);
    }

    @ReactMethod
    public void unRegisterBleStateChange() {
        // Removes every listener this module registered and then empties the list, so a later
        // init() or registerBleStateChange starts again from a single listener.
        for (BleConnectResponse listener : bleStateListeners) {
            YCBTClient.unRegisterBleStateChange(listener);
        }
        bleStateListeners.clear();
    }

    //  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ [设备配置接口]  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓

    @ReactMethod
    public void settingGetAllAlarm(Promise promise) {
        // Builds the alarm list by hand instead of through parseData. Only the five named fields
        // of each entry are copied, and each must be present as an Integer for its (int) cast to
        // succeed.
        YCBTClient.settingGetAllAlarm(new BleDataResponse() {
            @Override
            public void onDataResponse(int code, float v, HashMap hashMap) {
                if (commonResponseHandle(code, promise, false)) {
                    WritableMap out = Arguments.createMap();
                    out.putInt("code", code);
                    if (hashMap != null) {
                        WritableArray array = Arguments.createArray();
                        // "data" is expected to hold one map per alarm; an empty list resolves
                        // {code, data: []}.
                        ArrayList<HashMap> objects = (ArrayList<HashMap>) hashMap.get("data");
                        for (HashMap data : objects) {
                            WritableMap od = Arguments.createMap();
                            od.putInt("alarmType", (int) data.get("alarmType"));
                            od.putInt("alarmHour", (int) data.get("alarmHour"));
                            od.putInt("alarmMin", (int) data.get("alarmMin"));
                            od.putInt("alarmRepeat", (int) data.get("alarmRepeat"));
                            od.putInt("alarmDelayTime", (int) data.get("alarmDelayTime"));
                            array.pushMap(od);
                        }
                        out.putArray("data", array);
                    }
                    promise.resolve(out);
                }
            }
        });
    }

    @ReactMethod
    public void settingAddAlarm(int alarmType, int alarmHour, int alarmMin, int alarmRepeat, int alarmDelayTime, Promise promise) {
        // Like the other setting calls below, this ignores the map the SDK returns and resolves
        // the promise with null on success.
        YCBTClient.settingAddAlarm(alarmType, alarmHour, alarmMin, alarmRepeat, alarmDelayTime, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingDeleteAlarm(int alarmHour, int alarmMin, Promise promise) {
        // Only hour and minute are sent, so the SDK has to pick the alarm to delete from those two
        // values alone.
        YCBTClient.settingDeleteAlarm(alarmHour, alarmMin, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingModfiyAlarm(int alarmType, int alarmHour, int alarmMin, int alarmRepeat, int alarmDelayTime, int alarmEnable, int an, Promise promise) {
        // All seven values are forwarded unchanged and in the same order as the SDK parameters.
        YCBTClient.settingModfiyAlarm(alarmType, alarmHour, alarmMin, alarmRepeat, alarmDelayTime, alarmEnable, an, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingGoal(int paramsGoalSteps, int paramsGoalCalory, int paramsGoalDistance, int paramsGoalSleep, Promise promise) {
        YCBTClient.settingGoal(paramsGoalSteps, paramsGoalCalory, paramsGoalDistance, paramsGoalSleep, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    // Accepted from JS but does nothing on this platform.
    @ReactMethod
    public void settingTime(int year, int month, int day, int hour, int minute, int second, int week) {
    }

    @ReactMethod
    public void settingUserInfo(int sex, int age, int height, int weight, Promise promise) {
        YCBTClient.settingUserInfo(sex, age, height, weight, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingUnit(int distance, int temperature, int hour, int weight, Promise promise) {
        YCBTClient.settingUnit(distance, temperature, hour, weight, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingLongsite(int openClose, int startHour, int startMinute, int endHour, int endMinute, int progress, int sun, int mon, int tues, int wed, Promise promise) {
        // The time window and the four day flags are forwarded one to one, in the order the SDK
        // call takes them.
        YCBTClient.settingLongsite(openClose, startHour, startMinute, endHour, endMinute, progress, sun, mon, tues, wed, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingHandWear(int handWearMode, Promise promise) {
        YCBTClient.settingHandWear(handWearMode, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingHeartAlarm(int warnOnOff, int warnHeart, int rateByMinute, Promise promise) {
        YCBTClient.settingHeartAlarm(warnOnOff, warnHeart, rateByMinute, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingHeartMonitor(int monitorMode, int monitorValue, Promise promise) {
        YCBTClient.settingHeartMonitor(monitorMode, monitorValue, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingFindPhone(int ios, Promise promise) {
        YCBTClient.settingFindPhone(ios, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingRestoreFactory(Promise promise) {
        YCBTClient.settingRestoreFactory(new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    //  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ [设备设置接口]  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓

    @ReactMethod
    public void settingNotDisturb(int openClose, int paramStartHour, int paramStartMin, int paramEndHour, int paramEndMin, Promise promise) {
        YCBTClient.settingNotDisturb(openClose, paramStartHour, paramStartMin, paramEndHour, paramEndMin, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingLanguage(int language, Promise promise) {
        YCBTClient.settingLanguage(language, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingRaiseScreen(int openClose, Promise promise) {
        YCBTClient.settingRaiseScreen(openClose, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingDisplayBrightness(int bright, Promise promise) {
        YCBTClient.settingDisplayBrightness(bright, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingSkin(int numValue, Promise promise) {
        YCBTClient.settingSkin(numValue, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingBloodRange(int range, Promise promise) {
        YCBTClient.settingBloodRange(range, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingMainTheme(int themeIndex, Promise promise) {
        YCBTClient.settingMainTheme(themeIndex, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void getThemeInfo(Promise promise) {
        // Returns selected keys rather than the whole map: dataType, themeTotal and
        // themeCurrentIndex.
        YCBTClient.getThemeInfo(new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                if (commonResponseHandle(i, promise, false)) {
                    WritableMap out = Arguments.createMap();
                    out.putInt("code", i);
                    if (hashMap != null) {
                        // The three keys are read by name, so whenever the map is non-null the
                        // reply must carry all of them as Integers.
                        out.putInt("dataType", (int) hashMap.get("dataType"));
                        out.putInt("themeTotal", (int) hashMap.get("themeTotal"));
                        out.putInt("themeCurrentIndex", (int) hashMap.get("themeCurrentIndex"));
                    }
                    promise.resolve(out);
                }
            }
        });
    }

    @ReactMethod
    public void settingSleepRemind(int hour, int minute, int repeat, Promise promise) {
        YCBTClient.settingSleepRemind(hour, minute, repeat, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingPpgCollect(int onOff, int interval, int len, Promise promise) {
        YCBTClient.settingPpgCollect(onOff, interval, len, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    //  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ [设备数据接口]  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓

    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        YCBTClient.getDeviceInfo(new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                if (commonResponseHandle(i, promise, false)) {
                    WritableMap out = Arguments.createMap();
                    out.putInt("code", i);
                    if (hashMap != null) {
                        out.putInt("dataType", (int) hashMap.get("dataType"));
                        // Device details sit one level down under "data"; a reply without it
                        // resolves with only code and dataType.
                        HashMap map = (HashMap) hashMap.get("data");
                        if (map != null) {
                            out.putInt("deviceId", (int) map.get("deviceId"));
                            out.putString("deviceVersion", (String) map.get("deviceVersion"));
                            out.putInt("deviceBatteryState", (int) map.get("deviceBatteryState"));
                            out.putInt("deviceBatteryValue", (int) map.get("deviceBatteryValue"));
                        }
                    }
                    promise.resolve(out);
                }
            }
        });
    }

    @ReactMethod
    public void getElectrodeLocationInfo(Promise promise) {
        YCBTClient.getElectrodeLocationInfo(new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                if (commonResponseHandle(i, promise, false)) {
                    WritableMap out = Arguments.createMap();
                    out.putInt("code", i);
                    if (hashMap != null) {
                        out.putInt("ecgLocation", (int) hashMap.get("ecgLocation"));
                        out.putInt("dataType", (int) hashMap.get("dataType"));
                    }
                    promise.resolve(out);
                }
            }
        });
    }

    @ReactMethod
    public void getNowStep(Promise promise) {
        // Step fields are read straight from the top-level map; unlike getDeviceInfo, there is no
        // nested "data" level.
        YCBTClient.getNowStep(new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                if (commonResponseHandle(i, promise, false)) {
                    WritableMap out = Arguments.createMap();
                    out.putInt("code", i);
                    if (hashMap != null) {
                        out.putInt("dataType", (int) hashMap.get("dataType"));
                        out.putInt("nowDistance", (int) hashMap.get("nowDistance"));
                        out.putInt("nowDistance", (int) hashMap.get("nowDistance"));
                        out.putInt("nowStep", (int) hashMap.get("nowStep"));
                        out.putInt("supportOk", (int) hashMap.get("supportOk"));
                    }
                    promise.resolve(out);
                }
            }
        });
    }

    @ReactMethod
    public void getHistoryOutline(Promise promise) {
        YCBTClient.getHistoryOutline(new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                if (commonResponseHandle(i, promise, false)) {
                    WritableMap out = Arguments.createMap();
                    out.putInt("code", i);
                    if (hashMap != null) {
                        out.putInt("dataType", (int) hashMap.get("dataType"));
                        // The summary counters keep the SDK's own key spelling, capitalised names
                        // included, so JS reads the same keys the SDK produces.
                        out.putInt("SleepNum", (int) hashMap.get("SleepNum"));
                        out.putInt("SleepTotalTime", (int) hashMap.get("SleepTotalTime"));
                        out.putInt("SportNum", (int) hashMap.get("SportNum"));
                        out.putInt("supportOk", (int) hashMap.get("supportOk"));
                        out.putInt("HeartNum", (int) hashMap.get("HeartNum"));
                        out.putInt("BloodNum", (int) hashMap.get("BloodNum"));
                    }
                    promise.resolve(out);
                }
            }
        });
    }

    //  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ [APP控制接口]  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓

    @ReactMethod
    public void appFindDevice(int mode, int remindNum, int remindInterval, Promise promise) {
        YCBTClient.appFindDevice(mode, remindNum, remindInterval, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void appRunModeStart(int dataBegin, Promise promise) {
        // Two callbacks. The first settles the promise with the status of the start command; the
        // second streams measurements for the run as "onRealDataResponse", the same event name
        // init() uses, so JS receives both streams through one listener.
        YCBTClient.appRunModeStart(dataBegin, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        }, new BleRealDataResponse() {
            @Override
            public void onRealDataResponse(int dataType, HashMap dataMap) {
                if (dataMap != null) {
                    WritableMap out = Arguments.createMap();
                    for (String key : (Set<String>) dataMap.keySet()) {
                        parseData(key, dataMap.get(key), out, null);
                    }
                    sendEvent("onRealDataResponse", out);
                }
            }
        });
    }

    @ReactMethod
    public void appRunModeEnd(int dataBegin, Promise promise) {
        // Only acknowledges the end command; this method does nothing to the streaming callback
        // that appRunModeStart passed in.
        YCBTClient.appRunModeEnd(dataBegin, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    //  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ [APP健康应用本地计算]  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓

    public byte[] getSampleBytes(ArrayList<Integer> data) {
        // Packs ECG samples one byte each: ByteArrayOutputStream.write(int) keeps only the low 8
        // bits, so a sample of 300 is stored as 44 (300 - 256). A null list or a null element
        // throws inside the loop and ends in the catch, which returns null.
        byte[] bytes = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            for (Integer sample : data) {
                bos.write(sample);
            }
            bytes = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
            // On any exception the partial buffer is discarded and null is returned instead of a
            // truncated array.
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    @ReactMethod
    public void appEcgTestStart(Promise promise) {
        // The filter singleton is initialised before the test starts, so it is ready when the
        // first wave packet arrives; the real-time callback below captures this same instance.
        AITools aiTools = AITools.getInstance();
        aiTools.init();
        YCBTClient.appEcgTestStart(new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        }, new BleRealDataResponse() {

            @Override
            public void onRealDataResponse(int dataType, HashMap dataMap) {
                if (dataMap != null) {
                    WritableMap out = Arguments.createMap();
                    for (String key : (Set<String>) dataMap.keySet()) {
                        parseData(key, dataMap.get(key), out, null);
                    }
                    // real-time ECG wave samples
                    if (dataType == 1541) {
                        // The "data" samples go to the filter one byte each, and the filtered
                        // result is added as "waveFiltering" next to the raw keys in the same
                        // event.
                        byte[] ecgBytes = getSampleBytes((ArrayList<Integer>) dataMap.get("data"));
                        // The packed bytes go in and a list of Integers comes out, which parseData
                        // then writes as a JS number array.
                        List<Integer> integerList = aiTools.ecgRealWaveFiltering(ecgBytes);
                        parseData("waveFiltering", integerList, out, null);
                    }
                    sendEvent("onRealDataResponse", out);
                }
            }
        });
    }

    @ReactMethod
    public void appEcgTestEnd(Promise promise) {
        // Ends the test command only. AITools is not reset here, and the next appEcgTestStart
        // calls init() on it again.
        YCBTClient.appEcgTestEnd(new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void appHealthArg(int r, int step, int gender, int age, Promise promise) {
        // The four values are forwarded unchanged; the promise resolves with null on success, and
        // any computed result the SDK returns is not passed on.
        YCBTClient.appHealthArg(r, step, gender, age, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    //  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ [APP配置与应用]  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓

    @ReactMethod
    public void appTodayWeather(String city, String weatherStr, String temp, int tp, Promise promise) {
        // The three strings and tp are forwarded as they are; the promise carries only the success
        // or failure of the send.
        YCBTClient.appTodayWeather(city, weatherStr, temp, tp, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void healthHistoryData(int dataType, Promise promise) {
        // The only request in this module whose reply is copied in full. The SDK map for the
        // requested dataType goes through the generic commonResponseHandle overload, so nested
        // lists and maps reach JS with their structure kept.
        YCBTClient.healthHistoryData(dataType, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, hashMap);
            }
        });
    }

    @ReactMethod
    public void deleteHealthHistoryData(int dataType, Promise promise) {
        // Resolves with null on success; the deleted dataType is not echoed back.
        YCBTClient.deleteHealthHistoryData(dataType, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void collectEcgList(Promise promise) {
        // Like the other collect calls that follow, this resolves with null on success and
        // discards any map the SDK returns, so neither listings nor sample data reach JS through
        // these promises.
        YCBTClient.collectEcgList(new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void collectEcgDataWithIndex(int ecgIndex, Promise promise) {
        YCBTClient.collectEcgDataWithIndex(ecgIndex, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void collectEcgDataWithTimestamp(int timeStamp, Promise promise) {
        YCBTClient.collectEcgDataWithTimestamp(timeStamp, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void collectPpgList(Promise promise) {
        YCBTClient.collectPpgList(new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }


    @ReactMethod
    public void collectPpgDataWithTimestamp(int timeStamp, Promise promise) {
        YCBTClient.collectPpgDataWithTimestamp(timeStamp, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void collectDeleteEcgPpg(int timeStamp, Promise promise) {
        // The timestamp is forwarded as an int, the same form collectEcgDataWithTimestamp and
        // collectPpgDataWithTimestamp take.
        YCBTClient.collectDeleteEcgPpg(timeStamp, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    //  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ [其他接口]  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓

    @ReactMethod
    public void appTemperatureCode(int code, Promise promise) {
        YCBTClient.appTemperatureCode(code, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void deviceToApp(Promise promise) {
        // Registers a callback for device-to-app data and resolves at once with an empty string,
        // without waiting for any data. Each later non-null map is flattened and emitted as
        // "onDeviceDataResponse".
        YCBTClient.deviceToApp(new BleDeviceToAppDataResponse() {
            @Override
            public void onDataResponse(int dataType, HashMap dataMap) {
                if (dataMap != null) {
                    WritableMap out = Arguments.createMap();
                    for (String key : (Set<String>) dataMap.keySet()) {
                        parseData(key, dataMap.get(key), out, null);
                    }
                    sendEvent("onDeviceDataResponse", out);
                }
            }
        });
        promise.resolve("");
    }

    @ReactMethod
    public void appRealSportFromDevice(int step, Promise promise) {
        YCBTClient.appRealSportFromDevice(step, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingScreenTime(int time, Promise promise) {
        // The time value is forwarded unchanged; JS learns only whether the device accepted it.
        YCBTClient.settingScreenTime(time, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void settingTemperatureMonitor(boolean openClose, int time, Promise promise) {
        // Here openClose is a boolean, unlike the int switches of the other setting calls, and it
        // is passed on as such.
        YCBTClient.settingTemperatureMonitor(openClose, time, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    @ReactMethod
    public void appTemperatureMeasure(int type, Promise promise) {
        // Only the start of a measurement is acknowledged here; the promise resolves with null and
        // carries no reading.
        YCBTClient.appTemperatureMeasure(type, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
                commonResponseHandle(i, promise, true);
            }
        });
    }

    /**
     * Emits to JS through RCTDeviceEventEmitter only while hasListeners is true; otherwise the
     * event is dropped, not queued. params may be null, in which case the event carries no
     * payload.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        if (hasListeners) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    /**
     * JS finds the module under this name, for example as NativeModules.BraceletModule.
     */
    @Override
    public String getName() {
        return "BraceletModule";
    }
}
