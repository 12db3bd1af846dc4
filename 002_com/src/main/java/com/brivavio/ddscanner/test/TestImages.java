/*
 * Decodes an image bundled with the app, for testing. It loads images/<name> from the assets into
 * a Bitmap and keeps one byte of each 4-byte pixel, which gives a width-by-height 8-bit buffer. It
 * hands that buffer to the scanner singleton and returns the decoded text, or null if anything
 * throws.
 */
package com.brivavio.ddscanner.test;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivavio.ddscanner.SDScanner;
import com.brivavio.ddscanner.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class TestImages
{
    /**
     * Bitmap.getByteCount needs API level 12.
     */
    @TargetApi(12)
    public static String imageTest(Context context, String name)
    {
        InputStream is = null;
        try
        {
            is = context.getAssets().open("images/" + name, AssetManager.ACCESS_BUFFER);
            Bitmap b = BitmapFactory.decodeStream(is);
            int w = b.getWidth();
            int h = b.getHeight();
            int s = b.getByteCount();
            ByteBuffer byteBuffer = ByteBuffer.allocate(s);
            b.copyPixelsToBuffer(byteBuffer);

            byte[] argb32 = byteBuffer.array();
            // The loop assumes 4 bytes per pixel. For a 640x480 bitmap, the 1,228,800 copied bytes
            // fill exactly 307,200 gray bytes.
            byte[] gray8 = new byte[w * h];
            // keep the first byte of every 4-byte pixel
            for (int i = 0, index = 0; i + 4 <= argb32.length; i += 4)
            {
                gray8[index++] = argb32[i];
            }
            return SDScanner.getInstance(context).decodeImage(gray8);
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    LogUtils.e(e);
                }
            }
        }
        return null;
    }
}
