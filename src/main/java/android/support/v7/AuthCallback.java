/*
 * A single method receives the callbacks together with the outcome's arguments, whose number and
 * types each implementation decides.
 */
package android.support.v7;

import com.google.firebase.auth.PhoneAuthProvider;

/**
 * One outcome of a phone verification, handed to the app's verification callbacks.
 */
interface AuthCallback {
    void execute(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks, Object... args);
}
