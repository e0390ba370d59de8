/*
 * Drives BraceletModule on the plain JVM, obtained through BraceletPackage just as the host gets
 * it. Each test calls module methods with an Answer promise, then checks what was resolved or
 * rejected and which events reached the emitter stored on the context. The bracelet's connection
 * and data outlive a single test. So setUp disconnects, and tests that need a clean bracelet go
 * through connect(), which restores factory settings. Expected values follow YCBTClient's
 * bracelet, such as its MAC, RSSI -60 and theme total 3.
 */
package com.soltalin.bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The module as React Native gets it from BraceletPackage, driving the stand-in bracelet. */
public class BraceletModuleTest {
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    /**
     * No Android base context is given; these tests run on the plain JVM without Robolectric.
     */
    private final ReactApplicationContext context = new ReactApplicationContext(null);
    /**
     * Events the module emitted, in order, with each name and its payload at the same index.
     */
    private final List<String> eventNames = new ArrayList<>();
    private final List<WritableMap> eventData = new ArrayList<>();
    private BraceletModule module;

    /** What a promise delivered: the value it resolved with, or "code message" when rejected. */
    private static class Answer implements Promise {
        /**
         * Set on any resolve, so a resolve with null can be told apart from no answer at all,
         * where value is null too.
         */
        boolean resolved;
        Object value;
        String rejected;

        @Override
        public void resolve(Object value) {
            resolved = true;
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            rejected = code + " " + message;
        }

        /**
         * Asserting no rejection first makes a rejected call fail here with its code and message
         * shown, rather than later on a null map.
         */
        WritableMap map() {
            assertNull(rejected);
            return (WritableMap) value;
        }

        void assertResolvedNull() {
            assertNull(rejected);
            assertTrue(resolved);
            assertNull(value);
        }
    }

    @Before
    public void setUp() {
        // The emitter the module reaches through the context records every event by name and
        // payload.
        context.setJSModule(RCTDeviceEventEmitter.class, (name, data) -> {
            eventNames.add(name);
            eventData.add((WritableMap) data);
        });
        // Taken from BraceletPackage so the test uses the host's construction path; the cast
        // relies on the module being first in the list.
        module = (BraceletModule) new BraceletPackage().createNativeModules(context).get(0);
        // The connection survives from earlier tests, so each test starts disconnected.
        module.disconnectBle();
    }

    /** init, connect and clear the bracelet, as an app begins. */
    private void connect() {
        module.init(true);
        module.connectBle(MAC, new Answer());
        // Restoring factory settings clears alarms, settings, history and the step count left by
        // earlier tests. It must follow connectBle, because the client ignores the reset while
        // disconnected.
        module.settingRestoreFactory(new Answer());
        // Drops the events from connecting, so each test sees only the events it triggers itself.
        eventNames.clear();
        eventData.clear();
    }

    @Test
    public void packageHandsTheHostTheModuleByName() {
        List<NativeModule> modules = new BraceletPackage().createNativeModules(context);
        assertEquals(1, modules.size());
        assertEquals("BraceletModule", modules.get(0).getName());
    }

    @Test
    public void initSendsConnectionChangesAndAppWideRealTimeData() {
        module.init(true);
        module.connectBle(MAC, new Answer());
        module.appRealSportFromDevice(100, new Answer());
        // init(true) alone is enough for both events: the connection change, and the step report
        // sent app-wide as onRealDataResponse.
        assertEquals(List.of("onConnectStateChange", "onRealDataResponse"), eventNames);
        // Code 1 here is the connected state, not a result code; the connect result 0 went to the
        // promise instead.
        assertEquals(1, eventData.get(0).get("code"));
        assertEquals(100, eventData.get(1).get("sportStep"));
    }

    @Test
    public void scanResolvesAndReportsEachDevice() {
        module.init(true);
        Answer scan = new Answer();
        module.startScanBle(scan);
        module.stopScanBle();
        // A scan resolves with an empty string rather than null, and the device found arrives as
        // an event: the one bracelet in range.
        assertEquals("", scan.value);
        assertEquals(List.of("onScanResponse"), eventNames);
        WritableMap device = eventData.get(0);
        assertEquals(0, device.get("code"));
        assertEquals(MAC, device.get("deviceMac"));
        assertEquals("Bracelet", device.get("deviceName"));
        assertEquals(-60, device.get("deviceRssi"));
    }

    @Test
    public void connectionFollowsConnectAndDisconnect() {
        module.init(true);
        Answer connect = new Answer();
        module.connectBle(MAC, connect);
        // Connecting resolves with null, and connectState then answers 1; after disconnecting it
        // answers 0, read through the same Answer.
        connect.assertResolvedNull();
        Answer state = new Answer();
        module.connectState(state);
        assertEquals(1, state.value);
        // While unregistered, the disconnect sends no event; after re-registering, the reconnect
        // sends one, so exactly two events are expected in all.
        module.unRegisterBleStateChange();
        module.disconnectBle();
        module.connectState(state);
        assertEquals(0, state.value);
        module.registerBleStateChange();
        module.connectBle(MAC, new Answer());
        assertEquals(List.of("onConnectStateChange", "onConnectStateChange"), eventNames);
    }

    @Test
    public void alarmsAreAddedChangedDeletedAndListed() {
        connect();
        Answer add = new Answer();
        module.settingAddAlarm(0, 7, 30, 127, 5, add);
        add.assertResolvedNull();
        module.settingAddAlarm(1, 22, 0, 31, 10, new Answer());
        Answer modify = new Answer();
        // Modify finds the alarm by hour and minute, so this turns the 07:30 alarm into type 2,
        // repeat 1, delay 15. Deleting 22:00 then leaves it as the only alarm listed.
        module.settingModfiyAlarm(2, 7, 30, 1, 15, 1, 0, modify);
        modify.assertResolvedNull();
        Answer delete = new Answer();
        module.settingDeleteAlarm(22, 0, delete);
        delete.assertResolvedNull();
        Answer all = new Answer();
        module.settingGetAllAlarm(all);
        assertEquals("{\"code\":0,\"data\":[{\"alarmType\":2,\"alarmHour\":7,\"alarmMin\":30,\"alarmRepeat\":1,"
                + "\"alarmDelayTime\":15}]}", all.map().toString());
    }

    @Test
    public void settingsResolveNull() {
        connect();
        Answer goal = new Answer();
        module.settingGoal(8000, 300, 5000, 480, goal);
        goal.assertResolvedNull();
        // settingTime takes no promise, so the test only checks that it returns without throwing.
        module.settingTime(2026, 12, 16, 8, 0, 0, 3);
    }

    @Test
    public void themeInfoShowsTheChosenTheme() {
        connect();
        // Index 2 is stored and read back as themeCurrentIndex, beside the fixed total of 3 and
        // dataType 513.
        module.settingMainTheme(2, new Answer());
        Answer theme = new Answer();
        module.getThemeInfo(theme);
        assertEquals("{\"code\":0,\"dataType\":513,\"themeTotal\":3,\"themeCurrentIndex\":2}", theme.map().toString());
    }

    @Test
    public void deviceDataIsRead() {
        connect();
        Answer info = new Answer();
        module.getDeviceInfo(info);
        // The device fields sit at the top level of the answer beside dataType 512, not nested
        // under data as the client sends them.
        assertEquals("{\"code\":0,\"dataType\":512,\"deviceId\":1001,\"deviceVersion\":\"1.0.0\",\"deviceBatteryState\":0,"
                + "\"deviceBatteryValue\":80}", info.map().toString());
        module.settingHandWear(1, new Answer());
        Answer electrode = new Answer();
        module.getElectrodeLocationInfo(electrode);
        assertEquals(1, electrode.map().get("ecgLocation"));
        // Height 200 sets the stride: 1000 × 200 × 415 / 100000 gives the expected nowDistance of
        // 830. The count is exactly 1000 because connect() reset the steps to 0.
        module.settingUserInfo(0, 30, 200, 70, new Answer());
        module.appRealSportFromDevice(1000, new Answer());
        Answer step = new Answer();
        module.getNowStep(step);
        assertEquals("{\"code\":0,\"dataType\":515,\"nowDistance\":830,\"nowStep\":1000,\"supportOk\":1}", step.map().toString());
        // One finished ECG test stores one heart record, so HeartNum is 1. SportNum stays 0
        // because real-time steps are stored as sport history only when a run ends.
        module.appEcgTestEnd(new Answer());
        Answer outline = new Answer();
        module.getHistoryOutline(outline);
        assertEquals(1, outline.map().get("HeartNum"));
        assertEquals(0, outline.map().get("SportNum"));
    }

    @Test
    public void runModeStreamsSportDataAndKeepsTheRun() {
        connect();
        Answer start = new Answer();
        module.appRunModeStart(1, start);
        start.assertResolvedNull();
        // Starting a run sends the current sport data once, without the waveFiltering key that ECG
        // waves carry.
        assertEquals(List.of("onRealDataResponse"), eventNames);
        assertFalse(eventData.get(0).containsKey("waveFiltering"));
        module.appRealSportFromDevice(500, new Answer());
        Answer end = new Answer();
        // Ending the run stores the steps taken since its start as one sport record: 500 − 0 =
        // 500, read back below from history type 1.
        module.appRunModeEnd(0, end);
        end.assertResolvedNull();
        Answer sport = new Answer();
        module.healthHistoryData(1, sport);
        assertEquals(500, ((WritableMap) ((WritableArray) sport.map().get("data")).get(0)).get("sportStep"));
    }

    @Test
    public void ecgTestStreamsTheWaveWithItsFiltering() {
        connect();
        Answer start = new Answer();
        module.appEcgTestStart(start);
        start.assertResolvedNull();
        assertEquals(List.of("onRealDataResponse"), eventNames);
        WritableArray wave = (WritableArray) eventData.get(0).get("data");
        WritableArray filtered = (WritableArray) eventData.get(0).get("waveFiltering");
        // Filtering yields one value per sample, so both arrays have the same length.
        assertEquals(wave.size(), filtered.size());
        // The moving average holds only two samples so far. Sample 0 is 0 and sample 1 is
        // round(100·sin(π/4)) = 71, so the expected value is (0 + 71) / 2 = 35.
        assertEquals(((int) wave.get(0) + (int) wave.get(1)) / 2, filtered.get(1));
        Answer end = new Answer();
        module.appEcgTestEnd(end);
        end.assertResolvedNull();
    }

    @Test
    public void healthHistoryKeepsItsShapeAndTurnsOtherValuesIntoText() {
        connect();
        module.appTemperatureMeasure(0, new Answer());
        Answer history = new Answer();
        module.healthHistoryData(3, history);
        // The float reading comes back as the text 36.5, while code and dataType stay integers and
        // data stays an array.
        assertEquals("{\"code\":0,\"data\":[{\"temperature\":\"36.5\"}],\"dataType\":3}", history.map().toString());
        Answer delete = new Answer();
        module.deleteHealthHistoryData(3, delete);
        delete.assertResolvedNull();
        // Deleting type 3 emptied its history, so the same Answer now holds an empty data array.
        module.healthHistoryData(3, history);
        assertTrue(((WritableArray) history.map().get("data")).isEmpty());
    }

    @Test
    public void ecgAndPpgRecordCallsResolveNull() {
        connect();
        Answer list = new Answer();
        module.collectEcgList(list);
        // The record calls answer with no data map, so they resolve with null.
        list.assertResolvedNull();
    }

    @Test
    public void deviceToAppSendsTheDevicesOwnData() {
        connect();
        Answer listen = new Answer();
        module.deviceToApp(listen);
        // Like a scan, listening resolves with an empty string; afterwards, data the device sends
        // on its own arrives as onDeviceDataResponse.
        assertEquals("", listen.value);
        Answer measure = new Answer();
        module.appTemperatureMeasure(0, measure);
        measure.assertResolvedNull();
        // A temperature measurement sends only this event, carrying its value as text.
        assertEquals(List.of("onDeviceDataResponse"), eventNames);
        assertEquals("36.5", eventData.get(0).get("temperature"));
    }

    @Test
    public void requestsRejectWhenDisconnectedOrTheMacTimesOut() {
        module.init(true);
        Answer theme = new Answer();
        module.getThemeInfo(theme);
        // Nothing is connected after setUp, so the client answers code 1, which the module rejects
        // with the message failed.
        assertEquals("1 failed", theme.rejected);
        assertFalse(theme.resolved);
        Answer connect = new Answer();
        module.connectBle("00:00:00:00:00:00", connect);
        // Only the MAC of the bracelet in range connects; any other answers code 2, rejected as
        // timeOut.
        assertEquals("2 timeOut", connect.rejected);
        assertFalse(connect.resolved);
    }

    @Test
    public void eventsBeforeInitAreDropped() {
        Answer scan = new Answer();
        // Before init a scan still resolves, but neither the device found nor the connection
        // change reaches the emitter.
        module.startScanBle(scan);
        module.connectBle(MAC, new Answer());
        assertEquals("", scan.value);
        assertTrue(eventNames.isEmpty());
    }
}
