/*
 * Home screen that loops a bundled video behind a collapsing toolbar, shows a native banner ad,
 * preloads an interstitial ad and sends each tap to a picker or editor. The emoji, sticker and
 * poster layouts start other activities for a result; request code 234 only reloads the banner
 * when it returns. The five image tiles instead set the shared category, index and tag fields,
 * then start a photo pick through AdController, asking first for storage permission on API 23 and
 * up. When a pick returns, onActivityResult reads category and index to choose PosterPhotoActivity
 * or StickerPhotoActivity and passes on the image Uri. The tag field holds the label of the last
 * entry point for interstitial analytics, so it is set before showInterstitial runs.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.util.AdController;
import com.syneno.blur.image.beauty.util.AnalyticsHelper;
import com.syneno.blur.image.beauty.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainPhotoActivity
        extends AppCompatActivity
        implements View.OnClickListener
{
    /**
     * Both storage permissions are checked and requested as one group with code 2528, and the pick
     * goes on only when every one is granted.
     */
    private static final String[] PERMISSIONS = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The inflated banner layout, replaced each time populateNativeBanner runs.
     */
    LinearLayout nativeAdView;
    /**
     * Stays null when loadInterstitial finds no network, and in that case showInterstitial does
     * nothing.
     */
    InterstitialAd interstitialAd;
    private LinearLayout stickerLayout;
    private LinearLayout posterLayout;
    private LinearLayout wallpaperLayout;
    /**
     * Set by the image tiles (for example "20" or "000") and passed to the editor as the "index"
     * extra.
     */
    private String index;
    private AppBarLayout appBarLayout;
    private VideoView videoView;
    private CollapsingToolbarLayout collapsingToolbar;
    private Context context;
    private com.facebook.ads.NativeAdLayout adContainer;
    private NativeBannerAd nativeBannerAd;
    private FrameLayout adChoicesContainer;
    /**
     * Either "frame" or "bizhi" once a tile has been tapped; it is empty before that.
     */
    private String category = "";
    private List<String> itemList = new ArrayList<>();
    /**
     * Analytics label of the last entry point, logged with interstitial "show" and "left" events.
     */
    private String tag = "circle_sticker";

    /**
     * Builds the banner view again on every load. It detaches the ad from its old views, inflates
     * a fresh layout into the container, fills in the advertiser text, then registers the
     * clickable views. AdOptionsView reads the nativeBannerAd field while the other calls use the
     * parameter; the one caller passes the field, so both refer to the same ad.
     */
    private void populateNativeBanner(NativeBannerAd nativeBannerAd, Context context, NativeAdLayout adContainer)
    {
        // Clears the previous view binding, because registerViewForInteraction below binds the ad
        // to newly inflated views.
        nativeBannerAd.unregisterView();
        nativeAdView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_fb_native_banner, adContainer, false);
        // Empties the container so that repeated loads leave exactly one banner in it.
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView);

        adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(context, this.nativeBannerAd, adContainer, AdOptionsView.Orientation.HORIZONTAL, 20);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView);

        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        MediaView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);

        // Setting the Text
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        // The call-to-action button is clickable only when it exists. The icon and title are
        // always clickable; the social context and sponsored label never are.
        List<View> clickableViews = new ArrayList<>();

        if (nativeBannerAd.hasCallToAction())
        {
            clickableViews.add(nativeAdCallToAction);
        }
        clickableViews.add(nativeAdIconView);
        clickableViews.add(nativeAdTitle);

        nativeAdIconView.setVisibility(View.VISIBLE);

        nativeBannerAd.registerViewForInteraction(adContainer, nativeAdIconView, clickableViews);

        sponsoredLabel.setText(R.string.sponsored);
    }

    /**
     * Returns true only when there is an active network that is connected or connecting. A null
     * active network gives false, and the ad loaders use that to skip requests while offline.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void setupVideo()
    {
        videoView = findViewById(R.id.main_video);
        // Plays a raw resource addressed by its id. Playback starts when prepared and restarts
        // on completion, so the video loops endlessly.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.home_video;
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
    }

    /**
     * The from argument labels every analytics event for this load: "home" on create and "two"
     * after a request 234 returns. When offline, the method hides the container and returns
     * without destroying the current ad.
     */
    private void loadNativeAd(final String from)
    {
        if (!isNetworkAvailable(this.context))
        {
            this.adContainer.setVisibility(View.GONE);

            return;
        }

        this.adContainer.setVisibility(View.VISIBLE);
        // A new ad object replaces the field on every call; the older one is destroyed first. The
        // listener below therefore ignores callbacks from an older ad whose load finishes late.
        if (this.nativeBannerAd != null)
        {
            this.nativeBannerAd.destroy();
        }
        this.nativeBannerAd = new NativeBannerAd(this.context, "YOUR_FB_PLACEMENT_ID");
        // "load" is logged before the request is sent, so the load count includes requests that
        // fail later.
        AnalyticsHelper.logEvent(this, AnalyticsHelper.bannerKey, from, "load");
        NativeAdListener nativeAdListener = new NativeAdListener()
        {
            public void onAdClicked(Ad ad)
            {
                AnalyticsHelper.logEvent(MainPhotoActivity.this, AnalyticsHelper.bannerKey, from, "click");
            }

            public void onAdLoaded(Ad ad) {
                if ((nativeBannerAd != null) && (nativeBannerAd == ad)) {
                    populateNativeBanner(nativeBannerAd, context, adContainer);
                }
            }

            public void onError(Ad ad, AdError adError)
            {
                // Logs the reason as "error:" followed by the SDK message. The container stays
                // visible but is not filled.
                AnalyticsHelper.logEvent(MainPhotoActivity.this, AnalyticsHelper.bannerKey, from, "error:" + adError.getErrorMessage());
            }

            public void onLoggingImpression(Ad ad)
            {
                AnalyticsHelper.logEvent(MainPhotoActivity.this, AnalyticsHelper.bannerKey, from, "show");
            }

            public void onMediaDownloaded(Ad ad) {}

        };
        // Asks the SDK to cache all media for the ad and attaches the listener above.
        this.nativeBannerAd.loadAd(this.nativeBannerAd.buildLoadAdConfig().withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).withAdListener(nativeAdListener).build());
    }

    /**
     * Looks up the views and wires the five image tiles to this activity's onClick. The three
     * layouts and the app bar each get their own listener.
     */
    private void setupViews()
    {
        stickerLayout = findViewById(R.id.main_sticker);
        posterLayout = findViewById(R.id.main_poster);
        wallpaperLayout = findViewById(R.id.main_wallpager);
        appBarLayout = findViewById(R.id.main_appBarLayout);
        collapsingToolbar = findViewById(R.id.main_collToolbarLayout);

        findViewById(R.id.bemain_posterimg).setOnClickListener(this);
        findViewById(R.id.bemain_stickimg1).setOnClickListener(this);
        findViewById(R.id.bemain_stickimg2).setOnClickListener(this);
        findViewById(R.id.bemain_stickimg3).setOnClickListener(this);
        findViewById(R.id.bemain_stickimg4).setOnClickListener(this);
        wallpaperLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The emoji and sticker screens share request code 234. On return,
                // onActivityResult only reloads the banner and opens no editor.
                MainPhotoActivity.this.startActivityForResult(new Intent(MainPhotoActivity.this, EmojiActivity.class), 234);
                tag = "circle_emoji";
                showInterstitial();
            }
        });
        stickerLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                MainPhotoActivity.this.startActivityForResult(new Intent(MainPhotoActivity.this, StickssActivity.class), 234);
                tag = "circle_sticker";
                showInterstitial();
            }
        });
        posterLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Request code 1234 is not handled specially, so its result goes through the
                // category-based editor routing in onActivityResult.
                MainPhotoActivity.this.startActivityForResult(new Intent(MainPhotoActivity.this, PosterssActivity.class), 1234);
                tag = "circle_poster";
                showInterstitial();
            }
        });
        // verticalOffset runs from 0 when the bar is fully expanded to -scrollRange when it is
        // fully collapsed. The title appears only at full collapse and is blanked once when the
        // bar leaves that state.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            boolean isShow = true;
            int scrollRange = -1;

            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                // The range is read once, at the first callback, and cached.
                if (this.scrollRange == -1) {
                    this.scrollRange = appBarLayout.getTotalScrollRange();
                }
                // For example, with a range of 300 an offset of -300 sums to 0 and shows the
                // title. An offset of -120 then blanks it, and isShow stops it being blanked again
                // on every later frame.
                if (this.scrollRange + verticalOffset == 0)
                {
                    MainPhotoActivity.this.collapsingToolbar.setTitle(getString(R.string.app_name));
                    this.isShow = true;
                }
                else if (this.isShow)
                {
                    MainPhotoActivity.this.collapsingToolbar.setTitle(" ");
                    this.isShow = false;
                }
            }
        });
    }

    /**
     * Does nothing until the ad exists and has finished loading. It logs "show" with the current
     * tag, so callers assign the tag before calling it.
     */
    public void showInterstitial()
    {
        if ((this.interstitialAd != null) && (this.interstitialAd.isLoaded()))
        {
            this.interstitialAd.show();
            AnalyticsHelper.logEvent(this, AnalyticsHelper.interstitialKey, this.tag, "show");
        }
    }

    public void setIndex(String index)
    {
        this.index = index;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Creates and loads the interstitial only when a network is available and the unit id is
     * non-empty. Otherwise the field stays null.
     */
    public void loadInterstitial(Context context)
    {
        if ((isNetworkAvailable(context)) && (!TextUtils.isEmpty("YOUR_ADMOB_UNIT_ID")))
        {
            this.interstitialAd = new InterstitialAd(context);
            this.interstitialAd.setAdUnitId("YOUR_ADMOB_UNIT_ID");
            this.interstitialAd.setAdListener(new AdListener()
            {
                public void onAdClicked()
                {
                    super.onAdClicked();
                }

                public void onAdClosed()
                {
                    super.onAdClosed();
                    // Starts loading the next ad as soon as one closes, so a later
                    // showInterstitial has an ad ready.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                public void onAdImpression()
                {
                    super.onAdImpression();
                }

                public void onAdLeftApplication()
                {
                    super.onAdLeftApplication();
                    // Records that the user left the app through the ad, labelled with the current
                    // tag.
                    AnalyticsHelper.logEvent(MainPhotoActivity.this, AnalyticsHelper.interstitialKey, tag, "left");
                }

                public void onAdLoaded()
                {
                    super.onAdLoaded();
                }

                public void onAdOpened()
                {
                    super.onAdOpened();
                }

            });
            // This is the first load; isLoaded stays false until it completes.
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * A return from request 234 reloads the banner whatever the result code is. For any other
     * request, a missing data intent ends here. Otherwise category chooses the editor: "frame"
     * opens PosterPhotoActivity and "bizhi" opens StickerPhotoActivity, each given the stored
     * index.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 234)
        {
            loadNativeAd("two");

            return;
        }
        if (data == null) {
            return;
        }
        Intent targetIntent;
        if ("frame".equals(getCategory()))
        {
            targetIntent = new Intent(this, PosterPhotoActivity.class);
            targetIntent.putExtra("index", this.index);
        }
        else if ("bizhi".equals(getCategory()))
        {
            targetIntent = new Intent(this, StickerPhotoActivity.class);
            targetIntent.putExtra("index", this.index);
        }
        else
        {
            targetIntent = null;
        }
        // Passes on the picked image's Uri as the editor intent's data.
        targetIntent.setData(data.getData());
        // For request codes 0 to 6 with RESULT_OK, "tycount" is set to the code itself; for
        // example, code 3 gives tycount 3. Any other code, such as 1234, adds no tycount.
        switch (requestCode)
        {
            default:
                break;

            case 0:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    targetIntent.putExtra("tycount", 0);
                }
                break;

            case 1:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    targetIntent.putExtra("tycount", 1);
                }
                break;

            case 2:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    targetIntent.putExtra("tycount", 2);
                }
                break;

            case 3:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    targetIntent.putExtra("tycount", 3);
                }
                break;

            case 4:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    targetIntent.putExtra("tycount", 4);
                }
                break;

            case 5:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    targetIntent.putExtra("tycount", 5);
                }
                break;

            case 6:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    targetIntent.putExtra("tycount", 6);
                }
                break;
        }
        ((MyApplication) getApplication()).setMode(1);
        startActivity(targetIntent);
    }

    /**
     * Each tile first sets category, index and tag. For example, bemain_stickimg2 gives "bizhi",
     * "001" and "fang_sticker_2", so the later result opens StickerPhotoActivity with index "001".
     * Below API 23, permissions are granted at install, so the pick starts at once.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bemain_posterimg:
                setCategory("frame");
                setIndex("20");
                this.tag = "banner_poster";

                break;
            case R.id.bemain_stickimg1:
                setCategory("bizhi");
                setIndex("000");
                this.tag = "fang_sticker_1";

                break;
            case R.id.bemain_stickimg2:
                setCategory("bizhi");
                setIndex("001");
                this.tag = "fang_sticker_2";

                break;
            case R.id.bemain_stickimg3:
                setCategory("bizhi");
                setIndex("002");
                this.tag = "fang_sticker_3";

                break;
            case R.id.bemain_stickimg4:
                setCategory("bizhi");
                setIndex("003");
                this.tag = "fang_sticker_4";

                break;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (PermissionUtil.allGranted(PERMISSIONS, this))
            {
                AdController.getInstance().pickPhoto(0, this);

                showInterstitial();

                return;
            }

            // Shows the system permission dialog. The pick continues in onRequestPermissionsResult
            // under the same code.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 2528);

            return;
        }

        AdController.getInstance().pickPhoto(0, this);

        showInterstitial();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // translucent status bar, app draws the system bar background
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setContentView(R.layout.activity_mains);
        // Must be set before setupVideo and loadNativeAd, because loadNativeAd reads this field.
        this.context = this;

        setupVideo();
        setupViews();

        // Must be found before loadNativeAd, which sets the container's visibility straight away.
        this.adContainer = findViewById(R.id.native_banner_ad_container);
        loadNativeAd("home");
        loadInterstitial(this);
    }

    /**
     * Releases the banner and nulls the field, so a load that finishes late fails the identity
     * check in onAdLoaded.
     */
    public void onDestroy()
    {
        if (this.nativeBannerAd != null)
        {
            this.nativeBannerAd.unregisterView();
            this.nativeBannerAd.destroy();
            this.nativeBannerAd = null;
        }
        super.onDestroy();
    }

    protected void onPause()
    {

        super.onPause();
        // Ends the Umeng analytics page session, paired with onResume.
        MobclickAgent.onPause(this);
    }

    /**
     * For 2528, the pick starts only when every result is granted (0). Any denial, or an
     * interrupted request with no results, ends the flow silently.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
        case 2528:
                if (grantResults.length == 0) {
                    return;
                }
                // Walks the permissions in order and returns at the first one not granted.
                // Reaching the end means all were granted, and only then does the pick start.
                for (int i = 0;; i++)
                {
                    if (i < permissions.length) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    } else {
                        AdController.getInstance().pickPhoto(0, this);

                        showInterstitial();

                        return;
                    }
                }
        }
    }

    protected void onResume()
    {

        super.onResume();
        // Starts the Umeng session that onPause closes.
        MobclickAgent.onResume(this);
    }

    public void setCategory(String category)
    {
        this.category = category;
    }
}
