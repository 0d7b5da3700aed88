/*
 * Exercises the Watchlist screen under Robolectric: seeding an empty list, rows built from the
 * server's quotes, a comma-decimal locale, many symbols, and pull to refresh. It also covers
 * adding through search suggestions, swipe-to-delete with its trash animation, and opening the
 * detail screen. WatchlistDatabase, DividerItemDecoration and ViewTransformer are also tested on
 * their own. open() builds the activity and waits for the RecyclerView's adapter. row() lays the
 * list out at a fixed 480 by 1600 so view holders exist. stored() reads symbols back through a new
 * WatchlistDatabase.
 */
package com.dornetia.markets;

import static com.dornetia.markets.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import app.animation.ViewTransformer;
import app.markets.screens.DividerItemDecoration;
import app.markets.screens.StockItem;

@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    /**
     * Reading URL runs TestSupport's static block, so the server is up before any activity is
     * built.
     */
    private static final String SERVER = TestSupport.URL;

    private static Watchlist open() {
        Watchlist watchlist = Robolectric.buildActivity(Watchlist.class).setup().get();
        waitFor(() -> list(watchlist).getAdapter() != null);
        return watchlist;
    }

    private static RecyclerView list(Watchlist watchlist) {
        return watchlist.findViewById(R.id.my_recycler_view1);
    }

    /** The row at this position once the list has laid itself out. */
    private static View row(Watchlist watchlist, int position) {
        RecyclerView list = list(watchlist);
        // Pending looper work runs first. The exact measure and layout then create the holders;
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // asking for a row beyond the 1600-pixel height throws on itemView.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> stored(Watchlist watchlist) {
        // The database test below expects getName to return the second constructor argument, the
        // symbol, and getSymbol the first.
        return new WatchlistDatabase(watchlist).getStocks().stream().map(StockItem::getName).collect(Collectors.toList());
    }

    @Test
    public void anEmptyWatchlistIsSeededAndShowsSparkQuotes() {
        Watchlist watchlist = open();
        // Robolectric starts each test with empty app storage, so the database is empty and the
        // test expects these four symbols to be seeded, with this exact toast.
        assertEquals("No any Stocks your watchlist. These are by default", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("^DJI", "^NDX", "AAPL", "GOOGL"), stored(watchlist));
        assertEquals(4, list(watchlist).getAdapter().getItemCount());

        View apple = row(watchlist, 2);
        assertEquals("AAPL", text(apple, R.id.symbol));
        // Here R.id.lowhigh holds the exchange code, not the name it holds in the market lists.
        assertEquals("NMS", text(apple, R.id.lowhigh));
        assertEquals("228.52", text(apple, R.id.currentprice));
        // The change has no percent sign here: "3.51(1.56)" against the market lists'
        // "23.15(6.32%)".
        assertEquals("3.51(1.56)", text(apple, R.id.price_diff));
        assertEquals(Color.parseColor("#8ECF61"), ((TextView) apple.findViewById(R.id.price_diff)).getCurrentTextColor());
        View nasdaq = row(watchlist, 1);
        // The falling row shows its change without a minus, "114.75(0.54)", and only the down
        // colour and icon mark the direction; the detail intent tested below gets "-114.75".
        assertEquals("114.75(0.54)", text(nasdaq, R.id.price_diff));
        assertEquals(Color.parseColor("#ED3B3B"), ((TextView) nasdaq.findViewById(R.id.price_diff)).getCurrentTextColor());
        assertEquals(R.drawable.down_pix, shadowOf(((TextView) nasdaq.findViewById(R.id.price_diff)).getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(View.GONE, watchlist.findViewById(R.id.dot_progress_bar).getVisibility());
    }

    @Test
    public void aCommaDecimalLocaleStillShowsTheQuotes() {
        Locale locale = Locale.getDefault();
        // Under this default locale the decimal separator is a comma, yet the row must still read
        // "3.51"; the JVM-wide default is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            Watchlist watchlist = open();
            assertEquals("3.51(1.56)", text(row(watchlist, 2), R.id.price_diff));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void moreThanNineteenSymbolsArriveInBatches() {
        // The symbols are stored before the activity opens, so the count must be exactly 23 with
        // no seeded rows added.
        WatchlistDatabase db = new WatchlistDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        String[] symbols = {"^DJI", "^NDX", "^GSPC", "^RUT", "^VIX", "AAPL", "GOOGL", "MSFT", "AMZN", "TSLA", "NVDA", "META",
                "JPM", "XOM", "PFE", "INTC", "F", "SPY", "QQQ", "BTC-USD", "ETH-USD", "SOL-USD", "DOGE-USD"};
        for (String symbol : symbols) {
            db.addSymbol(new StockItem("", symbol));
        }
        Watchlist watchlist = open();
        // All 23 rows, past the nineteen of the test's name, so every batch has to arrive.
        assertEquals(symbols.length, list(watchlist).getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshFetchesAgainAndStopsTheSpinner() {
        Watchlist watchlist = open();
        RecyclerView.Adapter<?> first = list(watchlist).getAdapter();
        SwipeRefreshLayout refresh = watchlist.findViewById(R.id.swipe_refresh_layout);
        TestSupport.pullToRefresh(refresh);
        waitFor(() -> list(watchlist).getAdapter() != first && !refresh.isRefreshing());
        // Still 4 rows: a refresh fetches the stored symbols again and adds none.
        assertEquals(4, list(watchlist).getAdapter().getItemCount());
        assertEquals("AAPL", text(row(watchlist, 2), R.id.symbol));
    }

    private static void choose(Watchlist watchlist, String typed) {
        Toolbar toolbar = watchlist.findViewById(R.id.toolbar);
        // The search item is only there once the toolbar menu has been inflated, so the helper
        // waits for it before acting on it.
        waitFor(() -> toolbar.getMenu().findItem(R.id.search) != null);
        toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        AutoCompleteTextView input = watchlist.findViewById(R.id.edit_text_search);
        input.setText(typed);
        // The filter behind an AutoCompleteTextView works off the main thread, so the helper waits
        // until at least one suggestion is there.
        waitFor(() -> input.getAdapter().getCount() > 0);
        TestSupport.chooseSuggestion(input, 0);
    }

    @Test
    public void aSuggestionIsAddedOnceAndTheReopenedListShowsIt() {
        Watchlist watchlist = open();
        choose(watchlist, "micro");
        assertEquals("Microsoft Corporation added your Watchlist.", ShadowToast.getTextOfLatestToast());
        // The chosen symbol is appended after the four seeded ones.
        assertEquals(Arrays.asList("^DJI", "^NDX", "AAPL", "GOOGL", "MSFT"), stored(watchlist));
        // Adding a symbol starts Watchlist again; Robolectric only records that intent, so the
        // test builds it into a new activity.
        Intent reopen = shadowOf(watchlist).getNextStartedActivity();
        assertEquals(Watchlist.class.getName(), reopen.getComponent().getClassName());
        Watchlist reopened = Robolectric.buildActivity(Watchlist.class, reopen).setup().get();
        waitFor(() -> list(reopened).getAdapter() != null);
        // The added symbol is the fifth row, at position 4.
        assertEquals("MSFT", text(row(reopened, 4), R.id.symbol));

        choose(reopened, "aapl");
        // Choosing a symbol that is already stored shows a different toast, leaves the database at
        // 5 and ends with the search field empty.
        assertEquals("Apple Inc. already exits in your watchlist.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, stored(reopened).size());
        assertEquals("", ((TextView) reopened.findViewById(R.id.edit_text_search)).getText().toString());
    }

    @Test
    public void swipingPlaysTadaOnTheTrashAndDeleteRemovesTheRow() {
        Watchlist watchlist = open();
        SwipeLayout swipe = row(watchlist, 2).findViewById(R.id.swipe);
        View trash = swipe.findViewById(R.id.trash);
        // The stub's open() calls the listeners at once with no animation, so any movement of the
        // trash icon comes from the screen's own listener.
        swipe.open();
        // Frame by frame, as the screen would draw it: the icon shrinks, wobbles and settles.
        boolean moved = false;
        // Each runOneTask runs one posted task, as one frame would; moved records whether any step
        // left the icon scaled or rotated away from rest.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            moved |= trash.getScaleX() != 1f || trash.getRotation() != 0f;
        }
        assertTrue(moved);
        // A further second is expected to end the animation, with the scale back at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, trash.getScaleX(), 0.001);

        SwipeLayout other = row(watchlist, 0).findViewById(R.id.swipe);
        other.open();
        swipe.findViewById(R.id.delete).performClick();
        assertEquals("Removed AAPL from Your Watchlist!!", ShadowToast.getTextOfLatestToast());
        // Deleting from the swiped row must close the other open row.
        assertFalse(other.isOpen());
        // Both the row and its stored symbol go: 3 are left, and the rest keep their order.
        assertEquals(Arrays.asList("^DJI", "^NDX", "GOOGL"), stored(watchlist));
        assertEquals(3, list(watchlist).getAdapter().getItemCount());

        // GOOGL moved up from position 3 to 2, so a click at 2 opening it shows that the positions
        // were updated after the removal.
        row(watchlist, 2).findViewById(R.id.card_view).performClick();
        assertEquals("GOOGL", shadowOf(watchlist).getNextStartedActivity().getStringExtra("USLiveWeb"));
    }

    @Test
    public void tappingARowOpensItsDetailScreen() {
        Watchlist watchlist = open();
        row(watchlist, 1).findViewById(R.id.card_view).performClick();
        Intent intent = shadowOf(watchlist).getNextStartedActivity();
        assertEquals(GraphPage.class.getName(), intent.getComponent().getClassName());
        // For the falling row the percent has neither sign nor percent symbol, while the change
        // carries its minus.
        assertEquals("^NDX", intent.getStringExtra("USLiveWeb"));
        assertEquals("21305.8", intent.getStringExtra("LastPrice"));
        assertEquals("0.54", intent.getStringExtra("PerChange"));
        assertEquals("-114.75", intent.getStringExtra("Compare"));
    }

    @Test
    public void databaseAddsListsAndRemovesSymbols() {
        WatchlistDatabase db = new WatchlistDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.addSymbol(new StockItem("Apple", "AAPL"));
        db.addSymbol(new StockItem("", "^DJI"));
        List<StockItem> stocks = db.getStocks();
        assertEquals("Apple", stocks.get(0).getSymbol());
        // Insertion order is kept: the first symbol added is listed first.
        assertEquals(Arrays.asList("AAPL", "^DJI"), stocks.stream().map(StockItem::getName).collect(Collectors.toList()));
        // removeSymbol takes the value that getName returns.
        db.removeSymbol("AAPL");
        assertEquals(Arrays.asList("^DJI"), db.getStocks().stream().map(StockItem::getName).collect(Collectors.toList()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dividerIsDrawnUnderEachRow() {
        Watchlist watchlist = open();
        RecyclerView list = list(watchlist);
        row(watchlist, 0);
        Bitmap bitmap = Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888);
        // The decoration alone is drawn onto a blank bitmap the size of the laid-out list, so any
        // coloured pixel comes from it.
        new DividerItemDecoration(watchlist).onDrawOver(new Canvas(bitmap), list, new RecyclerView.State());
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            int bottom = list.getChildAt(i).getBottom();
            // Pixel bottom+1 has the divider colour and bottom+2 is transparent (0), so each line
            // ends before reaching two pixels below its row.
            assertEquals(Color.parseColor("#DDDDDD"), bitmap.getPixel(240, bottom + 1));
            assertEquals(0, bitmap.getPixel(240, bottom + 2));
        }
    }

    @Test
    public void viewTransformerAppliesScaleAndTranslation() {
        View view = new View(org.robolectric.RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        ViewTransformer transformer = ViewTransformer.getInstance(view);
        // getInstance attaches the transformer to the view as its animation.
        assertEquals(transformer, view.getAnimation());
        transformer.setScaleX(2f);
        transformer.setTranslationY(10f);
        Transformation t = new Transformation();
        // Time 0 fills t with the matrix built from the scale and translation set above.
        transformer.getTransformation(0, t);
        float[] point = {100, 0};
        t.getMatrix().mapPoints(point);
        // Scaled about the centre (50), then moved down by 10.
        assertEquals(150f, point[0], 0.01);
        assertEquals(10f, point[1], 0.01);
    }
}
