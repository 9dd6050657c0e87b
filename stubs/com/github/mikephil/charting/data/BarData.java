// Stand-in for MPAndroidChart (not served here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet[] sets;
    private float barWidth = 0.85f;
    private int valueTextColor;
    private float valueTextSize;

    public BarData(BarDataSet... sets) {
        this.sets = sets == null ? new BarDataSet[0] : sets.clone();
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public BarDataSet getDataSetByIndex(int index) {
        return sets[index];
    }
}
