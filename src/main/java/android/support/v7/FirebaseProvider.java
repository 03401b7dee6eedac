/*
 * Dagger factory for a FirebaseApp. Both get and the static provideFirebase delegate to the
 * module's provideFirebaseApp, and Preconditions.checkNotNull turns a null result into a
 * NullPointerException carrying the given message.
 */
package android.support.v7;

import com.google.firebase.FirebaseApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseProvider implements Factory<FirebaseApp> {
  private final PerfConfigModule module;

  public FirebaseProvider(PerfConfigModule module) {
    this.module = module;
  }

  @Override
  public FirebaseApp get() {
    return provideFirebase(module);
  }

  public static FirebaseProvider create(PerfConfigModule module) {
    return new FirebaseProvider(module);
  }

  public static FirebaseApp provideFirebase(PerfConfigModule instance) {
    return Preconditions.checkNotNull(instance.provideFirebaseApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
