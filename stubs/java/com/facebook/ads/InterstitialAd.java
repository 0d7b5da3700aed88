/* Stand-in for the ad service's SDK: an interstitial that never loads, so it never shows. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AdLoadConfig lastConfig = new AdLoadConfig(null);

    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfig.Builder buildLoadAdConfig() {
        return new AdLoadConfig.Builder();
    }

    public void loadAd(AdLoadConfig config) {
        lastConfig = config;
        config.load(this);
    }

    /**
     * Repeats the last config, so before any loadAd(config) this loads nothing, whereas the SDK's
     * loadAd() requests an ad.
     */
    public void loadAd() {
        loadAd(lastConfig);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
