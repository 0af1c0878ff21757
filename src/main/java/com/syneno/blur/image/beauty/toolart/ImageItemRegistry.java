/*
 * Keeps an ordered list of ImageItem entries in a lazily created singleton, so views can look up
 * an image URI by numeric id.
 */
package com.syneno.blur.image.beauty.toolart;

import android.net.Uri;

import com.syneno.blur.image.beauty.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageItemRegistry {

    private List<ImageItem> items;

    public ImageItemRegistry() {
        this.items = new ArrayList<>();
    }

    public static ImageItemRegistry getInstance() {
        if (instance == null) {
            instance = new ImageItemRegistry();
        }

        return instance;
    }

    private static ImageItemRegistry instance = null;

    /**
     * Returns the URI of the first item whose id matches, or null when none does.
     */
    public Uri findUriById(int targetId) {
        Uri targetUri = null;

        for (ImageItem item : this.items) {
            if (targetId == item.getId()) {
                targetUri = item.getUri();
                break;
            }
        }
        return targetUri;
    }


    public void addItem(ImageItem item) {
        // Removing first means an item equal to one already present, by ImageItem.equals, moves to
        // the end instead of appearing twice.
        this.items.remove(item);
        this.items.add(item);
    }

    public List<ImageItem> getItems() {
        return this.items;
    }

    public void clearItems() {
        this.items.clear();
    }

}
