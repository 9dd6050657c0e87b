// Stand-in for MPAndroidChart (not served here): draws nothing.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
