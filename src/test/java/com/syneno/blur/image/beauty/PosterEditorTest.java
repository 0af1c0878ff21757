/*
 * Robolectric tests for the poster editor opened with template "23". They cover the thumbnail
 * strip and frame, switching frames, and a photo that fills the single cell and can be dragged and
 * pinch-zoomed. They also cover saving through to the share screen, picking a photo into an empty
 * cell, and clearing both item registries when leaving. setUp writes a photo that is red on its
 * left half and blue on its right, so pixel colours show where the photo sits. The static helpers
 * are package-visible, and EmojiTest reuses centre.
 */
package com.syneno.blur.image.beauty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syneno.blur.image.beauty.artactvity.MyApplication;
import com.syneno.blur.image.beauty.layout.LayoutItem;
import com.syneno.blur.image.beauty.artactvity.PhotoImActivity;
import com.syneno.blur.image.beauty.artactvity.PosterPhotoActivity;
import com.syneno.blur.image.beauty.artactvity.SharePhotoActivity;
import com.syneno.blur.image.beauty.toolart.ImageItemRegistry;
import com.syneno.blur.image.beauty.toolart.LayoutItemRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PosterEditorTest {
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Both registries are process-wide singletons, so they are emptied before each test so
        // that earlier items do not carry over.
        ImageItemRegistry.getInstance().clearItems();
        LayoutItemRegistry.getInstance().clearItems();
        Photos.setUp(true);
        photo = redLeftBlueRight(400, 300);
        ((MyApplication) RuntimeEnvironment.getApplication()).setMode(1);
    }

    @Test
    public void photoFillsTheFramedCellMovesZoomsAndIsSaved() throws Exception {
        PosterPhotoActivity editor = open(Photos.uriOf(photo));
        LinearLayout thumbs = editor.findViewById(R.id.bf_linearLayout);
        ImageView frame = editor.findViewById(R.id.photoframe_main);
        // The strip holds 10 thumbnails. The first thumbnail and the starting frame come from the
        // "23" assets, which matches the index extra.
        assertEquals(10, thumbs.getChildCount());
        assertColor(centre(asset(editor, "poster/thumb_23.png")), centre(((BitmapDrawable) ((ImageView) thumbs.getChildAt(0)).getDrawable()).getBitmap()));
        assertColor(asset(editor, "poster/frame_23.png").getPixel(5, 5), ((BitmapDrawable) frame.getBackground()).getBitmap().getPixel(5, 5));
        // The second thumbnail switches the frame to frame_20.
        thumbs.getChildAt(1).performClick();
        int frame20 = asset(editor, "poster/frame_20.png").getPixel(5, 5);
        assertColor(frame20, ((BitmapDrawable) frame.getBackground()).getBitmap().getPixel(5, 5));

        View cell = ((RelativeLayout) editor.findViewById(R.id.compile_lin)).getChildAt(0);
        Bitmap shown = draw(cell);
        // Checks near the bottom and top edges show the photo covering the cell, with red at x 200
        // and blue further right at x 300.
        assertColor(Color.RED, shown.getPixel(200, cell.getHeight() - 3));
        assertColor(Color.BLUE, shown.getPixel(300, 3));
        // A 50 px drag to the left moves the photo, so x 200 now shows blue.
        touch(cell, MotionEvent.ACTION_DOWN, 250, 100);
        touch(cell, MotionEvent.ACTION_MOVE, 200, 100);
        touch(cell, MotionEvent.ACTION_UP, 200, 100);
        assertColor(Color.BLUE, draw(cell).getPixel(200, 100));
        touch(cell, MotionEvent.ACTION_DOWN, 80, 100);
        // A second pointer (index 1) goes down at x 120. Both fingers then spread from 40 px apart
        // (80 to 120) to 80 px apart (60 to 140), which zooms in, and x 200 shows red again.
        touch(cell, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 80, 100, 120, 100);
        touch(cell, MotionEvent.ACTION_MOVE, 60, 100, 140, 100);
        touch(cell, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 100, 140, 100);
        touch(cell, MotionEvent.ACTION_UP, 60, 100);
        assertColor(Color.RED, draw(cell).getPixel(200, 100));

        editor.findViewById(R.id.ph_btn_save).performClick();
        Bitmap saved = saved(editor);
        // The saved image is as wide as the cell, with the frame colour at x 5 and the red and
        // blue halves further in.
        assertEquals(cell.getWidth(), saved.getWidth());
        assertColor(frame20, saved.getPixel(5, saved.getHeight() / 2));
        assertColor(Color.RED, saved.getPixel(200, saved.getHeight() / 2));
        assertColor(Color.BLUE, saved.getPixel(285, saved.getHeight() / 2));
    }

    @Test
    public void emptyCellTapPicksItsPhotoAndSavingWithoutPhotoOnlyHints() {
        // With no photo, saving must only show the photo_value hint and write nothing to Pictures.
        // list() returns null when the folder does not exist, so that case counts as zero.
        PosterPhotoActivity editor = open(null);
        editor.findViewById(R.id.ph_btn_save).performClick();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals(editor.getString(R.string.photo_value), shadowOf(hint).getMessage().toString());
        String[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        assertEquals(0, pictures == null ? 0 : pictures.length);

        View cell = ((RelativeLayout) editor.findViewById(R.id.compile_lin)).getChildAt(0);
        // An empty cell draws grey.
        assertColor(Color.GRAY, draw(cell).getPixel(100, 100));
        // A 2 px move still counts as a tap, which must start the picker for result with code 0.
        touch(cell, MotionEvent.ACTION_DOWN, 100, 100);
        touch(cell, MotionEvent.ACTION_UP, 102, 100);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoImActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(0, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Photos.uriOf(photo)));
        assertColor(Color.RED, draw(cell).getPixel(100, 100));
        // The picked Uri must be recorded in the image registry under id 0.
        assertEquals(Photos.uriOf(photo), ImageItemRegistry.getInstance().findUriById(0));
    }

    @Test
    public void backButtonAndBackKeyClearTheRegistries() {
        // Pass 0 leaves through the on-screen back button and pass 1 through the back key. Both
        // must finish the editor and empty both registries.
        for (int way = 0; way < 2; way++) {
            PosterPhotoActivity editor = open(Photos.uriOf(photo));
            // A layout item is added first so that the test can see it being removed.
            LayoutItemRegistry.getInstance().addItem(new LayoutItem(0, editor.findViewById(R.id.ornamentImage), editor,
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), R.drawable.beau_delete, R.drawable.beau_success));
            if (way == 0) {
                editor.findViewById(R.id.fanhui).performClick();
            } else {
                editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(editor.isFinishing());
            assertTrue(ImageItemRegistry.getInstance().getItems().isEmpty());
            assertTrue(LayoutItemRegistry.getInstance().getItems().isEmpty());
        }
    }

    private static PosterPhotoActivity open(android.net.Uri uri) {
        // The extras mirror what home sends, here template "23" with tycount 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterPhotoActivity.class)
                .setData(uri).putExtra("index", "23").putExtra("tycount", 0);
        PosterPhotoActivity editor = Robolectric.buildActivity(PosterPhotoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** Waits for the save task, checks the share screen opens only after 1315 ms, and decodes the image. */
    static Bitmap saved(Activity editor) throws InterruptedException {
        // AsyncTask.execute(Runnable) uses the serial executor, so the latch counts down only
        // after work queued there earlier has finished. This is how the helper waits for the save.
        CountDownLatch behindSave = new CountDownLatch(1);
        AsyncTask.execute(behindSave::countDown);
        assertTrue(behindSave.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        // Nothing may start straight after the save. The share screen must appear only once 1315
        // ms of looper time has passed.
        assertNull(shadowOf(editor).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1315, TimeUnit.MILLISECONDS);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertTrue(ImageItemRegistry.getInstance().getItems().isEmpty());
        assertTrue(LayoutItemRegistry.getInstance().getItems().isEmpty());
        // The share screen receives the saved file's path in the "imgurl" extra.
        return BitmapFactory.decodeFile(share.getStringExtra("imgurl"));
    }

    static void touch(View view, int action, float... xy) {
        // xy holds flat x, y pairs, giving one pointer per pair with ids 0 to n-1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // The arguments are down time, event time, action, count, properties and coords, then
        // meta, buttons, x and y precision of 1, device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static Bitmap draw(View view) {
        // The view must already be laid out, because createBitmap throws when its width or height
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static Bitmap asset(Context context, String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static int centre(Bitmap bitmap) {
        // For a 40×30 bitmap this reads pixel (20, 15).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void assertColor(int expected, int actual) {
        // Takes the largest difference across the red, green and blue channels and ignores alpha.
        // For example, FF0000 against F01008 gives differences of 15, 16 and 8, so the largest is
        // 16, which passes.
        int far = Math.max(Math.abs(Color.red(expected) - Color.red(actual)), Math.max(
                Math.abs(Color.green(expected) - Color.green(actual)), Math.abs(Color.blue(expected) - Color.blue(actual))));
        // The limit of 40 absorbs JPEG and scaling error but still tells red, blue and grey apart.
        assertTrue(String.format("expected %08x, was %08x", expected, actual), far < 40);
    }

    private static File redLeftBlueRight(int width, int height) throws Exception {
        // Writes an all-blue file, then paints its left half red and re-encodes it over the same
        // file.
        File file = Photos.put("Camera", "halves.jpg", width, height, Color.BLUE, 1000);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, red);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
