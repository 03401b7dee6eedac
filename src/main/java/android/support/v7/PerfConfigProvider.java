package android.support.v7;

import com.google.firebase.perf.config.d;

public final class PerfConfigProvider implements ValueProvider {

    private final PerfConfigModule provider;

    public PerfConfigProvider(PerfConfigModule provider) {
        this.provider = provider;
    }

    public static PerfConfigProvider create(PerfConfigModule provider) {
        return new PerfConfigProvider(provider);
    }


    public static d provideConfig(PerfConfigModule instance) {
        d ret = instance.provideConfig();
        NullChecks.checkNotNull(ret, "Cannot return null from a non-@Nullable @Provides method");
        return ret;
    }

    @Override
    public d get() {
        return provideConfig(provider);
    }

}
