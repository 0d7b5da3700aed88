/* Stand-in for the chart library: the highlighted point handed to a marker. */
package com.github.mikephil.charting.highlight;

/**
 * Holds nothing here; the library's Highlight carries the x index and data set index of the point.
 */
public class Highlight {
}
