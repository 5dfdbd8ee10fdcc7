// Stand-in for MPAndroidChart's chart component base (legend, description): only the on/off flag.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
