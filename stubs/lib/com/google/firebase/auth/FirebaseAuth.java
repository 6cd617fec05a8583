// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase sign-in service, not used by this
// build). The app only takes the instance (AddPartyActivity); it signs nobody in, so this holds
// no user.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }
}
