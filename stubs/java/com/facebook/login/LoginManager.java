// Stand-in for the Facebook SDK's LoginManager: Facebook Login is an outside sign-in
// service and is not rebuilt here. It only lets the app's login and logout code run.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in keeps no Facebook session, so there is nothing to sign out of. */
    public void logOut() {
    }
}
