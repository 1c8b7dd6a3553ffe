package com.google.firebase.auth;

/** Stand-in for Firebase Authentication, a sign-in service that is not served: signing out does nothing. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
