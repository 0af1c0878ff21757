// Stand-in for Glide (com.bumptech.glide), under the names the app calls: a small synchronous image loader.
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Entry point and request manager: b(context) gives the manager, a(source) starts a request.
 */
public class c_2 {
    private final Context context;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 b(Context context) {
        return new c_2(context);
    }

    public i a(Uri uri) {
        return new i(context, uri, null);
    }

    public i a(File file) {
        return new i(context, null, file);
    }
}
