// Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(List<String> path) {
        super(path, null, null, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(LocalTree.join(this.path, path));
    }

    public String getKey() {
        return lastKey();
    }

    /**
     * Keys here are a dash then time and counter digits, unlike Firebase's 20-character push keys.
     */
    public DatabaseReference push() {
        return child(LocalTree.nextPushKey());
    }

    public Task<Void> setValue(Object value) {
        return LocalTree.write(path, value);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return LocalTree.update(path, update);
    }
}
