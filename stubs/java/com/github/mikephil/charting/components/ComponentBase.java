/* Stand-in for the chart library: what every chart component is given. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    /**
     * Ignored here; in the library a disabled component is not drawn.
     */
    public void setEnabled(boolean enabled) {
    }

    public void setXOffset(float offset) {
    }

    public void setYOffset(float offset) {
    }
}
