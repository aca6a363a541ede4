// Stand-in for the sign-in service's phone verification (no SMS is sent): a well-formed number gets
// onCodeSent with a verification id made from it, posted on the main thread; a malformed one fails.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    static final String ID_PREFIX = "phone-verification:";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public static class ForceResendingToken {
        ForceResendingToken() { }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);
        public abstract void onVerificationFailed(FirebaseException e);
        public void onCodeSent(String verificationId, ForceResendingToken token) { }
    }

    private PhoneAuthProvider() { }

    public static PhoneAuthProvider getInstance() { return INSTANCE; }

    /** The number may hold spaces, dashes and a leading +; it needs 7 to 15 digits. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("[\\s-]", "");
        boolean plus = digits.startsWith("+");
        if (plus) digits = digits.substring(1);
        final boolean ok = digits.matches("\\d{7,15}");
        final String id = ID_PREFIX + (plus ? "+" : "") + digits;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) callbacks.onCodeSent(id, new ForceResendingToken());
            else callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The phone number is not valid: " + phoneNumber));
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }
}
