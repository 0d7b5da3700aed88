/*
 * Stand-in for the ad service's SDK (com.facebook.ads), which no registry here serves. No ad is
 * ever filled: every load ends in onError and isAdLoaded() stays false.
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
