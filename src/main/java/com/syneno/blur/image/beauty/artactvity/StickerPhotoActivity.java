/*
 * Sticker editing screen. It puts the photo from the launch intent into a numbered slot of a
 * shared container, shows a strip of sticker categories with the stickers of the selected one, and
 * adds a movable sticker item to an overlay layer on each sticker tap. Photos and sticker items
 * are also recorded in two singleton registries that outlive the screen, so the back button, the
 * back key and a finished save each clear them. Saving captures the frame layout on the main
 * thread, writes it in an AsyncTask, then opens the share screen after a delayed handler message.
 * Startup order matters: onCreate sizes views and loads the photo, and onStart inflates the clip
 * view once.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.util.AnalyticsHelper;
import com.syneno.blur.image.beauty.util.AssetXmlParser;
import com.syneno.blur.image.beauty.util.MessageDialog;
import com.syneno.blur.image.beauty.layout.LayoutItem;
import com.syneno.blur.image.beauty.layout.PhotoCellView;
import com.syneno.blur.image.beauty.model.ImageItem;
import com.syneno.blur.image.beauty.model.StickerCategory;
import com.syneno.blur.image.beauty.model.StickerItem;
import com.syneno.blur.image.beauty.toolart.BitmapLoader;
import com.syneno.blur.image.beauty.toolart.BitmapUtils;
import com.syneno.blur.image.beauty.toolart.ImageItemRegistry;
import com.syneno.blur.image.beauty.toolart.LayoutItemRegistry;
import com.syneno.blur.image.beauty.toolart.PhotoSession;
import com.syneno.blur.image.beauty.toolart.ScreenUtil;
import com.syneno.blur.image.beauty.toolart.StickerClipInflater;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StickerPhotoActivity extends Activity {
    /**
     * Canvas size in pixels, set once in initViews from the display metrics. It is read by
     * setPhotoToLayer for sampling and by onStart for the clip inflater.
     */
    public int canvasHeight;
    public int canvasWidth;
    public Button saveButton;
    public Button backButton;
    private FrameLayout frameLayout;
    private LinearLayout mainLayout;
    private RelativeLayout contentLayout;
    private HorizontalScrollView scrollView;
    private Button removeButton;
    private ImageView photoFrame;
    private List<StickerCategory> categories;
    private LinearLayout stickerContainer;
    private LinearLayout categoryContainer;
    private Context context;
    private NativeBannerAd nativeBannerAd;
    private String savedImageUrl;
    private String categoryIndex;
    private StickerClipInflater clipInflater;
    /**
     * Extra bottom space in dp, added to the fixed 116 dp of controls that initViews subtracts
     * from the screen height.
     */
    private float bottomOffset = 20.0F;

    // Sent after the image was saved: closes the progress dialog and opens the share screen
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The same constant is the message code and, in onSaved, the delay in milliseconds
                // (1315 ms) before this case runs.
                case 1315:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    messageHandler.removeMessages(1315);
                    Intent shareIntent = new Intent(StickerPhotoActivity.this, SharePhotoActivity.class);
                    // savedImageUrl was written by SaveImageTask on its background thread before
                    // onPostExecute queued this message, so it holds the saved path by the time
                    // this runs.
                    shareIntent.putExtra("imgurl", savedImageUrl);
                    startActivity(shareIntent);
                    showInterstitialAd();
                    // This screen finishes after starting the share screen and showing the
                    // interstitial, so back from sharing does not return here. The registries are
                    // singletons, so they are cleared as on back.
                    LayoutItemRegistry.getInstance().clearItems();
                    ImageItemRegistry.getInstance().clearItems();
                    finish();
                    break;
            }
            return false;
        }
    });

    /**
     * Stickers of the category whose thumbnails are currently in stickerContainer. A thumbnail's
     * tag is an index into this list, so it must be replaced together with the thumbnails.
     */
    private List<StickerItem> currentStickers;
    /**
     * Running id for each sticker item added. It only grows; removing stickers does not reset it,
     * so ids stay distinct within one screen instance.
     */
    private int ornamentCount = 0;

    private Handler uiHandler;
    /**
     * Guards the one-time clip inflation in onStart, since onStart runs again each time the screen
     * returns to the foreground.
     */
    private boolean needsInit = true;
    private int mode = 0;
    private ProgressDialog progressDialog = null;

    /**
     * Rebuilds the sticker strip for the tapped category. The tag is the category's position in
     * categories, not its position in the strip, so the reordering done in loadStickers does not
     * affect the lookup.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            // currentStickers is switched before the thumbnails are rebuilt, so
            // stickerClickListener resolves the new tags against the new list.
            currentStickers = categories.get(index).getStickers();

            LinearLayout.LayoutParams sLpp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.photo_small_width),
                    (int) getResources().getDimension(R.dimen.photo_small_height));
            // Thumbnails get 25 dp side margins and 10 dp top and bottom margins, the same as the
            // first strip built in loadStickers.
            int t = ScreenUtil.dpToPx(StickerPhotoActivity.this, 10);
            int l = ScreenUtil.dpToPx(StickerPhotoActivity.this, 25);
            sLpp.setMargins(l, t, l, t);
            // Old thumbnails are dropped first; otherwise the strip would mix two categories whose
            // tags both start at 0.
            stickerContainer.removeAllViews();

            for (int i = 0; i < currentStickers.size(); i++) {
                ImageView imageView = new ImageView(StickerPhotoActivity.this);
                imageView.setId(i);
                imageView.setLayoutParams(sLpp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each thumbnail is decoded from the assets on the main thread, so a large
                // category costs one decode per sticker before the strip appears.
                Bitmap bitmap = BitmapLoader.loadAssetBitmap(StickerPhotoActivity.this, currentStickers.get(i).getThumbnailPath(categories.get(index).getFolder()));
                imageView.setImageBitmap(bitmap);
                imageView.setOnClickListener(stickerClickListener);
                imageView.setTag(imageView.getId());
                stickerContainer.addView(imageView);
            }

            // The strip returns to its start so the new category is shown from its first sticker.
            scrollView.setScrollX(0);

        }
    };

    private View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any selected sticker item is deselected before a new one is added.
            PhotoSession.resetSelection();

            int index = (int) v.getTag();

            StickerItem stickerItem = currentStickers.get(index);
            Bitmap bitmap = null;

            // A sticker is read either from the app's assets or from a file path, depending on how
            // its item is marked.
            if (stickerItem.isAsset()) {
                bitmap = BitmapLoader.loadAssetBitmap(StickerPhotoActivity.this, stickerItem.getImagePath());
            } else {
                bitmap = BitmapLoader.loadFileBitmap(stickerItem.getImagePath());
            }

            // A sticker whose bitmap fails to load is skipped silently; no id is used up and
            // nothing is registered.
            if (bitmap != null) {
                LayoutItem layoutItem = new LayoutItem(ornamentCount++, ornamentLayer, StickerPhotoActivity.this,
                        bitmap, R.drawable.beau_delete, R.drawable.beau_success);
                // The item is both registered and added as a view; removeClickListener and the
                // exit paths clear both, so the two stay in step.
                LayoutItemRegistry.getInstance().addItem(layoutItem);
                ornamentLayer.addView(layoutItem);
            }

        }
    };

    /**
     * Tapping the content area outside a sticker clears the current selection.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            PhotoSession.resetSelection();
        }
    };

    /**
     * Removes every sticker and resets the backgrounds but keeps the photos, because
     * ImageItemRegistry is left untouched.
     */
    private View.OnClickListener removeClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            photoFrame.setBackgroundColor(Color.TRANSPARENT);
            LayoutItemRegistry.getInstance().clearItems();
            ornamentLayer.removeAllViews();
            mainLayout.setBackgroundColor(Color.WHITE);
        }
    };

    /**
     * Overlay that holds the sticker items on top of the photo. Its children mirror the entries of
     * LayoutItemRegistry.
     */
    private RelativeLayout ornamentLayer;
    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            PhotoSession.resetSelection();

            // Saving needs at least one registered photo; with none, only a hint dialog is shown
            // and nothing is captured.
            if (ImageItemRegistry.getInstance().getItems().size() == 0) {
                MessageDialog alertDialog = new MessageDialog(StickerPhotoActivity.this);
                alertDialog.showMessage(getString(R.string.photo_hint),
                        getString(R.string.photo_value));
            } else {
                // The view is captured here on the main thread at its current size; the task only
                // writes the finished bitmap. The empty String array matters because
                // doInBackground casts its params back to String[].
                new SaveImageTask(
                        ScreenUtil.captureView(frameLayout, frameLayout.getWidth(), frameLayout.getHeight()))
                        .execute(new String[0]);

            }
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // With photos present the singleton registries and the layers are cleared before
            // finishing, so the next editor does not start with this screen's items. Both branches
            // leave with the same slide transition.
            if (ImageItemRegistry.getInstance().getItems().size() > 0) {
                photoFrame.setBackgroundColor(Color.TRANSPARENT);
                LayoutItemRegistry.getInstance().clearItems();
                ImageItemRegistry.getInstance().clearItems();
                ornamentLayer.removeAllViews();
                mainLayout.setBackgroundColor(Color.WHITE);

                StickerPhotoActivity.this.finish();
                StickerPhotoActivity.this.overridePendingTransition(R.anim.makeleft_in,
                        R.anim.makerright_out);
            } else {
                StickerPhotoActivity.this.finish();
                StickerPhotoActivity.this.overridePendingTransition(R.anim.makeleft_in,
                        R.anim.makerright_out);
            }

        }
    };

    /**
     * Records the photo for a slot and shows it. Slots are 0 to 6 as sent by loadInitialPhoto and
     * onActivityResult. A null uri is not registered, but the cell update below is still tried.
     */
    private void setPhotoToLayer(Uri uri, int index) {
        if (uri != null) {
            ImageItem imageItem = new ImageItem();
            imageItem.setIndex(index);
            imageItem.setUri(uri);
            ImageItemRegistry.getInstance().addItem(imageItem);
        }

        // The container is shared through the BitmapUtils singleton and may be null, for example
        // after onDestroy released it; then only the registry entry is kept.
        RelativeLayout layout = BitmapUtils.getInstance().getContainer();
        if (layout != null) {
            // The container child at the slot index must be a PhotoCellView; the index is both the photo
            // slot and the child position.
            PhotoCellView view = (PhotoCellView) layout.getChildAt(index);
            if (view != null) {
                // The photo is decoded sampled to the canvas size rather than at full resolution.
                Bitmap bitmap = BitmapUtils.loadSampledBitmap(this, uri, canvasWidth, canvasHeight);
                view.setPhoto(bitmap);
            }
        }
    }

    /**
     * Raw AsyncTask: onPreExecute shows the progress dialog, doInBackground writes the bitmap, and
     * onPostExecute hands over to the message handler. Each save creates a new task with a new
     * capture.
     */
    private class SaveImageTask extends AsyncTask {
        MessageDialog alertDialog = new MessageDialog(StickerPhotoActivity.this);
        private Bitmap bitmap;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        protected String saveImage(String... params) {
            // The result goes into the activity field instead of the return value; the return is
            // always null, which onSaved receives and ignores.
            savedImageUrl = ScreenUtil.saveBitmap(StickerPhotoActivity.this, bitmap);

            return null;
        }

        /**
         * Runs on the main thread after the write. It marks the dialog complete, then queues the
         * share message, so the success text stays visible for the delay.
         */
        protected void onSaved(String result) {
            progressDialog.setMessage(getResources().getString(R.string.str_save_success));
            progressDialog.setProgress(100);

            messageHandler.sendEmptyMessageDelayed(1315, 1315);
            // The captured bitmap is used only for this one save, so it is recycled as soon as the
            // write is done.
            bitmap.recycle();
            System.gc();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds only because execute was given a String array; other argument types
            // would throw ClassCastException here.
            return saveImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaved((String) result);
        }

        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.photo_save));
            super.onPreExecute();
        }
    }

    /**
     * The dialog is indeterminate and can be cancelled. It is kept in progressDialog, which
     * onSaved updates and the message handler dismisses.
     */
    private void showProgress(String message) {
        progressDialog = ProgressDialog.show(this, null, message, true,
                true);
    }

    /**
     * Returns true when there is an active network that is connected or still connecting, and
     * false when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Must run before bindListeners and onStart, which use the views and the canvas size set here.
     */
    private void initViews() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        canvasWidth = metric.widthPixels;
        // Worked example: a 1920 px tall screen at density 3 loses 116 + 20 = 136 dp, about 408
        // px, giving a canvas about 1512 px tall.
        canvasHeight = metric.heightPixels
                - ScreenUtil.dpToPx(StickerPhotoActivity.this, 116 + bottomOffset);

        frameLayout = this.findViewById(R.id.frame);
        // The frame, the main layout and the photo frame are all forced to the same canvas size,
        // so the saved capture matches the clip layout.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(canvasWidth, canvasHeight));

        mainLayout = this.findViewById(R.id.content_main);
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(canvasWidth, canvasHeight));

        ornamentLayer = this.findViewById(R.id.ornamentImage);

        contentLayout = this.findViewById(R.id.content);

        photoFrame = this.findViewById(R.id.photoframe_main);
        photoFrame.setLayoutParams(new LinearLayout.LayoutParams(canvasWidth, canvasHeight));

        removeButton = this.findViewById(R.id.remove);
        saveButton = this.findViewById(R.id.save);
        backButton = this.findViewById(R.id.fanhui);
        scrollView = this.findViewById(R.id.scroll);
        stickerContainer = findViewById(R.id.ornament_linearLayout1);
        categoryContainer = findViewById(R.id.ornament_linearLayout2);

    }

    private void bindListeners() {
        contentLayout.setOnClickListener(contentClickListener);
        removeButton.setOnClickListener(removeClickListener);
        saveButton.setOnClickListener(saveClickListener);
        backButton.setOnClickListener(backClickListener);
    }

    /**
     * Builds the category strip and the first sticker strip. It runs from the post in
     * loadInitialPhoto, after onCreate has set categoryIndex.
     */
    private void loadStickers() {
        int t = ScreenUtil.dpToPx(StickerPhotoActivity.this, 10);
        int l = ScreenUtil.dpToPx(StickerPhotoActivity.this, 23);
        int selectedIndex = 0;

        // Categories are parsed from the asset XML on every call; the result replaces the list
        // used by both click listeners.
        categories = AssetXmlParser.loadStickers(getApplicationContext());

        LinearLayout.LayoutParams bLpp = new LinearLayout.LayoutParams((int) getResources().getDimension(
                R.dimen.photo_big_width), (int) getResources().getDimension(
                R.dimen.photo_big_height));
        bLpp.setMargins(l, t, l, t);

        for (int i = 0; i < categories.size(); i++) {
            ImageView imageView = new ImageView(StickerPhotoActivity.this);
            imageView.setId(i);
            imageView.setLayoutParams(bLpp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap = BitmapLoader.loadAssetBitmap(StickerPhotoActivity.this, categories
                    .get(i).getIconPath());
            imageView.setImageBitmap(bitmap);

            imageView.setOnClickListener(categoryClickListener);
            imageView.setTag(imageView.getId());

            // The requested category is shown first and preselected
            if (categoryIndex.equals(categories.get(i).getIndex())) {
                selectedIndex = i;
                categoryContainer.addView(imageView, 0);
            } else {
                categoryContainer.addView(imageView);
            }
        }

        // The sticker strip starts with the preselected category's stickers; its thumbnails are
        // tagged 0..n-1 into this list, the same way categoryClickListener builds them.
        currentStickers = categories.get(selectedIndex).getStickers();

        LinearLayout.LayoutParams sLpp = new LinearLayout.LayoutParams((int) getResources().getDimension(
                R.dimen.photo_small_width), (int) getResources().getDimension(
                R.dimen.photo_small_height));
        int spaceSize = ScreenUtil.dpToPx(StickerPhotoActivity.this, 25);
        sLpp.setMargins(spaceSize, t, spaceSize, t);

        for (int i = 0; i < currentStickers.size(); i++) {
            ImageView imageView = new ImageView(StickerPhotoActivity.this);
            imageView.setId(i);
            imageView.setLayoutParams(sLpp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap = BitmapLoader.loadAssetBitmap(StickerPhotoActivity.this, currentStickers
                    .get(i).getThumbnailPath(categories.get(selectedIndex).getFolder()));
            imageView.setImageBitmap(bitmap);

            imageView.setOnClickListener(stickerClickListener);
            imageView.setTag(imageView.getId());

            stickerContainer.addView(imageView);
        }

    }

    /**
     * Maps the "tycount" extra 0 to 6 onto the matching photo slot; any other value loads no
     * photo. A missing extra counts as 0.
     */
    private void loadInitialPhoto() {
        Intent intent = getIntent();
        int tycount = intent.getIntExtra("tycount", 0);
        switch (tycount) {
            case 0:
                setPhotoToLayer(intent.getData(), 0);
                break;
            case 1:
                setPhotoToLayer(intent.getData(), 1);
                break;
            case 2:
                setPhotoToLayer(intent.getData(), 2);
                break;
            case 3:
                setPhotoToLayer(intent.getData(), 3);
                break;
            case 4:
                setPhotoToLayer(intent.getData(), 4);
                break;
            case 5:
                setPhotoToLayer(intent.getData(), 5);
                break;
            case 6:
                setPhotoToLayer(intent.getData(), 6);
                break;
        }

        // Sticker loading is posted rather than called directly, so it runs on the main thread
        // after onCreate has returned.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                PhotoSession.resetSelection();
                loadStickers();
            }
        });
    }

    InterstitialAd interstitialAd;

    /**
     * Shows the interstitial only when one has finished loading; otherwise saving just moves on to
     * the share screen without an ad.
     */
    public void showInterstitialAd() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
            AnalyticsHelper.logEvent(this, AnalyticsHelper.interstitialKey, "editror_sticker", "show");
        }
    }


    /**
     * Requests an interstitial only while a network is available. The listener adds nothing to the
     * default callbacks except logging when the user leaves the app from the ad.
     */
    public void loadInterstitialAd(Context ctx) {
        if (isNetworkAvailable(ctx)
                && !TextUtils.isEmpty("YOUR_AD_UNIT_ID")) {
            this.interstitialAd = new InterstitialAd(ctx);
            this.interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            this.interstitialAd.setAdListener(new AdListener() {
                public void onAdClicked() {
                    super.onAdClicked();
                }

                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdImpression() {
                    super.onAdImpression();
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    AnalyticsHelper.logEvent(StickerPhotoActivity.this, AnalyticsHelper.interstitialKey, "editror_sticker", "left");
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    /**
     * Request codes 0 to 6 are the photo slots. A cancelled pick, a missing result intent or an
     * unknown code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        setPhotoToLayer(data.getData(), 0);
                    }
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        setPhotoToLayer(data.getData(), 1);
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        setPhotoToLayer(data.getData(), 2);
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        setPhotoToLayer(data.getData(), 3);
                    }
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        setPhotoToLayer(data.getData(), 4);
                    }
                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        setPhotoToLayer(data.getData(), 5);
                    }
                }
                break;
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        setPhotoToLayer(data.getData(), 6);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is made translucent and the window draws the system bar
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        this.setContentView(R.layout.activiy_sticker_photo);
        context = this;
        // Read here but used only later in loadStickers, which runs from the post made in
        // loadInitialPhoto.
        categoryIndex = getIntent().getStringExtra("index");

        // Created before loadInitialPhoto, which posts onto it.
        uiHandler = new Handler();

        initViews();
        bindListeners();
        loadInitialPhoto();
        loadInterstitialAd(StickerPhotoActivity.this);
    }

    @Override
    public void onDestroy() {
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd = null;
        }
        // A save that finishes after the user has left opens no share screen.
        messageHandler.removeMessages(1315);
        // The shared container holds this screen's views; it is let go with the screen.
        RelativeLayout container = BitmapUtils.getInstance().getContainer();
        // It is only released when its views belong to this screen, so a container already set by
        // another screen is kept.
        if (container != null && container.getContext() == this) {
            BitmapUtils.getInstance().setContainer(null);
        }
        super.onDestroy();
    }

    /**
     * The back key is consumed (returns true) and does the same cleanup as the back button, after
     * also deselecting; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                PhotoSession.resetSelection();
                if (ImageItemRegistry.getInstance().getItems().size() > 0) {
                    photoFrame.setBackgroundColor(Color.TRANSPARENT);
                    LayoutItemRegistry.getInstance().clearItems();
                    ImageItemRegistry.getInstance().clearItems();
                    ornamentLayer.removeAllViews();
                    mainLayout.setBackgroundColor(Color.WHITE);

                    StickerPhotoActivity.this.finish();
                    StickerPhotoActivity.this.overridePendingTransition(R.anim.makeleft_in,
                            R.anim.makerright_out);
                } else {
                    StickerPhotoActivity.this.finish();
                    StickerPhotoActivity.this.overridePendingTransition(R.anim.makeleft_in,
                            R.anim.makerright_out);

                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        // The analytics session is paused and resumed in step with the screen's lifecycle.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Inflated once per instance with the application's mode, using the canvas size and main
        // layout set in onCreate.
        if (needsInit) {
            needsInit = false;
            mode = ((MyApplication) getApplication()).getMode();
            clipInflater = new StickerClipInflater(this, mode, mainLayout, canvasWidth,
                    canvasHeight);
            clipInflater.inflateClipView();
        }
    }
}
