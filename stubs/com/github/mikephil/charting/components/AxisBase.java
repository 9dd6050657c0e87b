// Stand-in for MPAndroidChart (not served here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

public class AxisBase {
    private int textColor;
    private float axisMinimum;
    private float axisMaximum;
    private boolean drawGridLines = true;

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
