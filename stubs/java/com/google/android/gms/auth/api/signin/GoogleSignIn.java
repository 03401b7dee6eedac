// Stand-in for Google Sign-In's GoogleSignIn: Google Sign-In is an outside sign-in service
// and is not rebuilt here. Any returned sign-in result yields an account with fixed tokens
// that the stand-in server accepts.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String STANDIN_ID_TOKEN = "standin-google-id-token";
    private static final String STANDIN_AUTH_CODE = "standin-google-auth-code";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The activity and options are ignored in this stub; the SDK's client signs in with the
        // requested options.
        return new GoogleSignInClient();
    }

    /** A missing result fails with an ApiException; any other result is a signed-in account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }
        return Tasks.forResult(new GoogleSignInAccount(STANDIN_ID_TOKEN, STANDIN_AUTH_CODE));
    }
}
