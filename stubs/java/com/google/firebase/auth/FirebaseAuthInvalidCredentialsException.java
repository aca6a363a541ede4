// Stand-in for the sign-in service's error for a malformed phone number or a bad credential.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) { super(errorCode + ": " + message); }
}
