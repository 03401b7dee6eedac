/*
 * Hands a stored phone credential to a verification listener: execute ignores its extra arguments
 * and calls onVerificationCompleted with the credential given at construction.
 */
package android.support.v7;

import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

final class PhoneCredentialAction implements AuthCallback {
    private final PhoneAuthCredential credential;

    PhoneCredentialAction(AuthRequest request, PhoneAuthCredential credential) {
        super();
        this.credential = credential;
    }

    @Override
    public final void execute(PhoneAuthProvider.OnVerificationStateChangedCallbacks listener, Object... args) {
        listener.onVerificationCompleted(this.credential);
    }
}
