/*
 * Hands out the FirebaseApp given to its constructor and the shared ConfigResolver. provideConfig
 * returns the same process-wide instance on every call, and that instance is not tied to this
 * module.
 */
package android.support.v7;

import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.config.ConfigResolver;

/**
 * What the performance-monitoring providers are built from: the Firebase app and the shared
 * config resolver.
 */
public class PerfConfigModule {
    private final FirebaseApp firebaseApp;

    public PerfConfigModule(FirebaseApp firebaseApp) {
        this.firebaseApp = firebaseApp;
    }

    FirebaseApp provideFirebaseApp() {
        return firebaseApp;
    }

    ConfigResolver provideConfig() {
        return ConfigResolver.getInstance();
    }
}
