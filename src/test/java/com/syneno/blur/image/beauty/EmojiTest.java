/*
 * Robolectric tests for the emoji screen opened from home. Tapping a grid cell opens a share
 * dialog that shows the same image. A share button sends an ACTION_SEND to one app, but only after
 * the dialog's close animation has run. Outside taps close the dialog unless that is switched off.
 * The helpers drive the main looper by hand, and pictures are compared by their centre pixel
 * through PosterEditorTest.centre, so a decoded copy counts as the same image.
 */
package com.syneno.blur.image.beauty;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syneno.blur.image.beauty.artactvity.EmojiActivity;
import com.syneno.blur.image.beauty.artactvity.ShareEmojiDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;

import java.io.InputStream;
import java.time.Duration;

import static com.syneno.blur.image.beauty.PosterEditorTest.centre;
import static com.syneno.blur.image.beauty.PosterPickerTest.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {
    /**
     * Advances the main looper's clock by 500 ms and runs every message that falls due. The tests
     * rely on the dialog's close animation, and anything posted after it, finishing inside that
     * window.
     */
    private static void closeAnimation() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Decodes the shared stream through the activity's own content resolver and returns its centre
     * pixel, so the test checks what the receiving app would read.
     */
    private static int sentCentre(EmojiActivity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return centre(BitmapFactory.decodeStream(in));
        }
    }

    private static ImageView cell(EmojiActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.emoji_recycle);
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so any
        // position used here must be laid out once the screen opens.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.page_img);
    }

    /** Glide decodes on its own threads, then sets the image on the main thread. */
    private static Bitmap loaded(ImageView image) throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep, about 5 s of real time. If no drawable arrives
        // by then, the cast below throws.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            // Idling runs the main-thread half of the load, which is the step that sets the
            // drawable.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static void tap(View root, float x, float y) {
        // Both events share one down time and the up is stamped 50 ms later, well under the
        // long-press timeout, so the pair reads as a single tap.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static EmojiActivity openEmoji() {
        // The message share button is expected to target the default SMS package, so that package
        // is set before the screen opens.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // Opens the screen through the wallpaper section with request code 234, the route HomeTest
        // expects for this picker.
        return openFromHome(R.id.main_wallpager, 234, EmojiActivity.class);
    }

    @Test
    public void tappedEmojiIsSharedToTheChosenAppAfterTheDialogCloses() throws Exception {
        EmojiActivity activity = openEmoji();
        Bitmap shown = loaded(cell(activity, 4));
        // A transparent corner with an opaque centre shows the cell holds a cut-out emoji rather
        // than a blank or full-bleed image.
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(255, Color.alpha(centre(shown)));

        // buttons[i] pairs with apps[i]. The message button maps to the SMS package set in
        // openEmoji, and the other two map to fixed app packages.
        int[] buttons = {R.id.share_msg, R.id.share_wa, R.id.share_fb};
        String[] apps = {"com.example.sms", "com.whatsapp", "com.facebook.katana"};
        for (int i = 0; i < buttons.length; i++) {
            // Each round taps the same cell again, so a new dialog opens, and getLatestDialog
            // returns that newest one.
            cell(activity, 4).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ImageView title = dialog.findViewById(R.id.iv_title);
            assertEquals(centre(shown), centre(loaded(title)));
            dialog.findViewById(buttons[i]).performClick();
            // Nothing may start at the click itself. The send intent only appears once
            // closeAnimation has let the dialog finish closing.
            assertNull(shadowOf(activity).getNextStartedActivity());
            closeAnimation();
            assertFalse(dialog.isShowing());
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i], send.getPackage());
            // The stream Uri is read back, so the shared file itself must hold the picture that
            // the cell showed.
            assertEquals(centre(shown), sentCentre(activity, (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        }
    }

    @Test
    public void dialogClosesOnceOnOutsideTapUnlessKeptOpen() {
        EmojiActivity activity = openEmoji();
        // Cell 0 is tapped only to obtain the dialog. The calls below then show it again and let
        // its window lay out before any touch.
        cell(activity, 0).performClick();
        ShareEmojiDialog dialog = (ShareEmojiDialog) ShadowDialog.getLatestDialog();
        dialog.show();
        ShadowLooper.idleMainLooper();
        View root = dialog.getWindow().getDecorView();
        // Point (2, 2) sits at the decor view's top-left corner, which the test treats as lying
        // outside the dialog's content.
        tap(root, 2, 2);
        closeAnimation();
        assertFalse(dialog.isShowing());
        // Dismissing the already closed dialog must not start anything, as the null check after
        // the animation confirms.
        dialog.dismiss();
        closeAnimation();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With outside cancelling off, the same corner tap must leave the dialog showing.
        dialog.setCancelOnTouchOutside(false);
        dialog.show();
        ShadowLooper.idleMainLooper();
        tap(root, 2, 2);
        closeAnimation();
        assertTrue(dialog.isShowing());
        // A share tap followed by a plain dismiss must still produce exactly one WhatsApp intent,
        // and nothing else may be queued behind it.
        dialog.findViewById(R.id.share_wa).performClick();
        dialog.dismiss();
        closeAnimation();
        assertFalse(dialog.isShowing());
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
