// Stand-in for Google Fit data sets (not served here): a list of data points.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSet {
    private final List<DataPoint> points;

    DataSet(List<DataPoint> points) {
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
    }

    /** Today's step total: one FIELD_STEPS point, or empty when steps is 0. */
    public static DataSet ofSteps(int steps) {
        List<DataPoint> points = new ArrayList<>();
        if (steps > 0) {
            points.add(new DataPoint(Field.FIELD_STEPS, new Value(steps)));
        }
        return new DataSet(points);
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }

    public List<DataPoint> getDataPoints() {
        return points;
    }
}
