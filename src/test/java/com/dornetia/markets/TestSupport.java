package com.dornetia.markets;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import marketstub.MarketServer;

/** Starts the stand-in market server once and points the app at it; waits on the main looper. */
public final class TestSupport {
    public static final MarketServer SERVER;

    static {
        try {
            SERVER = MarketServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("markets.server", SERVER.url());
    }

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
