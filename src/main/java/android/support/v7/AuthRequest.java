/*
 * Wraps one string fixed at construction; both the class and the field are package-private.
 */
package android.support.v7;

/**
 * An authentication request carrying one value (the email link of RequestBuilder).
 */
final class AuthRequest {
    final String value;

    AuthRequest(String value) {
        this.value = value;
    }
}
