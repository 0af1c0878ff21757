package com.syneno.blur.image.beauty.model;

/**
 * An element of artsticker.xml, as the parser fills it; the editor reads it as a StickerItem.
 */
public class ElementItem extends StickerItem {

    /**
     * thumb and res are stored as given; getImagePath returns res unchanged.
     */
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
