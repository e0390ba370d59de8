package com.yucheng.ycbtsdk;

import android.content.Context;

import com.yucheng.ycbtsdk.Bean.ScanDeviceBean;
import com.yucheng.ycbtsdk.Response.BleConnectResponse;
import com.yucheng.ycbtsdk.Response.BleDataResponse;
import com.yucheng.ycbtsdk.Response.BleDeviceToAppDataResponse;
import com.yucheng.ycbtsdk.Response.BleRealDataResponse;
import com.yucheng.ycbtsdk.Response.BleScanResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the bracelet maker's SDK client, which no reachable registry serves: instead of
 * driving a bracelet over Bluetooth LE it simulates one bracelet in range. Result codes: 0 done,
 * 1 failed (nothing connected, or no alarm at that time), 2 time out (no bracelet at that MAC).
 * Every callback runs on the caller's thread before the call returns.
 */
public class YCBTClient {
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 1;
    /** The dataType of each answer and packet; the first three are also the history's types. */
    private static final int SPORT = 1, HEART = 2, TEMPERATURE = 3, DEVICE_INFO = 512, THEME_INFO = 513,
            ELECTRODE_LOCATION = 514, NOW_STEP = 515, HISTORY_OUTLINE = 516, ECG_WAVE = 1541;

    // The bracelet in range.
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    private static final String NAME = "Bracelet";
    private static final String VERSION = "1.0.0";
    private static final int RSSI = -60, DEVICE_ID = 1001, BATTERY_STATE = 0, BATTERY_VALUE = 80, THEME_TOTAL = 3;
    private static final int DEFAULT_HEIGHT = 170;
    private static final int ECG_PERIOD = 8, ECG_RATE = 10; // samples a beat, samples a second
    private static final float BODY_TEMPERATURE = 36.5f;

    private static Context context;
    private static BleRealDataResponse realDataResponse;
    private static final ArrayList<BleConnectResponse> stateListeners = new ArrayList<>();
    private static BleDeviceToAppDataResponse deviceToAppResponse;
    private static boolean connected;
    private static final HashMap<String, Object[]> settings = new HashMap<>();
    private static final ArrayList<HashMap<String, Object>> alarms = new ArrayList<>();
    private static final HashMap<Integer, ArrayList<HashMap<String, Object>>> history = new HashMap<>();
    private static int steps, runStartSteps;

    public static void initClient(Context context, boolean ycbtApp) {
        YCBTClient.context = context;
    }

    public static void appRegisterRealDataCallBack(BleRealDataResponse response) {
        realDataResponse = response;
    }

    public static void registerBleStateChange(BleConnectResponse response) {
        stateListeners.add(response);
    }

    public static void unRegisterBleStateChange(BleConnectResponse response) {
        stateListeners.remove(response);
    }

    public static void startScanBle(BleScanResponse response, int seconds) {
        response.onScanResponse(0, new ScanDeviceBean(MAC, NAME, RSSI));
    }

    public static void stopScanBle() {
        // The scan has already reported the one bracelet in range.
    }

    public static void connectBle(String mac, BleConnectResponse response) {
        if (!MAC.equals(mac)) {
            response.onConnectResponse(2);
            return;
        }
        response.onConnectResponse(0);
        setConnected(true);
    }

    public static void disconnectBle() {
        setConnected(false);
    }

    public static int connectState() {
        return connected ? STATE_CONNECTED : STATE_DISCONNECTED;
    }

    private static void setConnected(boolean now) {
        connected = now;
        for (BleConnectResponse listener : stateListeners) {
            listener.onConnectResponse(connectState());
        }
    }

    /** Answers 1 while nothing is connected. */
    private static boolean connected(BleDataResponse response) {
        if (!connected) {
            response.onDataResponse(1, 0, null);
        }
        return connected;
    }

    /** Answers 0 with the map, or 1 while nothing is connected. */
    private static void reply(BleDataResponse response, HashMap<String, Object> map) {
        if (connected(response)) {
            response.onDataResponse(0, 0, map);
        }
    }

    private static void store(BleDataResponse response, String name, Object... values) {
        if (connected) {
            settings.put(name, values);
        }
        reply(response, null);
    }

    private static int setting(String name, int index, int fallback) {
        Object[] values = settings.get(name);
        return values == null ? fallback : (int) values[index];
    }

    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static ArrayList<HashMap<String, Object>> records(int dataType) {
        return history.computeIfAbsent(dataType, type -> new ArrayList<>());
    }

    /** The metres that the steps cover, a stride being 0.415 of the height set in settingUserInfo. */
    private static int distance(int stepCount) {
        return stepCount * setting("userInfo", 2, DEFAULT_HEIGHT) * 415 / 100000;
    }

    private static HashMap<String, Object> sport(int stepCount) {
        return map("sportStep", stepCount, "sportDistance", distance(stepCount));
    }

    //  Settings

    public static void settingGetAllAlarm(BleDataResponse response) {
        reply(response, map("data", new ArrayList<>(alarms)));
    }

    public static void settingAddAlarm(int type, int hour, int minute, int repeat, int delayTime, BleDataResponse response) {
        if (connected) {
            alarms.add(map("alarmType", type, "alarmHour", hour, "alarmMin", minute, "alarmRepeat", repeat, "alarmDelayTime", delayTime));
        }
        reply(response, null);
    }

    public static void settingDeleteAlarm(int hour, int minute, BleDataResponse response) {
        HashMap<String, Object> alarm = alarmAt(hour, minute, response);
        if (alarm != null) {
            alarms.remove(alarm);
            reply(response, null);
        }
    }

    public static void settingModfiyAlarm(int type, int hour, int minute, int repeat, int delayTime, int enable, int an, BleDataResponse response) {
        HashMap<String, Object> alarm = alarmAt(hour, minute, response);
        if (alarm != null) {
            alarm.putAll(map("alarmType", type, "alarmRepeat", repeat, "alarmDelayTime", delayTime));
            reply(response, null);
        }
    }

    /** The alarm at hour:minute, or null once code 1 is answered: none is there, or nothing is connected. */
    private static HashMap<String, Object> alarmAt(int hour, int minute, BleDataResponse response) {
        if (connected(response)) {
            for (HashMap<String, Object> alarm : alarms) {
                if (alarm.get("alarmHour").equals(hour) && alarm.get("alarmMin").equals(minute)) {
                    return alarm;
                }
            }
            response.onDataResponse(1, 0, null);
        }
        return null;
    }

    public static void settingGoal(int steps, int calory, int distance, int sleep, BleDataResponse response) {
        store(response, "goal", steps, calory, distance, sleep);
    }

    public static void settingUserInfo(int sex, int age, int height, int weight, BleDataResponse response) {
        store(response, "userInfo", sex, age, height, weight);
    }

    public static void settingUnit(int distance, int temperature, int hour, int weight, BleDataResponse response) {
        store(response, "unit", distance, temperature, hour, weight);
    }

    public static void settingLongsite(int openClose, int startHour, int startMinute, int endHour, int endMinute, int progress, int sun, int mon, int tues, int wed, BleDataResponse response) {
        store(response, "longsite", openClose, startHour, startMinute, endHour, endMinute, progress, sun, mon, tues, wed);
    }

    public static void settingHandWear(int handWearMode, BleDataResponse response) {
        store(response, "handWear", handWearMode);
    }

    public static void settingHeartAlarm(int onOff, int heart, int rateByMinute, BleDataResponse response) {
        store(response, "heartAlarm", onOff, heart, rateByMinute);
    }

    public static void settingHeartMonitor(int mode, int value, BleDataResponse response) {
        store(response, "heartMonitor", mode, value);
    }

    public static void settingFindPhone(int onOff, BleDataResponse response) {
        store(response, "findPhone", onOff);
    }

    public static void settingRestoreFactory(BleDataResponse response) {
        if (connected) {
            settings.clear();
            alarms.clear();
            history.clear();
            steps = 0;
            runStartSteps = 0;
        }
        reply(response, null);
    }

    public static void settingNotDisturb(int openClose, int startHour, int startMin, int endHour, int endMin, BleDataResponse response) {
        store(response, "notDisturb", openClose, startHour, startMin, endHour, endMin);
    }

    public static void settingLanguage(int language, BleDataResponse response) {
        store(response, "language", language);
    }

    public static void settingRaiseScreen(int openClose, BleDataResponse response) {
        store(response, "raiseScreen", openClose);
    }

    public static void settingDisplayBrightness(int bright, BleDataResponse response) {
        store(response, "displayBrightness", bright);
    }

    public static void settingSkin(int value, BleDataResponse response) {
        store(response, "skin", value);
    }

    public static void settingBloodRange(int range, BleDataResponse response) {
        store(response, "bloodRange", range);
    }

    public static void settingMainTheme(int themeIndex, BleDataResponse response) {
        store(response, "mainTheme", themeIndex);
    }

    public static void settingSleepRemind(int hour, int minute, int repeat, BleDataResponse response) {
        store(response, "sleepRemind", hour, minute, repeat);
    }

    public static void settingPpgCollect(int onOff, int interval, int length, BleDataResponse response) {
        store(response, "ppgCollect", onOff, interval, length);
    }

    public static void settingScreenTime(int time, BleDataResponse response) {
        store(response, "screenTime", time);
    }

    public static void settingTemperatureMonitor(boolean openClose, int time, BleDataResponse response) {
        store(response, "temperatureMonitor", openClose, time);
    }

    //  Device data

    public static void getThemeInfo(BleDataResponse response) {
        reply(response, map("dataType", THEME_INFO, "themeTotal", THEME_TOTAL, "themeCurrentIndex", setting("mainTheme", 0, 0)));
    }

    public static void getDeviceInfo(BleDataResponse response) {
        reply(response, map("dataType", DEVICE_INFO, "data", map("deviceId", DEVICE_ID, "deviceVersion", VERSION,
                "deviceBatteryState", BATTERY_STATE, "deviceBatteryValue", BATTERY_VALUE)));
    }

    public static void getElectrodeLocationInfo(BleDataResponse response) {
        reply(response, map("dataType", ELECTRODE_LOCATION, "ecgLocation", setting("handWear", 0, 0)));
    }

    public static void getNowStep(BleDataResponse response) {
        reply(response, map("dataType", NOW_STEP, "nowStep", steps, "nowDistance", distance(steps), "supportOk", 1));
    }

    public static void getHistoryOutline(BleDataResponse response) {
        // This bracelet measures neither sleep nor blood pressure.
        reply(response, map("dataType", HISTORY_OUTLINE, "supportOk", 1, "SportNum", records(SPORT).size(),
                "HeartNum", records(HEART).size(), "BloodNum", 0, "SleepNum", 0, "SleepTotalTime", 0));
    }

    public static void healthHistoryData(int dataType, BleDataResponse response) {
        reply(response, map("dataType", dataType, "data", new ArrayList<>(records(dataType))));
    }

    public static void deleteHealthHistoryData(int dataType, BleDataResponse response) {
        if (connected) {
            history.remove(dataType);
        }
        reply(response, null);
    }

    //  App control

    public static void appRealSportFromDevice(int step, BleDataResponse response) {
        if (connected) {
            steps += step;
        }
        reply(response, null);
        if (connected && realDataResponse != null) {
            realDataResponse.onRealDataResponse(SPORT, sport(steps));
        }
    }

    public static void appRunModeStart(int dataBegin, BleDataResponse response, BleRealDataResponse realResponse) {
        reply(response, null);
        if (connected) {
            runStartSteps = steps;
            realResponse.onRealDataResponse(SPORT, sport(steps));
        }
    }

    public static void appRunModeEnd(int dataBegin, BleDataResponse response) {
        if (connected) {
            records(SPORT).add(sport(steps - runStartSteps));
        }
        reply(response, null);
    }

    public static void appEcgTestStart(BleDataResponse response, BleRealDataResponse realResponse) {
        reply(response, null);
        if (connected) {
            ArrayList<Integer> wave = new ArrayList<>();
            for (int i = 0; i < 2 * ECG_PERIOD; i++) {
                wave.add((int) Math.round(100 * Math.sin(2 * Math.PI * i / ECG_PERIOD)));
            }
            realResponse.onRealDataResponse(ECG_WAVE, map("data", wave));
        }
    }

    public static void appEcgTestEnd(BleDataResponse response) {
        if (connected) {
            records(HEART).add(map("heartValue", 60 * ECG_RATE / ECG_PERIOD));
        }
        reply(response, null);
    }

    public static void deviceToApp(BleDeviceToAppDataResponse response) {
        deviceToAppResponse = response;
    }

    public static void appTemperatureMeasure(int type, BleDataResponse response) {
        HashMap<String, Object> reading = map("temperature", BODY_TEMPERATURE);
        if (connected) {
            records(TEMPERATURE).add(reading);
        }
        reply(response, null);
        if (connected && deviceToAppResponse != null) {
            deviceToAppResponse.onDataResponse(TEMPERATURE, reading);
        }
    }

    public static void appFindDevice(int mode, int remindNum, int remindInterval, BleDataResponse response) {
        reply(response, null);
    }

    public static void appHealthArg(int r, int step, int gender, int age, BleDataResponse response) {
        reply(response, null);
    }

    public static void appTodayWeather(String city, String weather, String temperature, int type, BleDataResponse response) {
        reply(response, null);
    }

    public static void appTemperatureCode(int code, BleDataResponse response) {
        reply(response, null);
    }

    //  ECG and PPG records

    public static void collectEcgList(BleDataResponse response) {
        reply(response, null);
    }

    public static void collectEcgDataWithIndex(int index, BleDataResponse response) {
        reply(response, null);
    }

    public static void collectEcgDataWithTimestamp(int timeStamp, BleDataResponse response) {
        reply(response, null);
    }

    public static void collectPpgList(BleDataResponse response) {
        reply(response, null);
    }

    public static void collectPpgDataWithTimestamp(int timeStamp, BleDataResponse response) {
        reply(response, null);
    }

    public static void collectDeleteEcgPpg(int timeStamp, BleDataResponse response) {
        reply(response, null);
    }
}
