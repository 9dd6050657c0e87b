// Stand-in for Firebase Realtime Database (not served here): an immutable copy of a value in the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    /** null, a String, or an unmodifiable Map (in key or query order). */
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        List<String> parts = LocalTree.split(path);
        if (parts.isEmpty()) {
            return this;
        }
        return new DataSnapshot(parts.get(parts.size() - 1), LocalTree.get(value, parts));
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return out;
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public Object getValue() {
        return plain(value);
    }

    /**
     * Only casts, so asking for any class other than the stored String or Map throws
     * ClassCastException; real Firebase converts numbers and booleans and maps data onto plain
     * Java objects.
     */
    public <T> T getValue(Class<T> type) {
        Object v = getValue();
        return v == null ? null : type.cast(v);
    }

    @SuppressWarnings("unchecked")
    private static Object plain(Object v) {
        if (v instanceof Map) {
            HashMap<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                out.put(e.getKey(), plain(e.getValue()));
            }
            return out;
        }
        return v;
    }
}
