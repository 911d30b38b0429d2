package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the push messaging library's instance id, which no registry serves here: it hands out a
 * token made on the device, the same for the whole run. Push messaging itself is not rebuilt.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
