package com.syneno.blur.image.beauty.toolart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenUtil {

    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size.
     */
    public static Bitmap captureView(View view, int width, int height) {
        // width and height must both be above 0, or createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The view draws from its own origin; anything beyond width x height is clipped.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG named after the current time into the public Pictures folder.
     * Returns the file's absolute path, or null when writing fails.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // If the folder can't be created, the FileOutputStream throws an IOException and null is
        // returned.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. A false result from compress also returns
            // null.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            BitmapLoader.closeQuietly(out);
        }
        return null;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 5dp at density 1.5 is 7.5, which becomes 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
