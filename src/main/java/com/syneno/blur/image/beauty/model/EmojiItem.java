package com.syneno.blur.image.beauty.model;

/**
 * An emoji stored as a raw resource, known by its resource name (e.g. "emoji_1").
 */
public class EmojiItem {
    /**
     * This is a raw resource name without an extension; shareEmoji appends it to an
     * android.resource Uri.
     */
    private String resName;

    public EmojiItem(String resName) {
        this.resName = resName;
    }

    public String getResourceName() {
        return resName;
    }

    /**
     * Same value as getResourceName.
     */
    public String getResName() {
        return resName;
    }
}
