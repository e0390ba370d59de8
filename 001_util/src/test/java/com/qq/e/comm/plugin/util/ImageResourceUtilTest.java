/*
 * Checks, under Robolectric, how ImageResourceUtil finds a drawable by name and decodes Base64
 * images. It covers which failures give null, which throw, and which leave an error entry under
 * LogUtil's tag.
 */
package com.qq.e.comm.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageResourceUtilTest {
  /**
   * PNG data that the test expects to decode to a bitmap 3 pixels wide and 2 high.
   */
  private static final String PNG_3X2 =
      "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==";

  @Test
  public void getDrawableByNameFindsTheContextPackagesDrawable() {
    // Under Robolectric the app holds no drawables, so the context names the framework's package.
    Context framework = new ContextWrapper(RuntimeEnvironment.getApplication()) {
      @Override
      public String getPackageName() {
        return "android";
      }
    };
    assertNotNull(ImageResourceUtil.getDrawableByName(framework, "ic_menu_add"));
    // A null context or an empty name gives null without logging, which the check on the LogUtil
    // tag below confirms.
    assertNull(ImageResourceUtil.getDrawableByName(null, "ic_menu_add"));
    assertNull(ImageResourceUtil.getDrawableByName(framework, ""));
    assertTrue(ShadowLog.getLogsForTag("LogUtil").isEmpty());
  }

  @Test
  public void getDrawableByNameLogsAnUnknownName() {
    // An unknown name gives null and leaves an error entry, the first under the LogUtil tag,
    // holding exactly this message.
    assertNull(ImageResourceUtil.getDrawableByName(RuntimeEnvironment.getApplication(), "no_such_drawable"));
    ShadowLog.LogItem item = ShadowLog.getLogsForTag("LogUtil").get(0);
    assertEquals(Log.ERROR, item.type);
    assertEquals("Drawable \u8d44\u6e90 \u8f93\u5165\u6709\u8bef", item.msg);
  }

  @Test
  public void decodeBase64BitmapDecodesImagesOnly() {
    Bitmap bitmap = ImageResourceUtil.decodeBase64Bitmap(PNG_3X2);
    assertEquals(3, bitmap.getWidth());
    assertEquals(2, bitmap.getHeight());
    // Empty input and well-formed Base64 that is not an image both give null. Malformed Base64 is
    // not caught and surfaces as IllegalArgumentException.
    assertNull(ImageResourceUtil.decodeBase64Bitmap(""));
    assertNull(ImageResourceUtil.decodeBase64Bitmap("AQIDBAU="));
    assertThrows(IllegalArgumentException.class, () -> ImageResourceUtil.decodeBase64Bitmap("QUJD=A"));
  }
}
