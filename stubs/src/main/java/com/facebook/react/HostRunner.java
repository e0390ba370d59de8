package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for React Native and the JS caller, which can't run here. It loads the ReactPackage
 * classes named as arguments, then reads calls such as {@code BraceletModule.connectBle("AA:BB")}
 * from standard input, one a line with JSON arguments, and prints each resolve, reject and event.
 */
public class HostRunner {
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\);?");

    public static void main(String[] packages) throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(null);
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> System.out.println("event " + name + " " + data));
        HashMap<String, NativeModule> modules = new HashMap<>();
        for (String name : packages) {
            ReactPackage reactPackage = (ReactPackage) Class.forName(name).getDeclaredConstructor().newInstance();
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                try {
                    call(modules, line.trim());
                } catch (Exception e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println("error " + line.trim() + ": " + cause);
                }
            }
        }
    }

    private static void call(HashMap<String, NativeModule> modules, String line) throws Exception {
        Matcher call = CALL.matcher(line);
        NativeModule module = call.matches() ? modules.get(call.group(1)) : null;
        if (module == null) {
            throw new IllegalArgumentException("no module's call");
        }
        JSONArray args = new JSONArray("[" + call.group(3) + "]");
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class;
            // Methods are matched by name and argument count, whereas React Native's bridge goes
            // by name alone.
            if (!method.isAnnotationPresent(ReactMethod.class) || !method.getName().equals(call.group(2))
                    || types.length - (withPromise ? 1 : 0) != args.length()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < args.length(); i++) {
                // Only int and boolean parameters are converted and everything else is read as a
                // string, while React Native also passes doubles, maps, arrays and callbacks.
                values[i] = types[i] == int.class ? args.getInt(i)
                        : types[i] == boolean.class ? args.getBoolean(i) : args.getString(i);
            }
            if (withPromise) {
                values[types.length - 1] = new Promise() {
                    @Override
                    public void resolve(Object value) {
                        System.out.println("resolve " + (value instanceof String ? JSONObject.quote((String) value) : value));
                    }

                    @Override
                    public void reject(String code, String message) {
                        System.out.println("reject " + code + " " + message);
                    }
                };
            }
            // The method runs at once on this thread, where React Native queues native module
            // calls on its own thread.
            method.invoke(module, values);
            return;
        }
        throw new NoSuchMethodException(line);
    }
}
