/*
 * React Native returns native-backed WritableNativeMap and WritableNativeArray here; this stub
 * returns plain Java collections.
 */
package com.facebook.react.bridge;

/** Stand-in for React Native's Arguments: makes the maps and arrays handed to JS. */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }
}
