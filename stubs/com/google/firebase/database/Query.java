// Stand-in for Firebase Realtime Database (not served here): a query on the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final List<String> path;
    final String orderKey;
    final String equalValue;
    final int limit;

    Query(List<String> path, String orderKey, String equalValue, int limit) {
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
        this.orderKey = orderKey;
        this.equalValue = equalValue;
        this.limit = limit;
    }

    public Query orderByChild(String key) {
        return new Query(path, key, equalValue, limit);
    }

    public Query equalTo(String value) {
        return new Query(path, orderKey, value, limit);
    }

    /**
     * A limit of zero or less means no limit here; Firebase rejects it with
     * IllegalArgumentException.
     */
    public Query limitToLast(int n) {
        return new Query(path, orderKey, equalValue, n);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LocalTree.addListener(this, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LocalTree.removeListener(this, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LocalTree.addListener(this, listener, false);
    }

    String lastKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private boolean isPlain() {
        return orderKey == null && equalValue == null && limit <= 0;
    }

    /** The value this query sees in the given tree: null, a String, or a Map in query order. */
    @SuppressWarnings("unchecked")
    Object evaluate(Object root) {
        Object node = LocalTree.get(root, path);
        if (isPlain() || !(node instanceof Map)) {
            return node;
        }
        final List<String> orderPath = LocalTree.split(orderKey);
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            if (equalValue != null && !equalValue.equals(LocalTree.get(e.getValue(), orderPath))) {
                continue;
            }
            entries.add(e);
        }
        if (orderKey != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = compareValues(LocalTree.get(a.getValue(), orderPath), LocalTree.get(b.getValue(), orderPath));
                    return c != 0 ? c : a.getKey().compareTo(b.getKey());
                }
            });
        }
        if (limit > 0 && entries.size() > limit) {
            entries = entries.subList(entries.size() - limit, entries.size());
        }
        if (entries.isEmpty()) {
            return null;
        }
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    private static int rank(Object v) {
        return v == null ? 0 : (v instanceof String ? 1 : 2);
    }

    /**
     * With values stored as text, numbers compare as strings here, so "10" sorts before "9";
     * Firebase orders children by null, booleans, numbers, strings, then objects.
     */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        return ra == 1 ? ((String) a).compareTo((String) b) : 0;
    }
}
