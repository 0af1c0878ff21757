/*
 * Decodes bitmaps from an app asset path or from a file path. Both use the same RGB_565 options,
 * return null when opening or decoding fails, and close their stream through closeQuietly in a
 * finally block, so the stream is released whether decoding succeeds or throws.
 */
package com.syneno.blur.image.beauty.toolart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    /**
     * Opens the asset through the context's AssetManager. An IOException from open is printed and
     * leaves the result null.
     */
    public static Bitmap loadAssetBitmap(Context context, String sourceFilePath) {
        Bitmap bitmap = null;
        InputStream inputStream = null;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel, so transparent assets
        // decode as opaque.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;

        try {
            inputStream = context.getAssets().open(sourceFilePath);
            bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     * Returns null for a missing file or a decode failure.
     */
    public static Bitmap loadFileBitmap(String filePath) {
        Bitmap bitmap = null;
        File imageFile = new File(filePath);
        // A path that does not exist skips decoding entirely and returns null without printing
        // anything.
        if (imageFile.exists()) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmapOptions.inPurgeable = true;
            bitmapOptions.inInputShareable = true;
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(new File(filePath));
                bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
        }
        return bitmap;
    }

    /**
     * Accepts null so callers can pass a stream that was never opened. A failing close is printed,
     * not rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
