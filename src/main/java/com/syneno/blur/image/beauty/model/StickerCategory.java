package com.syneno.blur.image.beauty.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker category as the sticker editor reads it. The parser fills it as a TypeItem: the id is
 * the index, the name is the asset folder, the type thumb is the icon.
 */
public class StickerCategory {
    protected String id;
    protected String name;
    protected String thumb;
    /**
     * The list starts empty and getStickers returns it directly, so TypeItem.addElement and its
     * readers share one list.
     */
    protected List<StickerItem> stickers = new ArrayList<>();

    public String getIndex() {
        return id;
    }

    public String getFolder() {
        return name;
    }

    public String getIconPath() {
        return thumb;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }
}
