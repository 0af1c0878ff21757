package com.syneno.blur.image.beauty.model;

/**
 * A type of artsticker.xml, as the parser fills it; the editor reads it as a StickerCategory.
 */
public class TypeItem extends StickerCategory {

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Elements are appended, so getStickers returns them in the order they were added.
     */
    public void addElement(ElementItem element) {
        stickers.add(element);
    }
}
