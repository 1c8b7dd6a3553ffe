package com.google.firebase.firestore;

/** Stand-in for Firestore's SetOptions: only merge, which the in-memory store applies. */
public final class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
