/*
 * Models a session report as nested value types. Each type is an abstract class with abstract
 * getters, a nested abstract builder whose setters return the builder for chaining, and a static
 * newBuilder that returns a concrete Impl builder. A report carries identity and version strings,
 * a platform number, an optional Session and an optional SessionFiles event. A Session nests user,
 * device, OS, log and events, and each event nests execution details down to threads, exceptions,
 * signals, stacks and frames. Changed reports and sessions are always derived through toBuilder:
 * set the changed fields, then build again.
 */
package android.support.v7;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.Charset;

public abstract class SessionReport {
    /**
     * Shared by the identifier and stack-trace byte methods, so encoding and decoding use the same
     * charset and a valid String comes back unchanged after a round trip.
     */
    private static final Charset UTF_8 =
        Charset.forName("UTF-8");

    /**
     * Application details for one process: orientation, process id and name, start time,
     * importance, memory totals and an optional build id.
     */
    public abstract static class AppInfo {

        /**
         * Returns a fresh concrete builder, so callers get one without naming the Impl class.
         */
        @NonNull
        public static AppInfoBuilder newBuilder() {
            return new AppInfoImpl.AppInfoImplBuilder();
        }

        @NonNull
        public abstract int getOrientation();

        @NonNull
        public abstract int getProcessId();

        @NonNull
        public abstract String getProcessName();

        @NonNull
        public abstract long getStartedAt();

        @NonNull
        public abstract int getImportance();

        @NonNull
        public abstract long getTotalMemory();

        @NonNull
        public abstract long getUsedMemory();

        /**
         * The only nullable getter in AppInfo. Every other getter here is marked non-null.
         */
        @Nullable
        public abstract String getBuildId();

        /**
         * Each setter returns the builder so calls chain. build produces the AppInfo from whatever
         * has been set.
         */
        public abstract static class AppInfoBuilder {

            @NonNull
            public abstract AppInfo build();

            @NonNull
            public abstract AppInfoBuilder setOrientation(@NonNull final int n);

            @NonNull
            public abstract AppInfoBuilder setProcessId(@NonNull final int processId);

            @NonNull
            public abstract AppInfoBuilder setProcessName(@NonNull final String s);

            @NonNull
            public abstract AppInfoBuilder setStartedAt(@NonNull final long startedAt);

            @NonNull
            public abstract AppInfoBuilder setImportance(@NonNull final int importance);

            @NonNull
            public abstract AppInfoBuilder setTotalMemory(@NonNull final long totalMemory);

            @NonNull
            public abstract AppInfoBuilder setUsedMemory(@NonNull final long usedMemory);

            @NonNull
            public abstract AppInfoBuilder setBuildId(@Nullable final String buildId);

        }

    }

    /**
     * Pairs a client id with an installation id, both non-null. EventApp holds lists of these as
     * session identities and as internal keys.
     */
    public abstract static class SessionIdentity {

        @NonNull
        public static SessionIdentityBuilder newBuilder() {
            // Returns a new SessionIdentityImpl builder, so each call starts empty.
            return new SessionIdentityImpl.SessionIdentityImplBuilder();
        }

        @NonNull
        public abstract String getClientId();

        @NonNull
        public abstract String getInstallationId();

        public abstract static class SessionIdentityBuilder {

            @NonNull
            public abstract SessionIdentity build();

            @NonNull
            public abstract SessionIdentityBuilder setClientId(@NonNull final String clientId);

            @NonNull
            public abstract SessionIdentityBuilder setInstallationId(@NonNull final String installationId);

        }

    }

    /**
     * One session: user, device, OS, timing, crash flag, optional log and an optional event list.
     * Altered copies come from toBuilder followed by build, never from setters on the Session
     * itself.
     */
    public abstract static class Session {

        @NonNull
        public static SessionBuilder newBuilder() {
            // crashed starts as false, so a Session built without calling setCrashed reports no
            // crash.
            final SessionBuilderImpl.SessionBuilderImplBuilder builder = new SessionBuilderImpl.SessionBuilderImplBuilder();
            builder.setCrashed(false);
            return builder;
        }

        /**
         * Encodes getIdentifier as UTF-8. SessionBuilder.setIdentifierBytes performs the reverse.
         */
        @NonNull
        public byte[] getIdentifierBytes() {
            return this.getIdentifier().getBytes(UTF_8);
        }

        /**
         * Package-private, and called by SessionReport.addEvents. It replaces the whole event list
         * rather than appending, and leaves every other field as toBuilder supplied it.
         */
        @NonNull
        Session withEvents(@NonNull ImmutableList<SessionEvent> events) {
            final SessionBuilder builder = this.toBuilder();
            builder.setEvents(events);
            return builder.build();
        }

        /**
         * End time and crash flag are always overwritten. The log is replaced only when s is
         * non-null, so passing null keeps whatever log toBuilder carried.
         */
        @NonNull
        Session withEventDetails(final long endedAt, final boolean crashed, @Nullable final String s) {
            final SessionBuilder builder = this.toBuilder();
            builder.setEndedAt(endedAt);
            builder.setCrashed(crashed);
            if (s != null) {
                // Wraps the raw text in a SessionLog, because the session builder takes a
                // SessionLog rather than a String.
                final SessionLog.SessionLogBuilder sessionLogBuilder = SessionLog.newBuilder();
                sessionLogBuilder.setContent(s);
                builder.setLog(sessionLogBuilder.build());
                builder.build();
            }
            // Both paths end here, and this built Session is what the caller receives.
            return builder.build();
        }

        @NonNull
        public abstract SessionUser getApp();

        @Nullable
        public abstract SessionDevice getDevice();

        /**
         * Boxed, so null is a valid value. withEventDetails sets it through the builder.
         */
        @Nullable
        public abstract Long getEndedAt();

        /**
         * Nullable, so a Session can exist without events. withEvents supplies a full replacement
         * list.
         */
        @Nullable
        public abstract ImmutableList<SessionEvent> getEvents();

        @NonNull
        public abstract String getGenerator();

        /**
         * Kept alongside the getGenerator string. This class does not interpret either value.
         */
        public abstract int getGeneratorType();

        @NonNull
        public abstract String getIdentifier();

        @Nullable
        public abstract OSInfo getOs();

        /**
         * Read through getStartedAtMillis but written through the builder's setStartedAt. Keep the
         * names paired when renaming.
         */
        public abstract long getStartedAtMillis();

        @Nullable
        public abstract SessionLog getLog();

        public abstract boolean isCrashed();

        /**
         * The start point for every derived copy that withEvents and withEventDetails make.
         */
        @NonNull
        public abstract SessionBuilder toBuilder();

        /**
         * The user returned by getApp. Every field except identifier and display name may be null,
         * and the builder has no setter for metadata.
         */
        public abstract static class SessionUser {

            @NonNull
            public static SessionUserBuilder newBuilder() {
                return new SessionUserImpl.SessionUserImplBuilder();
            }

            @Nullable
            public abstract String getName();

            @Nullable
            public abstract String getEmail();

            @Nullable
            public abstract String getAvatar();

            @NonNull
            public abstract String getIdentifier();

            @Nullable
            public abstract String getNickname();

            @Nullable
            public abstract SessionUserMetadata getMetadata();

            @NonNull
            public abstract String getDisplayName();

            public abstract static class SessionUserBuilder {

                @NonNull
                public abstract SessionUser build();

                @NonNull
                public abstract SessionUserBuilder setName(@Nullable final String name);

                @NonNull
                public abstract SessionUserBuilder setEmail(@Nullable final String email);

                @NonNull
                public abstract SessionUserBuilder setAvatar(@NonNull final String avatar);

                @NonNull
                public abstract SessionUserBuilder setIdentifier(@NonNull final String identifier);

                @NonNull
                public abstract SessionUserBuilder setNickname(@NonNull final String nickname);

                @NonNull
                public abstract SessionUserBuilder setDisplayName(@NonNull final String displayName);

            }

            /**
             * Wraps a single non-null unique id string.
             */
            public abstract static class SessionUserMetadata {

                @NonNull
                public abstract String getUniqueId();

            }

        }

        /**
         * Only setIdentifierBytes is concrete; it decodes the bytes and forwards them to
         * setIdentifier.
         */
        public abstract static class SessionBuilder {

            @NonNull
            public SessionBuilder setIdentifierBytes(@NonNull final byte[] bytes) {
                // A String built with an explicit charset replaces malformed byte sequences rather
                // than throwing, so arbitrary bytes still produce an identifier.
                this.setIdentifier(new String(bytes, SessionReport.UTF_8));
                return this;
            }

            @NonNull
            public abstract Session build();

            @NonNull
            public abstract SessionBuilder setApp(final SessionUser app);

            @NonNull
            public abstract SessionBuilder setCrashed(final boolean crashed);

            @NonNull
            public abstract SessionBuilder setDevice(@NonNull final SessionDevice device);

            /**
             * Takes a boxed Long. withEventDetails passes a primitive long, which is autoboxed.
             */
            @NonNull
            public abstract SessionBuilder setEndedAt(@NonNull final Long endedAt);

            @NonNull
            public abstract SessionBuilder setEvents(@NonNull final ImmutableList<SessionEvent> events);

            @NonNull
            public abstract SessionBuilder setGenerator(@NonNull final String generator);

            @NonNull
            public abstract SessionBuilder setGeneratorType(final int generatorType);

            @NonNull
            public abstract SessionBuilder setIdentifier(@NonNull final String identifier);

            @NonNull
            public abstract SessionBuilder setOs(@NonNull final OSInfo osInfo);

            @NonNull
            public abstract SessionBuilder setStartedAt(final long startedAt);

            @NonNull
            public abstract SessionBuilder setLog(@NonNull final SessionLog sessionLog);

        }

        /**
         * Hardware description: architecture, cores, RAM and disk totals, model, manufacturer,
         * device name, state and emulator flag.
         */
        public abstract static class SessionDevice {

            @NonNull
            public static SessionDeviceBuilder newBuilder() {
                return new SessionDeviceImpl.SessionDeviceImplBuilder();
            }

            @NonNull
            public abstract int getArch();

            public abstract int getCores();

            public abstract long getRamTotal();

            @NonNull
            public abstract String getModel();

            @NonNull
            public abstract String getManufacturer();

            @NonNull
            public abstract String getDeviceName();

            public abstract long getDiskTotal();

            public abstract int getState();

            public abstract boolean isEmulator();

            /**
             * Every setter takes a primitive or a String marked non-null, matching the fact that
             * no SessionDevice getter is nullable.
             */
            public abstract static class SessionDeviceBuilder {

                @NonNull
                public abstract SessionDevice build();

                @NonNull
                public abstract SessionDeviceBuilder setArch(final int arch);

                @NonNull
                public abstract SessionDeviceBuilder setCores(final int cores);

                @NonNull
                public abstract SessionDeviceBuilder setRamTotal(final long ramTotal);

                @NonNull
                public abstract SessionDeviceBuilder setModel(@NonNull final String model);

                @NonNull
                public abstract SessionDeviceBuilder setManufacturer(@NonNull final String manufacturer);

                @NonNull
                public abstract SessionDeviceBuilder setDeviceName(@NonNull final String deviceName);

                @NonNull
                public abstract SessionDeviceBuilder setDiskTotal(final long diskTotal);

                @NonNull
                public abstract SessionDeviceBuilder setEmulator(final boolean emulator);

                @NonNull
                public abstract SessionDeviceBuilder setState(final int state);

            }

        }

        /**
         * One timestamped, typed event inside a session, carrying app and device details and an
         * optional log.
         */
        public abstract static class SessionEvent {

            @NonNull
            public static SessionEventBuilder newBuilder() {
                return new SessionEventImpl.SessionEventImplBuilder();
            }

            @NonNull
            public abstract EventApp getApp();

            @NonNull
            public abstract EventDevice getDevice();

            @Nullable
            public abstract EventLog getLog();

            public abstract long getTimestamp();

            @NonNull
            public abstract String getType();

            /**
             * Lets callers derive an altered event the same way Session.toBuilder does for
             * sessions.
             */
            @NonNull
            public abstract SessionEventBuilder toBuilder();

            /**
             * Of these setters, only setType is marked non-null.
             */
            public abstract static class SessionEventBuilder {

                @NonNull
                public abstract SessionEvent build();

                @NonNull
                public abstract SessionEventBuilder setApp(final EventApp app);

                @NonNull
                public abstract SessionEventBuilder setDevice(final EventDevice device);

                @NonNull
                public abstract SessionEventBuilder setLog(final EventLog log);

                @NonNull
                public abstract SessionEventBuilder setTimestamp(final long timestamp);

                @NonNull
                public abstract SessionEventBuilder setType(@NonNull final String type);

            }

            /**
             * App state at the time of the event: background flag, UI orientation, execution
             * details and two optional lists of SessionIdentity.
             */
            public abstract static class EventApp {

                @NonNull
                public static EventAppBuilder newBuilder() {
                    return new EventAppImpl.EventAppImplBuilder();
                }

                /**
                 * Boxed, so the background state can be null when unknown instead of defaulting to
                 * false.
                 */
                @Nullable
                public abstract Boolean getBackground();

                @Nullable
                public abstract ImmutableList<SessionIdentity> getSessionIdentities();

                @NonNull
                public abstract EventAppExecution getExecution();

                /**
                 * Same element type as getSessionIdentities. Either list may be null.
                 */
                @Nullable
                public abstract ImmutableList<SessionIdentity> getInternalKeys();

                public abstract int getUiOrientation();

                @NonNull
                public abstract EventAppBuilder toBuilder();

                public abstract static class EventAppBuilder {

                    @NonNull
                    public abstract EventApp build();

                    @NonNull
                    public abstract EventAppBuilder setBackground(@Nullable final Boolean background);

                    @NonNull
                    public abstract EventAppBuilder setSessionIdentities(@NonNull final ImmutableList<SessionIdentity> sessionIdentities);

                    @NonNull
                    public abstract EventAppBuilder setExecution(@NonNull final EventAppExecution execution);

                    @NonNull
                    public abstract EventAppBuilder setInternalKeys(@NonNull final ImmutableList<SessionIdentity> internalKeys);

                    @NonNull
                    public abstract EventAppBuilder setUiOrientation(final int uiOrientation);

                }

                /**
                 * Execution snapshot: an optional AppInfo, a thread list, an optional exception, a
                 * signal and an optional list of stacks returned as binaries.
                 */
                public abstract static class EventAppExecution {

                    @NonNull
                    public static ExecutionBuilder newBuilder() {
                        return new ExecutionImpl.ExecutionBuilder();
                    }

                    @Nullable
                    public abstract AppInfo getApp();

                    @NonNull
                    public abstract ImmutableList<ExecutionThread> getThreads();

                    @Nullable
                    public abstract ExecutionException getException();

                    @NonNull
                    public abstract ExecutionSignal getSignal();

                    @Nullable
                    public abstract ImmutableList<ExecutionStack> getBinaries();

                    public abstract static class ExecutionBuilder {

                        @NonNull
                        public abstract EventAppExecution build();

                        @NonNull
                        public abstract ExecutionBuilder setApp(final AppInfo app);

                        @NonNull
                        public abstract ExecutionBuilder setThreads(final ImmutableList<ExecutionThread> threads);

                        @NonNull
                        public abstract ExecutionBuilder setException(final ExecutionException exception);

                        @NonNull
                        public abstract ExecutionBuilder setSignal(final ExecutionSignal signal);

                        @NonNull
                        public abstract ExecutionBuilder setBinaries(final ImmutableList<ExecutionStack> binaries);

                    }

                    /**
                     * One thread with id, name, importance and optional stack trace text.
                     */
                    public abstract static class ExecutionThread {

                        @NonNull
                        public static ExecutionThreadBuilder newBuilder() {
                            return new ExecutionThreadImpl.ExecutionThreadImplBuilder();
                        }

                        @NonNull
                        public abstract long getId();

                        @NonNull
                        public abstract String getName();

                        public abstract long getImportance();

                        @Nullable
                        public abstract String getStackTrace();

                        /**
                         * Returns null when no stack trace is set instead of encoding an empty
                         * array. Otherwise it returns the UTF-8 bytes of the text.
                         */
                        @Nullable
                        public byte[] getStackTraceBytes() {
                            final String stackTrace = this.getStackTrace();
                            byte[] bytes = null;
                            if (stackTrace != null) {
                                // Uses the shared UTF_8 constant, so these bytes decode back to
                                // the same text through setStackTraceBytes.
                                bytes = stackTrace.getBytes(UTF_8);
                            }
                            return bytes;
                        }

                        /**
                         * setStackTraceBytes is the only concrete method. All other setters are
                         * supplied by the Impl builder.
                         */
                        public abstract static class ExecutionThreadBuilder {

                            @NonNull
                            public ExecutionThreadBuilder setStackTraceBytes(@NonNull final byte[] bytes) {
                                // Malformed sequences are replaced during decoding, so any byte
                                // array is accepted, but bytes that are not valid UTF-8 will not
                                // come back unchanged from getStackTraceBytes.
                                this.setStackTrace(new String(bytes, SessionReport.UTF_8));
                                return this;
                            }

                            @NonNull
                            public abstract ExecutionThread build();

                            @NonNull
                            public abstract ExecutionThreadBuilder setId(final long id);

                            @NonNull
                            public abstract ExecutionThreadBuilder setName(@NonNull final String name);

                            @NonNull
                            public abstract ExecutionThreadBuilder setImportance(final long importance);

                            @NonNull
                            public abstract ExecutionThreadBuilder setStackTrace(@Nullable final String stackTrace);

                        }

                    }

                    /**
                     * Exception details. getCause returns another ExecutionException, so causes
                     * form a chain that ends at null.
                     */
                    public abstract static class ExecutionException {

                        @NonNull
                        public static ExecutionExceptionBuilder newBuilder() {
                            return new ExecutionExceptionImpl.ExecutionExceptionImplBuilder();
                        }

                        @Nullable
                        public abstract ExecutionException getCause();

                        @NonNull
                        public abstract ImmutableList<ExecutionStack.ExecutionFrame> getFrames();

                        /**
                         * Stored exactly as the builder received it. Nothing here derives it from
                         * the frame list.
                         */
                        public abstract int getOverflowCount();

                        @Nullable
                        public abstract String getType();

                        @NonNull
                        public abstract String getMessage();

                        public abstract static class ExecutionExceptionBuilder {

                            @NonNull
                            public abstract ExecutionException build();

                            /**
                             * A cause that has its own cause lengthens the chain, and nothing in
                             * these types limits its depth.
                             */
                            @NonNull
                            public abstract ExecutionExceptionBuilder setCause(final ExecutionException cause);

                            @NonNull
                            public abstract ExecutionExceptionBuilder setFrames(final ImmutableList<ExecutionStack.ExecutionFrame> frames);

                            @NonNull
                            public abstract ExecutionExceptionBuilder setOverflowCount(final int overflowCount);

                            @NonNull
                            public abstract ExecutionExceptionBuilder setType(@NonNull final String type);

                            @NonNull
                            public abstract ExecutionExceptionBuilder setMessage(@NonNull final String message);

                        }

                    }

                    /**
                     * Signal details: address, code and name, all non-null.
                     */
                    public abstract static class ExecutionSignal {

                        @NonNull
                        public static ExecutionSignalBuilder newBuilder() {
                            return new ExecutionSignalImpl.ExecutionSignalImplBuilder();
                        }

                        @NonNull
                        public abstract long getAddress();

                        @NonNull
                        public abstract String getCode();

                        @NonNull
                        public abstract String getName();

                        public abstract static class ExecutionSignalBuilder {

                            @NonNull
                            public abstract ExecutionSignal build();

                            @NonNull
                            public abstract ExecutionSignalBuilder setAddress(final long address);

                            @NonNull
                            public abstract ExecutionSignalBuilder setCode(@NonNull final String code);

                            @NonNull
                            public abstract ExecutionSignalBuilder setName(@NonNull final String name);

                        }

                    }

                    /**
                     * A named list of frames with a count. EventAppExecution holds a list of these
                     * as its binaries.
                     */
                    public abstract static class ExecutionStack {

                        @NonNull
                        public static ExecutionStackBuilder newBuilder() {
                            return new ExecutionStackImpl.ExecutionStackImplBuilder();
                        }

                        /**
                         * ExecutionException.getFrames uses the same ExecutionFrame type, so one
                         * frame type serves both stacks and exceptions.
                         */
                        @NonNull
                        public abstract ImmutableList<ExecutionFrame> getFrames();

                        public abstract int getCount();

                        @NonNull
                        public abstract String getName();

                        public abstract static class ExecutionStackBuilder {

                            @NonNull
                            public abstract ExecutionStack build();

                            @NonNull
                            public abstract ExecutionStackBuilder setFrames(final ImmutableList<ExecutionFrame> frames);

                            @NonNull
                            public abstract ExecutionStackBuilder setCount(final int count);

                            @NonNull
                            public abstract ExecutionStackBuilder setName(@NonNull final String name);

                        }

                        /**
                         * One stack frame: optional symbol, plus file, line, offset and address.
                         */
                        public abstract static class ExecutionFrame {

                            @NonNull
                            public static ExecutionFrameBuilder newBuilder() {
                                return new ExecutionFrameImpl.ExecutionFrameImplBuilder();
                            }

                            @Nullable
                            public abstract String getSymbol();

                            public abstract int getLine();

                            public abstract long getOffset();

                            public abstract long getAddress();

                            @NonNull
                            public abstract String getFile();

                            public abstract static class ExecutionFrameBuilder {

                                @NonNull
                                public abstract ExecutionFrame build();

                                @NonNull
                                public abstract ExecutionFrameBuilder setSymbol(@NonNull final String symbol);

                                @NonNull
                                public abstract ExecutionFrameBuilder setLine(final int line);

                                @NonNull
                                public abstract ExecutionFrameBuilder setOffset(final long offset);

                                @NonNull
                                public abstract ExecutionFrameBuilder setAddress(final long address);

                                @NonNull
                                public abstract ExecutionFrameBuilder setFile(@NonNull final String file);

                            }

                        }

                    }

                }

            }

            /**
             * Device readings at the time of the event: battery level and velocity, orientation,
             * proximity flag, and RAM and disk used.
             */
            public abstract static class EventDevice {

                @NonNull
                public static EventDeviceBuilder newBuilder() {
                    return new EventDeviceImpl.EventDeviceImplBuilder();
                }

                /**
                 * Boxed, so a missing battery reading is null rather than 0.
                 */
                @Nullable
                public abstract Double getBatteryLevel();

                public abstract int getOrientation();

                public abstract long getDiskUsed();

                public abstract int getBatteryVelocity();

                public abstract long getRamUsed();

                public abstract boolean isProximityOn();

                public abstract static class EventDeviceBuilder {

                    @NonNull
                    public abstract EventDevice build();

                    @NonNull
                    public abstract EventDeviceBuilder setBatteryLevel(final Double batteryLevel);

                    @NonNull
                    public abstract EventDeviceBuilder setOrientation(final int orientation);

                    @NonNull
                    public abstract EventDeviceBuilder setDiskUsed(final long diskUsed);

                    @NonNull
                    public abstract EventDeviceBuilder setBatteryVelocity(final int batteryVelocity);

                    @NonNull
                    public abstract EventDeviceBuilder setProximityOn(final boolean proximityOn);

                    @NonNull
                    public abstract EventDeviceBuilder setRamUsed(final long ramUsed);

                }

            }

            /**
             * Free-text log for a single event, separate from the session-wide SessionLog.
             */
            public abstract static class EventLog {

                @NonNull
                public static EventLogBuilder newBuilder() {
                    return new EventLogImpl.EventLogImplBuilder();
                }

                @NonNull
                public abstract String getContent();

                public abstract static class EventLogBuilder {

                    @NonNull
                    public abstract EventLog build();

                    @NonNull
                    public abstract EventLogBuilder setContent(@NonNull final String content);

                }

            }

        }

        /**
         * OS release string, platform number, build id and rooted flag.
         */
        public abstract static class OSInfo {

            @NonNull
            public static OSInfoBuilder newBuilder() {
                return new OSInfoImpl.OSInfoImplBuilder();
            }

            @NonNull
            public abstract String getRelease();

            public abstract int getPlatform();

            @NonNull
            public abstract String getBuildId();

            public abstract boolean isRooted();

            public abstract static class OSInfoBuilder {

                @NonNull
                public abstract OSInfo build();

                @NonNull
                public abstract OSInfoBuilder setRelease(@NonNull final String release);

                @NonNull
                public abstract OSInfoBuilder setRooted(final boolean rooted);

                @NonNull
                public abstract OSInfoBuilder setPlatform(final int platform);

                @NonNull
                public abstract OSInfoBuilder setBuildId(@NonNull final String buildId);

            }

        }

        /**
         * Session-wide log text. In this class, only withEventDetails creates one.
         */
        public abstract static class SessionLog {

            @NonNull
            public static SessionLogBuilder newBuilder() {
                return new SessionLogImpl.SessionLogImplBuilder();
            }

            @NonNull
            public abstract String getContent();

            public abstract static class SessionLogBuilder {
                @NonNull
                public abstract SessionLog build();

                @NonNull
                public abstract SessionLogBuilder setContent(@NonNull final String content);

            }

        }

    }

    /**
     * A set of named byte files with an optional directory, attached to a report through
     * withEvent.
     */
    public abstract static class SessionFiles {

        @NonNull
        public static SessionFilesBuilder newBuilder() {
            return new SessionFilesImpl.SessionFilesImplBuilder();
        }

        @NonNull
        public abstract ImmutableList<SessionFile> getFiles();

        @Nullable
        public abstract String getDirectory();

        /**
         * Unlike the other builders, these methods carry no nullness annotations.
         */
        public abstract static class SessionFilesBuilder {

            public abstract SessionFiles build();

            public abstract SessionFilesBuilder setFiles(final ImmutableList<SessionFile> files);

            public abstract SessionFilesBuilder setDirectory(final String directory);

        }

        /**
         * One file: raw contents and a filename.
         */
        public abstract static class SessionFile {

            @NonNull
            public static SessionFileBuilder newBuilder() {
                return new SessionFileImpl.SessionFileImplBuilder();
            }

            /**
             * Kept as raw bytes, not converted through UTF_8 the way identifiers and stack traces
             * are.
             */
            @NonNull
            public abstract byte[] getContents();

            @NonNull
            public abstract String getFilename();

            public abstract static class SessionFileBuilder {

                public abstract SessionFile build();

                public abstract SessionFileBuilder setContents(final byte[] contents);

                public abstract SessionFileBuilder setFilename(final String filename);

            }

        }

    }

    /**
     * Starting point for a brand-new report. Changed reports come from toBuilder instead.
     */
    @NonNull
    public static SessionReportBuilder newBuilder() {
        return new ReportImpl.ReportImplBuilder();
    }

    @NonNull
    public abstract String getGenerator();

    @NonNull
    public abstract String getIdentifier();

    @NonNull
    public abstract String getVersion();

    @NonNull
    public abstract String getDisplayVersion();

    /**
     * Nullable. withEvent sets it and clears the session at the same time.
     */
    @Nullable
    public abstract SessionFiles getEvent();

    /**
     * Platform number for the whole report. OSInfo carries its own separate platform value.
     */
    public abstract int getPlatform();

    @NonNull
    public abstract String getSessionId();

    /**
     * Nullable. withEvent sets it to null, and addEvents refuses to run without it.
     */
    @Nullable
    public abstract Session getSession();

    /**
     * Returns a new report whose session has the given events, built through Session.withEvents.
     * The events replace the existing list rather than being appended to it.
     */
    @NonNull
    public SessionReport addEvents (@NonNull final ImmutableList<Session.SessionEvent> events) {
        if (this.getSession() == null) {

            // Thrown before toBuilder is called, so nothing is built for a report that has no
            // session.
            throw new IllegalStateException("Reports without sessions cannot have events added to them.");

        } else {

            SessionReportBuilder tmp = this.toBuilder();
            tmp.setSession(this.getSession().withEvents(events));
            return tmp.build();
            
        }
    }

    /**
     * Sets the session to null before attaching the files. The result therefore carries the
     * SessionFiles and no session, even if the receiver had one.
     */
    @NonNull
    public SessionReport withEvent (@NonNull final SessionFiles event) {
        final SessionReportBuilder builder = this.toBuilder();
        builder.setSession(null);
        builder.setEvent(event);
        return builder.build();
    }

    /**
     * Without a session, the result is the receiver rebuilt through toBuilder with nothing
     * changed. A null errorDetails keeps the session's existing log.
     */
    @NonNull
    public SessionReport withEventDetails(final long endedAt, final boolean isCrashed, @Nullable final String errorDetails) {
        final SessionReportBuilder tmp = this.toBuilder();
        // Only the session is replaced. Identity, version, platform and event fields pass through
        // from toBuilder.
        if (this.getSession() != null) {
            tmp.setSession(this.getSession().withEventDetails(endedAt, isCrashed, errorDetails));
        }
        return tmp.build();
    }

    /**
     * Protected, so only subclasses and this package can start a derived copy. addEvents,
     * withEvent and withEventDetails all depend on it.
     */
    @NonNull
    protected abstract SessionReportBuilder toBuilder();

    /**
     * Setters return the builder for chaining, and build yields the finished report.
     */
    public abstract static class SessionReportBuilder {

        @NonNull
        public abstract SessionReport build();

        @NonNull
        public abstract SessionReportBuilder setGenerator(@NonNull final String generator);

        @NonNull
        public abstract SessionReportBuilder setIdentifier(@NonNull final String identifier);

        @NonNull
        public abstract SessionReportBuilder setVersion(@NonNull final String version);

        @NonNull
        public abstract SessionReportBuilder setDisplayVersion(@NonNull final String displayVersion);

        @NonNull
        public abstract SessionReportBuilder setEvent(SessionFiles event);

        @NonNull
        public abstract SessionReportBuilder setPlatform(final int platform);

        @NonNull
        public abstract SessionReportBuilder setSessionId(@NonNull final String sessionId);

        @NonNull
        public abstract SessionReportBuilder setSession(@NonNull final Session session);

    }

}
