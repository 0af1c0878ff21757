package com.syneno.blur.image.beauty.model;

/**
 * A sticker as the sticker editor reads it. The parser fills it as an ElementItem; both paths
 * are asset paths.
 */
public class StickerItem {
    protected String thumb;
    protected String res;

    /**
     * The res path as stored, already prefixed with the category folder by the parser.
     */
    public String getImagePath() {
        return res;
    }

    /**
     * thumb is stored without the folder. Folder "sticker9" with thumb "thumb_2.png" gives
     * "sticker9/thumb_2.png".
     */
    public String getThumbnailPath(String folder) {
        return folder + "/" + thumb;
    }

    /**
     * Always true.
     */
    public boolean isAsset() {
        return true;
    }
}
