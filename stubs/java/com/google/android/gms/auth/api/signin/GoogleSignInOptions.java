// Stand-in for Google Sign-In's GoogleSignInOptions: Google Sign-In is an outside sign-in
// service and is not rebuilt here. The stand-in sign-in does not depend on what is requested,
// so the builder only lets the app's calls run.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            return this;
        }

        public GoogleSignInOptions build() {
            // Every build gives the same empty options in this stub, whereas the SDK's options
            // keep the requested scopes and server client id.
            return new GoogleSignInOptions();
        }
    }
}
