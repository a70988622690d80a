package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Firebase Messaging: remembers the subscribed topics. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final Set<String> topics = new HashSet<>();

    private a_2() {
    }

    /** Returns the one instance. */
    public static a_2 a() {
        return INSTANCE;
    }

    /** Subscribes to the topic. */
    public synchronized void a(String topic) {
        topics.add(topic);
    }
}
