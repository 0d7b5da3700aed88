/*
 * Shares one server address across tests through the markets.server system property. The static
 * block sets it once per JVM, and withPage swaps it for the run of one action, then restores it.
 * waitFor drives the paused main looper so that work posted there runs. The remaining helpers call
 * listeners directly in place of touch input.
 */
package com.dornetia.markets;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import marketstub.MarketServer;

/**
 * Starts the stand-in market server once and points the app at it; waits on the main looper;
 * serves a fixed page for the tests of malformed answers; acts as the user's pull, swipe and
 * choice of a suggestion would.
 */
public final class TestSupport {
    /**
     * The stand-in's address. Each Robolectric sandbox loads this class again, so the server is
     * started only where the setting is not yet made.
     */
    public static final String URL;

    static {
        if (System.getProperty("markets.server") == null) {
            try {
                // Only the first sandbox to load the class starts MarketServer, so one server
                // serves the whole JVM. A failure to start becomes an error in class
                // initialisation and fails every test that touches this class.
                System.setProperty("markets.server", MarketServer.start().url());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        URL = System.getProperty("markets.server");
    }

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before any idle, so one that already holds returns at once
        // without running the looper.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle() runs every task due on the main looper; the 10 ms sleep gives work on other
            // threads time to progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the action with the app pointed at a server that answers every path with body. */
    public static void withPage(String body, Runnable action) {
        HttpServer page;
        try {
            // Port 0 lets the system pick a free loopback port, and a backlog of 0 means the
            // default.
            page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        page.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count rather than the string length, so bodies with
            // non-ASCII text are not cut short.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        page.start();
        // The port is read back from getAddress because it was only chosen when the server bound.
        System.setProperty("markets.server", "http://127.0.0.1:" + page.getAddress().getPort());
        try {
            action.run();
        } finally {
            // Restoring in finally keeps a failed assertion from leaving later tests pointed at a
            // stopped server; stop(0) does not wait for open exchanges.
            System.setProperty("markets.server", URL);
            page.stop(0);
        }
    }

    /** What the user's tap on a suggestion does: the listener gets the popup's list and position. */
    public static void chooseSuggestion(AutoCompleteTextView input, int position) {
        // A throwaway ListView stands in for the popup and shares the input's adapter, so a
        // listener that reads the item through its parent gets the suggestion at that position;
        // the position is also passed as the id.
        ListView popup = new ListView(input.getContext());
        popup.setAdapter(input.getAdapter());
        input.getOnItemClickListener().onItemClick(popup, null, position, position);
        // Runs whatever the listener posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a drawer's open or close animation run to its end. */
    public static void settle(DrawerLayout drawer) {
        // Advancing the clock by a second makes the animation's frames due; computeScroll then
        // moves the drawer to its settled place, and a last idle runs what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the user's pull does: the spinner shows and the refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // The private mListener holds the listener given to setOnRefreshListener; reading it
            // avoids simulating the drag.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The spinner is turned on first, as a real pull would, so that tests can wait for the
            // screen to turn it off.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
