package com.google.firebase.database;

/** Lets the tests start each case with an empty database and no listeners, as a new process would. */
public final class DatabaseReset {

    private DatabaseReset() {
    }

    public static void reset() {
        LocalTree.reset();
    }
}
