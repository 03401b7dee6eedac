// Stand-in for Google Sign-In's GoogleSignInClient: Google Sign-In is an outside sign-in
// service and is not rebuilt here. It only lets the app's login screen run.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Action of the intent the stand-in hands out for the sign-in screen. */
    static final String ACTION_SIGN_IN = "standin.google.SIGN_IN";

    GoogleSignInClient() {
    }

    /** The stand-in keeps no Google session, so signing out completes at once. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
