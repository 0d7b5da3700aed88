/* Stand-in for the chart library: the settings both axes take. */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    /**
     * Always true here; in the library it gives back what setDrawLabels set.
     */
    public boolean isDrawLabelsEnabled() {
        return true;
    }
}
