// Stand-in for Google Fit data points (not served here): one field with one value.
package com.google.android.gms.fitness.data;

public class DataPoint {
    private final Field field;
    private final Value value;

    DataPoint(Field field, Value value) {
        this.field = field;
        this.value = value;
    }

    public Value getValue(Field f) {
        return field == f ? value : null;
    }
}
