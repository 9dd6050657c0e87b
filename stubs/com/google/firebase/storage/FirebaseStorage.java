// Stand-in for Firebase Storage (not served here): objects are files under the folder named by the
// system property "firebase.storage.dir".
package com.google.firebase.storage;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(StorageReference.clean(path));
    }
}
