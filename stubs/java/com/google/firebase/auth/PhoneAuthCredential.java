// Stand-in for the sign-in service's phone credential: a verification id and the code typed for it.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    private final String verificationId, smsCode;
    PhoneAuthCredential(String verificationId, String smsCode) { this.verificationId = verificationId; this.smsCode = smsCode; }
    String getVerificationId() { return verificationId; }
    String getSmsCode() { return smsCode; }
}
