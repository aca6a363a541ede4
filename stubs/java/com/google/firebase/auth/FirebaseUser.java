// Stand-in for the sign-in service's signed-in user (the app only asks that there is one).
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() { }
}
