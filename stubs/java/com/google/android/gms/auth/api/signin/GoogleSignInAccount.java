// Stand-in for Google Sign-In's GoogleSignInAccount: Google Sign-In is an outside sign-in
// service and is not rebuilt here. It only carries the tokens the app sends to its server.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String idToken, String serverAuthCode) {
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getIdToken() {
        // This is always set in this stub; the SDK returns null unless requestIdToken was called
        // on the options.
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
