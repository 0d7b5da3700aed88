/* Stand-in for the ad service's SDK: a rewarded video, of which only destroy() is called. */
package com.facebook.ads;

public class RewardedVideoAd implements Ad {
    @Override
    public void destroy() {
    }
}
