// Stand-in for Firebase Cloud Messaging (firebase-messaging is not served here): there is no push
// service, so subscribing to a topic does nothing.
package com.google.firebase.messaging;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
