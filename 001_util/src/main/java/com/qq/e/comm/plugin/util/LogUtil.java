/*
 * Sends a message to the Android log at error level, always under the fixed tag LogUtil.
 */
package com.qq.e.comm.plugin.util;

import android.util.Log;

public class LogUtil {
  private static final String TAG = "LogUtil";

  public static void error(String msg) {
    Log.e(TAG, msg);
  }
}
