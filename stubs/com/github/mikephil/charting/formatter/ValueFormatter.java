// Stand-in for MPAndroidChart's value formatter base. Nothing is drawn, so nothing is formatted:
// only the type PieData.setValueFormatter takes.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
}
