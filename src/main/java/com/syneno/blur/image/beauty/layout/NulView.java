package com.syneno.blur.image.beauty.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base view of a photo cell. Subclasses keep and draw the photo in setBitmap.
 */
public class NulView extends View {

    public NulView(Context context) {
        super(context);
    }

    public NulView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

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
