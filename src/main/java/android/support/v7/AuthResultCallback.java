package android.support.v7;

import com.google.android.gms.common.api.Status;

final class AuthResultCallback implements AuthCallback {
    private final Status status;

    AuthResultCallback(AuthRequest request, Status status) {
        this.status = status;
    }

    @Override
    public final void onResult(com.google.firebase.auth.d callback, Object... args) {
        callback.d(StatusMapper.fromStatus(status));
    }
}
