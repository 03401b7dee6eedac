/*
 * Shows the sign-in screen and starts an email, social or registration sign-in once the user has
 * ticked the terms checkbox. onAttach binds the host BeldaRixUser, onCreate builds the Facebook
 * callback manager and the Google sign-in client from it, and onCreateView wires each button to
 * these objects, so the three must run in that order. Google results come back through
 * onActivityResult with RC_SIGN_IN and go to handleSignInResult; any other request code is handed
 * to the Facebook callback manager, whose registered callback receives the login. Both successful
 * paths pass the provider token and the push token to gh.j, and each choice is also logged as an
 * analytics event.
 */
package android.support.v7;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.beldarix.beldarix2015.activity.BeldaRixUser;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.nations.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;

import java.util.Arrays;
import java.util.List;

public class UserLoginFragment extends Fragment {
    private static final String TAG = "UserLoginFragment";
    // Request code for the Google sign-in activity
    private static final int RC_SIGN_IN = 9001;

    /**
     * Set in onAttach and used by nearly every method for navigation, dialogs, analytics and the
     * Google client, so it must be non-null before onCreate runs.
     */
    public BeldaRixUser userActivity;
    /**
     * Shared between the LoginButton registration and onActivityResult, which forwards non-Google
     * results to it.
     */
    private CallbackManager callbackManager;
    private Button emailLoginButton, googleButton, appleButton, facebookButton, emailHiddenButton;
    private MaterialButton registerButton;
    private LoginButton facebookLoginButton;
    private GoogleSignInClient googleSignInClient;
    private TextView acceptTermsText, loginWarningText;
    private CheckBox acceptTermsCheckBox;
    /**
     * Sole read permission requested from Facebook.
     */
    private final List<String> readPermissions = Arrays.asList("email");

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must be a BeldaRixUser. Any other host fails at attach time.
            userActivity = (BeldaRixUser) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before onCreateView so the LoginButton callback can be registered against it.
        callbackManager = CallbackManager.Factory.create();

        // The ID token and the server auth code both use the same web client id string; passing
        // false does not force a new code for a refresh token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestScopes(new Scope("openid"), new Scope("https://www.googleapis.com/auth/user.birthday.read"))
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestServerAuthCode(getString(R.string.default_web_client_id), false)
                .build();

        // Built on the host activity, which is why onAttach must have set userActivity first.
        googleSignInClient = GoogleSignIn.getClient(userActivity, gso);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        userActivity.setFragmentTitle(this, "", "");
    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View content = inflater.inflate(R.layout.fragment_user_login, container, false);

        // Both providers are signed out each time the view is built, so a return to this screen
        // starts without a cached session; the Google signOut task is not awaited.
        LoginManager.getInstance().logOut();
        googleSignInClient.signOut();
        emailLoginButton = content.findViewById(R.id.email_login_button);
        emailLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners read acceptTermsCheckBox at click time, so assigning it further
                // down in onCreateView still works; unticked, only the alert is shown and nothing
                // is logged.
                if(!acceptTermsCheckBox.isChecked()){
                    hh.t.a(userActivity, R.string.attenzione, getString(R.string.accept_terms_cond_alert)).show();
                }else {

                    userActivity.openEmailLogin();
                    Analytics.EventBuilder builder = Analytics.EventBuilder.create(userActivity);
                    builder.setName("e_authByEmail");
                    builder.log();
                }
            }
        });
        // The visible email button is hidden; email login stays reachable through the long-press
        // button below.
        emailLoginButton.setVisibility(View.GONE);

        emailHiddenButton = content.findViewById(R.id.email_login_hidden_button);
        // Long press opens email login directly, without the terms check the other buttons make.
        emailHiddenButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                userActivity.openEmailLogin();
                return true;
            }
        });
        emailHiddenButton.setVisibility(View.VISIBLE);

        facebookLoginButton = content.findViewById(R.id.fb_login_button);
        // Starting the login from this fragment routes its activity result to this fragment's
        // onActivityResult.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.setReadPermissions(readPermissions);
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only a successful login reaches gh.j; cancel and error merely log.
                gh.j(userActivity, gh.g.FACEBOOK, loginResult.getAccessToken().getToken(), PushToken.get(userActivity).token, null, null, null);
            }

            @Override
            public void onCancel() {
                Log.v("UserLoginFragment","onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                // Errors without a cause are dropped silently.
                if(exception.getCause() != null)
                    Log.v("UserLoginFragment", exception.getCause().toString());
            }
        });

        facebookButton = content.findViewById(R.id.facebook_login_button);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!acceptTermsCheckBox.isChecked()){
                    hh.t.a(userActivity, R.string.attenzione, getString(R.string.accept_terms_cond_alert)).show();
                }else {
                    // The custom button forwards to the SDK button, so the callback registered
                    // above handles the outcome.
                    facebookLoginButton.performClick();
                    Analytics.EventBuilder builder = Analytics.EventBuilder.create(userActivity);
                    builder.setName("e_authByFacebook");
                    builder.log();
                }
            }
        });
        facebookButton.setVisibility(View.GONE);
        googleButton = content.findViewById(R.id.google_login_button);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!acceptTermsCheckBox.isChecked()){
                    hh.t.a(userActivity, R.string.attenzione, getString(R.string.accept_terms_cond_alert)).show();
                }else {
                    Intent signInIntent = googleSignInClient.getSignInIntent();
                    // The result arrives in onActivityResult, matched by RC_SIGN_IN.
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                    Analytics.EventBuilder builder = Analytics.EventBuilder.create(userActivity);
                    builder.setName("e_authByGoogle");
                    builder.log();
                }
            }
        });

        appleButton = content.findViewById(R.id.apple_login_button);
        appleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!acceptTermsCheckBox.isChecked()){
                    hh.t.a(userActivity, R.string.attenzione, getString(R.string.accept_terms_cond_alert)).show();
                }else {
                    // Opens a provider dialog as a child fragment instead of signing in here.
                    ProviderDialogFactory.newInstance().show(getChildFragmentManager(), "dialog");
                }
            }
        });

        acceptTermsText = content.findViewById(R.id.accept_terms_txt);
        acceptTermsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hh.k(userActivity, null, "https://www.app.example/termini-e-condizioni?showContentOnly=1");
            }
        });
        // Looked up after the listeners above are attached; see the note on the first terms check.
        acceptTermsCheckBox = content.findViewById(R.id.accept_terms_chk);
        loginWarningText = content.findViewById(R.id.login_warning);
        loginWarningText.setVisibility(View.VISIBLE);
        registerButton = content.findViewById(R.id.register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!acceptTermsCheckBox.isChecked()){
                    hh.t.a(userActivity, R.string.attenzione, getString(R.string.accept_terms_cond_alert)).show();
                }else {
                    userActivity.openRegistration();
                }
            }
        });
        // Registration is hidden by default, so its listener runs only if the button is shown
        // elsewhere.
        registerButton.setVisibility(View.GONE);
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on each resume, so a return from another screen logs it again.
        Analytics.EventBuilder builder = Analytics.ScreenBuilder.create(userActivity);
        builder.setName("s_auth");
        builder.log();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google results are handled here; every other code goes to the Facebook manager, guarded
        // in case onCreate has not run.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            if (callbackManager != null)
                callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        try {
            // Throws ApiException when sign-in failed or was cancelled, so no account is used in
            // that case.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            String idToken = account.getIdToken();
            String serverAuthCode = account.getServerAuthCode();

            // Argument order differs from the Facebook call: the server auth code comes before the
            // ID token and the push token is fourth.
            gh.j(userActivity, gh.g.GOOGLE, serverAuthCode, idToken, PushToken.get(userActivity).token, null, null);
        } catch (ApiException e) {
            // Failure is only logged; the user stays on this screen with no alert.
            Log.w(TAG, "handleSignInResult:error", e);
        }
    }

    /**
     * Only delegates to the superclass; no fields are written to the bundle, so the checkbox and
     * the clients are rebuilt by the lifecycle methods above.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
