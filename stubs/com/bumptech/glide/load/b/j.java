// Stand-in for Glide (com.bumptech.glide), under the names the app calls: a disk cache strategy.
package com.bumptech.glide.load.b;

/**
 * A cache strategy; the stand-in loader caches nothing, so it only needs to exist.
 */
public class j {
    public static final j a = new j();

    private j() {
    }
}
