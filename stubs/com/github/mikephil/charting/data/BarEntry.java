// Stand-in for MPAndroidChart (not served here): keeps each bar's value, draws nothing.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float y;

    public BarEntry(float x, float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
