// Stand-in for Google Fit (not served here): the set of data types an app asks for.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public class FitnessOptions {
    private final List<DataType> types;

    FitnessOptions(List<DataType> types) {
        this.types = types;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<DataType> types = new ArrayList<>();

        Builder() {
        }

        public Builder addDataType(DataType type, int access) {
            types.add(type);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new ArrayList<>(types));
        }
    }
}
