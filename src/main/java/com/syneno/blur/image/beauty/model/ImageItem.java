package com.syneno.blur.image.beauty.model;

import android.net.Uri;

/**
 * The photo placed in one cell slot. Two items of the same slot id are equal, so the registry
 * replaces a slot's old photo.
 */
public class ImageItem {
    private int id;
    private Uri uri;

    /**
     * The slot id, as the poster editor names it.
     */
    public void setPosition(int position) {
        this.id = position;
    }

    /**
     * The slot id, as the sticker editor names it.
     */
    public void setIndex(int index) {
        this.id = index;
    }

    public int getId() {
        return id;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at id and ignores uri.
        return o instanceof ImageItem && ((ImageItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals in hashed collections.
        return id;
    }
}
