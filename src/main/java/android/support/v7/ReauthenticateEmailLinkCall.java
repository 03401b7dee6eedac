/*
 * Reauthenticates a user with an email-link credential through the auth client and completes the
 * task with an AuthResult. The constructor wraps the credential in a zzds request. zzb builds the
 * TaskApiCall that sends that request, and dispatchSuccess runs on the reply using fields held by
 * BaseAuthCall, such as app, accountInfo, user, callback and tokenResponse.
 */
package android.support.v7;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzds;
import com.google.android.gms.internal.firebase_auth.zze;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.zzj;
import com.google.firebase.auth.internal.zzp;

@VisibleForTesting
final class ReauthenticateEmailLinkCall extends BaseAuthCall<AuthResult, com.google.firebase.auth.internal.s> {

  private final zzds request;

  public ReauthenticateEmailLinkCall(EmailAuthCredential credential) {
    super(2);
    Preconditions.checkNotNull(credential, "credential cannot be null or empty");
    request = new zzds(credential);
  }

  @Override
  public final void dispatchSuccess() {
    // Builds a user from the reply's accountInfo and compares B0 values ignoring case; on a
    // mismatch callback.a is not called and the task fails with status 17024.
    zzp refreshedUser = UserFactory.createUser(this.app, this.accountInfo);

    // Only the user who is currently signed in may be reauthenticated
    if (this.user.B0().equalsIgnoreCase(refreshedUser.B0())) {
      this.callback.a(this.tokenResponse, refreshedUser);
      setResult(new zzj(refreshedUser));
    } else {
      setFailure(new Status(17024));
    }
  }

  @Override
  public final TaskApiCall<AuthClient, AuthResult> zzb() {
    return TaskApiCall.<AuthClient, AuthResult>builder()
        .setAutoResolveMissingFeatures(false)
        .setFeatures(legacyMode || skipFeatures ? null : new Feature[] {zze.zza})
        .run(
            (client, taskCompletionSource) -> {
              // Set before the service call so that the reply can complete this
              // taskCompletionSource.
              taskCallback = new TaskCallback<>(this, taskCompletionSource);

              if (ReauthenticateEmailLinkCall.this.legacyMode) {
                // The legacy call sends only request.zza(), while the other sends the whole
                // request.
                client.zza().reauthenticateWithEmailLink(request.zza(), serviceCallbacks);
              } else {
                client.zza().reauthenticateWithEmailLinkRequest(request, serviceCallbacks);
              }
            })
        .build();
  }

  @Override
  public final String zza() {
      return "reauthenticateWithEmailLinkWithData";
  }
}
