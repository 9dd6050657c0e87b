// Stand-in for MPAndroidChart (not served here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private ValueFormatter valueFormatter;
    private XAxisPosition position = XAxisPosition.TOP;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
