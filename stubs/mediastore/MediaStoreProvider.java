// Stand-in for the device's media provider (MediaStore images, authority "media") over external storage.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers queries on content://media/external/images/media and .../media/&lt;id&gt; from an
 * in-memory table refilled on every query with the image files found under external storage.
 * The caller's projection, selection, arguments and sort order run on that table as written.
 * A file keeps its _id for the provider's lifetime.
 *
 * Register with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Rebuilds its table by scanning external storage on every query, with ids given in scan
     * order; Android's media provider keeps a database that its media scanner fills.
     */
    private static final String TABLE = "images";
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};

    private SQLiteDatabase db;
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                + " _display_name TEXT, bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER,"
                + " mime_type TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        refill();
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            // one row: .../media/<id>
            selection = selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = last;
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        Cursor cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Runs the query now, before a later refill can change the table under the cursor.
        cursor.getCount();
        return cursor;
    }

    private void refill() {
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            addImages(Environment.getExternalStorageDirectory());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void addImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file);
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (!Arrays.asList(IMAGE_EXTENSIONS).contains(extension)) {
                continue;
            }
            String path = file.getAbsolutePath();
            Long id = ids.get(path);
            if (id == null) {
                id = (long) ids.size() + 1;
                ids.put(path, id);
            }
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("_data", path);
            values.put("_size", file.length());
            values.put("_display_name", name);
            values.put("bucket_display_name", dir.getName());
            values.put("datetaken", file.lastModified());
            values.put("date_added", file.lastModified() / 1000);
            values.put("mime_type", "image/" + (extension.equals("jpg") ? "jpeg" : extension));
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, where Android's media provider returns a MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update change nothing here and return null or 0, unlike Android's
        // media provider, which writes its rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
