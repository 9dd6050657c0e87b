// Stand-in for Firebase Realtime Database (not served here): the in-memory tree shared by the whole
// process, plus listener bookkeeping. Every callback, and each listener of a write's task, runs later
// on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class LocalTree {
    private LocalTree() {
    }

    /** Root value: null, a String or a TreeMap<String, Object>. */
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();
    private static long lastPushMillis;
    private static long pushCounter;

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object lastDelivered;
        boolean removed;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        if (path == null) {
            return out;
        }
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    static List<String> join(List<String> base, String path) {
        List<String> out = new ArrayList<>(base);
        out.addAll(split(path));
        return out;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @SuppressWarnings("unchecked")
    static Object get(Object node, List<String> path) {
        Object cur = node;
        for (String key : path) {
            if (!(cur instanceof Map)) {
                return null;
            }
            cur = ((Map<String, Object>) cur).get(key);
        }
        return cur;
    }

    /** Turns a caller's value into stored form: String, TreeMap (non-empty) or null. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> out = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    out.put(String.valueOf(e.getKey()), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        // Numbers, booleans and other objects become their String.valueOf text, so reads give back
        // String; Firebase keeps numbers and booleans typed and maps plain Java objects by their
        // getters.
        return value instanceof String ? value : String.valueOf(value);
    }

    /** Deep copy keeping map order (TreeMap or LinkedHashMap become LinkedHashMap in the same order). */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            LinkedHashMap<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.put(e.getKey(), copy(e.getValue()));
            }
            return Collections.unmodifiableMap(out);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        String key = path.get(i);
        Object child = setAt(map.get(key), path, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now < lastPushMillis) {
            now = lastPushMillis;
        }
        lastPushMillis = now;
        pushCounter++;
        return "-" + String.format("%013d", now) + String.format("%06d", pushCounter);
    }

    static synchronized Task<Void> write(List<String> path, Object value) {
        root = setAt(root, path, 0, normalize(value));
        return afterWrite();
    }

    static synchronized Task<Void> update(List<String> path, Map<String, Object> values) {
        if (values != null) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                root = setAt(root, join(path, e.getKey()), 0, normalize(e.getValue()));
            }
        }
        return afterWrite();
    }

    private static Task<Void> afterWrite() {
        for (final Registration reg : registrations) {
            Object now = reg.query.evaluate(root);
            boolean same = now == null ? reg.lastDelivered == null : now.equals(reg.lastDelivered);
            if (!same) {
                deliver(reg, now);
            }
        }
        // The task is already complete when returned, while Firebase completes it only once the
        // server accepts the write.
        return Tasks.forResult(null);
    }

    /**
     * Only onDataChange is ever called; Firebase calls onCancelled when a read is denied, for
     * example by security rules.
     */
    private static void deliver(final Registration reg, Object value) {
        final Object frozen = copy(value);
        reg.lastDelivered = frozen;
        final ValueEventListener listener = reg.listener;
        final String key = reg.query.lastKey();
        post(new Runnable() {
            @Override
            public void run() {
                if (!reg.removed) {
                    listener.onDataChange(new DataSnapshot(key, frozen));
                }
            }
        });
    }

    /** Forgets the tree and every listener, as a new process starts with none (tests call it). */
    static synchronized void reset() {
        root = null;
        registrations.clear();
    }

    /** Drops the listener's registrations on this query's location; nothing more reaches it from them. */
    static synchronized void removeListener(Query query, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration reg = it.next();
            if (reg.listener == listener && reg.query.path.equals(query.path)) {
                reg.removed = true;
                it.remove();
            }
        }
    }

    static synchronized void addListener(Query query, final ValueEventListener listener, boolean keep) {
        Registration reg = new Registration(query, listener);
        if (keep) {
            registrations.add(reg);
        }
        deliver(reg, query.evaluate(root));
    }
}
