/*
 * Lists ten stickers in a two-column grid above a native ad slot and passes a chosen image on to
 * StickerPhotoActivity. Tapping a sticker stores its code, makes sure storage permissions are
 * granted on Android M and later, and asks AdController for an interstitial. Results come back
 * through onActivityResult. Codes 11111 and 22222 mark a return from StickerPhotoActivity, and any
 * other code with data forwards the image along with the sticker code. adImpressed, set when the
 * ad logs an impression, picks which of the two codes that launch uses, and a return under 11111
 * reloads the ad.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.model.ThumbItem;
import com.syneno.blur.image.beauty.adapter.StickerAdapter;
import com.syneno.blur.image.beauty.util.AnalyticsHelper;
import com.syneno.blur.image.beauty.util.AdController;
import com.syneno.blur.image.beauty.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StickssActivity extends AppCompatActivity {
    /**
     * Container found in onCreate. loadAd hides it when nothing can be loaded, and bindNativeAd
     * fills it.
     */
    NativeAdLayout adView;
    LinearLayout nativeAdView;
    private NativeAd nativeAd;
    private AdOptionsView adOptionsView;
    private MediaView mediaView;
    private LinearLayout adChoicesContainer;
    /**
     * Set once the native ad logs an impression. From then on StickerPhotoActivity is launched
     * with request code 11111, so a fresh ad loads when it returns.
     */
    private boolean adImpressed = false;

    private void bindNativeAd(NativeAd ad, Context context, NativeAdLayout adView) {
        // Detaches the ad from any views it was registered with before. It then inflates the ad
        // layout without attaching it, so the layout can be added to the container explicitly.
        ad.unregisterView();
        nativeAdView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_fb_native, adView, false);
        adView.addView(nativeAdView);
        adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        // The ad choices view is added only if the layout has a container for it, and any old
        // content there is removed first.
        if (adChoicesContainer != null) {
            adOptionsView = new AdOptionsView(this, ad, adView);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }
        MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        TextView textView = nativeAdView.findViewById(R.id.native_ad_social_context);
        Button button = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        mediaView = nativeAdView.findViewById(R.id.native_ad_media);
        textView.setText(ad.getAdSocialContext());
        button.setText(ad.getAdCallToAction());
        // When the ad has no call to action, the button is hidden but keeps its space, and it is
        // left out of the clickable views below.
        button.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(mediaView);
        if (ad.hasCallToAction()) {
            clickableViews.add(button);
        }
        // Only the icon, the media view and, if present, the button respond to clicks. The title
        // and body do not, though they are still tagged as ad components below.
        ad.registerViewForInteraction(adView, mediaView, nativeAdIcon, clickableViews);
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(textView, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(button, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, and a network that is still connecting counts as
        // available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void loadAd(Context context) {
        if (!isNetworkAvailable(context)) {
            // Without a network the slot is removed from the layout rather than left as empty
            // space.
            adView.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty("")) {
            adView.setVisibility(View.GONE);
            return;
        }
        nativeAd = new NativeAd(context, "");
        AnalyticsHelper.logEvent(StickssActivity.this, AnalyticsHelper.nativeKey, "circle_sticker", "load");
        // The listener belongs to this load only. Every outcome is logged under the same event
        // name with a stage label.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                AnalyticsHelper.logEvent(StickssActivity.this, AnalyticsHelper.nativeKey, "circle_sticker", "error" + adError.getErrorMessage());
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Only bind the ad that belongs to the current request
                                if (nativeAd == null || nativeAd != ad) {
                                    return;
                                }
                                // Uses the context given to loadAd, which each call in this class
                                // passes as this activity.
                                bindNativeAd(nativeAd, context, adView);
                                AnalyticsHelper.logEvent(StickssActivity.this, AnalyticsHelper.nativeKey, "circle_sticker", "success");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                                AnalyticsHelper.logEvent(StickssActivity.this, AnalyticsHelper.nativeKey, "circle_sticker", "click");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                AnalyticsHelper.logEvent(StickssActivity.this, AnalyticsHelper.nativeKey, "circle_sticker", "show");
                                adImpressed = true;
                            }
                        })
                        .build());
    }

    /**
     * Request code 352 ties a request for these two permissions to onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private RecyclerView stickerList;
    private ArrayList<ThumbItem> stickers = new ArrayList<>();
    private StickerAdapter adapter;
    /**
     * Code of the tapped sticker, forwarded to StickerPhotoActivity as the index extra.
     */
    private String stickerCode = "";
    private TextView backButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11111 means StickerPhotoActivity was opened after an ad impression, so a new ad is
        // loaded. 22222 means it was opened without one and needs nothing.
        if (requestCode == 11111) {
            loadAd(StickssActivity.this);
        } else if (requestCode == 22222) {

        } else if (data != null) {
            // Any other code that comes with data is a picked image, which goes to
            // StickerPhotoActivity together with the sticker code.
            final Intent intent = new Intent(StickssActivity.this, StickerPhotoActivity.class);
            intent.putExtra("index", stickerCode);
            intent.setData(data.getData());
            // Request codes 0 to 6 become the tycount extra when the result is OK; for example,
            // code 4 with RESULT_OK adds tycount 4. Other codes, or a result that is not OK, still
            // launch the activity, just without tycount.
            switch (requestCode) {
                case 0:
                    if (resultCode == RESULT_OK && data != null) {
                        intent.putExtra("tycount", 0);
                    }
                    break;
                case 1:
                    if (resultCode == RESULT_OK && data != null) {
                        intent.putExtra("tycount", 1);
                    }
                    break;
                case 2:
                    if (resultCode == RESULT_OK && data != null) {
                        intent.putExtra("tycount", 2);
                    }
                    break;
                case 3:
                    if (resultCode == RESULT_OK && data != null) {
                        intent.putExtra("tycount", 3);
                    }
                    break;
                case 4:
                    if (resultCode == RESULT_OK && data != null) {
                        intent.putExtra("tycount", 4);
                    }
                    break;
                case 5:
                    if (resultCode == RESULT_OK && data != null) {
                        intent.putExtra("tycount", 5);
                    }
                    break;
                case 6:
                    if (resultCode == RESULT_OK && data != null) {
                        intent.putExtra("tycount", 6);
                    }
                    break;

            }
            ((MyApplication) getApplication()).setMode(1);

            // The code chosen here decides, on return, whether a new ad is loaded.
            if (adImpressed){
                startActivityForResult(intent,11111);
            }else {
                startActivityForResult(intent,22222);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the status bar is translucent so the layout can draw beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }
        setContentView(R.layout.activitsy_list_stick);
        adView = findViewById(R.id.native_ad_container);
        // The ad load starts before the grid is set up, and its result is bound later through the
        // listener.
        loadAd(StickssActivity.this);
        stickers.add(new ThumbItem(R.drawable.sticker_1));
        stickers.add(new ThumbItem(R.drawable.sticker_2));
        stickers.add(new ThumbItem(R.drawable.sticker_3));
        stickers.add(new ThumbItem(R.drawable.sticker_4));
        stickers.add(new ThumbItem(R.drawable.sticker_5));
        stickers.add(new ThumbItem(R.drawable.sticker_6));
        stickers.add(new ThumbItem(R.drawable.sticker_7));
        stickers.add(new ThumbItem(R.drawable.sticker_8));
        stickers.add(new ThumbItem(R.drawable.sticker_9));
        stickers.add(new ThumbItem(R.drawable.sticker_10));
        stickerList = findViewById(R.id.liststic_recycle);
        backButton = findViewById(R.id.liststic_back);
        stickerList.setLayoutManager(new GridLayoutManager(this, 2));
        // Adds 20 pixels on every side of each item, so two neighbouring items end up 40 apart and
        // items at the edge sit 20 from it.
        stickerList.addItemDecoration(new SpacingDecoration(20));
        adapter = new StickerAdapter(stickers, this);
        stickerList.setAdapter(adapter);
        adapter.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions run from 0 to 9, so each code has three characters; for example,
                // position 3 gives "003".
                stickerCode = "00" + position;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The interstitial is requested here only once both permissions are granted.
                    // Otherwise the outcome of the request is handled in
                    // onRequestPermissionsResult.
                    if (PermissionUtil.allGranted(PERMISSIONS, StickssActivity.this)) {
                        AdController.getInstance().showInterstitial(0, StickssActivity.this);
                    } else {
                        ActivityCompat.requestPermissions(StickssActivity.this, PERMISSIONS, 352);
                    }

                } else {
                    // Before Android M permissions are granted at install, so no runtime check is
                    // needed.
                    AdController.getInstance().showInterstitial(0, StickssActivity.this);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Adds equal spacing on every side of each grid item.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Gives the same offset, in pixels, on all four sides of every item, including items at
         * the grid's edges.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so each visible period of this screen is
        // reported.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 352:
                // A single denied permission, or an interrupted request with no results, ends
                // handling silently. The interstitial only follows a full grant.
                if (grantResults.length == 0) {
                    return;
                }
                // Checks each answer in order; for example, read granted but write denied returns
                // at the second entry.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                AdController.getInstance().showInterstitial(0, StickssActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
