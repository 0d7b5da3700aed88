/* Stand-in for the swipe layout library: a listener whose callbacks do nothing until overridden. */
package com.daimajia.swipe;

/**
 * Only onOpen and onClose exist here; the library's listener also has start, update and release
 * callbacks.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
