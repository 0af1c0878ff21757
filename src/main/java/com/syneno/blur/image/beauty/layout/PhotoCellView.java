package com.syneno.blur.image.beauty.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base view of a photo cell. Subclasses keep and draw the photo in setBitmap.
 */
public class PhotoCellView extends View {

    public PhotoCellView(Context context) {
        super(context);
    }

    public PhotoCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * setPhoto goes through setBitmap, so a subclass that overrides setBitmap alone handles both
     * calls.
     */
    public void setPhoto(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    /**
     * The base cell keeps nothing; it only redraws.
     */
    public void setBitmap(Bitmap bitmap) {
        invalidate();
    }
}
