/* Stand-in for Firebase Authentication (firebase-auth), a library no registry here serves: only the
 * members the app's code calls. */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {
    private PhoneAuthProvider() {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }
}
