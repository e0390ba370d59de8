/*
 * React Native's WritableArray is an interface, not an ArrayList.
 */
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;

/** Stand-in for React Native's WritableArray: the array handed to JS, which prints as JSON. */
public class WritableArray extends ArrayList<Object> {
    public void pushInt(int value) {
        add(value);
    }

    public void pushString(String value) {
        add(value);
    }

    public void pushArray(WritableArray value) {
        add(value);
    }

    public void pushMap(WritableMap value) {
        add(value);
    }

    @Override
    public String toString() {
        return new JSONArray(this).toString();
    }
}
