/*
 * Runs a poster editor that sizes a canvas from the screen, puts photos into numbered slots of a
 * shared container, shows frame thumbnails read from assets, and saves the composed canvas.
 * onCreate sizes the views, binds clicks and places the intent's photo at once. The frame strip is
 * built in a later main-thread message, and clip views are inflated on the first onStart only.
 * Placed photos live in the ImageItemRegistry singleton, which save checks. Saving captures
 * frameLayout on the main thread and writes it in an AsyncTask; message 1315 then opens the share
 * screen.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.syneno.blur.image.beauty.layout.PhotoCellView;
import com.syneno.blur.image.beauty.model.FrameItem;
import com.syneno.blur.image.beauty.model.ImageItem;
import com.syneno.blur.image.beauty.toolart.BitmapLoader;
import com.syneno.blur.image.beauty.toolart.BitmapUtils;
import com.syneno.blur.image.beauty.toolart.ImageItemRegistry;
import com.syneno.blur.image.beauty.toolart.LayoutItemRegistry;
import com.syneno.blur.image.beauty.toolart.PhotoSession;
import com.syneno.blur.image.beauty.toolart.PosterClipInflater;
import com.syneno.blur.image.beauty.toolart.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PosterPhotoActivity extends Activity {

    public Button saveButton;
    public Button backButton;
    /**
     * Canvas size in pixels, set in initViews. It is used for frameLayout, mainLayout,
     * photoFrameView and the clip inflater, and as the decode bound for photos.
     */
    public int canvasHeight;
    public int canvasWidth;
    InterstitialAd interstitialAd;
    private Context context;
    /**
     * Top margin in dp shared by the canvas height and each frame thumbnail, so changing it moves
     * both.
     */
    private float topMarginDp = 20.0f;
    private Handler postHandler;
    private ImageView photoFrameView;
    /**
     * Message 1315 runs about 1.3 s after saving finishes, so the success text stays visible. It
     * then opens the share screen with the saved path, shows any loaded interstitial, clears the
     * registries and closes this screen.
     */
    private Handler saveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1315:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    saveHandler.removeMessages(1315);
                    Intent intent = new Intent(PosterPhotoActivity.this, SharePhotoActivity.class);
                    intent.putExtra("imgurl", imageUrl);
                    startActivity(intent);
                    showInterstitialAd();
                    LayoutItemRegistry.getInstance().clearItems();
                    ImageItemRegistry.getInstance().clearItems();
                    finish();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private String imageUrl;
    private LinearLayout mainLayout;
    private FrameLayout frameLayout;
    private RelativeLayout ornamentLayout;
    private RelativeLayout contentLayout;
    private LinearLayout photoContainer;
    private PosterClipInflater clipInflater;
    /**
     * Guards onStart so clip views are inflated once per activity instance.
     */
    private boolean firstStart = true;
    /**
     * Frame index from the launching intent; the matching frame is listed first and applied at
     * start.
     */
    private String index;
    private List<FrameItem> frameItems;
    private int mode = 0;
    private String layoutType;
    private NativeBannerAd nativeAd;
    private ProgressDialog progressDialog = null;
    /**
     * Each thumbnail's tag is its position in frameItems, set in loadFrames, so reading it back
     * selects the tapped frame. A frame without a path, or whose asset bitmap is null, leaves the
     * current background unchanged.
     */
    private View.OnClickListener frameClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FrameItem item = frameItems.get((Integer) v.getTag());
            Bitmap bitmap = null;
            if (item.hasFrame()) {
                bitmap = BitmapLoader.loadAssetBitmap(PosterPhotoActivity.this, item.getFramePath());
            }
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(bitmap);

                // With layoutType "background" the frame becomes the whole main layout's
                // background; any other value puts it on photoFrameView.
                if ("background".equals(layoutType)) {
                    mainLayout.setBackgroundDrawable(drawable);
                } else {
                    photoFrameView.setBackgroundDrawable(drawable);
                }
            }
        }

    };
    private View.OnClickListener contentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PhotoSession.reset();
        }

    };
    /**
     * An empty registry means no photo was placed, so a hint is shown and nothing is saved.
     * Otherwise frameLayout is captured at its current size on the main thread, and only the file
     * write runs in the background.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PhotoSession.reset();
            List<ImageItem> imageItems = ImageItemRegistry.getInstance().getItems();

            if (imageItems.size() == 0) {
                MessageDialog dialog = new MessageDialog(PosterPhotoActivity.this);
                dialog.showMessage(getString(R.string.photo_hint), getString(R.string.photo_value));
            } else {
                new SaveImageTask(ScreenUtil.captureView(frameLayout, frameLayout.getWidth(), frameLayout.getHeight())).execute(new String[0]);
            }

        }

    };
    /**
     * When photos are placed, it clears the frame, both registries, the ornaments and the main
     * background before closing, so the next session starts blank. With none placed it just
     * closes.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ImageItemRegistry.getInstance().getItems().size() > 0) {
                photoFrameView.setBackgroundColor(Color.TRANSPARENT);
                LayoutItemRegistry.getInstance().clearItems();
                ImageItemRegistry.getInstance().clearItems();
                ornamentLayout.removeAllViews();
                mainLayout.setBackgroundColor(Color.WHITE);
                finish();
                overridePendingTransition(R.anim.makeleft_in,
                        R.anim.makerright_out);
            } else {
                finish();
                overridePendingTransition(R.anim.makeleft_in,
                        R.anim.makerright_out);
            }
        }

    };

    /**
     * slot is both the registry position and the child index in the shared container. A null
     * Uri skips registration but still asks for a sampled bitmap. The photo is decoded no larger
     * than the canvas.
     */
    private void applyPhoto(Uri uri, int slot) {
        if (uri != null) {
            ImageItem item = new ImageItem();
            item.setPosition(slot);
            item.setUri(uri);

            ImageItemRegistry.getInstance().addItem(item);
        }

        // When no shared container is set, the item stays registered but no bitmap is decoded.
        RelativeLayout container = BitmapUtils.getInstance().getContainer();

        if (container != null) {
            // The child is cast to PhotoCellView, so every child of the container must be one.
            PhotoCellView layout = (PhotoCellView) container.getChildAt(slot);
            // A slot past the container's last child gives null, so nothing is shown for it.
            if (layout != null) {
                Bitmap bitmap = BitmapUtils.loadSampledBitmap(PosterPhotoActivity.this, uri,
                        canvasWidth, canvasHeight);
                layout.setPhoto(bitmap);
            }
        }
    }

    /**
     * Builds the thumbnail strip and applies the first frame. Only type "frame" reads posters from
     * assets and sets layoutType; any other type leaves frameItems empty, so no thumbnails are
     * added and nothing is applied. Example: with index "3" and assets listing 1, 2, 3, the strip
     * shows 3, 1, 2 and frame 3 is applied.
     */
    private void loadFrames(String type) {
        frameItems = new ArrayList<FrameItem>();

        if ("frame".equals(type)) {
            List<FrameItem> items = AssetXmlParser.loadPosters(this, 0);
            this.layoutType = type;
            for (int i = 0; i < items.size(); i++) {
                // Index and paths are copied into a new FrameItem, not the parsed object itself.
                FrameItem item = new FrameItem();
                item.setIndex(items.get(i).getIndex());
                item.setFramePath(items.get(i).getFramePath());
                item.setThumbPath(items.get(i).getThumbPath());

                // The intent's index extra is compared with each item, so it must be present when
                // type is frame.
                if (index.equals(items.get(i).getIndex())) {
                    frameItems.add(0, item);
                } else {
                    frameItems.add(item);
                }
            }
        }
        int width = (int) getResources().getDimension(R.dimen.photo_background_width);
        int height = (int) getResources().getDimension(R.dimen.photo_background_height);
        // One params object is shared by every thumbnail: fixed size from dimens, 5 dp at the
        // sides and topMarginDp above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        int sideMargin = ScreenUtil.dp2px(this, 5.0F);
        params.setMargins(sideMargin, ScreenUtil.dp2px(this, topMarginDp), sideMargin, 0);
        for (int i = 0; i < frameItems.size(); i++) {

            ImageView imageView = new ImageView(this);
            // The id equals the list position and is stored as the tag, which frameClickListener
            // reads to find the item.
            imageView.setId(i);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(BitmapLoader.loadAssetBitmap(this,
                    frameItems.get(i).getThumbPath()));
            imageView.setOnClickListener(frameClickListener);
            imageView.setTag(imageView.getId());
            photoContainer.addView(imageView);
        }

        // Applies the first item, which is the one matching index when found, under the same rules
        // as a tap.
        if (frameItems != null && !frameItems.isEmpty()) {
            FrameItem item = frameItems.get(0);
            Bitmap bitmap = null;

            if (item.hasFrame()) {
                bitmap = BitmapLoader.loadAssetBitmap(this, item.getFramePath());
            }
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(bitmap);
                if ("background".equals(layoutType)) {
                    mainLayout.setBackgroundDrawable(drawable);
                } else {
                    photoFrameView.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    /**
     * True when the active network is connected or connecting; false when there is no active
     * network.
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    private void initViews() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        canvasWidth = dm.widthPixels;
        // Example: with topMarginDp at 20, 136 dp, converted to pixels, is taken off the screen
        // height.
        canvasHeight = dm.heightPixels - ScreenUtil.dp2px(this, 116 + topMarginDp);

        frameLayout = findViewById(R.id.frame);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(canvasWidth, canvasHeight));

        mainLayout = findViewById(R.id.content_main);
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(canvasWidth, canvasHeight));

        ornamentLayout = findViewById(R.id.ornamentImage);
        contentLayout = findViewById(R.id.content);
        photoFrameView = findViewById(R.id.photoframe_main);
        photoFrameView.setLayoutParams(new LinearLayout.LayoutParams(canvasWidth, canvasHeight));
        saveButton = findViewById(R.id.ph_btn_save);
        backButton = findViewById(R.id.fanhui);
        photoContainer = findViewById(R.id.bf_linearLayout);
    }

    private void showProgress(String message) {
        // Indeterminate and cancellable; the max of 100 pairs with setProgress(100) when saving
        // ends.
        progressDialog = ProgressDialog.show(this, null, message, true, true);
        progressDialog.setMax(100);
    }

    private void bindListeners() {
        contentLayout.setOnClickListener(contentClickListener);
        saveButton.setOnClickListener(saveClickListener);
        backButton.setOnClickListener(backClickListener);
    }

    /**
     * The photo is applied right away. Resetting PhotoSession and building the frame strip are
     * posted, so they run after the current main-thread work, including the rest of onCreate.
     */
    private void loadIntentPhoto() {
        final Intent intent = getIntent();
        applyIntentPhoto(intent);
        postHandler.post(new Runnable() {

            @Override
            public void run() {
                PhotoSession.reset();
                loadFrames("frame");
            }
        });
    }

    private void applyIntentPhoto(Intent intent) {
        // tycount picks the slot: values 0 to 6 put the intent's Uri in that same slot, a missing
        // extra means slot 0, and any other value places nothing. Example: tycount 3 puts the
        // photo into child 3 of the container.
        int tycount = intent.getIntExtra("tycount", 0);
        switch (tycount) {
            case 0:
                applyPhoto(intent.getData(), 0);
                break;
            case 1:
                applyPhoto(intent.getData(), 1);
                break;
            case 2:
                applyPhoto(intent.getData(), 2);
                break;
            case 3:
                applyPhoto(intent.getData(), 3);
                break;
            case 4:
                applyPhoto(intent.getData(), 4);
                break;
            case 5:
                applyPhoto(intent.getData(), 5);
                break;
            case 6:
                applyPhoto(intent.getData(), 6);
                break;
        }
    }
    ////*********************Inter－start***************************************************

    public void showInterstitialAd() {
        // Shows only an ad that has finished loading; otherwise nothing happens and no event is
        // logged.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            AnalyticsHelper.logEvent(this, AnalyticsHelper.interstitialKey, "editror_poster", "show");
        }
    }

    public void loadInterstitialAd(Context context) {
        // Loads only while a network is available; without one, interstitialAd stays null and
        // showInterstitialAd does nothing.
        if (isNetworkAvailable(context) && !(TextUtils.isEmpty("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"))) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // Of these callbacks, only onAdLeftApplication records an event; the rest only call
            // the AdListener version.
            interstitialAd.setAdListener(new AdListener() {
                @Override

                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                    AnalyticsHelper.logEvent(PosterPhotoActivity.this, AnalyticsHelper.interstitialKey, "editror_poster", "left");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }

                @SuppressWarnings("deprecation")
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    ////*********************Inter－end***************************************************

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 0 to 6 are slot numbers: a successful pick with data puts its Uri into
        // that slot. Cancelled results and other codes are ignored.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    applyPhoto(data.getData(), 0);
                }
                break;

            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    applyPhoto(data.getData(), 1);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    applyPhoto(data.getData(), 2);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    applyPhoto(data.getData(), 3);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    applyPhoto(data.getData(), 4);
                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    applyPhoto(data.getData(), 5);
                }
                break;
            case 6:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    applyPhoto(data.getData(), 6);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 绘制系统栏背景
        }
        setContentView(R.layout.activ_poster_photo);

        context = this;

        // Read before loadIntentPhoto, whose posted task uses it to order the frames.
        index = getIntent().getStringExtra("index");
        postHandler = new Handler();
        // initViews must come before bindListeners and loadIntentPhoto, which use the views and
        // canvas size it sets.
        initViews();
        bindListeners();
        loadIntentPhoto();

        loadInterstitialAd(this);
    }

    @Override
    public void onDestroy() {

        // Unbinds the native ad from its views before the screen is torn down.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd = null;
        }
        // A save that finishes after the user has left opens no share screen.
        saveHandler.removeMessages(1315);
        // The shared container holds this screen's views; it is let go with the screen.
        RelativeLayout container = BitmapUtils.getInstance().getContainer();
        // A container whose context is another screen is left in place.
        if (container != null && container.getContext() == this) {
            BitmapUtils.getInstance().setContainer(null);
        }
        super.onDestroy();
    }

    /**
     * 回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same clean-up as backClickListener, plus a PhotoSession reset. Returning true
                // consumes the key, so the default back handling does not also run.
                PhotoSession.reset();
                if (ImageItemRegistry.getInstance().getItems().size() > 0) {
                    photoFrameView.setBackgroundColor(Color.TRANSPARENT);
                    LayoutItemRegistry.getInstance().clearItems();
                    ImageItemRegistry.getInstance().clearItems();
                    ornamentLayout.removeAllViews();
                    mainLayout.setBackgroundColor(Color.WHITE);
                    finish();
                    overridePendingTransition(R.anim.makeleft_in, R.anim.makerright_out);

                } else {
                    finish();
                    overridePendingTransition(R.anim.makeleft_in, R.anim.makerright_out);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session for this screen; onResume starts it again.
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

        // Runs once, after onCreate has set canvasWidth, canvasHeight and mainLayout, which the
        // inflater receives along with the app's mode.
        if (firstStart) {
            firstStart = false;
            mode = ((MyApplication) getApplication()).getMode();
            clipInflater = new PosterClipInflater(this, mode, mainLayout, canvasWidth,
                    canvasHeight);
            clipInflater.inflateClipView();
        }
    }

    /**
     * Writes the captured bitmap off the main thread. onPreExecute opens the progress dialog.
     * doInBackground saves the bitmap and stores the path in imageUrl. onPostExecute turns the
     * dialog into a success message and schedules message 1315. The task's result is null, so the
     * path travels only through imageUrl.
     */
    private class SaveImageTask extends AsyncTask {
        MessageDialog hintDialog = new MessageDialog(PosterPhotoActivity.this);
        private Bitmap bitmap;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        protected String saveImage(String... params) {
            // Runs on the background thread; imageUrl is read later on the main thread by the 1315
            // handler.
            imageUrl = ScreenUtil.saveBitmap(PosterPhotoActivity.this, bitmap);
            return null;
        }

        protected void onSaveFinished(String result) {
            progressDialog.setMessage(getResources().getString(R.string.str_save_success));

            progressDialog.setProgress(100);
            saveHandler.sendEmptyMessageDelayed(1315, 1315);
            // The bitmap has already been written, so it is freed here; an AsyncTask executes only
            // once, so this task never needs it again.
            bitmap.recycle();
            System.gc();
        }


        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because saveClickListener passes a String[] to execute.
            return saveImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaveFinished((String) result);
        }

        @Override
        protected void onPreExecute() {
            // progressDialog is created here on the main thread before doInBackground starts, so
            // onSaveFinished can rely on it.
            showProgress(getString(R.string.photo_save));
            super.onPreExecute();
        }

    }

}
