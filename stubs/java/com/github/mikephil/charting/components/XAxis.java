/* Stand-in for the chart library: the x axis. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Only one of the library's positions, which also has TOP, BOTTOM, BOTH_SIDED and TOP_INSIDE.
     */
    public enum XAxisPosition { BOTTOM_INSIDE }

    public void setPosition(XAxisPosition position) {
    }

    public void setSpaceBetweenLabels(int characters) {
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
