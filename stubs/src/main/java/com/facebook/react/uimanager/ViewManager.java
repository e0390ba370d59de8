package com.facebook.react.uimanager;

/** Stand-in for React Native's ViewManager: a native view type that a package may offer. */
public abstract class ViewManager {
}
