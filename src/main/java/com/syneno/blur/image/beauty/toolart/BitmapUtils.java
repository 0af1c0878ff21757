/*
 * Holds bitmap sizing helpers plus a lazily created singleton whose only state is a shared
 * RelativeLayout. calculateInSampleSize picks a decode reduction factor. loadSampledBitmap turns a
 * media URI into a file path for ScaledBitmapLoader, and scaleToFill resizes a bitmap so it covers
 * a target box.
 */
package com.syneno.blur.image.beauty.toolart;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import com.syneno.blur.image.beauty.layout.ScaledBitmapLoader;

public class BitmapUtils {

    /**
     * Takes the smaller of the two rounded ratios. For a 4000x3000 image and a 1000x1000 request,
     * the ratios round to 4 and 3, giving 3, so the decoded 1333x1000 still meets the request. It
     * stays 1 when both sides already fit.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        int inSampleSize = 1;

        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            inSampleSize = Math.min(Math.round((float) options.outWidth / reqWidth),
                    Math.round((float) options.outHeight / reqHeight));
        }
        return inSampleSize;
    }

    public static Bitmap loadSampledBitmap(Context context, Uri source, int reqWidth, int reqHeight) {
        Bitmap bmp = null;
        Cursor cursor = context.getContentResolver().query(source, null, null, null, null);
        // If the query returns no row or no DATA path, the result is null.
        if (cursor != null && cursor.moveToNext()) {
            // Reads the MediaStore DATA column of the first row and closes the cursor before
            // decoding.
            String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();

            bmp = ScaledBitmapLoader.load(imgPath, reqWidth, reqHeight);
        } else if (cursor != null) {
            cursor.close();
        }
        return bmp;
    }

    public static Bitmap scaleToFill(Bitmap bitmap, int desWidth, int desHeight) {
        if (bitmap == null) {
            return null;
        }
        float wRatio = (float) desWidth / bitmap.getWidth();
        float hRatio = (float) desHeight / bitmap.getHeight();

        int newWidth = 0;
        int newHeight = 0;

        // Uses the larger ratio so the result covers the whole box, with one side overflowing. For
        // 100x200 into 300x300, wRatio 3 beats hRatio 1.5, giving 300x600.
        if (wRatio > hRatio) {
            newWidth = (int) (bitmap.getWidth() * wRatio);
            newHeight = (int) (bitmap.getHeight() * wRatio);

        } else if (wRatio <= hRatio) {
            newWidth = (int) (bitmap.getWidth() * hRatio);
            newHeight = (int) (bitmap.getHeight() * hRatio);

        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static BitmapUtils getInstance() {
        if (instance == null) {
            instance = new BitmapUtils();
        }
        return instance;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public RelativeLayout getContainer() {
        return this.container;
    }

    private static BitmapUtils instance = null;
    /**
     * Static, so every caller sees one container: the last one passed to setContainer.
     */
    static RelativeLayout container;
}
