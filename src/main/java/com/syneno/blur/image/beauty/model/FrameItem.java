package com.syneno.blur.image.beauty.model;

import android.text.TextUtils;

/**
 * A poster frame from the asset catalog. The parser's id, thumb and res are the editor's index,
 * thumbPath and framePath: one field each.
 */
public class FrameItem {
    private String index;
    private String thumbPath;
    private String framePath;

    /**
     * setId and setIndex write the same field, as do setThumb and setThumbPath, and setRes and
     * setFramePath. The last call wins.
     */
    public void setId(String id) {
        this.index = id;
    }

    public void setThumb(String thumb) {
        this.thumbPath = thumb;
    }

    public void setRes(String res) {
        this.framePath = res;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    /**
     * True when a frame asset path is set.
     */
    public boolean hasFrame() {
        // TextUtils.isEmpty treats both null and "" as no frame.
        return !TextUtils.isEmpty(framePath);
    }
}
