/*
 * Keeps a shared record of which rows' SwipeLayouts are swiped open, so they can all be closed at
 * once. Subclasses report each row's SwipeLayout id, and bindView hooks that layout when the row
 * is bound. closeAllItems later closes every recorded layout. The record holds layout objects, not
 * positions.
 */
package adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView adapter whose rows hold a SwipeLayout. itemManager remembers which rows are
 * swiped open so that they can be closed together.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final SwipeItemManager itemManager = new SwipeItemManager();

    /**
     * The id of the SwipeLayout inside the row at this position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public class SwipeItemManager {
        /**
         * Holds layout instances, and the HashSet keeps each one at most once however often it
         * opens. A layout stays here until removeShownLayouts or closeAllItems drops it.
         */
        private final Set<SwipeLayout> shownLayouts = new HashSet<>();

        /**
         * Called once a row's content is bound; from then on opening its swipe marks it shown.
         */
        public void bindView(View view, int position) {
            // The row view must contain the id returned for this position; otherwise findViewById
            // returns null and the next line throws.
            SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    shownLayouts.add(layout);
                }
            });
        }

        public void removeShownLayouts(SwipeLayout layout) {
            shownLayouts.remove(layout);
        }

        public void closeAllItems() {
            for (SwipeLayout layout : shownLayouts) {
                layout.close();
            }
            // The set is cleared after the loop rather than during it, so the iteration is not
            // disturbed. A layout closed here is added again only when it next opens.
            shownLayouts.clear();
        }
    }
}
