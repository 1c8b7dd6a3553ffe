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
        synchronized (this.db.documents) {
            Map<String, Object> document = this.db.documents.get(this.path);
            if (document == null) {
                document = new HashMap<>();
                this.db.documents.put(this.path, document);
            }
            document.putAll(data);
        }
    }
}
