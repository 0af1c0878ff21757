package com.syneno.blur.image.beauty.model;

/**
 * A picker thumbnail backed by a drawable resource.
 */
public class ThumbItem {
    /**
     * A drawable resource id.
     */
    private int resId;

    public ThumbItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
