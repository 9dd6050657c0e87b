// Stand-in for Google Fit data fields (not served here).
package com.google.android.gms.fitness.data;

public class Field {
    public static final Field FIELD_STEPS = new Field();

    Field() {
    }
}
