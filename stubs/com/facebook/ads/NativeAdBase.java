// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, ads have no content.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A native ad without content: every text is null and there is no call to action. A load always
 * succeeds, reported on the main thread.
 */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    /**
     * Marks a view as showing one part of the ad; nothing reads the marks here.
     */
    public enum NativeComponentTag {
        AD_ICON,
        AD_TITLE,
        AD_BODY,
        AD_SOCIAL_CONTEXT,
        AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
        }
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener adListener;

        NativeLoadAdConfig(NativeAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener adListener;

        /**
         * Nothing is cached: these ads have no media.
         */
        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(adListener);
        }
    }

    /**
     * The context and placement id are ignored.
     */
    public NativeAdBase(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * The real SDK fetches over the network and may call onError; this stub never does.
     */
    public void loadAd(final NativeLoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.adListener.onAdLoaded(NativeAdBase.this);
            }
        });
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    /**
     * Nothing was registered: an ad without content takes no clicks.
     */
    public void unregisterView() {
    }

    /**
     * Nothing is held: an ad without content has nothing to release.
     */
    public void destroy() {
    }
}
