// Stand-in for the Facebook SDK's LoginResult: Facebook Login is an outside sign-in
// service and is not rebuilt here. It only carries the access token of a sign-in.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    /**
     * Only the token here; the SDK's result also lists granted and denied permissions.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
