/*
 * React Native's Promise also has reject overloads taking a Throwable or a map; this stub declares
 * one reject only.
 */
package com.facebook.react.bridge;

/** Stand-in for React Native's Promise: how a native method answers a JS call. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
