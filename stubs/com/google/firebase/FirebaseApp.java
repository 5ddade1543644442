/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which is not rebuilt
 * here: Firebase Cloud Messaging is a push service that commands devices. initializeApp only makes
 * the one instance that App asks for before it uses FirebaseMessaging.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
