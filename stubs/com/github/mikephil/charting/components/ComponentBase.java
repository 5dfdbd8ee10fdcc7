// Stand-in for MPAndroidChart's chart component base (legend, description): nothing is drawn, so
// the on/off flag is dropped.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }
}
