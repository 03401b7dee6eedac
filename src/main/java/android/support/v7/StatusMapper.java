/*
 * Builds a FirebaseException from a status and prefers the status's own message as its text.
 */
package android.support.v7;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseException;

/**
 * Turns a failed call's status into the exception handed to the app.
 */
final class StatusMapper {
    private StatusMapper() {
    }

    static FirebaseException fromStatus(Status status) {
        String message = status.getStatusMessage();
        // Without a message, the text is the name CommonStatusCodes gives the status code.
        return new FirebaseException(message != null
                ? message
                : CommonStatusCodes.getStatusCodeString(status.getStatusCode()));
    }
}
