package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firestore's DocumentReference: a path into the in-memory {@link FirebaseFirestore}. */
public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** Merges the given fields into the document, creating it when absent (merge is the only option here). */
    public void set(Map<String, Object> data, SetOptions options) {
        this.db.documents.computeIfAbsent(this.path, key -> new HashMap<>()).putAll(data);
    }
}
