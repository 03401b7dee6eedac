// Stand-in for the Facebook SDK's AccessToken: Facebook Login is an outside sign-in
// service and is not rebuilt here. It only carries the token string the app sends to its server.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
