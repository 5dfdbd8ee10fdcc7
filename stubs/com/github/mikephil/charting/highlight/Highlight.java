// Stand-in for MPAndroidChart's highlight (a selected value). The app only clears highlights,
// passing null to PieChart.highlightValues, so none is ever made.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private Highlight() {
    }
}
