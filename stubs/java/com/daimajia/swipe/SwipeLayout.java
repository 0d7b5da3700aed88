/*
 * Stand-in for the swipe layout library, which no registry here serves: a FrameLayout with the
 * surface view on top. open() and close() stand for the user's swipe and tell the listeners.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean open;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The mode is ignored; the library uses it to decide how the bottom view is revealed.
     */
    public void setShowMode(ShowMode mode) {
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Opens at once with no drag or animation and calls onOpen synchronously, whereas the library
     * animates by default.
     */
    public void open() {
        open = true;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onOpen(this);
        }
    }

    /**
     * Closes at once and calls onClose synchronously, whereas the library's close() animates by
     * default.
     */
    public void close() {
        open = false;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onClose(this);
        }
    }
}
