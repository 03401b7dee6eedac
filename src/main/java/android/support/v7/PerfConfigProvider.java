/*
 * Dagger factory that supplies a ConfigResolver. get passes the stored PerfConfigModule to the
 * static provideConfig, which calls the module's provideConfig. Through Preconditions.checkNotNull
 * it throws NullPointerException with the given message instead of returning null.
 */
package android.support.v7;

import com.google.firebase.perf.config.ConfigResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PerfConfigProvider implements Factory {

    private final PerfConfigModule provider;

    public PerfConfigProvider(PerfConfigModule provider) {
        this.provider = provider;
    }

    public static PerfConfigProvider create(PerfConfigModule provider) {
        return new PerfConfigProvider(provider);
    }


    public static ConfigResolver provideConfig(PerfConfigModule instance) {
        ConfigResolver ret = instance.provideConfig();
        Preconditions.checkNotNull(ret, "Cannot return null from a non-@Nullable @Provides method");
        return ret;
    }

    @Override
    public ConfigResolver get() {
        return provideConfig(provider);
    }

}
