// Stand-in for MPAndroidChart (not served here): draws nothing.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
}
