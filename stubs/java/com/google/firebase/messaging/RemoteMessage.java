package com.google.firebase.messaging;

import java.util.Map;

/** Stand-in for a Firebase message: just its data map. */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    /** Returns the data map. */
    public Map<String, String> getData() {
        return data;
    }
}
