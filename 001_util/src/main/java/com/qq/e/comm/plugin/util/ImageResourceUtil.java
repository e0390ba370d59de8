/*
 * Converts a drawable resource name or a Base64 string into an Android image, returning null when
 * the input is missing or unusable.
 */
package com.qq.e.comm.plugin.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

public class ImageResourceUtil {
  public static Drawable getDrawableByName(Context context, String name) {
    Drawable drawable = null;
    if (context != null) {
      if (!TextUtils.isEmpty(name)) {
        Resources resources = context.getResources();
        if (resources != null) {
          try {
            // An unknown name gives identifier 0, so getDrawable throws and the catch logs it,
            // leaving the result null.
            drawable = resources.getDrawable(resources.getIdentifier(name, "drawable", context.getPackageName()));
          } catch (Exception e) {
            LogUtil.error("Drawable \u8d44\u6e90 \u8f93\u5165\u6709\u8bef");
          }
        }
        return drawable;
      }
    }
    return null;
  }

  public static Bitmap decodeBase64Bitmap(String base64) {
    if (!TextUtils.isEmpty(base64)) {
      byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
      if (bytes != null && bytes.length > 0) {
        // Returns null when the decoded bytes are not an image format BitmapFactory can read.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      }
    }
    return null;
  }
}
