/*
 * Stand-in for the dot progress bar library, which no registry here serves: a plain View that
 * the screens show while loading and hide when done.
 */
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DotProgressBar extends View {
    /**
     * Draws nothing; the library's view animates a row of dots.
     */
    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
