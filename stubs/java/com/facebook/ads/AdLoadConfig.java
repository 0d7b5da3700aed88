/*
 * Stand-in for the ad service's SDK: what a load is asked with. load() posts the one answer the
 * stand-in gives, onError with NO_FILL, to the main thread.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdLoadConfig {
    final AdListener listener;

    AdLoadConfig(AdListener listener) {
        this.listener = listener;
    }

    void load(Ad ad) {
        // Without a listener nothing is loaded here, whereas the SDK still requests the ad and
        // only skips the callbacks.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, AdError.NO_FILL));
        }
    }

    public static class Builder {
        private AdListener listener;

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoadConfig build() {
            return new AdLoadConfig(listener);
        }
    }
}
