// Stand-in for MPAndroidChart (not served here): draws nothing.
package com.github.mikephil.charting.components;

public class AxisBase {
    public void setTextColor(int color) {
    }

    public void setAxisMinimum(float min) {
    }

    public void setAxisMaximum(float max) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
