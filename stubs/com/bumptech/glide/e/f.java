// Stand-in for Glide (com.bumptech.glide), under the names the app calls: request options.
package com.bumptech.glide.e;

import com.bumptech.glide.load.m;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Request options: the transformations applied after decoding, in order.
 */
public class f {
    private final List<m> transformations = new ArrayList<>();

    public f() {
    }

    public static f a() {
        return new f();
    }

    public f a(m... transformations) {
        this.transformations.addAll(Arrays.asList(transformations));
        return this;
    }

    public List<m> getTransformations() {
        return transformations;
    }
}
