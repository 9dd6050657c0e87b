// Stand-in for MPAndroidChart (not served here): draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setPosition(XAxisPosition position) {
    }
}
