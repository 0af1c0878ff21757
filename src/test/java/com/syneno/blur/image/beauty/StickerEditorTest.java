/*
 * Exercises StickerPhotoActivity opened on a 400x300 blue photo with index "003". The first test
 * covers the category strip and sticker thumbnails it builds, and adding a sticker to the layer.
 * It then deletes a sticker by its corner, clears all with the remove button, and saves, reading
 * the sticker's centre and the blue around it from the saved image. Both tests rely on
 * ImageItemRegistry and LayoutItemRegistry, singletons that track added stickers and must be
 * emptied when the editor is left.
 */
package com.syneno.blur.image.beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syneno.blur.image.beauty.artactvity.MyApplication;
import com.syneno.blur.image.beauty.artactvity.StickerPhotoActivity;
import com.syneno.blur.image.beauty.toolart.ImageItemRegistry;
import com.syneno.blur.image.beauty.toolart.LayoutItemRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static com.syneno.blur.image.beauty.PosterEditorTest.asset;
import static com.syneno.blur.image.beauty.PosterEditorTest.assertColor;
import static com.syneno.blur.image.beauty.PosterEditorTest.centre;
import static com.syneno.blur.image.beauty.PosterEditorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StickerEditorTest {
    /**
     * Set fresh by setUp before each test; the second test also calls setUp to replace it.
     */
    private StickerPhotoActivity editor;

    @Before
    public void setUp() throws Exception {
        // The registries are singletons, so they are emptied first; items left from another test
        // would break the size and emptiness checks.
        ImageItemRegistry.getInstance().clearItems();
        LayoutItemRegistry.getInstance().clearItems();
        Photos.setUp(true);
        ((MyApplication) RuntimeEnvironment.getApplication()).setMode(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPhotoActivity.class)
                .setData(Photos.uriOf(Photos.put("Camera", "a.jpg", 400, 300, Color.BLUE, 1000)))
                .putExtra("index", "003").putExtra("tycount", 0);
        editor = Robolectric.buildActivity(StickerPhotoActivity.class, intent).setup().get();
        // Lets work posted during setup run before views are read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void categoriesListStickersThatAreAddedDeletedRemovedAndSaved() throws Exception {
        LinearLayout categories = editor.findViewById(R.id.ornament_linearLayout2);
        LinearLayout stickers = editor.findViewById(R.id.ornament_linearLayout1);
        RelativeLayout layer = editor.findViewById(R.id.ornamentImage);
        assertEquals(10, categories.getChildCount());
        // With index "003" the first category shows the sticker3 icon, and the strip holds its
        // four thumbnails.
        assertColor(centre(asset(editor, "sticker3/icon.png")), shown(categories.getChildAt(0)));
        assertEquals(4, stickers.getChildCount());
        assertColor(centre(asset(editor, "sticker3/thumb_1.png")), shown(stickers.getChildAt(0)));
        // Tapping the second category swaps the strip to the sticker0 set, still four thumbnails.
        categories.getChildAt(1).performClick();
        assertEquals(4, stickers.getChildCount());
        assertColor(centre(asset(editor, "sticker0/thumb_2.png")), shown(stickers.getChildAt(1)));

        stickers.getChildAt(0).performClick();
        // Tapping a thumbnail adds one view to the layer, registers it and selects it.
        assertEquals(1, layer.getChildCount());
        View sticker = layer.getChildAt(0);
        assertEquals(Collections.singletonList(sticker), LayoutItemRegistry.getInstance().getItems());
        assertTrue(sticker.isSelected());
        // A down and up at (5, 5), inside the sticker's top-left corner, deletes it from both the
        // layer and the registry.
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(sticker, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(0, layer.getChildCount());
        assertTrue(LayoutItemRegistry.getInstance().getItems().isEmpty());

        stickers.getChildAt(1).performClick();
        stickers.getChildAt(2).performClick();
        assertEquals(2, LayoutItemRegistry.getInstance().getItems().size());
        // The remove button clears every sticker at once, here the two just added.
        editor.findViewById(R.id.remove).performClick();
        assertEquals(0, layer.getChildCount());
        assertTrue(LayoutItemRegistry.getInstance().getItems().isEmpty());

        stickers.getChildAt(0).performClick();
        sticker = layer.getChildAt(0);
        // Idling before the save lets the sticker be laid out, so the position and width read
        // below are real.
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.save).performClick();
        // Saving deselects the sticker.
        assertFalse(sticker.isSelected());
        Bitmap saved = PosterEditorTest.saved(editor);
        Bitmap res = asset(editor, "sticker0/sticker_1.png");
        // The saved image is read at the sticker's layer coordinates. The centre must match the
        // sticker asset, while points 5 px in from two corners and 12 px below the top middle must
        // still show the photo's blue.
        int x = (int) sticker.getX(), y = (int) sticker.getY(), size = sticker.getWidth();
        assertColor(centre(res), saved.getPixel(x + size / 2, y + size / 2));
        assertColor(Color.BLUE, saved.getPixel(x + 5, y + 5));
        assertColor(Color.BLUE, saved.getPixel(x + size - 5, y + size - 5));
        assertColor(Color.BLUE, saved.getPixel(x + size / 2, y + 12));
    }

    @Test
    public void backButtonAndBackKeyClearTheRegistries() throws Exception {
        // Way 0 leaves through the fanhui button and way 1 through the back key; setUp runs again
        // for way 1 because the first editor has finished.
        for (int way = 0; way < 2; way++) {
            if (way == 1) {
                setUp();
            }
            ((LinearLayout) editor.findViewById(R.id.ornament_linearLayout1)).getChildAt(0).performClick();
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

    /**
     * Reduces a thumbnail to the colour that centre picks from its bitmap, so it can be compared
     * with the same reading of an asset.
     */
    private static int shown(View thumbnail) {
        return centre(((BitmapDrawable) ((ImageView) thumbnail).getDrawable()).getBitmap());
    }
}
