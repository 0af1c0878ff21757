package com.syneno.blur.image.beauty.model;

/**
 * A picker thumbnail backed by a drawable resource.
 */
public class FrameItem2 {
    private int resId;

    public FrameItem2(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
