package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore, which is not served: an in-memory document store. Documents are
 * kept by path in {@link #documents}, where a test can read them back.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    public final Map<String, Map<String, Object>> documents = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }
}
