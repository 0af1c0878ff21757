package com.syneno.blur.image.beauty.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syneno.blur.image.beauty.toolart.BitmapUtils;

public class ScaledBitmapLoader {

    /**
     * Decodes the file sampled down to about maxWidth x maxHeight. Returns null for a null path
     * or a file that can't be decoded.
     */
    public static Bitmap load(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(maxWidth, maxHeight, options);
        // This must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
