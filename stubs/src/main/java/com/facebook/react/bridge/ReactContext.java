package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;

/**
 * Stand-in for React Native's ReactContext: an Android context through which native code reaches
 * the JS modules that the host has handed it.
 */
public class ReactContext extends ContextWrapper {
    private final HashMap<Class<?>, Object> jsModules = new HashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    /** The host hands over the JS side's module of that type. */
    public <T> void setJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }

    public <T> T getJSModule(Class<T> type) {
        return type.cast(jsModules.get(type));
    }
}
