/*
 * Starts MainActivity under Robolectric and checks its start-up work, drawer actions, search, back
 * handling, rate prompt and first-run overlays. Most checks read what the activity leaves behind:
 * preferences, logged lines, toasts, dialogs, and the intents Robolectric records instead of
 * starting screens. Preferences persist across launches within a test. The rate prompt tests rely
 * on this to set the launch count before each start.
 */
package com.dornetia.markets;

import static com.dornetia.markets.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String SERVER = TestSupport.URL;

    private static void idle() {
        // Runs the messages waiting on the main looper. Dialog buttons hand their work to a
        // handler, so assertions after a click need this first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        // Creates a fresh instance on each call, and every launch adds to the stored launch count.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SharedPreferences activityPreferences() {
        // Activity.getPreferences names its file after the activity class. This is therefore the
        // file holding MainActivity's count_key, count_back_key and Thanks.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsTabsWritesDefaultsAndParsesTheStockList() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] expected = {"INDICES", "Market Movers", "Top Gainer", "Top Loser", "CryptoCurrency"};
        assertEquals(expected.length, tabs.getTabCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tabs.getTabAt(i).getText().toString());
        }
        SharedPreferences myPref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        assertEquals("7", myPref.getString("MostActive", null));
        assertEquals("4", myPref.getString("CryptoCurrency", null));
        assertEquals("54", myPref.getString("TRENDING", null));
        // count_key is the launch count, which is 1 after the first start.
        assertEquals(1, activityPreferences().getInt("count_key", 0));

        // One row a symbol in the longest column (trending holds all 23); the first row names the
        // largest of each list.
        waitFor(() -> ShadowLog.getLogsForTag("Fields ").stream().filter(l -> l.msg.startsWith("MA : ")).count() == 23);
        String first = ShadowLog.getLogsForTag("Fields ").stream().filter(l -> l.msg.startsWith("MA : ")).findFirst().get().msg;
        assertTrue(first, first.startsWith("MA : NVDACC : BTC-USD TL: INTC TG: TSLA ETF: SPY"));
        // A well-formed list shows no error toast.
        assertNull(ShadowToast.getLatestToast());
        // The three interstitials are asked for and the ad stand-in never fills them.
        waitFor(() -> ShadowLog.getLogsForTag("FBAds").stream().filter(l -> l.msg.equals("Interstitial onError. No fill")).count() == 3);
    }

    @Test
    public void aStockListElementWithoutAKeyShowsAnErrorToast() {
        // This element lacks CC, and the JSONException message for the missing key becomes the
        // toast.
        TestSupport.withPage("[{\"MA\":\"AAPL\",\"TL\":\"F\"}]", () -> {
            start();
            waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        assertEquals("Error: No value for CC", ShadowToast.getTextOfLatestToast());
    }

    private static void choose(MainActivity activity, int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so it is open at once; settle lets the close finish
        // before the check.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        TestSupport.settle(drawer);
        // Every drawer item closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerItemsSwitchTabsAndOpenScreens() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Pairs each drawer item with the tab index it selects.
        int[][] tabs = {{R.id.gainner, 2}, {R.id.looser, 3}, {R.id.MostActive, 1}, {R.id.Crypto, 4}};
        for (int[] tab : tabs) {
            choose(activity, tab[0]);
            assertEquals(tab[1], pager.getCurrentItem());
        }

        choose(activity, R.id.liveWeb);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowWebView.class.getName(), live.getComponent().getClassName());
        ShowWebView web = Robolectric.buildActivity(ShowWebView.class, live).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The markets page loads from the same host as SERVER.
        assertEquals(SERVER + "/markets/", shadowOf(webView).getLastLoadedUrl());

        choose(activity, R.id.watchlist);
        assertEquals(Watchlist.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        choose(activity, R.id.sensex);
        // sensex opens the chart screen for ^DJI, and nifty opens it for ^NDX.
        assertEquals("^DJI", shadowOf(activity).getNextStartedActivity().getStringExtra("USLiveWeb"));
        choose(activity, R.id.nifty);
        Intent nifty = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphPage.class.getName(), nifty.getComponent().getClassName());
        assertEquals("^NDX", nifty.getStringExtra("USLiveWeb"));

        choose(activity, R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share wraps the text intent in a chooser.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, I am using this app"));

        choose(activity, R.id.app_policy);
        assertEquals(Uri.parse("https://policy.example/privacy-policy/"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateOpensTheStoreOrFallsBackToTheWebLink() {
        MainActivity activity = start();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // that nothing resolves. Only the intents registered below can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dornetia.markets"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        choose(activity, R.id.nav_send);
        // At first only the web link resolves, so rating falls back to it.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dornetia.markets"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, browser);
        choose(activity, R.id.nav_send);
        // Once the store intent also resolves, it is the one started.
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void searchBarShowsSuggestionsAndOpensTheChosenSymbol() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View searchBar = activity.findViewById(R.id.searchid);
        waitFor(() -> toolbar.getMenu().findItem(R.id.search) != null);
        toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        assertEquals(View.GONE, toolbar.getVisibility());

        AutoCompleteTextView input = activity.findViewById(R.id.edit_text_search);
        // A single letter is enough to start filtering.
        input.setText("t");
        waitFor(() -> input.getAdapter().getCount() > 0);
        // Symbols that start with the text come first, then names that hold it.
        assertEquals("TSLA:Tesla Inc. - NMS", input.getAdapter().getItem(0));
        assertTrue(input.getAdapter().getCount() > 1);

        TestSupport.chooseSuggestion(input, 0);
        Intent graph = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphPage.class.getName(), graph.getComponent().getClassName());
        assertEquals("TSLA", graph.getStringExtra("USLiveWeb"));

        // The clear button empties the field, and back leaves search mode and brings the toolbar
        // back.
        activity.findViewById(R.id.clearSearch).performClick();
        assertEquals("", input.getText().toString());
        activity.findViewById(R.id.image_search_back).performClick();
        assertEquals(View.GONE, searchBar.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it and leaves the exit count untouched.
        activity.onBackPressed();
        TestSupport.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, activityPreferences().getInt("count_back_key", 0));

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Would you like to exit?", shadowOf(dialog).getMessage().toString());
        // The positive answer keeps the activity open but still adds one to count_back_key.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(1, activityPreferences().getInt("count_back_key", 0));

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative answer finishes the activity, and count_back_key counts answers of either
        // kind.
        assertTrue(activity.isFinishing());
        assertEquals(2, activityPreferences().getInt("count_back_key", 0));
    }

    private static AlertDialog rateDialogAtLaunch(int launch) {
        // start adds one to count_key, so launch - 1 is stored to make this start the given
        // launch. commit writes the value before start reads it.
        activityPreferences().edit().putInt("count_key", launch - 1).commit();
        ShadowDialog.reset();
        start();
        // reduce keeps the last AlertDialog shown during this start, or null when none was shown.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
                .reduce((first, second) -> second).orElse(null);
    }

    @Test
    public void ratePromptShowsOnThe15thAndFrom35thLaunch() {
        // The prompt skips launches 14, 16 and 34 and appears on 35; launch 15 is checked below.
        assertNull(rateDialogAtLaunch(14));
        assertNull(rateDialogAtLaunch(16));
        assertNull(rateDialogAtLaunch(34));
        assertNotNull(rateDialogAtLaunch(35));

        // "Later" sets the count back to 6 only the first time.
        rateDialogAtLaunch(15).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // "Later" at launch 15 resets the count to 6; at launch 40 the count stays 40.
        assertEquals(6, activityPreferences().getInt("count_key", 0));
        rateDialogAtLaunch(40).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(40, activityPreferences().getInt("count_key", 0));

        rateDialogAtLaunch(41).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining stores Thanks=No, after which neither launch 42 nor launch 15 shows the
        // prompt.
        assertEquals("No", activityPreferences().getString("Thanks", null));
        assertNull(rateDialogAtLaunch(42));
        assertNull(rateDialogAtLaunch(15));
    }

    @Test
    public void rateNowStoresNoAndOpensTheStore() {
        rateDialogAtLaunch(15).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("No", activityPreferences().getString("Thanks", null));
        // Rating now also stores Thanks=No, and the store intent is read from the application's
        // record of started activities.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.dornetia.markets"), store.getData());
        assertNull(rateDialogAtLaunch(35));
    }

    /** Starts the screen twice: the overlay shows the first time only and closes on a touch. */
    private static void assertShowcaseOnce(Class<? extends android.app.Activity> screen) {
        // GraphPage needs the USLiveWeb extra, and the same intent is used for all three screens.
        Intent intent = new Intent().putExtra("USLiveWeb", "AAPL");
        ShadowDialog.reset();
        Robolectric.buildActivity(screen, intent).setup();
        Dialog showcase = ShadowDialog.getLatestDialog();
        assertTrue(showcase.isShowing());
        View overlay = showcase.findViewById(R.id.mainlayout);
        // A single ACTION_DOWN at (10, 10) is enough to dismiss the overlay.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(showcase.isShowing());

        ShadowDialog.reset();
        Robolectric.buildActivity(screen, intent).setup();
        // The second start of the same screen shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showcasesShowOnceAndCloseOnTouch() {
        assertShowcaseOnce(MainActivity.class);
        assertShowcaseOnce(GraphPage.class);
        assertShowcaseOnce(Watchlist.class);
    }
}
