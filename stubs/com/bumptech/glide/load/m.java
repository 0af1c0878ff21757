// Stand-in for Glide (com.bumptech.glide), under the names the app calls: a bitmap transformation.
package com.bumptech.glide.load;

import android.graphics.Bitmap;

public interface m {
    /**
     * Returns the transformed bitmap; the source is left as it is.
     */
    Bitmap transform(Bitmap source);
}
