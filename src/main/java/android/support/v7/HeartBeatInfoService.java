/*
 * Works out which kind of heartbeat is due for a given SDK key by combining a per-SDK check and a
 * global check against shared heartbeat storage. component() registers a factory with the Firebase
 * component system; it needs a Context and a set of HeartBeatConsumer and builds the service
 * through the private constructor. That constructor wraps the storage lookup in a Lazy provider
 * and supplies a one-thread executor.
 */
package android.support.v7;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatInfoService implements HeartBeatInfoSource {
    private static final ThreadFactory THREAD_FACTORY;

    static {

        // Each worker thread gets the same fixed name.
        THREAD_FACTORY = runnable -> new Thread(runnable, "heartbeat-information-executor");
    }

    private Provider<HeartBeatStorage> heartBeatProvider;

    private final Executor executor;

    private HeartBeatInfoService(final Context context, final Set<HeartBeatConsumer> set) {
        // Storage is created on the first get(), not at construction. The pool has no core threads
        // and at most one worker, which ends after 30 idle seconds; the unbounded queue holds
        // tasks submitted while that worker is busy.
        this(new Lazy<>(() -> HeartBeatStorage.getInstance(context)), set, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), HeartBeatInfoService.THREAD_FACTORY));
    }

    @NonNull
    public static Component<HeartBeatInfoSource> component() {
        final Component.Builder<HeartBeatInfoSource> builder = Component.builder(HeartBeatInfoSource.class);
        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.setOf(HeartBeatConsumer.class));
        builder.factory(container -> {
            return new HeartBeatInfoService(container.get(Context.class), container.setOf(HeartBeatConsumer.class));
        });
        return builder.build();
    }

    @VisibleForTesting
    HeartBeatInfoService(final Provider<HeartBeatStorage> heartBeatProvider, final Set<HeartBeatConsumer> set, final Executor executor) {
        this.heartBeatProvider = heartBeatProvider;
        this.executor = executor;
    }

    @NonNull
    @Override
    public HeartBeatInfoSource.HeartBeatType getHeartBeatType(@NonNull final String s) {
        // A single timestamp serves both checks, so they judge the same instant.
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean d = this.heartBeatProvider.get().isSdkHeartBeatDue(s, currentTimeMillis);
        final boolean c = this.heartBeatProvider.get().isGlobalHeartBeatDue(currentTimeMillis);
        // For example, SDK due and global not due skips this and the GLOBAL branch and returns
        // SDK.
        if (d && c) {
            return HeartBeatInfoSource.HeartBeatType.COMBINED;
        }
        if (c) {
            return HeartBeatInfoSource.HeartBeatType.GLOBAL;
        }
        if (d) {
            return HeartBeatInfoSource.HeartBeatType.SDK;
        }
        return HeartBeatInfoSource.HeartBeatType.NONE;
    }
}
