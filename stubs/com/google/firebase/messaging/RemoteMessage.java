// Stand-in for Firebase Cloud Messaging's push message (the app reads none of it).
package com.google.firebase.messaging;

public class RemoteMessage {
}
