// Stand-in for MPAndroidChart's percent formatter; nothing is drawn, so it formats nothing.
package com.github.mikephil.charting.formatter;

public class PercentFormatter extends ValueFormatter {

    public PercentFormatter() {
    }
}
