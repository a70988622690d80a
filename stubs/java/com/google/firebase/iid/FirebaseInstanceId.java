package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for Firebase Instance ID: a random id made once per process. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String id;

    private FirebaseInstanceId() {
    }

    /** Returns the one instance. */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Returns this install's token. */
    public synchronized String getToken() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }
}
