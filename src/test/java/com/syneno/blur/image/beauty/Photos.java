package com.syneno.blur.image.beauty;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: photos on the device's external storage, found through the MediaStore stand-in.
 */
public final class Photos {
    private Photos() {
    }

    /**
     * Registers the MediaStore stand-in, puts the public Pictures folder on external storage as on
     * a device, and grants (or not) both storage permissions.
     */
    public static void setUp(boolean granted) {
        // Registers the provider under the "media" authority so that MediaStore content Uris
        // resolve in queries.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Public-directory lookups, such as Pictures in PosterEditorTest, resolve under the same
        // root that put writes to.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        }
    }

    /** Writes a one-colour JPEG into the album folder, taken at the given time. */
    public static File put(String album, String name, int width, int height, int color, long taken) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), album);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, which is why colours are checked with assertColor's tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The ordering checks rely on this timestamp as the photo's taken time.
        file.setLastModified(taken);
        return file;
    }

    /** The MediaStore content Uri of a photo file. */
    public static Uri uriOf(File file) {
        // The file must have been put first. If no row matches, moveToFirst finds nothing and
        // getString throws.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?",
                new String[]{file.getAbsolutePath()}, null)) {
            cursor.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
    }
}
