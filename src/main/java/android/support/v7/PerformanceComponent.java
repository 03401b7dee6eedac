package android.support.v7;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

/**
 * Exposes a trace provider assembled from one PerfConfigModule.
 */
public final class PerformanceComponent implements TraceProvider {

  /**
   * A builder for {@link PerformanceComponent}. This is only used to configure new
   * instances.
   *
   * <p>This builder is created by calling {@link #builder()}.
   */
  public static final class Builder {
    private PerfConfigModule module;

    private Builder() {}

    /**
     * Build the {@link PerformanceComponent} configured by this builder, after checking
     * that the module has been set.
     */
    public TraceProvider build() {
      // Building fails unless module(...) was called first.
      BuilderChecks.checkBuilderRequirement(module, PerfConfigModule.class);
      return new PerformanceComponent(module);
    }

    /** Set the module the component is built from. */
    public Builder module(PerfConfigModule module) {
      // A null module is rejected here rather than at build time.
      BuilderChecks.checkNotNull(module);
      this.module = module;
      return this;
    }
  }

  private ValueProvider<com.google.firebase.g>
      firebaseApp;
  private ValueProvider<com.google.firebase.installations.h>
      installationsProvider;
  private ValueProvider<ComponentProvider<com.google.firebase.remoteconfig.m>>
      remoteConfigProvider;
  private ValueProvider<ComponentProvider<Settings>> settingsProvider;
  private ValueProvider<RemoteConfigManager>
      remoteConfigManager;
  private ValueProvider<com.google.firebase.perf.config.d> configManager;
  private ValueProvider<SessionManager> sessionManager;
  private ValueProvider<com.google.firebase.perf.c> performanceProvider;

  /**
   * Returns a new Builder to make an instance of {@link PerformanceComponent}.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every provider is created from the same module. performanceProvider comes last because it is
   * composed from all the others, in this argument order.
   */
  private void initialize(final PerfConfigModule perfConfigModule) {
    this.firebaseApp = FirebaseProvider.create(perfConfigModule);
    this.remoteConfigProvider = RemoteConfigComponentProvider.create(perfConfigModule);
    this.installationsProvider = InstallationsProvider.create(perfConfigModule);
    this.settingsProvider = SettingsProvider.create(perfConfigModule);
    this.remoteConfigManager = RemoteConfigManagerProvider.create(perfConfigModule);
    this.configManager = PerfConfigProvider.create(perfConfigModule);
    this.sessionManager = PerformanceSetup.create(perfConfigModule);
    this.performanceProvider =
        Providers.wrap(
            com.google.firebase.perf.e.a(
                firebaseApp,
                remoteConfigProvider,
                installationsProvider,
                settingsProvider,
                remoteConfigManager,
                configManager,
                sessionManager));
  }

  @Override
  public com.google.firebase.perf.c getTrace() {
    return performanceProvider.get();
  }

  /**
   * Private, so instances come only through Builder.build.
   */
  private PerformanceComponent(PerfConfigModule perfConfigModule) {

    initialize(perfConfigModule);
  }
}
