// Stand-in for the sign-in service's result of a sign-in: the signed-in user.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
