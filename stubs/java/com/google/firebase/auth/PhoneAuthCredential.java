/* Stand-in for Firebase Authentication (firebase-auth), a library no registry here serves: only the
 * members the app's code calls. */
package com.google.firebase.auth;

public class PhoneAuthCredential {
}
