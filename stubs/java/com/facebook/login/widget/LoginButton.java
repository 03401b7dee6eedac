// Stand-in for the Facebook SDK's LoginButton: Facebook Login is an outside sign-in
// service and is not rebuilt here. A click signs in at once with a fixed token that the
// stand-in server accepts.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    /** The token every stand-in sign-in hands back. */
    private static final String STANDIN_TOKEN = "standin-facebook-token";

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click succeeds at once with the fixed token, where the SDK's button opens Facebook
        // Login.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(STANDIN_TOKEN)));
                }
            }
        });
    }

    /** No sign-in activity is started, so the hosting fragment is not needed. */
    public void setFragment(Fragment fragment) {
    }

    /** No permissions are asked for by the stand-in. */
    public void setReadPermissions(List<String> permissions) {
    }

    /**
     * The callback manager goes unused here.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
