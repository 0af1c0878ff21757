package com.syneno.blur.image.beauty.model;

import android.net.Uri;

/**
 * One photo of a bucket: its content Uri and its file path.
 */
public class PhotoItem {
    private Uri uri;
    private String path;
    private String name;
    private int type;

    /**
     * No argument is checked; nulls are stored as given.
     */
    public PhotoItem(Uri uri, String path, String name, int type) {
        this.uri = uri;
        this.path = path;
        this.name = name;
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
