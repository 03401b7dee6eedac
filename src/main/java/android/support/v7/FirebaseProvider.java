package android.support.v7;

import com.google.firebase.g;

public final class FirebaseProvider implements ValueProvider<g> {
  private final PerfConfigModule module;

  public FirebaseProvider(PerfConfigModule module) {
    this.module = module;
  }

  @Override
  public g get() {
    return provideFirebase(module);
  }

  public static FirebaseProvider create(PerfConfigModule module) {
    return new FirebaseProvider(module);
  }

  public static g provideFirebase(PerfConfigModule instance) {
    return Preconditions.checkNotNull(instance.b(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
