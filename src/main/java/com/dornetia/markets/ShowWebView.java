/*
 * Reuses NewsDetails' WebView screen; the markets.server system property, when set, replaces the
 * default host.
 */
package com.dornetia.markets;

/**
 * Shows the quote site's live markets page.
 */
public class ShowWebView extends NewsDetails {

    @Override
    protected String pageUrl() {
        return System.getProperty("markets.server", "https://finance.yahoo.com") + "/markets/";
    }
}
