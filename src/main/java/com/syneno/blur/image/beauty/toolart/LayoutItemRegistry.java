/*
 * Collects LayoutItem entries in a list that callers can append to, read or clear. The list is
 * static, so every instance, not only the one from getInstance, shares the same items, and
 * duplicates are kept.
 */
package com.syneno.blur.image.beauty.toolart;

import com.syneno.blur.image.beauty.layout.LayoutItem;

import java.util.ArrayList;
import java.util.List;

public class LayoutItemRegistry {

    private static LayoutItemRegistry instance = null;
    private static List<LayoutItem> items = new ArrayList<>();

    public static LayoutItemRegistry getInstance() {
        if (instance == null) {
            instance = new LayoutItemRegistry();
        }
        return instance;
    }

    public void addItem(LayoutItem item) {
        items.add(item);
    }

    public List<LayoutItem> getItems() {
        return items;
    }

    public void clearItems() {
        items.clear();
    }

}
