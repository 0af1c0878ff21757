// Stand-in for Glide (com.bumptech.glide), under the names the app calls: a small synchronous image loader.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.e.f;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.m;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Request builder. a(ImageView) loads on the calling thread: placeholder first, then the decoded
 * image (sampled to at most MAX_SIDE px on the long side, centre-cropped if asked, then
 * transformed), or the error image when decoding fails.
 */
public class i {
    private static final int MAX_SIDE = 512;

    private final Context context;
    private final Uri uri;
    private final File file;
    private int placeholderRes;
    private int errorRes;
    private boolean centerCrop;
    private final List<m> transformations = new ArrayList<>();

    i(Context context, Uri uri, File file) {
        this.context = context;
        this.uri = uri;
        this.file = file;
    }

    public i a(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public i b(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    public i f() {
        this.centerCrop = true;
        return this;
    }

    public i a(f options) {
        transformations.addAll(options.getTransformations());
        return this;
    }

    /**
     * Nothing is cached, so every strategy behaves the same.
     */
    public i a(j cacheStrategy) {
        return this;
    }

    public void a(ImageView target) {
        if (placeholderRes != 0) {
            target.setImageResource(placeholderRes);
        }
        Bitmap bitmap;
        try {
            bitmap = decode();
            if (bitmap != null) {
                if (centerCrop) {
                    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                }
                for (m transformation : transformations) {
                    bitmap = transformation.transform(bitmap);
                }
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        } else if (errorRes != 0) {
            target.setImageResource(errorRes);
        }
    }

    private Bitmap decode() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (longSide / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(options);
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        if (file != null) {
            return BitmapFactory.decodeFile(file.getPath(), options);
        }
        // content:// and android.resource:// both open through the resolver
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
