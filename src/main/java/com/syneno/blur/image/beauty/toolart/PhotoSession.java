package com.syneno.blur.image.beauty.toolart;

import com.syneno.blur.image.beauty.layout.LayoutItem;

/**
 * Editing state shared by the editors: which stickers are selected.
 */
public class PhotoSession {

    /**
     * Only registered stickers lose their selection; items outside LayoutItemRegistry keep theirs.
     */
    public static void reset() {
        resetSelection();
    }

    /**
     * Ends the selection of every sticker in LayoutItemRegistry.
     */
    public static void resetSelection() {
        for (LayoutItem item : LayoutItemRegistry.getInstance().getItems()) {
            item.setSelected(false);
        }
    }
}
