// Stand-in for Firebase Storage (not served here): a path to a file under System property
// "firebase.storage.dir"; getDownloadUrl gives its file:// Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    static String clean(String path) {
        StringBuilder out = new StringBuilder();
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    if (out.length() > 0) {
                        out.append('/');
                    }
                    out.append(part);
                }
            }
        }
        return out.toString();
    }

    public StorageReference child(String name) {
        return new StorageReference(clean(path + "/" + name));
    }

    public Task<Uri> getDownloadUrl() {
        String dir = System.getProperty("firebase.storage.dir");
        File file = dir == null ? null : new File(dir, path);
        if (file != null && file.isFile()) {
            return Tasks.forResult(Uri.fromFile(file));
        }
        // Failure is a FileNotFoundException here; Firebase reports a missing object as a
        // StorageException.
        return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
    }
}
