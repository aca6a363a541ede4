// Stand-in for the sign-in service (no account store): a phone credential whose verification id was
// issued by PhoneAuthProvider and whose code is non-empty signs in; anything else fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseAuth() { }

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String id = credential == null ? null : credential.getVerificationId();
        String code = credential == null ? null : credential.getSmsCode();
        if (id == null || !id.startsWith(PhoneAuthProvider.ID_PREFIX) || code == null || code.trim().isEmpty()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_CODE", "The verification code or id is not valid."));
        }
        final FirebaseUser user = new FirebaseUser();
        return Tasks.forResult(() -> user);
    }
}
