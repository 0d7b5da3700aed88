/* Stand-in for the chart library: the legend. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
