/*
 * Holds a Status given at construction and, when executed, reports it to the phone verification
 * callbacks as a failure built by StatusMapper.
 */
package android.support.v7;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.PhoneAuthProvider;

final class AuthResultCallback implements AuthCallback {
    private final Status status;

    AuthResultCallback(AuthRequest request, Status status) {
        this.status = status;
    }

    @Override
    public final void execute(PhoneAuthProvider.OnVerificationStateChangedCallbacks callback, Object... args) {
        callback.onVerificationFailed(StatusMapper.fromStatus(status));
    }
}
