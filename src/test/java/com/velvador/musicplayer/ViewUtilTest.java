/*
 * Checks ViewUtil's tinting on a two-pixel bitmap. tintDrawable puts a red SRC_ATOP filter on the
 * same drawable and returns it, and gives null for null. saveTintDrawable writes a PNG in which
 * the white pixel takes the tint colour and the grey pixel comes out transparent.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torridex.commonlib.ViewUtil;

import org.junit.Test;

import java.io.File;

public class ViewUtilTest extends AppTest {

    @Test
    public void tintsADrawableAndSavesItsWhiteMaskTinted() {
        // Pixel 0 is white and pixel 1 is grey, so the saved mask can be checked one pixel at a
        // time.
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.WHITE);
        bitmap.setPixel(1, 0, Color.GRAY);
        Drawable drawable = new BitmapDrawable(app().getResources(), bitmap);

        assertSame(drawable, ViewUtil.tintDrawable(drawable, Color.RED));
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), drawable.getColorFilter());
        assertNull(ViewUtil.tintDrawable(null, Color.RED));

        // The app's start makes /mnt/sdcard, where the PNG goes.
        File png = new File("/mnt/sdcard/view_util_test.png");
        ViewUtil.saveTintDrawable(drawable, Color.BLUE, "view_util_test");
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        // The file is deleted before the assertions, so a failing assertion does not leave it
        // behind; the bitmap is already decoded into memory.
        png.delete();
        assertEquals(Color.BLUE, saved.getPixel(0, 0));
        // Only white survives as the mask: the grey pixel is transparent, not tinted.
        assertEquals(Color.TRANSPARENT, saved.getPixel(1, 0));
    }
}
