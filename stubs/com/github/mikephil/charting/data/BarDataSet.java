// Stand-in for MPAndroidChart (not served here): keeps its entries, draws nothing.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : new ArrayList<>(entries);
    }

    public void setColors(int... colors) {
    }

    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
