// Stand-in for MPAndroidChart's chart description label; nothing is drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
