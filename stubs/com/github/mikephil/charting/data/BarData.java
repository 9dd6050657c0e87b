// Stand-in for MPAndroidChart (not served here): keeps its data sets, draws nothing.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet[] sets;

    public BarData(BarDataSet... sets) {
        this.sets = sets == null ? new BarDataSet[0] : sets.clone();
    }

    public void setBarWidth(float width) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public BarDataSet getDataSetByIndex(int index) {
        return sets[index];
    }
}
