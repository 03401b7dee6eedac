/*
 * Checks that the email link is non-empty at construction and wraps it in a new AuthRequest on
 * each build call.
 */
package android.support.v7;

import com.google.android.gms.common.internal.Preconditions;

public final class RequestBuilder {
    private String value;

    public RequestBuilder(String emailLink) {
        this.value = Preconditions.checkNotEmpty(emailLink);
    }

    public final AuthRequest build() {
        return new AuthRequest(this.value);
    }
}
